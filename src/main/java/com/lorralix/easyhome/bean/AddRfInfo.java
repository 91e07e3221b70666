package com.lorralix.easyhome.bean;

/**
 * The name of one RF lamp kind in the add list (RGBW, RGB, CCT, DIM).
 */
public class AddRfInfo {
	String name;

	public AddRfInfo(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
