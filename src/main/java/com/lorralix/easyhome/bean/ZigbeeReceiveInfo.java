/*
 * Carries the details reported for one Zigbee device (address, type, factory, version, model id,
 * node and source ids, on/off) plus selection and online flags. getLampType turns the numeric type
 * and the model id into one of the Constents lamp categories.
 */
package com.lorralix.easyhome.bean;

import java.io.Serializable;

public class ZigbeeReceiveInfo implements Serializable
{
	String mac;
	int type;
	int factory_number;
	String factory_name;
	int version;
	String modleid;
	/**
	 * The node and source ids start at -1 rather than 0 until a setter assigns them.
	 */
	int nodeid=-1;
	int srouceid=-1;
	int on_off;
	boolean isSelected=false;
	boolean online=false;
	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getMac()
	{
		return mac;
	}

	public void setMac(String mac)
	{
		this.mac = mac;
	}

	public int getNodeid()
	{
		return nodeid;
	}

	public void setNodeid(int nodeid)
	{
		this.nodeid = nodeid;
	}

	public int getSrouceid()
	{
		return srouceid;
	}

	public void setSrouceid(int srouceid)
	{
		this.srouceid = srouceid;
	}

	public int getType()
	{
		return type;
	}
	public void setType(int type)
	{
		this.type = type;
	}
	public int getFactory_number()
	{
		return factory_number;
	}
	public void setFactory_number(int factory_number)
	{
		this.factory_number = factory_number;
	}
	public String getFactory_name()
	{
		return factory_name;
	}
	public void setFactory_name(String factory_name)
	{
		this.factory_name = factory_name;
	}
	public int getVersion()
	{
		return version;
	}
	public void setVersion(int version)
	{
		this.version = version;
	}
	public String getModleid()
	{
		return modleid;
	}
	public void setModleid(String modle)
	{
		this.modleid = modle;
	}
	public int getOn_off()
	{
		return on_off;
	}
	public void setOn_off(int on_off)
	{
		this.on_off = on_off;
	}

	// Maps the device type and model id to a lamp type code
	public int getLampType()
	{
		int typeResult= Constents.DIM;
		// Types 0, 1 and 259 to 261 give CONTROL and types 256 and 257 give DIM; only type 258 and
		// unlisted types consult modleid.
		switch (type)
		{
			case 0:
			case 1:
				typeResult= Constents.CONTROL;
				break;
			case 256:
				typeResult= Constents.DIM;
				break;
			case 257:
				typeResult= Constents.DIM;
				break;
			case 258:
				// modleid must be set before this call for type 258 or any unlisted type, because
				// contains on a null string throws NullPointerException. Matching is
				// case-sensitive, so a model id holding only "cct" becomes RGBW.
				if(modleid.contains("CCT")|| modleid.contains("Tunable"))
				{
					typeResult= Constents.CCT;
				}
				else
				{
					typeResult= Constents.RGBW;
				}
				break;
			case 259:
			case 260:
			case 261:
				typeResult= Constents.CONTROL;
				break;
			default:
				// The order of checks decides overlaps: a model id holding both RGB and CCT yields
				// RGBW. A model id matching none of RGB, CCT, DIM, Tunable or ZGRC also yields
				// RGBW.
				if(modleid.contains("RGB"))
				{
					typeResult=Constents.RGBW;
				}
				else if(modleid.contains("CCT"))
				{
					typeResult=Constents.CCT;
				}
				else
				{
					if(modleid.contains("DIM"))
					{
						typeResult=Constents.DIM;
					}
					else if(modleid.contains("Tunable"))
					{
						typeResult=Constents.CCT;
					}
					else if(modleid.contains("ZGRC"))
					{
						typeResult=Constents.CONTROL;
					}
					else
					{
						typeResult=Constents.RGBW;
					}
				}
				break;
		}
		return typeResult;
	}
}
