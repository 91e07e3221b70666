package com.lorralix.easyhome.utils;

import com.lorralix.easyhome.HomeActivity;

import java.util.Random;

public class RoomIdUtils {
    public static byte[] getRoomID(int roomid) {
            //roomid 的处理
            byte b[]=new byte[3];
            // The seed is the device IMEI, so the three multipliers are the same on every call on
            // the same device, and the result depends only on roomid.
            Random random = new Random(HomeActivity.getImei());//参数是动态唯一的
            // Each multiplier is 0–127; if any is 0 every room id maps to 0x000000.
            byte r1 = (byte) random.nextInt(0x80);
            byte r2 = (byte) random.nextInt(0x80);
            byte r3 = (byte) random.nextInt(0x80);
            // The product is int arithmetic and wraps on overflow; the remainder keeps the sign of
            // the product, and the masks below keep only its low 24 bits.
            int roomid_mw = roomid * r1 * r2 *r3 % 0xFFFFFF;
            b[0]= (byte) (roomid_mw>>16&0xff);
            b[1]= (byte) (roomid_mw>>8&0xff);
            b[2]= (byte) (roomid_mw&0xff);
            return b;
    }
}
