/*
 * Carries one scene as plain fields with getter and setter pairs that store and return values
 * unchanged; being Serializable, an instance can be passed whole in an Intent extra or Bundle.
 */
package com.lorralix.easyhome.bean;

import java.io.Serializable;

/**
 * One row of scene_table: scene_type 0 Zigbee, 1 RF; scene_picurl is the picture's Uri text or null.
 */
public class SceneInfo implements Serializable{
	int scene_id;
	String scene_name;
	String scene_picurl;
	int room_id;
	int scene_type;

	public int getScene_id()
	{
		return scene_id;
	}

	public void setScene_id(int scene_id)
	{
		this.scene_id = scene_id;
	}

	public String getScene_name()
	{
		return scene_name;
	}

	public void setScene_name(String scene_name)
	{
		this.scene_name = scene_name;
	}

	public String getScene_picurl()
	{
		return scene_picurl;
	}

	public void setScene_picurl(String scene_picurl)
	{
		this.scene_picurl = scene_picurl;
	}

	public int getRoom_id()
	{
		return room_id;
	}

	public void setRoom_id(int room_id)
	{
		this.room_id = room_id;
	}

	public int getScene_type()
	{
		return scene_type;
	}

	/**
	 * Any int is accepted; values other than 0 or 1 are stored as given.
	 */
	public void setScene_type(int scene_type)
	{
		this.scene_type = scene_type;
	}
}
