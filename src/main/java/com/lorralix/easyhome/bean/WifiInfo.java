package com.lorralix.easyhome.bean;

/**
 * One network of the gateway's Wi-Fi scan: SSID, security text such as "WPA2PSK/AES" or
 * "OPEN/NONE", and BSSID.
 */
public class WifiInfo {
	String name;
	String encryption;
	String mac;

	public WifiInfo(String name, String encryption, String mac)
	{
		this.name = name;
		this.encryption = encryption;
		this.mac = mac;
	}

	public String getName()
	{
		return name;
	}

	public String getEncryption()
	{
		return encryption;
	}
}
