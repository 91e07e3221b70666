package com.lorralix.easyhome.utils;

import android.graphics.Color;

public class ColorAddValue {
	/**
	 * The opaque colour dimmed to a brightness: each of R, G and B times value (0..1). For
	 * example 0xFF8040 at 0.5 gives 0xFF402020; -1 (white) at 1 stays white.
	 */
	public static int getColor(int color, float value) {
		return Color.rgb((int) (Color.red(color) * value), (int) (Color.green(color) * value),
				(int) (Color.blue(color) * value));
	}
}
