/*
 * Parses a list of Zigbee reply frames, each a string of hex digit pairs, into one
 * ZigbeeReceiveInfo. Every frame carries a four-character tag at offsets 24 to 28 that picks which
 * fields its payload at 28 to 38 holds. Values spread over several frames, such as MAC halves,
 * model and name pieces, and high and low bytes, are kept in locals and joined only after the
 * loop. getScan reads the online-check tag set and getScanAndAdd the scan-and-add set, and both
 * decode bytes through getInteger and getChar.
 */
package com.lorralix.easyhome.utils;

import com.lorralix.easyhome.bean.ZigbeeReceiveInfo;

import java.util.ArrayList;

public class HandleZigbeeDataUtils {

	/**
	 * 查找在网，　只获取
	 * @param list
	 * @return
	 */
	public static ZigbeeReceiveInfo getScan(ArrayList<String> list){
		
		// Fields no frame supplies keep their zero or empty start values, so a list with no
		// matching tags yields source id 0 and an empty mac, model and name.
		ZigbeeReceiveInfo info=new ZigbeeReceiveInfo();
		String mac="" ;
		
		String mac1="";
		String mac2="";

		String modle1="";
		String modle2="";
		String modle3="";
		String modle4="";

		String name1="";
		String name2="";
		String name3="";
		String name4="";
		int type=0;
		int typeH=0;
		int typeL=0;
		int srouceid=0;
		int srouceidH=0;
		int srouceidM=0;
		int srouceidL=0;

		int version=0;
		int versionH=0;
		int versionL=0;
		int nodeid=0;	
		
		int factory_number=0;
		int factory_numberH=0;
		int factory_numberL=0;
		// Each frame needs at least 38 characters when its tag matches a payload case, and at
		// least 28 otherwise, or substring throws. Frame order only matters when two frames share
		// a tag, since the later one wins.
		for (int i = 0; i < list.size(); i++) {
			String string = list.get(i);
			
			// The source id bytes at offsets 4 to 10 are re-read from every frame, so the last
			// frame in the list supplies them.
			srouceidH=getInteger(string.substring(4, 6) );
			srouceidM=getInteger(string.substring(6, 8) );
			srouceidL=getInteger(string.substring(8, 10) );
			
			String substring = string.substring(24, 28);
			// This tag marks the device online and takes its on/off state from the byte at offsets
			// 32 to 34.
			if (substring.equals("0611")) {
				info.setOnline(true);
				getInteger(string.substring(28, 30));
				getInteger(string.substring(30, 32));
				int onOff=getInteger(string.substring(32, 34));
				info.setOn_off(onOff);
				
				info.setOnline(true);
			}else if (substring.equals("0C21")) {
				// Type, factory number and the high version byte share one frame; the low version
				// byte comes in the 0C22 frame.
				typeH=getInteger(string.substring(28, 30));
				typeL=getInteger(string.substring(30, 32));
				
				factory_numberH=getInteger(string.substring(32, 34));
				factory_numberL=getInteger(string.substring(34, 36));
				
				
				versionH=getInteger(string.substring(36, 38));
				
			}else if (substring.equals("0C22")) {
				versionL=getInteger(string.substring(28, 30));	
				
				
			}else if (substring.equals("0D41")) {
				// Each model frame gives five characters, and 00 bytes become empty strings, so
				// shorter pieces are allowed.
				modle1=getChar(string.substring(28, 30))+getChar(string.substring(30, 32))+getChar(string.substring(32, 34))+getChar(string.substring(34, 36))+getChar(string.substring(36, 38));
				
			}else if (substring.equals("0D42")) {
				modle2=getChar(string.substring(28, 30))+getChar(string.substring(30, 32))+getChar(string.substring(32, 34))+getChar(string.substring(34, 36))+getChar(string.substring(36, 38));
				
			}else if (substring.equals("0D43")) {
				modle3=getChar(string.substring(28, 30))+getChar(string.substring(30, 32))+getChar(string.substring(32, 34))+getChar(string.substring(34, 36))+getChar(string.substring(36, 38));
				
			}else if (substring.equals("0D44")) {
				modle4=getChar(string.substring(28, 30))+getChar(string.substring(30, 32))+getChar(string.substring(32, 34))+getChar(string.substring(34, 36))+getChar(string.substring(36, 38));
			
			
			}else if (substring.equals("0F21")) {
				// MAC bytes stay as hex text: five from 0F21 and three from 0F22 make a 16-digit
				// MAC.
				mac1=string.substring(28, 30)+string.substring(30, 32)+string.substring(32, 34)+string.substring(34, 36)+string.substring(36, 38);

			}else if (substring.equals("0F22")) {
				mac2=string.substring(28, 30)+string.substring(30, 32)+string.substring(32, 34);
			
			}else if (substring.equals("1041")) {
				name1=getChar(string.substring(28, 30))+getChar(string.substring(30, 32))+getChar(string.substring(32, 34))+getChar(string.substring(34, 36))+getChar(string.substring(36, 38));
			}else if (substring.equals("1042")) {
				name2=getChar(string.substring(28, 30))+getChar(string.substring(30, 32))+getChar(string.substring(32, 34))+getChar(string.substring(34, 36))+getChar(string.substring(36, 38));
			}else if (substring.equals("1043")) {
				name3=getChar(string.substring(28, 30))+getChar(string.substring(30, 32))+getChar(string.substring(32, 34))+getChar(string.substring(34, 36))+getChar(string.substring(36, 38));
			}else if (substring.equals("1044")) {
				name4=getChar(string.substring(28, 30))+getChar(string.substring(30, 32))+getChar(string.substring(32, 34))+getChar(string.substring(34, 36))+getChar(string.substring(36, 38));
			}
		}
		

		
		// Example: source id bytes 01, 02, 03 give 0x010203, which is 66051.
		srouceid=(srouceidH<<16)|(srouceidM<<8)|srouceidL;
		info.setSrouceid(srouceid);
		

		mac=mac1+mac2;
		info.setMac(mac);
		

		// Example: high byte 12 and low byte 34 give 0x1234, which is 4660; type and version are
		// built the same way.
		factory_number=(factory_numberH<<8)|factory_numberL;
		
		info.setFactory_number(factory_number);
		type=(typeH<<8)|typeL;
		
		info.setType(type);
		nodeid=srouceid;
		info.setNodeid(nodeid);
		version=(versionH<<8)|versionL;
		
		info.setVersion(version);
		

		// Model pieces join in tag order 1 to 4, whatever order the frames arrived in.
		String modle = modle1+modle2+modle3+modle4;
		
		info.setModleid(modle);
		
		// 控制设备和type为1的设备视为在网
		if (modle.contains("ZGRC")) {
			info.setOnline(true);
		}
		if (type == 1) {
			info.setOnline(true);
		}
		
		String name = name1+name2+name3+name4;
		info.setFactory_name(name);
		
		
		// Debug output only; it does not affect the returned info.
		System.out.println("走 玩             查找在网      06       .. ");

		System.out.println("modle : " + modle );
		System.out.println("mac : " + mac );

		System.out.println("srouceid-> " + srouceid );
		
		System.out.println("name : " + name);
		System.out.println("type : " + type );
		System.out.println("nodeid : " + nodeid );
		System.out.println("version : " + version );
		System.out.println("setFactory_number : " + factory_number );
		
		
		return info;
		
		
	}
	/**
	 * 
	 * 查找并添加所有设备
	 * 应答的
	 * @param list
	 * @return
	 */
	public static ZigbeeReceiveInfo getScanAndAdd(ArrayList<String> list){
		
		// Same assembly as getScan, but with the scan-and-add tag set and without any online
		// marking.
		ZigbeeReceiveInfo info=new ZigbeeReceiveInfo();
		String mac="" ;
		

		String mac1="";
		String mac2="";

		String modle1="";
		String modle2="";
		String modle3="";
		String modle4="";

		
		String name1="";
		String name2="";
		String name3="";
		String name4="";

		
		int type=0;
		int typeH=0;
		int typeL=0;
		int srouceid=0;
		int srouceidH=0;
		int srouceidM=0;
		int srouceidL=0;

		int version=0;
		int versionH=0;
		int versionL=0;
		int nodeid=0;	
		
		int factory_number=0;
		int factory_numberH=0;
		int factory_numberL=0;
		for (int i = 0; i < list.size(); i++) {
			String string = list.get(i);
			
			
			System.out.println(list.size() + "  <   111     >" + string );
			
			srouceidH=getInteger(string.substring(4, 6) );
			srouceidM=getInteger(string.substring(6, 8) );
			srouceidL=getInteger(string.substring(8, 10) );
			
			String substring = string.substring(24, 28);
			// The node id here is two bytes at offsets 28 to 32, followed by the first three MAC
			// bytes.
			if (substring.equals("0421")) {
				
				nodeid=getInteger(string.substring(28, 30) );
				int nodid2=getInteger(string.substring(30, 32) );


				nodeid= (nodeid<<8)|nodid2;
				info.setNodeid(nodeid);

				mac1=string.substring(32, 34)+string.substring(34, 36)+string.substring(36, 38);
				
			}else if (substring.equals("0422")) {
				// Here the MAC split flips: three bytes from 0421, then five from 0422.
				mac2=string.substring(28, 30)+string.substring(30, 32)+string.substring(32, 34)+string.substring(34, 36)+string.substring(36, 38);
				
			}else if (substring.equals("0A21")) {
				// Same layout as the 0C21 frame in getScan, with the low version byte in 0A22.
				typeH=getInteger(string.substring(28, 30));
				typeL=getInteger(string.substring(30, 32));
				
				
				factory_numberH=getInteger(string.substring(32, 34));
				factory_numberL=getInteger(string.substring(34, 36));
				
				
				versionH=getInteger(string.substring(36, 38));
				
			}else if (substring.equals("0A22")) {
				versionL=getInteger(string.substring(28, 30));	
				
				
			}else if (substring.equals("0B41")) {
				// Model characters come in 0B41 to 0B44 and name characters in 0E41 to 0E44, five
				// per frame.
				modle1=getChar(string.substring(28, 30))+getChar(string.substring(30, 32))+getChar(string.substring(32, 34))+getChar(string.substring(34, 36))+getChar(string.substring(36, 38));
				
			}else if (substring.equals("0B42")) {
				modle2=getChar(string.substring(28, 30))+getChar(string.substring(30, 32))+getChar(string.substring(32, 34))+getChar(string.substring(34, 36))+getChar(string.substring(36, 38));
				
			}else if (substring.equals("0B43")) {
				modle3=getChar(string.substring(28, 30))+getChar(string.substring(30, 32))+getChar(string.substring(32, 34))+getChar(string.substring(34, 36))+getChar(string.substring(36, 38));
				
			}else if (substring.equals("0B44")) {
				modle4=getChar(string.substring(28, 30))+getChar(string.substring(30, 32))+getChar(string.substring(32, 34))+getChar(string.substring(34, 36))+getChar(string.substring(36, 38));
			
			
			}else if (substring.equals("0E41")) {
				name1=getChar(string.substring(28, 30))+getChar(string.substring(30, 32))+getChar(string.substring(32, 34))+getChar(string.substring(34, 36))+getChar(string.substring(36, 38));
				
			}else if (substring.equals("0E42")) {
				name2=getChar(string.substring(28, 30))+getChar(string.substring(30, 32))+getChar(string.substring(32, 34))+getChar(string.substring(34, 36))+getChar(string.substring(36, 38));
				
			}else if (substring.equals("0E43")) {
				name3=getChar(string.substring(28, 30))+getChar(string.substring(30, 32))+getChar(string.substring(32, 34))+getChar(string.substring(34, 36))+getChar(string.substring(36, 38));
				
			}else if (substring.equals("0E44")) {
				name4=getChar(string.substring(28, 30))+getChar(string.substring(30, 32))+getChar(string.substring(32, 34))+getChar(string.substring(34, 36))+getChar(string.substring(36, 38));
			
			}
		}
		
		// Built from the last frame's bytes, as in getScan.
		srouceid=(srouceidH<<16)|(srouceidM<<8)|srouceidL;
		info.setSrouceid(srouceid);
		

		mac=mac1+mac2;
		info.setMac(mac);
		

		factory_number=(factory_numberH<<8)|factory_numberL;
		
		info.setFactory_number(factory_number);
		type=(typeH<<8)|typeL;
		
		info.setType(type);
		nodeid=srouceid;
		info.setNodeid(nodeid);
		version=(versionH<<8)|versionL;
		
		info.setVersion(version);
		
		String modle = modle1+modle2+modle3+modle4;
		
		info.setModleid(modle);
		
		String name = name1+name2+name3+name4;
		info.setFactory_name(name);
		
		
		System.out.println("走 玩........0b44  ");

		System.out.println("modle : " + modle );
		System.out.println("srouceid-> " + srouceid );
		System.out.println("mac : " + mac );
		System.out.println("name : " + name);
		System.out.println("type : " + type );
		System.out.println("nodeid : " + nodeid );
		System.out.println("version : " + version );
		System.out.println("setFactory_number : " + factory_number );
		
		
		return info;
		
		
	}
	/**
	 * Parses hex text, so "1F" gives 31; non-hex or null text throws NumberFormatException.
	 */
	public static int getInteger(String string){
		return Integer.valueOf(string, 16);
		
	}
	
	/**
	 * Turns one hex byte into its character code, so "5A" gives Z. "00" gives an empty string, so
	 * zero padding drops out of model and name text.
	 */
	public static String getChar(String string){
		
		if (string.equals("00")) {
			return "";
		}
		return String.valueOf((char)Integer.valueOf(string, 16).intValue());
		
	}
}
