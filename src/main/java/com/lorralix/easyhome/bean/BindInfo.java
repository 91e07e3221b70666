/*
 * Plain holder linking a room id, a lamp id, the bound lamp's node id and a bind id, with a getter
 * and setter for each; the fields are package-private, so classes in this package can also reach
 * them directly.
 */
package com.lorralix.easyhome.bean;

public class BindInfo {
	int room_id; //room id
	int lamp_id; //lamp_id
	int bind_lamp_nodeid;//bind_lamp_nodeid
	int bind_id;
	public int getRoom_id() {
		return room_id;
	}
	public void setRoom_id(int room_id) {
		this.room_id = room_id;
	}
	public int getLamp_id() {
		return lamp_id;
	}
	public void setLamp_id(int lamp_id) {
		this.lamp_id = lamp_id;
	}
	public int getBind_id() {
		return bind_id;
	}
	public void setBind_id(int bind_id) {
		this.bind_id = bind_id;
	}
	public int getBind_lamp_nodeid() {
		return bind_lamp_nodeid;
	}
	public void setBind_lamp_nodeid(int bind_lamp_nodeid) {
		this.bind_lamp_nodeid = bind_lamp_nodeid;
	}

}
