/*
 * Holds up to five colour ints, where 0 marks an empty slot, and converts them to and from a
 * comma-separated string of five values.
 */
package com.lorralix.easyhome.bean;

import java.util.ArrayList;

public class Colors {

	public int color1;
	public int color2;
	public int color3;
	public int color4;
	public int color5;

	public String getColors() {
		return color1 + "," + color2 + "," + color3 + "," + color4 + ","
				+ color5;
	}

	/**
	 * Null or empty text zeroes all slots; otherwise the first five comma parts are parsed, so
	 * fewer than five throws ArrayIndexOutOfBoundsException, extra parts are ignored and
	 * non-numbers throw NumberFormatException.
	 */
	public void setColors(String colors) {
		if (colors == null || colors.equals(""))
		{
			color1 = 0;
			color2 = 0;
			color3 = 0;
			color4 = 0;
			color5 = 0;
		} else {
			String[] s = colors.split(",");
			color1 = Integer.parseInt(s[0]);
			color2 = Integer.parseInt(s[1]);
			color3 = Integer.parseInt(s[2]);
			color4 = Integer.parseInt(s[3]);
			color5 = Integer.parseInt(s[4]);
		}
	}

	public int getSize() {
		int size = 0;
		if (color1 != 0)
			size++;
		if (color2 != 0)
			size++;
		if (color3 != 0)
			size++;
		if (color4 != 0)
			size++;
		if (color5 != 0)
			size++;

		return size;
	}

	public ArrayList<Integer> getColorArray() {
		ArrayList<Integer> listcolor = new ArrayList<Integer>();

		listcolor.add(color1);
		listcolor.add(color2);
		listcolor.add(color3);
		listcolor.add(color4);
		listcolor.add(color5);

		// One left-to-right pass swaps each zero with its right neighbour, e.g. [0,3,4,0,0]
		// becomes [3,4,0,0,0]; the list always has five entries.
		for (int i = 0; i < 4; i++) {

			if (listcolor.get(i) == 0) {
				Integer temp = listcolor.get(i);
				listcolor.set(i, listcolor.get(i + 1));
				listcolor.set(i + 1, temp);
			}
		}
		return listcolor;
	}

	public int getColor1() {
		return color1;
	}

	public void setColor1(int color1) {
		this.color1 = color1;
	}

	public int getColor2() {
		return color2;
	}

	public void setColor2(int color2) {
		this.color2 = color2;
	}

	public int getColor3() {
		return color3;
	}

	public void setColor3(int color3) {
		this.color3 = color3;
	}

	public int getColor4() {
		return color4;
	}

	public void setColor4(int color4) {
		this.color4 = color4;
	}

	public int getColor5() {
		return color5;
	}

	public void setColor5(int color5) {
		this.color5 = color5;
	}

}
