/*
 * Carries one timer record as plain fields, each with a getter and setter that store and return
 * the value unchanged; nothing is checked, converted or derived. Being Serializable, an instance
 * can travel whole in an Intent extra or a Bundle. No serialVersionUID is declared, so the runtime
 * derives one from the class shape, and adding, removing or retyping a field makes earlier
 * serialized copies unreadable.
 */
package com.lorralix.easyhome.bean;

import java.io.Serializable;

/**
 * One row of event_table: a lamp's timer. event_rgbw, event_rgbw_w, event_rgbw_br and event_rgbw_run are
 * stored in the lamp_rgbw* columns; booleans are stored as 1 or 0.
 */
public class EventInfo implements Serializable{
	/**
	 * Fields have package access, so classes in this package can read or write them without the
	 * accessors; a new instance holds 0, null or false in each until set.
	 */
	int event_id;
	int lamp_id;
	int room_id;
	int lamp_rgbw_mode;
	int event_serial_number;
	String event_name;
	int event_type;
	int event_rf_type;
	int event_mode;
	/**
	 * Held as a Java boolean, so the 1 or 0 form never appears in this class.
	 */
	boolean event_iswork;
	int event_ampm;
	/**
	 * Kept as text whose format is neither checked nor parsed here; it stays null until set.
	 */
	String event_week;
	/**
	 * Date and time parts are separate ints with no range check, so values such as month 13 or
	 * minute 75 are stored as given and any validation falls to the caller.
	 */
	int event_year;
	int event_month;
	int event_day;
	int event_hour;
	int event_minute;
	int event_second;
	boolean event_onoff;
	/**
	 * Colour, white, brightness, speed and run values are raw ints with no clamping, stored
	 * exactly as set.
	 */
	int event_rgbw;
	int event_rgbw_w;
	int event_rgbw_br;
	int event_rgbw_speed;
	int event_rgbw_run;

	public int getEvent_id()
	{
		return event_id;
	}

	public void setEvent_id(int event_id)
	{
		this.event_id = event_id;
	}

	public int getLamp_id()
	{
		return lamp_id;
	}

	public void setLamp_id(int lamp_id)
	{
		this.lamp_id = lamp_id;
	}

	public int getRoom_id()
	{
		return room_id;
	}

	public void setRoom_id(int room_id)
	{
		this.room_id = room_id;
	}

	public int getLamp_rgbw_mode()
	{
		return lamp_rgbw_mode;
	}

	public void setLamp_rgbw_mode(int lamp_rgbw_mode)
	{
		this.lamp_rgbw_mode = lamp_rgbw_mode;
	}

	public int getEvent_serial_number()
	{
		return event_serial_number;
	}

	public void setEvent_serial_number(int event_serial_number)
	{
		this.event_serial_number = event_serial_number;
	}

	public String getEvent_name()
	{
		return event_name;
	}

	public void setEvent_name(String event_name)
	{
		this.event_name = event_name;
	}

	public int getEvent_type()
	{
		return event_type;
	}

	public void setEvent_type(int event_type)
	{
		this.event_type = event_type;
	}

	public int getEvent_rf_type()
	{
		return event_rf_type;
	}

	public void setEvent_rf_type(int event_rf_type)
	{
		this.event_rf_type = event_rf_type;
	}

	public int getEvent_mode()
	{
		return event_mode;
	}

	public void setEvent_mode(int event_mode)
	{
		this.event_mode = event_mode;
	}

	public boolean isEvent_iswork()
	{
		return event_iswork;
	}

	public void setEvent_iswork(boolean event_iswork)
	{
		this.event_iswork = event_iswork;
	}

	public int getEvent_ampm()
	{
		return event_ampm;
	}

	public void setEvent_ampm(int event_ampm)
	{
		this.event_ampm = event_ampm;
	}

	public String getEvent_week()
	{
		return event_week;
	}

	public void setEvent_week(String event_week)
	{
		this.event_week = event_week;
	}

	public int getEvent_year()
	{
		return event_year;
	}

	public void setEvent_year(int event_year)
	{
		this.event_year = event_year;
	}

	public int getEvent_month()
	{
		return event_month;
	}

	public void setEvent_month(int event_month)
	{
		this.event_month = event_month;
	}

	public int getEvent_day()
	{
		return event_day;
	}

	public void setEvent_day(int event_day)
	{
		this.event_day = event_day;
	}

	public int getEvent_hour()
	{
		return event_hour;
	}

	public void setEvent_hour(int event_hour)
	{
		this.event_hour = event_hour;
	}

	public int getEvent_minute()
	{
		return event_minute;
	}

	public void setEvent_minute(int event_minute)
	{
		this.event_minute = event_minute;
	}

	public int getEvent_second()
	{
		return event_second;
	}

	public void setEvent_second(int event_second)
	{
		this.event_second = event_second;
	}

	public boolean isEvent_onoff()
	{
		return event_onoff;
	}

	public void setEvent_onoff(boolean event_onoff)
	{
		this.event_onoff = event_onoff;
	}

	public int getEvent_rgbw()
	{
		return event_rgbw;
	}

	public void setEvent_rgbw(int event_rgbw)
	{
		this.event_rgbw = event_rgbw;
	}

	public int getEvent_rgbw_w()
	{
		return event_rgbw_w;
	}

	public void setEvent_rgbw_w(int event_rgbw_w)
	{
		this.event_rgbw_w = event_rgbw_w;
	}

	public int getEvent_rgbw_br()
	{
		return event_rgbw_br;
	}

	public void setEvent_rgbw_br(int event_rgbw_br)
	{
		this.event_rgbw_br = event_rgbw_br;
	}

	public int getEvent_rgbw_speed()
	{
		return event_rgbw_speed;
	}

	public void setEvent_rgbw_speed(int event_rgbw_speed)
	{
		this.event_rgbw_speed = event_rgbw_speed;
	}

	public int getEvent_rgbw_run()
	{
		return event_rgbw_run;
	}

	public void setEvent_rgbw_run(int event_rgbw_run)
	{
		this.event_rgbw_run = event_rgbw_run;
	}
}
