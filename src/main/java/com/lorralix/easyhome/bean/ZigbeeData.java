/*
 * Builds fixed 21-byte command frames for lamp nodes. Each frame starts with 0xA5 and ends with
 * 0xAA, and carries a serial number, three source and three target address bytes, a four-byte
 * order code and five parameter bytes. The static builders create a fresh instance, fill every
 * field through the setters and call getData. The three instance builders overwrite this object's
 * fields directly and then call getData. getData alone lays the fields out in wire order and
 * computes the checksum byte. Every builder reads the shared counter
 * Constents.currentSerial_number, and setSerial_number advances it, so each frame built uses up
 * one sequence value. getDay2 also updates the EventInfo it is given and saves it through EventDao
 * on a background thread.
 */
package com.lorralix.easyhome.bean;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import com.lorralix.easyhome.db.EventDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One instance holds one frame, field by field in wire order. start, the source ids, hold and end
 * have initializers, and the static builders depend on them because they never set those fields.
 */
public class ZigbeeData {

    /**
     * Frame start marker. getData writes it as byte 0, outside the range that is summed into the
     * checksum.
     */
    byte start = (byte)0xA5;
    /**
     * 0-0xff 超过0xff 则为0x00
     */
    byte serial_number;
    /**
     * 源ID 一直是零
     */
    byte source_id1 = 0x00;
    byte source_id2 = 0x00;
    byte source_id3 = 0x00;

    /**
     * 0x01=短地址方式   0x03=组播方式
     */
    byte mode;
    /*if  mode =0x01 则target ID 为目标节点
    if  mode 是0x03 当target ID =FF FF FF时,全网广播。*/
    byte target_id1;
    byte target_id2;
    byte target_id3;

    /**
     * The static builders never set this field, so their frames send this initializer's 0x00 here,
     * and it still takes part in the checksum.
     */
    byte hold = 0x00;
    /**
     * order_groupid, order1, order2 and order_markid together form the command code. For example,
     * group 0x01 with order2 0x01 is what getOnData builds, and group 0x01 with order2 0x02 is
     * what getOffData builds.
     */
    byte order_groupid;
    byte order1;
    byte order2;
    byte order_markid;
    /**
     * The five parameter bytes carry command arguments. Builders that need fewer arguments fill
     * the rest with 0x00, and those zero bytes still enter the checksum.
     */
    byte parameter1;
    byte parameter2;
    byte parameter3;
    byte parameter4;
    byte parameter5;

    /**
     *check = serial number + Source ID +mode +target ID +hold +order groupID+order 1 +order2 + order markID + parameter1+paremeter2+parameter3+paremeter4+paremeter5
     取每一项字和的低八位
     */
    byte check;
    /**
     * Frame end marker, written as the last of the 21 bytes and left out of the checksum.
     */
    byte end = (byte)0xaa;

    public byte getStart() {
        return start;
    }

    public void setStart(byte start) {
        this.start = start;
    }

    public byte getSerial_number() {
        return serial_number;
    }

    /**
     * Besides storing the value, this publishes the next sequence number into the shared counter,
     * so calling this setter by itself advances the sequence for every later frame.
     */
    public void setSerial_number(byte serial_number) {
        if(serial_number == (byte)0x100){
            serial_number = (byte)0x00;
        }
        this.serial_number = serial_number;
        // The byte is signed, so the counter wraps through the unsigned range. A value of 0x7F
        // stores 128, which the next builder casts back to byte 0x80 (-128). A value of 0xFF (-1)
        // stores 0, so the next frame starts again at 0x00.
        Constents.currentSerial_number = serial_number + 1;
    }

    public byte getSource_id1() {
        return source_id1;
    }

    public void setSource_id1(byte source_id1) {
        this.source_id1 = source_id1;
    }

    public byte getSource_id2() {
        return source_id2;
    }

    public void setSource_id2(byte source_id2) {
        this.source_id2 = source_id2;
    }

    public byte getSource_id3() {
        return source_id3;
    }

    public void setSource_id3(byte source_id3) {
        this.source_id3 = source_id3;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public byte getTarget_id1() {
        return target_id1;
    }

    public void setTarget_id1(byte target_id1) {
        this.target_id1 = target_id1;
    }

    public byte getTarget_id2() {
        return target_id2;
    }

    public void setTarget_id2(byte target_id2) {
        this.target_id2 = target_id2;
    }

    public byte getTarget_id3() {
        return target_id3;
    }

    public void setTarget_id3(byte target_id3) {
        this.target_id3 = target_id3;
    }

    public byte getHold() {
        return hold;
    }

    public void setHold(byte hold) {
        this.hold = hold;
    }

    public byte getOrder_groupid() {
        return order_groupid;
    }

    public void setOrder_groupid(byte order_groupid) {
        this.order_groupid = order_groupid;
    }

    public byte getOrder1() {
        return order1;
    }

    public void setOrder1(byte order1) {
        this.order1 = order1;
    }

    public byte getOrder2() {
        return order2;
    }

    public void setOrder2(byte order2) {
        this.order2 = order2;
    }

    public byte getOrder_markid() {
        return order_markid;
    }

    public void setOrder_markid(byte order_markid) {
        this.order_markid = order_markid;
    }

    public byte getParameter1() {
        return parameter1;
    }

    public void setParameter1(byte parameter1) {
        this.parameter1 = parameter1;
    }

    public byte getParameter2() {
        return parameter2;
    }

    public void setParameter2(byte parameter2) {
        this.parameter2 = parameter2;
    }

    public byte getParameter3() {
        return parameter3;
    }

    public void setParameter3(byte parameter3) {
        this.parameter3 = parameter3;
    }

    public byte getParameter4() {
        return parameter4;
    }

    public void setParameter4(byte parameter4) {
        this.parameter4 = parameter4;
    }

    public byte getParameter5() {
        return parameter5;
    }

    public void setParameter5(byte parameter5) {
        this.parameter5 = parameter5;
    }

    public byte getCheck() {
        return check;
    }

    /**
     * getData never reads this field: it writes the computed checksum straight into the array, so
     * a value set here is not what gets sent.
     */
    public void setCheck(byte check) {
        this.check = check;
    }

    public byte getEnd() {
        return end;
    }

    public void setEnd(byte end) {
        this.end = end;
    }

//    搜索灯
    public byte[] getScanAndAddData(){
        // Rewrites every frame field of this instance as a network-wide broadcast: mode 0x03,
        // target FF FF FF, order2 0x01. check is not reset because getData recomputes it, which
        // lets one instance be reused.
        start = (byte)0xA5;
        // Only the low eight bits of the counter go into the frame, and this call also moves the
        // counter on by one.
        setSerial_number((byte) Constents.currentSerial_number);
        source_id1 = 0x00;
        source_id2 = 0x00;
        source_id3 = 0x00;
        mode = 0x03;
        target_id1 = (byte)0xFF;
        target_id2 = (byte)0xFF;
        target_id3 = (byte)0xFF;
        hold = (byte)0x00;
        order_groupid = 0x00;
        order1 = 0x00;
        order2 = 0x01;
        order_markid = 0x11;
        parameter1 = 0x00;
        parameter2 = 0x00;
        parameter3 = 0x00;
        parameter4 = 0x00;
        parameter5 = 0x00;
        end = (byte)0xaa;
        return getData();
    }

    //    同步所有数据
    public byte[] getAllData(){
        // Same broadcast frame as getScanAndAddData, differing only in order2 0x05.
        start = (byte)0xA5;
        setSerial_number((byte) Constents.currentSerial_number);
        source_id1 = 0x00;
        source_id2 = 0x00;
        source_id3 = 0x00;
        mode = 0x03;
        target_id1 = (byte)0xFF;
        target_id2 = (byte)0xFF;
        target_id3 = (byte)0xFF;
        hold = (byte)0x00;
        order_groupid = 0x00;
        order1 = 0x00;
        order2 = 0x05;
        order_markid = 0x11;
        parameter1 = 0x00;
        parameter2 = 0x00;
        parameter3 = 0x00;
        parameter4 = 0x00;
        parameter5 = 0x00;
        end = (byte)0xaa;
        return getData();
    }

//    停止搜索灯
    public byte[] getStopScanData(){
        // Same broadcast frame again, this time with order2 0x09. The three instance builders
        // differ only in that byte.
        start = (byte)0xA5;
        setSerial_number((byte) Constents.currentSerial_number);
        source_id1 = 0x00;
        source_id2 = 0x00;
        source_id3 = 0x00;
        mode = 0x03;
        target_id1 = (byte)0xFF;
        target_id2 = (byte)0xFF;
        target_id3 = (byte)0xFF;
        hold = (byte)0x00;
        order_groupid = 0x00;
        order1 = 0x00;
        order2 = 0x09;
        order_markid = 0x11;
        parameter1 = 0x00;
        parameter2 = 0x00;
        parameter3 = 0x00;
        parameter4 = 0x00;
        parameter5 = 0x00;
        end = (byte)0xaa;
        return getData();
    }


    //    添加遥控与灯的绑定关系
    public static byte[] getBindData(int control_nodeid, int lamp_nodeid,int groupid){
        // A fresh instance supplies start 0xA5, hold 0x00 and end 0xAA from the field
        // initializers. check is left at 0 until getData fills the array.
        ZigbeeData data = new ZigbeeData();
        data.setSerial_number((byte) Constents.currentSerial_number);
        data.setSource_id1((byte)0);
        data.setSource_id2((byte)0);
        data.setSource_id3((byte)0);
        // Mode 0x01 addresses one node: target_id1 stays 0, and the remote's node id fills the
        // other two address bytes.
        data.setMode((byte)0x01);
        data.setTarget_id1((byte)0);
        // The node id is split into its high byte and then its low byte, and bits above 16 are
        // dropped. For example, 0x1234 is sent as 0x12 then 0x34, and 0x11234 is sent the same
        // way.
        data.setTarget_id2((byte)(control_nodeid >> 8 & 0xFF));
        data.setTarget_id3((byte)(control_nodeid & 0xFF));
        data.setOrder_groupid((byte)0x00);
        data.setOrder1((byte)0x00);
        data.setOrder2((byte)0x07);
        data.setOrder_markid((byte)0x11);
        // The lamp's node id uses the same high/low split, placed in parameter1 and parameter2.
        data.setParameter1((byte)((lamp_nodeid >> 8) & 0xFF));
        data.setParameter2((byte)(lamp_nodeid & 0xFF));
        // Only the low eight bits of groupid are kept, so 0x105 is sent as 0x05.
        data.setParameter3((byte)groupid);
        data.setParameter4((byte)0x00);
        data.setParameter5((byte)0x00);
        return data.getData();
    }

    //    取消添加遥控与灯的绑定关系
    public static byte[] getUnbindData(int control_nodeid, int lamp_nodeid){
        ZigbeeData data = new ZigbeeData();
        data.setSerial_number((byte) Constents.currentSerial_number);
        data.setSource_id1((byte)0);
        data.setSource_id2((byte)0);
        data.setSource_id3((byte)0);
        data.setMode((byte)0x01);
        data.setTarget_id1((byte)0);
        data.setTarget_id2((byte)(control_nodeid >> 8 & 0xFF));
        data.setTarget_id3((byte)(control_nodeid & 0xFF));
        data.setOrder_groupid((byte)0x00);
        data.setOrder1((byte)0x00);
        // order2 0x08, against 0x07 in getBindData, is the only order byte that differs.
        // parameter3 carries no group in this frame.
        data.setOrder2((byte)0x08);
        data.setOrder_markid((byte)0x11);
        data.setParameter1((byte)((lamp_nodeid >> 8) & 0xFF));
        data.setParameter2((byte)(lamp_nodeid & 0xFF));
        data.setParameter3((byte)0x00);
        data.setParameter4((byte)0x00);
        data.setParameter5((byte)0x00);
        return data.getData();
    }

    //    重置设备
    public static byte[] getResetData(int nodeid){
        ZigbeeData data = new ZigbeeData();
        data.setSerial_number((byte) Constents.currentSerial_number);
        data.setSource_id1((byte)0);
        data.setSource_id2((byte)0);
        data.setSource_id3((byte)0);
        data.setMode((byte)0x01);
        data.setTarget_id1((byte)0);
        data.setTarget_id2((byte)(nodeid >> 8 & 0xFF));
        data.setTarget_id3((byte)(nodeid & 0xFF));
        data.setOrder_groupid((byte)0x00);
        data.setOrder1((byte)0x00);
        // Group 0x00 with order2 0x02. This is the same order2 as getOffData, but in group 0x00
        // instead of 0x01, so the group byte alone tells the two apart.
        data.setOrder2((byte)0x02);
        data.setOrder_markid((byte)0x11);
        data.setParameter1((byte)0x00);
        data.setParameter2((byte)0x00);
        data.setParameter3((byte)0x00);
        data.setParameter4((byte)0x00);
        data.setParameter5((byte)0x00);
        return data.getData();
    }

//    设备关灯
    public static byte[] getOffData(int nodeid){
        ZigbeeData data = new ZigbeeData();
        data.setSerial_number((byte) Constents.currentSerial_number);
        data.setSource_id1((byte)0);
        data.setSource_id2((byte)0);
        data.setSource_id3((byte)0);
        data.setMode((byte)0x01);
        data.setTarget_id1((byte)0);
        data.setTarget_id2((byte)((nodeid >> 8) & 0xFF));
        data.setTarget_id3((byte)(nodeid & 0xFF));
        // Group 0x01 with order2 0x02. getOnData uses order2 0x01 in the same group, and all
        // parameters stay zero.
        data.setOrder_groupid((byte)0x01);
        data.setOrder1((byte)0x00);
        data.setOrder2((byte)0x02);
        data.setOrder_markid((byte)0x11);
        data.setParameter1((byte)0x00);
        data.setParameter2((byte)0x00);
        data.setParameter3((byte)0x00);
        data.setParameter4((byte)0x00);
        data.setParameter5((byte)0x00);
        return data.getData();
    }

    //    设备关灯
    public static byte[] getOffData(int nodeid,byte markid){
        ZigbeeData data = new ZigbeeData();
        data.setSerial_number((byte) Constents.currentSerial_number);
        data.setSource_id1((byte)0);
        data.setSource_id2((byte)0);
        data.setSource_id3((byte)0);
        data.setMode((byte)0x01);
        data.setTarget_id1((byte)0);
        data.setTarget_id2((byte)((nodeid >> 8) & 0xFF));
        data.setTarget_id3((byte)(nodeid & 0xFF));
        data.setOrder_groupid((byte)0x01);
        data.setOrder1((byte)0x00);
        data.setOrder2((byte)0x02);
        // Identical to the one-argument getOffData, except that the caller supplies order_markid
        // instead of the fixed 0x11.
        data.setOrder_markid(markid);
        data.setParameter1((byte)0x00);
        data.setParameter2((byte)0x00);
        data.setParameter3((byte)0x00);
        data.setParameter4((byte)0x00);
        data.setParameter5((byte)0x00);
        return data.getData();
    }

//设备开灯
    public static byte[] getOnData(int nodeid){
        ZigbeeData data = new ZigbeeData();
        data.setSerial_number((byte) Constents.currentSerial_number);
        data.setSource_id1((byte)0);
        data.setSource_id2((byte)0);
        data.setSource_id3((byte)0);
        data.setMode((byte)0x01);
        data.setTarget_id1((byte)0);
        data.setTarget_id2((byte)((nodeid >> 8) & 0xFF));
        data.setTarget_id3((byte)(nodeid & 0xFF));
        data.setOrder_groupid((byte)0x01);
        data.setOrder1((byte)0x00);
        data.setOrder2((byte)0x01);
        data.setOrder_markid((byte)0x11);
        data.setParameter1((byte)0x00);
        data.setParameter2((byte)0x00);
        data.setParameter3((byte)0x00);
        data.setParameter4((byte)0x00);
        data.setParameter5((byte)0x00);
        return data.getData();
    }

    //    设备开灯
    public static byte[] getOnData(int nodeid,byte markid){
        ZigbeeData data = new ZigbeeData();
        data.setSerial_number((byte) Constents.currentSerial_number);
        data.setSource_id1((byte)0);
        data.setSource_id2((byte)0);
        data.setSource_id3((byte)0);
        data.setMode((byte)0x01);
        data.setTarget_id1((byte)0);
        data.setTarget_id2((byte)((nodeid >> 8) & 0xFF));
        data.setTarget_id3((byte)(nodeid & 0xFF));
        data.setOrder_groupid((byte)0x01);
        data.setOrder1((byte)0x00);
        data.setOrder2((byte)0x01);
        // Identical to the one-argument getOnData, except that the caller supplies order_markid.
        data.setOrder_markid(markid);
        data.setParameter1((byte)0x00);
        data.setParameter2((byte)0x00);
        data.setParameter3((byte)0x00);
        data.setParameter4((byte)0x00);
        data.setParameter5((byte)0x00);
        return data.getData();
    }


//    设备调整亮度
    public static byte[] getBrData(int nodeid,byte br){
        ZigbeeData data = new ZigbeeData();
        data.setSerial_number((byte) Constents.currentSerial_number);
        data.setSource_id1((byte)0);
        data.setSource_id2((byte)0);
        data.setSource_id3((byte)0);
        data.setMode((byte)0x01);
        data.setTarget_id1((byte)0);
        data.setTarget_id2((byte)((nodeid >> 8) & 0xFF));
        data.setTarget_id3((byte)(nodeid & 0xFF));
        // Group 0x02 with order2 0x01. The brightness byte goes unchanged into parameter1, so this
        // code puts no limit on its range.
        data.setOrder_groupid((byte)0x02);
        data.setOrder1((byte)0x00);
        data.setOrder2((byte)0x01);
        data.setOrder_markid((byte)0x11);
        data.setParameter1(br);
        data.setParameter2((byte)0x00);
        data.setParameter3((byte)0x00);
        data.setParameter4((byte)0x00);
        data.setParameter5((byte)0x00);
        return data.getData();
    }

    //    设备调整亮度
    public static byte[] getBrData(int nodeid,byte br,byte markid){
        ZigbeeData data = new ZigbeeData();
        data.setSerial_number((byte) Constents.currentSerial_number);
        data.setSource_id1((byte)0);
        data.setSource_id2((byte)0);
        data.setSource_id3((byte)0);
        data.setMode((byte)0x01);
        data.setTarget_id1((byte)0);
        data.setTarget_id2((byte)((nodeid >> 8) & 0xFF));
        data.setTarget_id3((byte)(nodeid & 0xFF));
        data.setOrder_groupid((byte)0x02);
        data.setOrder1((byte)0x00);
        data.setOrder2((byte)0x01);
        // Same frame as the two-argument getBrData, with the mark id chosen by the caller.
        data.setOrder_markid(markid);
        data.setParameter1(br);
        data.setParameter2((byte)0x00);
        data.setParameter3((byte)0x00);
        data.setParameter4((byte)0x00);
        data.setParameter5((byte)0x00);
        return data.getData();
    }
//    调整设备颜色
    public static byte[] getRgbData(int nodeid,byte h,byte s){
        ZigbeeData data = new ZigbeeData();
        data.setSerial_number((byte) Constents.currentSerial_number);
        data.setSource_id1((byte)0);
        data.setSource_id2((byte)0);
        data.setSource_id3((byte)0);
        data.setMode((byte)0x01);
        data.setTarget_id1((byte)0);
        data.setTarget_id2((byte)((nodeid >> 8) & 0xFF));
        data.setTarget_id3((byte)(nodeid & 0xFF));
        // Group 0x03 with order2 0x0a. h and s are copied as raw bytes into parameter1 and
        // parameter2, without scaling.
        data.setOrder_groupid((byte)0x03);
        data.setOrder1((byte)0x00);
        data.setOrder2((byte)0x0a);
        data.setOrder_markid((byte)0x11);
        data.setParameter1(h);
        data.setParameter2(s);
        data.setParameter3((byte)0x00);
        data.setParameter4((byte)0x00);
        data.setParameter5((byte)0x00);
        return data.getData();
    }

    //    调整设备颜色
    public static byte[] getRgbData(int nodeid,byte h,byte s,byte markid){
        ZigbeeData data = new ZigbeeData();
        data.setSerial_number((byte) Constents.currentSerial_number);
        data.setSource_id1((byte)0);
        data.setSource_id2((byte)0);
        data.setSource_id3((byte)0);
        data.setMode((byte)0x01);
        data.setTarget_id1((byte)0);
        data.setTarget_id2((byte)((nodeid >> 8) & 0xFF));
        data.setTarget_id3((byte)(nodeid & 0xFF));
        data.setOrder_groupid((byte)0x03);
        data.setOrder1((byte)0x00);
        data.setOrder2((byte)0x0a);
        // Same frame as the three-argument getRgbData, with the mark id chosen by the caller.
        data.setOrder_markid(markid);
        data.setParameter1(h);
        data.setParameter2(s);
        data.setParameter3((byte)0x00);
        data.setParameter4((byte)0x00);
        data.setParameter5((byte)0x00);
        return data.getData();
    }


//    调整色温
public static byte[] getCCTData(int nodeid,byte H,byte L){
    ZigbeeData data = new ZigbeeData();
    data.setSerial_number((byte) Constents.currentSerial_number);
    data.setSource_id1((byte)0);
    data.setSource_id2((byte)0);
    data.setSource_id3((byte)0);
    data.setMode((byte)0x01);
    data.setTarget_id1((byte)0);
    data.setTarget_id2((byte)((nodeid >> 8) & 0xFF));
    data.setTarget_id3((byte)(nodeid & 0xFF));
    // Shares group 0x03 with getRgbData but uses order2 0x01. H and L go unchanged into parameter1
    // and parameter2.
    data.setOrder_groupid((byte)0x03);
    data.setOrder1((byte)0x00);
    data.setOrder2((byte)0x01);
    data.setOrder_markid((byte)0x11);
    data.setParameter1(H);
    data.setParameter2(L);
    data.setParameter3((byte)0x00);
    data.setParameter4((byte)0x00);
    data.setParameter5((byte)0x00);
    return data.getData();
}

    //    调整色温
    public static byte[] getCCTData(int nodeid,byte H,byte L,byte markid){
        ZigbeeData data = new ZigbeeData();
        data.setSerial_number((byte) Constents.currentSerial_number);
        data.setSource_id1((byte)0);
        data.setSource_id2((byte)0);
        data.setSource_id3((byte)0);
        data.setMode((byte)0x01);
        data.setTarget_id1((byte)0);
        data.setTarget_id2((byte)((nodeid >> 8) & 0xFF));
        data.setTarget_id3((byte)(nodeid & 0xFF));
        data.setOrder_groupid((byte)0x03);
        data.setOrder1((byte)0x00);
        data.setOrder2((byte)0x01);
        // Same frame as the three-argument getCCTData, with the mark id chosen by the caller.
        data.setOrder_markid(markid);
        data.setParameter1(H);
        data.setParameter2(L);
        data.setParameter3((byte)0x00);
        data.setParameter4((byte)0x00);
        data.setParameter5((byte)0x00);
        return data.getData();
    }

    //    set the device to run
    public static byte[] getStartRunData(int nodeid,byte speed){
        ZigbeeData data = new ZigbeeData();
        data.setSerial_number((byte) Constents.currentSerial_number);
        data.setSource_id1((byte)0);
        data.setSource_id2((byte)0);
        data.setSource_id3((byte)0);
        data.setMode((byte)0x01);
        data.setTarget_id1((byte)0);
        data.setTarget_id2((byte)((nodeid >> 8) & 0xFF));
        data.setTarget_id3((byte)(nodeid & 0xFF));
        // Group 0x03 with order2 0x07 and parameter1 0x01. getStopRunData sends the same code with
        // parameter1 0x03, and speed always goes in parameter2.
        data.setOrder_groupid((byte)0x03);
        data.setOrder1((byte)0x00);
        data.setOrder2((byte)0x07);
        data.setOrder_markid((byte)0x11);
        data.setParameter1((byte)0x01);
        data.setParameter2(speed);
        data.setParameter3((byte)0x00);
        data.setParameter4((byte)0x00);
        data.setParameter5((byte)0x00);
        return data.getData();
    }
    //    set the device to run
    public static byte[] getStartRunData(int nodeid,byte speed,byte markid){
        ZigbeeData data = new ZigbeeData();
        data.setSerial_number((byte) Constents.currentSerial_number);
        data.setSource_id1((byte)0);
        data.setSource_id2((byte)0);
        data.setSource_id3((byte)0);
        data.setMode((byte)0x01);
        data.setTarget_id1((byte)0);
        data.setTarget_id2((byte)((nodeid >> 8) & 0xFF));
        data.setTarget_id3((byte)(nodeid & 0xFF));
        data.setOrder_groupid((byte)0x03);
        data.setOrder1((byte)0x00);
        data.setOrder2((byte)0x07);
        // Same frame as the two-argument getStartRunData, with the mark id chosen by the caller.
        data.setOrder_markid(markid);
        data.setParameter1((byte)0x01);
        data.setParameter2(speed);
        data.setParameter3((byte)0x00);
        data.setParameter4((byte)0x00);
        data.setParameter5((byte)0x00);
        return data.getData();
    }

    //    set the device to stop running
    public static byte[] getStopRunData(int nodeid,byte speed){
        ZigbeeData data = new ZigbeeData();
        data.setSerial_number((byte) Constents.currentSerial_number);
        data.setSource_id1((byte)0);
        data.setSource_id2((byte)0);
        data.setSource_id3((byte)0);
        data.setMode((byte)0x01);
        data.setTarget_id1((byte)0);
        data.setTarget_id2((byte)((nodeid >> 8) & 0xFF));
        data.setTarget_id3((byte)(nodeid & 0xFF));
        data.setOrder_groupid((byte)0x03);
        data.setOrder1((byte)0x00);
        data.setOrder2((byte)0x07);
        data.setOrder_markid((byte)0x11);
        // parameter1 0x03 is the only field that differs from getStartRunData; the speed byte is
        // still sent in parameter2.
        data.setParameter1((byte)0x03);
        data.setParameter2(speed);
        data.setParameter3((byte)0x00);
        data.setParameter4((byte)0x00);
        data.setParameter5((byte)0x00);
        return data.getData();
    }


    //   store scene
    public static byte[] getStoreScene(int nodeid,byte sceneid){
        ZigbeeData data = new ZigbeeData();
        data.setSerial_number((byte) Constents.currentSerial_number);
        data.setSource_id1((byte)0);
        data.setSource_id2((byte)0);
        data.setSource_id3((byte)0);
        data.setMode((byte)0x01);
        data.setTarget_id1((byte)0);
        data.setTarget_id2((byte)((nodeid >> 8) & 0xFF));
        data.setTarget_id3((byte)(nodeid & 0xFF));
        // Group 0x04 with order2 0x01. getRecallScene sends the same frame with order2 0x02, and
        // both put the scene id in parameter1.
        data.setOrder_groupid((byte)0x04);
        data.setOrder1((byte)0x00);
        data.setOrder2((byte)0x01);
        data.setOrder_markid((byte)0x11);
        data.setParameter1(sceneid);
        data.setParameter2((byte)0x00);
        data.setParameter3((byte)0x00);
        data.setParameter4((byte)0x00);
        data.setParameter5((byte)0x00);
        return data.getData();
    }

    //    recall scene
    public static byte[] getRecallScene(int nodeid,byte sceneid){
        ZigbeeData data = new ZigbeeData();
        data.setSerial_number((byte) Constents.currentSerial_number);
        data.setSource_id1((byte)0);
        data.setSource_id2((byte)0);
        data.setSource_id3((byte)0);
        data.setMode((byte)0x01);
        data.setTarget_id1((byte)0);
        data.setTarget_id2((byte)((nodeid >> 8) & 0xFF));
        data.setTarget_id3((byte)(nodeid & 0xFF));
        data.setOrder_groupid((byte)0x04);
        data.setOrder1((byte)0x00);
        data.setOrder2((byte)0x02);
        data.setOrder_markid((byte)0x11);
        data.setParameter1(sceneid);
        data.setParameter2((byte)0x00);
        data.setParameter3((byte)0x00);
        data.setParameter4((byte)0x00);
        data.setParameter5((byte)0x00);
        return data.getData();
    }

    /**
     * Builds a broadcast frame (mode 0x03, target FF FF FF) carrying the current local time. The
     * time is read once through setToNow, so all five parameter bytes come from the same moment.
     */
    public static byte[] sendCurrentTime(int nodeid){
        Time time = new Time();
        time.setToNow();
        ZigbeeData data = new ZigbeeData();
        data.setSerial_number((byte) Constents.currentSerial_number);
        data.setSource_id1((byte)0);
        data.setSource_id2((byte)0);
        data.setSource_id3((byte)0);
        data.setMode((byte)0x03);
        data.setTarget_id1((byte)0xFF);
        data.setTarget_id2((byte)0xFF);
        data.setTarget_id3((byte)0xFF);
        data.setOrder_groupid((byte)0x05);
        data.setOrder1((byte)0x00);
        data.setOrder2((byte)0x01);
        data.setOrder_markid((byte)0x11);
        // The year is sent as an offset from 2000. The month is shifted from Time's 0-based month
        // to 1–12. Day, hour (0–23) and minute are sent as read.
        data.setParameter1((byte)(time.year - 2000));
        data.setParameter2((byte)(time.month + 1));
        data.setParameter3((byte)(time.monthDay));
        data.setParameter4((byte)(time.hour));
        data.setParameter5((byte)(time.minute));
        return data.getData();
    }

    //    Get the current time
    public static byte[] getCurrentTime(int nodeid){
        ZigbeeData data = new ZigbeeData();
        data.setSerial_number((byte) Constents.currentSerial_number);
        data.setSource_id1((byte)0);
        data.setSource_id2((byte)0);
        data.setSource_id3((byte)0);
        data.setMode((byte)0x01);
        data.setTarget_id1((byte)0);
        data.setTarget_id2((byte)((nodeid >> 8) & 0xFF));
        data.setTarget_id3((byte)(nodeid & 0xFF));
        // Group 0x05 with order2 0x02, addressed to one node and carrying no parameters.
        data.setOrder_groupid((byte)0x05);
        data.setOrder1((byte)0x00);
        data.setOrder2((byte)0x02);
        data.setOrder_markid((byte)0x11);
        data.setParameter1((byte)0x00);
        data.setParameter2((byte)0x00);
        data.setParameter3((byte)0x00);
        data.setParameter4((byte)0x00);
        data.setParameter5((byte)0x00);
        return data.getData();
    }

    //    send week repeate event to device
    public static byte[] getWeek1(int nodeid,EventInfo info,int serial_number){
        ZigbeeData data = new ZigbeeData();
        data.setSerial_number((byte) Constents.currentSerial_number);
        data.setSource_id1((byte)0);
        data.setSource_id2((byte)0);
        data.setSource_id3((byte)0);
        data.setMode((byte)0x01);
        data.setTarget_id1((byte)0);
        data.setTarget_id2((byte)((nodeid >> 8) & 0xFF));
        data.setTarget_id3((byte)(nodeid & 0xFF));
        data.setOrder_groupid((byte)0x05);
        data.setOrder1((byte)0x00);
        data.setOrder2((byte)0x03);
        // Mark id 0x41 with order2 0x03 marks the weekly event frame. parameter1 is the event slot
        // given by the caller, truncated to its low byte, so 257 is sent as 1.
        data.setOrder_markid((byte)0x41);
        data.setParameter1((byte)serial_number);
        // 0x01 when the event is flagged as working, otherwise 0x02.
        data.setParameter2((byte)(info.isEvent_iswork() ? 0x01 : 0x02));
        // Day-of-week bitmask built from the comma-separated list in the event.
        int week = 0;
        String weeks = info.getEvent_week();
        if(!TextUtils.isEmpty(weeks)){
            // Entries are parsed with Integer.parseInt, so an entry that is not a plain number,
            // including one with spaces, throws NumberFormatException. A null or empty string
            // leaves the mask at 0.
            String[] weeksplit = weeks.split(",");
            for(int i = 0; i < weeksplit.length; i++){
                int temp = Integer.parseInt(weeksplit[i]);
                // Day 0 sets bit 6 (0x40), and any other day n sets bit n-1. So "1,3,0" gives 0x01
                // | 0x04 | 0x40 = 0x45, and a repeated day leaves the mask unchanged.
                if(temp == 0){
                    week = week | 0x40;
                }else{
                    week = week | (1 << (temp - 1));
                }
            }
        }
        data.setParameter3((byte)week);
        // Converts a 12-hour value to 0–23. With ampm 0, 12 becomes 0 and other hours stay as they
        // are. With any other ampm, 12 is kept and other hours gain 12, so 3 becomes 15.
        int ampm = info.getEvent_ampm();
        int hour = info.getEvent_hour();
        if(ampm == 0){
            if(hour == 12){
                hour = 0;
            }
        }else{
            if(hour != 12){
                hour += 12;
            }
        }
        data.setParameter4((byte)(hour));
        // The minute is copied unchanged; no range check is applied.
        data.setParameter5((byte)(info.getEvent_minute()));
        return data.getData();
    }

    //    send one-shoot event to device
    public static byte[] getDay1(int nodeid,EventInfo info,int serial_number){
        ZigbeeData data = new ZigbeeData();
        data.setSerial_number((byte) Constents.currentSerial_number);
        data.setSource_id1((byte)0);
        data.setSource_id2((byte)0);
        data.setSource_id3((byte)0);
        data.setMode((byte)0x01);
        data.setTarget_id1((byte)0);
        data.setTarget_id2((byte)((nodeid >> 8) & 0xFF));
        data.setTarget_id3((byte)(nodeid & 0xFF));
        data.setOrder_groupid((byte)0x05);
        data.setOrder1((byte)0x00);
        data.setOrder2((byte)0x04);
        // Mark id 0x51 sends only the slot and the work flag, with zeros after them. getDay2 uses
        // 0x52 and carries a date and time instead.
        data.setOrder_markid((byte)0x51);
        data.setParameter1((byte)serial_number);
        data.setParameter2((byte)(info.isEvent_iswork() ? 0x01 : 0x02));
        data.setParameter3((byte)0x00);
        data.setParameter4((byte)0x00);
        data.setParameter5((byte)0x00);
        return data.getData();
    }

    //    send one-shoot event to device
    public static byte[] getDay2(int nodeid,final EventInfo info,final Context context){
        // A single-thread executor runs the database write off the caller's thread. The shutdown
        // call below still lets the queued task finish before the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        ZigbeeData data = new ZigbeeData();
        data.setSerial_number((byte) Constents.currentSerial_number);
        data.setSource_id1((byte)0);
        data.setSource_id2((byte)0);
        data.setSource_id3((byte)0);
        data.setMode((byte)0x01);
        data.setTarget_id1((byte)0);
        data.setTarget_id2((byte)((nodeid >> 8) & 0xFF));
        data.setTarget_id3((byte)(nodeid & 0xFF));
        data.setOrder_groupid((byte)0x05);
        data.setOrder1((byte)0x00);
        data.setOrder2((byte)0x04);
        // Mark id 0x52: parameters 1–5 carry year offset, month, day, hour and minute for the
        // single run.
        data.setOrder_markid((byte)0x52);
        // The clock is read once, so the "already passed" test and today's date refer to the same
        // instant.
        Time time = new Time();
        time.setToNow();
        // Same 12-hour to 24-hour conversion as in getWeek1. For example, 12 with ampm 0 becomes
        // 0, and 9 with ampm 1 becomes 21.
        int ampm = info.getEvent_ampm();
        int hour = info.getEvent_hour();
        if(ampm == 0){
            if(hour == 12){
                hour = 0;
            }
        }else{
            if(hour != 12){
                hour += 12;
            }
        }
        // the event time has already passed today, so schedule it for tomorrow
        if(hour < time.hour || (hour == time.hour && info.getEvent_minute() <= time.minute)){
            // An equal minute counts as passed, so at 14:30 an event set for 2:30 pm goes to the
            // next day. "Tomorrow" is found by adding 24 hours of milliseconds to the current
            // time, and its fields are then read back.
            Time tt = new Time();
            tt.set(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
            data.setParameter1((byte)(tt.year-2000));
            data.setParameter2((byte)(tt.month+1));
            data.setParameter3((byte)(tt.monthDay));
            data.setParameter4((byte)(hour));
            data.setParameter5((byte)(info.getEvent_minute()));
            // info receives the chosen date plus the current second, in this branch and in the
            // else branch alike, so the saved event matches the date sent in the frame.
            info.setEvent_year(tt.year);
            info.setEvent_month(tt.month+1);
            info.setEvent_day(tt.monthDay);
            info.setEvent_second(time.second);
        }else{
            // The event is still ahead today, so today's date from the single clock reading is
            // used.
            data.setParameter1((byte)(time.year-2000));
            data.setParameter2((byte)(time.month+1));
            data.setParameter3((byte)(time.monthDay));
            data.setParameter4((byte)(hour));
            data.setParameter5((byte)(info.getEvent_minute()));
            info.setEvent_year(time.year);
            info.setEvent_month(time.month+1);
            info.setEvent_day(time.monthDay);
            info.setEvent_second(time.second);
        }
        // The save runs asynchronously, so the frame is returned without waiting for the database
        // update. info is shared with that task after this point.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                EventDao dao = new EventDao(context);
                dao.update(info);
            }
        });
        executor.shutdown();
        return data.getData();
    }

    //    delete the event from device
    public static byte[] deleteEvent(int nodeid,int serial_number){
        ZigbeeData data = new ZigbeeData();
        data.setSerial_number((byte) Constents.currentSerial_number);
        data.setSource_id1((byte)0);
        data.setSource_id2((byte)0);
        data.setSource_id3((byte)0);
        data.setMode((byte)0x01);
        data.setTarget_id1((byte)0);
        data.setTarget_id2((byte)((nodeid >> 8) & 0xFF));
        data.setTarget_id3((byte)(nodeid & 0xFF));
        data.setOrder_groupid((byte)0x05);
        data.setOrder1((byte)0x00);
        data.setOrder2((byte)0x05);
        data.setOrder_markid((byte)0x11);
        // The event slot to remove, truncated to its low byte just as in getWeek1 and getDay1.
        data.setParameter1((byte)serial_number);
        data.setParameter2((byte)0x00);
        data.setParameter3((byte)0x00);
        data.setParameter4((byte)0x00);
        data.setParameter5((byte)0x00);
        return data.getData();
    }

    /**
     * Lays out the 21 bytes in wire order: start at index 0, serial through parameter5 at 1–18,
     * the checksum at 19 and the end marker at 20.
     */
    public byte[] getData(){
        byte[] data = new byte[]{
                start,
                serial_number,
                source_id1,
                source_id2,
                source_id3,
                mode,
                target_id1,
                target_id2,
                target_id3,
                hold,
                order_groupid,
                order1,
                order2,
                order_markid,
                parameter1,
                parameter2,
                parameter3,
                parameter4,
                parameter5,
                check,
                end};
        int s = 0;
        // Sums indices 1 to 18, leaving out the start marker, the check slot and the end marker.
        // The bytes are added as signed values, but the low eight bits match those of the unsigned
        // sum.
        for(int i = 1; i < 19; i++){
            s += data[i];
        }
        // For example, getScanAndAddData with serial 0x05 sums 5 + 3 + 3×0xFF + 1 + 0x11 = 791
        // unsigned, and 791 & 0xFF = 0x17. The signed sum 5 + 3 − 3 + 1 + 17 = 23 gives the same
        // 0x17.
        data[19] = (byte)(s & 0xff);
        return  data;
    }
}
