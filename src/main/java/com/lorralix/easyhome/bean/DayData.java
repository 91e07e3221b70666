/*
 * Builds fixed 12-byte command frames. get1, get2 and get3 each return a 4-byte header constant,
 * six payload bytes taken from the fields, and a trailer of two 0xaa bytes. The static get4 and
 * get4rgb build a room-addressed frame with a one-byte additive checksum; they differ only in byte
 * 4.
 */
package com.lorralix.easyhome.bean;

import com.lorralix.easyhome.utils.RoomIdUtils;

public class DayData {
	/**
	 * Header of the first frame, which get1 follows with the date and time bytes.
	 */
	byte fixed_1_1=(byte)0xe3,fixed_1_2=0x00,fixed_1_3=0x01,fixed_1_4=0x31;
	byte year,month,day,currentHour,currentMinute,currentSecond,fixed_1_11=(byte)0xaa,fixed_1_12=(byte)0xaa;
	byte fixed_2_1=(byte)0xe4,fixed_2_2=0x00,fixed_2_3=0x01,fixed_2_4=0x32;
	/**
	 * type, week, weekHour and weekMinute have no setters here, so get2 emits them as 0x00 unless
	 * code in this package assigns them.
	 */
	byte serial_number,done,type=0x00,week=0x00,weekHour=0x00,weekMinute=0x00,fixed_2_11=(byte)0xaa,fixed_2_12=(byte)0xaa;
	byte fixed_3_1=(byte)0xe5,fixed_3_2=0x00,fixed_3_3=0x01,fixed_3_4=0x33;
	byte dayyear,daymonth,dayday,dayHour,dayMinute,daySecond,fixed_3_11=(byte)0xaa,fixed_3_12=(byte)0xaa;
	public byte getYear() {
		return year;
	}

	public void setYear(byte year) {
		this.year = year;
	}

	public byte getMonth() {
		return month;
	}

	public void setMonth(byte month) {
		this.month = month;
	}

	public byte getDay() {
		return day;
	}

	public void setDay(byte day) {
		this.day = day;
	}

	public byte getCurrentHour() {
		return currentHour;
	}

	public void setCurrentHour(byte currentHour) {
		this.currentHour = currentHour;
	}

	public byte getCurrentMinute() {
		return currentMinute;
	}

	public void setCurrentMinute(byte currentMinute) {
		this.currentMinute = currentMinute;
	}

	public byte getCurrentSecond() {
		return currentSecond;
	}

	public void setCurrentSecond(byte currentSecond) {
		this.currentSecond = currentSecond;
	}

	public byte getSerial_number() {
		return serial_number;
	}

	public void setSerial_number(byte serial_number) {
		this.serial_number = serial_number;
	}

	public byte getDone() {
		return done;
	}

	public void setDone(byte done) {
		this.done = done;
	}

	public byte getDayyear() {
		return dayyear;
	}

	public void setDayyear(byte dayyear) {
		this.dayyear = dayyear;
	}

	public byte getDaymonth() {
		return daymonth;
	}

	public void setDaymonth(byte daymonth) {
		this.daymonth = daymonth;
	}

	public byte getDayday() {
		return dayday;
	}

	public void setDayday(byte dayday) {
		this.dayday = dayday;
	}

	public byte getDayHour() {
		return dayHour;
	}

	public void setDayHour(byte dayHour) {
		this.dayHour = dayHour;
	}

	public byte getDayMinute() {
		return dayMinute;
	}

	public void setDayMinute(byte dayMinute) {
		this.dayMinute = dayMinute;
	}

	public byte getDaySecond() {
		return daySecond;
	}

	public void setDaySecond(byte daySecond) {
		this.daySecond = daySecond;
	}

	/**
	 * Builds a new array on each call, so later setter calls do not change frames already
	 * returned.
	 */
	public byte[] get1() {
		byte[] data={fixed_1_1,fixed_1_2,fixed_1_3,fixed_1_4,year,month,day,currentHour,currentMinute,currentSecond,fixed_1_11,fixed_1_12};
		return data;
	}

	public byte[] get2() {
	byte[] data={fixed_2_1,fixed_2_2,fixed_2_3,fixed_2_4,serial_number,done,type,week,weekHour,weekMinute,fixed_1_11,fixed_1_12};
	return data;
}

public byte[] get3() {
	byte[] data={fixed_3_1,fixed_3_2,fixed_3_3,fixed_3_4,dayyear,daymonth,dayday,dayHour,dayMinute,daySecond,fixed_1_11,fixed_1_12};
	return data;
}
	/**
	 * Static template in the same layout as get4's output, with room, target, data and checksum
	 * bytes all zero.
	 */
	static byte send_dataaaa[]={0x66,0x00,0x00,0x00,0x01,0x00,0x00,0x00,0x00,0x00,(byte)0xaa,(byte)0xaa};
	public static byte[] get4(int room_id, byte target_id, byte send_data[]) {
		// byte0: 0x66, byte1-3: room id, byte4: 0x01, byte5: target id,
		// byte6-8: data, byte9: checksum of byte4-8, byte10-11: 0xaa
		byte[] send_data1 = new byte[12];
		send_data1[0] = (byte)0x66;
		send_data1[4] = (byte)0x01;
		send_data1[10] = (byte)0xaa;
		send_data1[11] = (byte)0xaa;
		send_data1[4] = (byte)0x01;
		// Bytes 1 to 3 are the first three bytes RoomIdUtils returns for the room.
		byte[] roomID2  = RoomIdUtils.getRoomID(room_id);
		send_data1[1] = roomID2[0];
		send_data1[2] = roomID2[1];
		send_data1[3] = roomID2[2];
		send_data1[5] = target_id;
		// send_data needs at least three bytes; only the first three are copied.
		for (int i = 0; i < 3; i++) {
			send_data1[i + 6] = send_data[i];
		}
		// Byte addition wraps mod 256: e.g. byte 4 0x01, target 0x02 and data 0x10 0x20 0x30 sum
		// to 99 = 0x63, while 0x01, 0x00, 0xff, 0x01, 0x00 sum to 257 and wrap to 0x01.
		byte s = 0;
		for (int i = 4; i < 9; i++) {
			s = (byte) (send_data1[i] + s);
		}
		send_data1[9] = s;
		return send_data1;
	}

public static byte[] get4rgb(int room_id, byte target_id, byte send_data[]) {
	
	byte[] send_data1 = new byte[12];
	send_data1[0] = (byte)0x66;
	send_data1[4] = (byte)0x01;
	send_data1[10] = (byte)0xaa;
	send_data1[11] = (byte)0xaa;
	// Overwrites the 0x01 set above, so this frame carries 0xf2 in byte 4, which also enters the
	// checksum: 0xf2 + 0x02 + 0x10 + 0x20 + 0x30 = 340, stored as 0x54.
	send_data1[4] = (byte)0xf2;
	byte[] roomID2  = RoomIdUtils.getRoomID(room_id);
	send_data1[1] = roomID2[0];
	send_data1[2] = roomID2[1];
	send_data1[3] = roomID2[2];
	send_data1[5] = target_id;
	for (int i = 0; i < 3; i++) {
		send_data1[i + 6] = send_data[i];
	}
	byte s = 0;
	for (int i = 4; i < 9; i++) {
		s = (byte) (send_data1[i] + s);
	}
	send_data1[9] = s;
	return send_data1;
}
}
