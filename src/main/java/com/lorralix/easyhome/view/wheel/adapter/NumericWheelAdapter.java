/*
 * Builds the wheel's labels once, at construction: one string per integer from minValue to
 * maxValue, both ends included. It hands the array to ArrayWheelAdapter, which shows each one as a
 * text row.
 */
package com.lorralix.easyhome.view.wheel.adapter;

import android.content.Context;

import java.text.DecimalFormat;

/**
 * Wheel adapter showing the numbers from minValue to maxValue, each written with the optional
 * DecimalFormat pattern ("00" gives 00, 01, ...).
 */
public class NumericWheelAdapter extends ArrayWheelAdapter<String> {

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context, items(minValue, maxValue, format == null ? null : new DecimalFormat(format)));
	}

	private static String[] items(int minValue, int maxValue, DecimalFormat format) {
		// Both ends count, so 0 to 59 gives 60 items.
		String[] items = new String[maxValue - minValue + 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = format == null ? Integer.toString(minValue + i) : format.format(minValue + i);
		}
		return items;
	}
}
