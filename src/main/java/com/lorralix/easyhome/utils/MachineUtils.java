/*
 * Maps a slot number 0–7 to a byte with only that bit set, for example 3 gives 0x08; any other
 * number gives 0x00.
 */
package com.lorralix.easyhome.utils;

public class MachineUtils {
    // 位置 0-7 映射为对应的单个位
    public static byte getMachineId(int position) {
        byte machine=0x00;
        switch (position){
            case 0:
                machine=0x01;
                break;
            case 1:
                machine=0x02;
                break;
            case 2:
                machine=0x04;
                break;
            case 3:
                machine=0x08;
                break;
            case 4:
                machine=0x10;
                break;
            case 5:
                machine=0x20;
                break;
            case 6:
                machine=0x40;
                break;
            case 7:
                // 0x80 does not fit a signed byte, so the cast stores -128, which has the same bit
                // pattern.
                machine=(byte)0x80;
                break;
        }
        return machine;
    }
}
