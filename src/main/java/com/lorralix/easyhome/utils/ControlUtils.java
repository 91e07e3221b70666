/*
 * Maps a device model id string to a control group count and to a drawable resource. Both lookups
 * depend on whether the id contains ZGRC, on its KEY, TEUR or TUS marker, and on its last three
 * characters read as a decimal number.
 */
package com.lorralix.easyhome.utils;

import com.lorralix.rafeedsmart.R;

public class ControlUtils {
	
	/**
	 * Returns 1 unless a ZGRC id matches a rule below. A null id throws, and a ZGRC id whose last
	 * three characters are not digits throws NumberFormatException.
	 */
	public static int getControlGroupNumbers(String modleid) {
		int num = 1;
		if (modleid.contains("ZGRC")) {
			// /判断是哪一种粗控制机器
			int length = modleid.length();
			String modle = modleid.substring(length - 3);
			int modleNum = Integer.parseInt(modle);
			// KEY is tested first, so an id containing both KEY and TEUR follows the KEY rules.
			if (modleid.contains("KEY")) {

				
				// Only numbers 12, 13 and 14 change the count, to 5, 4 and 3; for example, an id
				// ending in 013 gives 4.
				if (modleNum > 11) {
					
					if (modleNum == 12) {
						num = 5;
					}else if (modleNum == 13) {
						num = 4;
					}else if (modleNum == 14) {
						num = 3;
					}
				}
				
			}else if (modleid.contains("TEUR")) {
				
				// Even nonzero numbers such as 002 keep the default of 1.
				if (modleNum == 0 || modleNum % 2 != 0)//0及奇数型号为好几个按键的遥控器
				 {
					num = 4;
				} 
				
			}else if (modleid.contains("TUS")) {
				if (modleNum == 0 || modleNum % 2 != 0)//0及奇数型号为好几个按键的遥控器
				 {
					num = 3;
				}
			}
		}
		
		return num;
	}
	
	/**
	 * 获得控制设备的图片
	 * @param modleid
	 * @return
	 */
	public static int getControlPic(String modleid) {
		// Stays 0 for a ZGRC id with an unmatched marker or number, so callers get 0 rather than a
		// drawable.
		int id = 0;
		if (!modleid.contains("ZGRC")) {
			
			// Any non-ZGRC id gets this one picture without its suffix being parsed.
			id = R.drawable.room_fangzi_1;
		

		} else {
			// /判断是哪一种粗控制机器
			int length = modleid.length();
			String modle = modleid.substring(length - 3);
			int modleNum = Integer.parseInt(modle);
			if (modleid.contains("KEY")) {

				// Numbers 1 to 14 map one-to-one onto the KEY drawables; an id ending in 000 falls
				// to default.
				switch (modleNum) {
				case 1:
					id = R.drawable.zgrc_key_001;
					break;
				case 2:
					id = R.drawable.zgrc_key_002;
					break;
				case 3:
					id = R.drawable.zgrc_key_003;
					break;
				case 4:
					id = R.drawable.zgrc_key_004;
					break;
				case 5:
					id = R.drawable.zgrc_key_005;
					break;
				case 6:
					id = R.drawable.zgrc_key_006;
					break;
				case 7:
					id = R.drawable.zgrc_key_007;
					break;
				case 8:
					id = R.drawable.zgrc_key_008;
					break;
				case 9:
					id = R.drawable.zgrc_key_009;
					break;
				case 10:
					id = R.drawable.zgrc_key_010;
					break;
				case 11:
					id = R.drawable.zgrc_key_011;
					break;
				case 12:
					id = R.drawable.zgrc_key_012;
					break;
				case 13:
					id = R.drawable.zgrc_key_013;
					break;
				case 14:
					id = R.drawable.zgrc_key_014;
					break;

				default:
					break;
				}

			} else if (modleid.contains("TEUR")) {
				switch (modleNum) {
				case 1:
					id = R.drawable.zgrc_teur_001;
					break;
				case 2:
					id = R.drawable.zgrc_teur_002;
					break;
				case 3:
					id = R.drawable.zgrc_teur_003;
					break;
				case 4:
					id = R.drawable.zgrc_teur_004;
					break;
				case 5:
					id = R.drawable.zgrc_teur_005;
					break;
				case 6:
					id = R.drawable.zgrc_teur_006;
					break;

				default:
					break;
				}
			} else if (modleid.contains("TUS")) {
				switch (modleNum) {
				case 1:
					id = R.drawable.zgrc_tus_001;
					break;
				case 2:
					id = R.drawable.zgrc_tus_002;
					break;
				case 3:
					id = R.drawable.zgrc_tus_003;
					break;
				case 4:
					id = R.drawable.zgrc_tus_004;
					break;
				case 5:
					id = R.drawable.zgrc_tus_005;
					break;
				case 6:
					id = R.drawable.zgrc_tus_006;
					break;

				default:
					break;
				}
			}

		}
		return id;
	}
}
