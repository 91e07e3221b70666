/*
 * Returns the three-byte scene command {0x02, b_1, b_2} for a scene position. For positions 0–7,
 * b_1 is 0x0A + position and b_2 is 0x91 + 3 × position, for example 3 gives 0x0D, 0x9A. Position
 * -1 gives 0x14, 0xB0 and -2 gives 0x14, 0xB1.
 */
package com.lorralix.easyhome.utils;

public class SceneDataUtils {
    public static byte[] getSceneData(int position) {
        byte b_panel=0x02;
        byte b_1=0x00;
        byte b_2=0x00;
        switch (position){
            case -2:
                b_1 = (byte) 0x14;
                b_2 = (byte) 0xB1;
                break;
            case -1:
                b_1 = (byte) 0x14;
                b_2 = (byte) 0xB0;
                break;
            case 0:
                b_1 = (byte) 0x0A;
                b_2 = (byte) 0x91;
                break;
            case 1:
                b_1 = (byte) 0x0B;
                b_2 = (byte) 0x94;
                break;
            case 2:
                b_1 = (byte) 0x0C;
                b_2 = (byte) 0x97;
                break;
            case 3:
                b_1 = (byte) 0x0D;
                b_2 = (byte) 0x9A;
                break;
            case 4:
                b_1 = (byte) 0x0E;
                b_2 = (byte) 0x9D;
                break;
            case 5:
                b_1 = (byte) 0x0F;
                b_2 = (byte) 0xA0;
                break;
            case 6:
                b_1 = (byte) 0x10;
                b_2 = (byte) 0xA3;
                break;
            case 7:
                b_1 = (byte) 0x11;
                b_2 = (byte) 0xA6;
                break;
        }
        // A position outside -2 to 7 matches no case and returns {0x02, 0x00, 0x00}.
        byte[] bArray={b_panel,b_1,b_2};
        return bArray;
    }
}
