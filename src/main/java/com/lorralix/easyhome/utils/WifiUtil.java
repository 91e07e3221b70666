/*
 * Parses comma-separated Wi-Fi scan lines, with the name in field 1, the MAC in field 2 and the
 * encryption in field 3, and keeps one line per MAC.
 */
package com.lorralix.easyhome.utils;

import com.lorralix.easyhome.bean.WifiInfo;

import java.util.ArrayList;
import java.util.List;

public class WifiUtil {
	
	public static WifiInfo translate(String wifiStr) {
		String[] wifiInfos = wifiStr.split(",");
		String name = wifiInfos[1];
		String mac = wifiInfos[2];
		String encryption = wifiInfos[3];
		return new WifiInfo(name, encryption, mac);
	}
	
	public static ArrayList<String> getWIfiName(List<String> list){
		ArrayList<String> lists=new ArrayList<>();
		ArrayList<String> mac=new ArrayList<>();
		
		for (int i = 0; i < list.size(); i++) {
			String s=list.get(i);
			String macs=s.split(",")[2];
			// The first line for each MAC is kept in input order; a line with fewer than three
			// fields throws.
			if(!mac.contains(macs)){
				mac.add(macs);
				lists.add(s);
			}					
		}
		
		
		return lists;
		
	}

}
