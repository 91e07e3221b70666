/*
 * Holds one lamp's stored state as a Serializable bean: identity and room, on/off flags, name and
 * picture, colour settings and Zigbee device details. Every field is a plain value with a getter
 * and setter that only reads or assigns it, and nothing is validated, converted or kept in step
 * between fields. No field is transient, so all of it is written out when an instance is
 * serialized, including the selection and online flags.
 */
package com.lorralix.easyhome.bean;

import android.graphics.Color;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or retyping a field changes that value, and instances serialized before the change then fail to
 * deserialize with InvalidClassException.
 */
public class LampsInfo implements Serializable
{

    public LampsInfo()
    {
        super( );
    }

    /**
     * The lamp and room ids default to 0, and nothing here checks that room_id matches an existing
     * RoomInfo.
     */
    public int lamp_id;

    public int room_id;

    public int lamp_type;

    /**
     * This flag is independent of the package-private ison flag, which starts true; setLamp_status
     * and setIson each change only their own field.
     */
    public boolean lamp_status = Constents.on;

    /**
     * The name and picture URL are null until set, and their getters return null in that case.
     */
    public String lamp_name;

    public String lamp_picurl;

    // Default colour: hue 180 at full saturation and value
    public int lamp_rgbw = Color.HSVToColor(new float[]{180.0F, 1.0F, 1.0F});
    /**
     * The white, brightness and speed values start at one shared constant and the red, green and
     * blue values at another. None of them is derived from lamp_rgbw, so changing the packed
     * colour leaves these channels as they were, and the reverse holds too.
     */
    public int lamp_rgbw_w = Constents.progress100;
    public int lamp_rgbw_br = Constents.progress100;
    public int lamp_rgbw_r = Constents.progress255;
    public int lamp_rgbw_g = Constents.progress255;
    public int lamp_rgbw_b = Constents.progress255;
    /**
     * The run, run mode, standard mode and mode values all start at 0, and lamp_rgbw_color stays
     * null until it is set.
     */
    public int lamp_rgbw_run = 0;
    public int lamp_rgbw_runmode = 0;
    public int lamp_rgbw_standermode = 0;
    public String lamp_rgbw_color;
    public int lamp_rgbw_speed = Constents.progress100;
    public int lamp_rgbw_mode = 0;

    /**
     * These Zigbee fields carry the same kinds of values as ZigbeeReceiveInfo. Here the node and
     * source ids start at 0, while ZigbeeReceiveInfo starts them at -1, so 0 here does not mean
     * the same as that class's unset -1.
     */
    public String lamp_zigbee_mac;
    public int lamp_zigbee_sourceid;
    public int lamp_zigbee_nodeid;

    public int lamp_zigbee_factorynumber;
    public String lamp_zigbee_factoryname;

    public int lamp_zigbee_version;
    public String lamp_zigbee_modleid;

    public boolean lamp_zigbee_isbind;

    public int lamp_rf_type;

    public boolean isLamp_zigbee_isbind() {
        return lamp_zigbee_isbind;
    }

    public void setLamp_zigbee_isbind(boolean lamp_zigbee_isbind) {
        this.lamp_zigbee_isbind = lamp_zigbee_isbind;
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

    public int getLamp_type()
    {
        return lamp_type;
    }

    public void setLamp_type(int lamp_type)
    {
        this.lamp_type = lamp_type;
    }

    public int getLamp_rf_type() {
        return lamp_rf_type;
    }

    public void setLamp_rf_type(int lamp_rf_type) {
        this.lamp_rf_type = lamp_rf_type;
    }

    public boolean isLamp_status()
    {
        return lamp_status;
    }

    public void setLamp_status(boolean lamp_status)
    {
        this.lamp_status = lamp_status;
    }

    public String getLamp_name()
    {
        return lamp_name;
    }

    public void setLamp_name(String lamp_name)
    {
        this.lamp_name = lamp_name;
    }

    public String getLamp_picurl()
    {
        return lamp_picurl;
    }

    public void setLamp_picurl(String lamp_picurl)
    {
        this.lamp_picurl = lamp_picurl;
    }

    public int getLamp_rgbw() {
        return lamp_rgbw;
    }

    public void setLamp_rgbw(int lamp_rgbw) {
        this.lamp_rgbw = lamp_rgbw;
    }

    public int getLamp_rgbw_w() {
        return lamp_rgbw_w;
    }

    public void setLamp_rgbw_w(int lamp_rgbw_w) {
        this.lamp_rgbw_w = lamp_rgbw_w;
    }

    public int getLamp_rgbw_br() {
        return lamp_rgbw_br;
    }

    public void setLamp_rgbw_br(int lamp_rgbw_br) {
        this.lamp_rgbw_br = lamp_rgbw_br;
    }

    public int getLamp_rgbw_r() {
        return lamp_rgbw_r;
    }

    public void setLamp_rgbw_r(int lamp_rgbw_r) {
        this.lamp_rgbw_r = lamp_rgbw_r;
    }

    public int getLamp_rgbw_g() {
        return lamp_rgbw_g;
    }

    public void setLamp_rgbw_g(int lamp_rgbw_g) {
        this.lamp_rgbw_g = lamp_rgbw_g;
    }

    public int getLamp_rgbw_b() {
        return lamp_rgbw_b;
    }

    public void setLamp_rgbw_b(int lamp_rgbw_b) {
        this.lamp_rgbw_b = lamp_rgbw_b;
    }

    public int getLamp_rgbw_run() {
        return lamp_rgbw_run;
    }

    public void setLamp_rgbw_run(int lamp_rgbw_run) {
        this.lamp_rgbw_run = lamp_rgbw_run;
    }

    public int getLamp_rgbw_standermode() {
        return lamp_rgbw_standermode;
    }

    public void setLamp_rgbw_standermode(int lamp_rgbw_standermode) {
        this.lamp_rgbw_standermode = lamp_rgbw_standermode;
    }

    public int getLamp_rgbw_runmode() {
        return lamp_rgbw_runmode;
    }

    public void setLamp_rgbw_runmode(int lamp_rgbw_runmode) {
        this.lamp_rgbw_runmode = lamp_rgbw_runmode;
    }

    public String getLamp_rgbw_color() {
        return lamp_rgbw_color;
    }

    public void setLamp_rgbw_color(String lamp_rgbw_color) {
        this.lamp_rgbw_color = lamp_rgbw_color;
    }

    public int getLamp_rgbw_speed() {
        return lamp_rgbw_speed;
    }

    public void setLamp_rgbw_speed(int lamp_rgbw_speed) {
        this.lamp_rgbw_speed = lamp_rgbw_speed;
    }

    public int getLamp_rgbw_mode() {
        return lamp_rgbw_mode;
    }

    public void setLamp_rgbw_mode(int lamp_rgbw_mode) {
        this.lamp_rgbw_mode = lamp_rgbw_mode;
    }

    public String getLamp_zigbee_mac() {
        return lamp_zigbee_mac;
    }

    public void setLamp_zigbee_mac(String lamp_zigbee_mac) {
        this.lamp_zigbee_mac = lamp_zigbee_mac;
    }

    public int getLamp_zigbee_sourceid() {
        return lamp_zigbee_sourceid;
    }

    public void setLamp_zigbee_sourceid(int lamp_zigbee_sourceid) {
        this.lamp_zigbee_sourceid = lamp_zigbee_sourceid;
    }

    public int getLamp_zigbee_nodeid() {
        return lamp_zigbee_nodeid;
    }

    public void setLamp_zigbee_nodeid(int lamp_zigbee_nodeid) {
        this.lamp_zigbee_nodeid = lamp_zigbee_nodeid;
    }

    public int getLamp_zigbee_factorynumber() {
        return lamp_zigbee_factorynumber;
    }

    public void setLamp_zigbee_factorynumber(int lamp_zigbee_factorynumber) {
        this.lamp_zigbee_factorynumber = lamp_zigbee_factorynumber;
    }

    public String getLamp_zigbee_factoryname() {
        return lamp_zigbee_factoryname;
    }

    public void setLamp_zigbee_factoryname(String lamp_zigbee_factoryname) {
        this.lamp_zigbee_factoryname = lamp_zigbee_factoryname;
    }

    public int getLamp_zigbee_version() {
        return lamp_zigbee_version;
    }

    public void setLamp_zigbee_version(int lamp_zigbee_version) {
        this.lamp_zigbee_version = lamp_zigbee_version;
    }

    public String getLamp_zigbee_modleid() {
        return lamp_zigbee_modleid;
    }

    public void setLamp_zigbee_modleid(String lamp_zigbee_modleid) {
        this.lamp_zigbee_modleid = lamp_zigbee_modleid;
    }

    /**
     * This reads ison, which is declared further down with package access, so classes in this
     * package can also change it without going through this setter.
     */
    public boolean isIson() {
        return ison;
    }

    public void setIson(boolean ison) {
        this.ison = ison;
    }

    /**
     * Unlike the public fields above, these three are package-private; isSelected and online start
     * false and ison starts true.
     */
    boolean isSelected=false;
    boolean online=false;
    boolean ison=true;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
