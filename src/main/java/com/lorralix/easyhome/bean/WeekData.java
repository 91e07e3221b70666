/*
 * Assembles fixed 12-byte command frames: get1 packs a date and time, get2 packs a weekly schedule
 * entry, and get3 or get3rgb pack a room command with a one-byte checksum. getWeekData joins the
 * first two frames with whatever the static send_data frame holds, giving 36 bytes. Because
 * send_data is static, all instances share it, and the last get3 or get3rgb call from any instance
 * decides the third frame. Call one of them before getWeekData; otherwise the static initializer's
 * frame is appended, and its checksum byte is zero.
 */
package com.lorralix.easyhome.bean;

import com.lorralix.easyhome.utils.RoomIdUtils;

import java.util.ArrayList;

public class WeekData {
    /**
     * These are frame one's header bytes; frame two uses its own header below, and both frames end
     * with two 0xaa bytes.
     */
    byte fixed_1_1 = (byte) 0xe1;
    byte fixed_1_2 = (byte) 0x00;
    byte fixed_1_3 = (byte) 0x01;
    byte fixed_1_4 = (byte) 0x21;
    byte year;
    byte month;
    byte day;
    byte currentHour;
    byte currentMinute;
    byte currentSecond;
    byte fixed_1_11 = (byte) 0xaa;
    byte fixed_1_12 = (byte) 0xaa;
    byte fixed_2_1 = (byte) 0xe2;
    byte fixed_2_2 = (byte) 0x00;
    byte fixed_2_3 = (byte) 0x01;
    byte fixed_2_4 = (byte) 0x22;
    byte serial_number;
    byte done;
    /**
     * No setter exists for this field, so every schedule frame carries 0x02 in this slot.
     */
    byte type = (byte) 0x02;
    byte week;
    byte weekHour;
    byte weekMinute;
    byte fixed_2_11 = (byte) 0xaa;
    byte fixed_2_12 = (byte) 0xaa;

    public void setYear(byte year) {
        this.year = year;
    }

    public void setMonth(byte month) {
        this.month = month;
    }

    public void setDay(byte day) {
        this.day = day;
    }

    public void setCurrentHour(byte currentHour) {
        this.currentHour = currentHour;
    }

    public void setCurrentMinute(byte currentMinute) {
        this.currentMinute = currentMinute;
    }

    public void setCurrentSecond(byte currentSecond) {
        this.currentSecond = currentSecond;
    }

    public void setSerial_number(byte serial_number) {
        this.serial_number = serial_number;
    }

    public void setDone(byte done) {
        this.done = done;
    }

    public void setWeek(byte week) {
        this.week = week;
    }

    public void setWeekHour(byte weekHour) {
        this.weekHour = weekHour;
    }

    public void setWeekMinute(byte weekMinute) {
        this.weekMinute = weekMinute;
    }

    /**
     * Each call builds a new array from the current fields, so later setter calls don't alter an
     * array that was already returned.
     */
    public byte[] get1() {
        byte[] send_data = {fixed_1_1, fixed_1_2, fixed_1_3, fixed_1_4, year, month, day, currentHour, currentMinute, currentSecond, fixed_1_11, fixed_1_12};
        return send_data;
    }

    public byte[] get2() {
        byte[] send_data2 = {fixed_2_1, fixed_2_2, fixed_2_3, fixed_2_4, serial_number, done, type, week, weekHour, weekMinute, fixed_1_11, fixed_1_12};
        return send_data2;
    }

    /**
     * This holds the most recent get3 or get3rgb frame. Those methods return this same array, so a
     * caller that edits the returned bytes also changes what getWeekData appends.
     */
    static byte[] send_data = new byte[12];

    static {
        send_data[0] = 0x66;
        send_data[4] = 0x01;
        send_data[10] = (byte) 0xaa;
        send_data[11] = (byte) 0xaa;
    }


    /**
     * data needs at least three elements and RoomIdUtils.getRoomID must return at least three.
     * Extra elements are ignored, and fewer throw ArrayIndexOutOfBoundsException.
     */
    public byte[] get3(int roomId, byte machine, byte[] data) {
        // Each call builds a fresh frame
        send_data = new byte[12];
        send_data[0] = 0x66;
        send_data[4] = 0x01;
        send_data[10] = (byte) 0xaa;
        send_data[11] = (byte) 0xaa;
        send_data[4] = 0x01;
        byte[] roomID = RoomIdUtils.getRoomID(roomId);
        send_data[1] = roomID[0];
        send_data[2] = roomID[1];
        send_data[3] = roomID[2];
        send_data[5] = machine;
        for (int i = 0; i < 3; i++) {
            send_data[6 + i] = data[i];
        }

        // Checksum over bytes 4..8
        byte lrc = 0;
        for (int i = 4; i < 9; i++) {
            lrc = (byte) (lrc + send_data[i]);
        }
        // Example: byte 4 = 0x01, machine 0x02 and data 10 20 30 hex give 1+2+16+32+48 = 99, so
        // byte 9 is 0x63; larger sums wrap modulo 256 through the byte cast.
        send_data[9] = lrc;
        return send_data;
    }


    public byte[] get3rgb(int roomId, byte machine, byte[] data) {
        // Each call builds a fresh frame
        send_data = new byte[12];
        send_data[0] = 0x66;
        send_data[4] = 0x01;
        send_data[10] = (byte) 0xaa;
        send_data[11] = (byte) 0xaa;
        // This replaces the 0x01 marker with 0xf2, which also enters the checksum. With machine
        // 0x02 and data 10 20 30 hex, the sum is 340, which wraps to 84 (0x54).
        send_data[4] = (byte) 0xf2;
        byte[] roomID = RoomIdUtils.getRoomID(roomId);
        send_data[1] = roomID[0];
        send_data[2] = roomID[1];
        send_data[3] = roomID[2];
        send_data[5] = machine;
        for (int i = 0; i < 3; i++) {
            send_data[6 + i] = data[i];
        }
        byte lrc = 0;
        for (int i = 4; i < 9; i++) {
            lrc = (byte) (lrc + send_data[i]);
        }
        send_data[9] = lrc;
        return send_data;
    }


    public byte[] getWeekData() {
        ArrayList<Byte> weekList = new ArrayList<>();
        weekList.add(fixed_1_1);
        weekList.add(fixed_1_2);
        weekList.add(fixed_1_3);
        weekList.add(fixed_1_4);
        weekList.add(year);
        weekList.add(month);
        weekList.add(day);
        weekList.add(currentHour);
        weekList.add(currentMinute);
        weekList.add(currentSecond);
        weekList.add(fixed_1_11);
        weekList.add(fixed_1_12);
        weekList.add(fixed_2_1);
        weekList.add(fixed_2_2);
        weekList.add(fixed_2_3);
        weekList.add(fixed_2_4);
        weekList.add(serial_number);
        weekList.add(done);
        weekList.add(type);
        weekList.add(week);
        weekList.add(weekHour);
        weekList.add(weekMinute);
        weekList.add(fixed_2_11);
        weekList.add(fixed_2_12);
        for (int i = 0; i < send_data.length; i++) {
            weekList.add(send_data[i]);
        }
        byte[] weekByte = new byte[weekList.size()];
        for (int i = 0; i < weekByte.length; i++) {
            weekByte[i] = weekList.get(i);
        }
        return weekByte;
    }
}
