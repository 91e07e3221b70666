/*
 * Turns a byte array into uppercase hex text, two digits per byte, and returns null for a null or
 * empty array.
 */
package com.lorralix.easyhome.utils;

public class ByteArrayToString {
	public static String getStringByBytes(byte[] bytes){
		StringBuilder sb = null;
		String  str = null;

		if(bytes != null && bytes.length > 0 ){
			sb = new StringBuilder(bytes.length);
			for(byte b:bytes){
				String byteStr = Integer.toHexString(b & 0xFF);
				// Pads single digits, so 0x0A gives "0A".
				if(byteStr.length() == 1) byteStr = '0' + byteStr;
				sb.append(byteStr.toUpperCase());
			}
			str = sb.toString();
		}
		return str;
	}
}
