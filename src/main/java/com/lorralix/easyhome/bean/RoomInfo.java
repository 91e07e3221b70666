/*
 * Serializable holder for a room's id, type, on state, display name, picture URL and picture id,
 * each read and written through a plain getter and setter. The fields are package-private, so code
 * in the same package can also change them directly, and they default to 0, false or null.
 */
package com.lorralix.easyhome.bean;

import java.io.Serializable;

public class RoomInfo implements Serializable{
	int room_id;
	int type;
	boolean on;
	String roomName;
	String pic_url;
	int pic_id;


	public String getRoomName()
	{
		return roomName;
	}

	public void setRoomName(String roomName)
	{
		this.roomName = roomName;
	}

	public String getPic_url()
	{
		return pic_url;
	}

	public void setPic_url(String pic_url)
	{
		this.pic_url = pic_url;
	}

	public int getPic_id()
	{
		return pic_id;
	}

	public void setPic_id(int pic_id)
	{
		this.pic_id = pic_id;
	}

	public int getRoom_id()
	{
		return room_id;
	}
	public void setRoom_id(int room_id)
	{
		this.room_id = room_id;
	}
	public boolean isOn()
	{
		return on;
	}
	public void setOn(boolean on_off)
	{
		this.on = on_off;
	}
	public int getType()
	{
		return type;
	}
	public void setType(int type)
	{
		this.type = type;
	}
}
