package com.lorralix.easyhome.utils;

/**
 * Debug log line.
 */
public class PrintUtils {
	public static void print(String msg) {
		System.out.println(msg);
	}
}
