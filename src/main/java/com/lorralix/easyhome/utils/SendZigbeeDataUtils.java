/*
 * Builds scheduled Zigbee lighting commands from an EventInfo and sends them through TcpClient as
 * one packet of 21-byte blocks. A week event packs a schedule block from ZigbeeData.getWeek1 and
 * three action blocks tagged 0x42 to 0x44; a day event packs two schedule blocks and three actions
 * tagged 0x53 to 0x55. The event mode chooses off, on with a run speed, or a colour,
 * colour-temperature or brightness setting picked by rf type. Percentages are scaled to byte
 * ranges first, and gethue turns a colour-temperature colour back into a table position.
 */
package com.lorralix.easyhome.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;

import com.lorralix.easyhome.bean.Constents;
import com.lorralix.easyhome.bean.EventInfo;
import com.lorralix.easyhome.bean.ZigbeeData;
import com.lorralix.easyhome.client.TcpClient;

public class SendZigbeeDataUtils {

	public static void sendZigbeeWeekData(int nodeid, EventInfo eventInfo, int serial_number) {
		int event_serial_number = eventInfo.getEvent_serial_number();
		int eventmode = eventInfo.getEvent_mode();
		int event_rfType = eventInfo.getEvent_rf_type();
		// Brightness is a percentage scaled to 0..255, e.g. 50 gives 0.5 and then 127; the int is
		// later cast to byte, so 255 is sent as bit pattern 0xFF.
		float rgbwBr = eventInfo.getEvent_rgbw_br() / 100.0f;
		int rgbwbr = (int) (255 * rgbwBr);
		switch (eventmode) {
		case 0:// 关
			byte[] onoff0 = ZigbeeData.getWeek1(nodeid, eventInfo, event_serial_number);
			byte[] onoff1 = ZigbeeData.getOffData(nodeid, (byte) 0x42);
			byte[] onoff2 = ZigbeeData.getOffData(nodeid, (byte) 0x43);
			byte[] onoff3 = ZigbeeData.getOffData(nodeid, (byte) 0x44);
			byte[] data = get(onoff0, onoff1, onoff2, onoff3);
			TcpClient.send_data_zig(data);
			break;
		case 1:// 开
			byte[] mode1 = ZigbeeData.getWeek1(nodeid, eventInfo, event_serial_number);
			byte[] mode2 = ZigbeeData.getOnData(nodeid, (byte) 0x42);
			byte speed1 = runSpeed(eventInfo.getEvent_rgbw_speed());
			
			byte[] mode3 = ZigbeeData.getStartRunData(nodeid, speed1, (byte) 0x43);
			byte[] mode4 = ZigbeeData.getStartRunData(nodeid, speed1, (byte) 0x44);
			byte[] data1 = get(mode1, mode2, mode3, mode4);
			TcpClient.send_data_zig(data1);
			break;
		case 2:
			switch (event_rfType) {
			case Constents.RGBW:
				byte[] onoff0_ = ZigbeeData.getWeek1(nodeid, eventInfo, event_serial_number);
				byte[] onoff1_ = ZigbeeData.getOnData(nodeid, (byte) 0x42);
				float[] hsv_data = new float[3];
				Color.colorToHSV(eventInfo.getEvent_rgbw(), hsv_data);
				
				// colorToHSV gives hue in degrees and saturation in 0..1; saturation becomes
				// 0..254 and hue is scaled by Constents.h before both are truncated to bytes.
				float hue = (hsv_data[0] * Constents.h);
				float sat = hsv_data[1] * 254.0f;
				
				byte[] onoff2_ = ZigbeeData.getRgbData(nodeid, (byte) hue, (byte) sat, (byte) 0x43);
				byte[] onoff3_ = ZigbeeData.getBrData(nodeid, (byte) rgbwbr, (byte) 0x44);
				byte[] data0 = get(onoff0_, onoff1_, onoff2_, onoff3_);
				TcpClient.send_data_zig(data0);
				break;
			case Constents.CCT:
				byte[] zhineng0 = ZigbeeData.getWeek1(nodeid, eventInfo, event_serial_number);
				byte[] zhineng1 = ZigbeeData.getOnData(nodeid, (byte) 0x42);
				int cct = eventInfo.getEvent_rgbw();
				// When gethue finds the colour at table index i it returns 360 - i, so this uses
				// i: index 180 gives 180*205/255 = 144, plus 155, which is 299. An unmatched
				// colour returns 0 and gives 289 + 155 = 444, which the clamp lowers to 360.
				cct = (360 - gethue(cct)) * 205 / 255 + 155;// 把色温范围转换为155~360
				if (cct > 360) {
					cct = 360;
				}
				// The value is split into low and high bytes, so 299 becomes H = 1 and L = 43.
				byte L = (byte) (cct & 0xff);
				byte H = (byte) ((cct >> 8) & 0xff);

				byte[] zhineng2 = ZigbeeData.getCCTData(nodeid, H, L,
						(byte) 0x43);
				// Blocks the calling thread for 500 ms before the brightness block is built, so
				// this branch delays its caller by half a second.
				SystemClock.sleep(500);
				byte[] zhineng3 = ZigbeeData.getBrData(nodeid, (byte) rgbwbr,
						(byte) 0x44);
				byte[] data2 = get(zhineng0, zhineng1, zhineng2, zhineng3);
				TcpClient.send_data_zig(data2);
				break;
			case Constents.DIM:
				byte[] bi0 = ZigbeeData.getWeek1(nodeid, eventInfo, event_serial_number);
				byte[] bi1 = ZigbeeData.getOnData(nodeid, (byte) 0x42);
				byte[] bi2 = ZigbeeData.getBrData(nodeid, (byte) rgbwbr,
						(byte) 0x43);
				byte[] bi3 = ZigbeeData.getBrData(nodeid, (byte) rgbwbr,
						(byte) 0x44);
				byte[] data3 = get(bi0, bi1, bi2, bi3);
				TcpClient.send_data_zig(data3);
				break;

			default:
				break;

			}
			break;

		default:
			break;
		}
	}

	public static void sendZigbeeDayData(int nodeid, EventInfo eventInfo, int serial_number, Context context) {
		int event_serial_number = eventInfo.getEvent_serial_number();
		int eventmode = eventInfo.getEvent_mode();
		int event_rfType = eventInfo.getEvent_rf_type();
		float rgbwBr = eventInfo.getEvent_rgbw_br() / 100.0f;
		int rgbwbr = (int) (255 * rgbwBr);
		// Both schedule blocks are built before the switch, so every mode packs five blocks, with
		// these two first.
		byte[] mode0 = ZigbeeData.getDay1(nodeid, eventInfo, event_serial_number);
		byte[] mode0_1 =ZigbeeData.getDay2(nodeid, eventInfo, context);
		switch (eventmode) {

		case 0:// 关闭
			byte[] mode1 = ZigbeeData.getOffData(nodeid, (byte) 0x53);
			byte[] mode2 = ZigbeeData.getOffData(nodeid, (byte) 0x54);
			byte[] mode3 = ZigbeeData.getOffData(nodeid, (byte) 0x55);
			byte[] data0 = get(mode0,mode0_1,mode1, mode2, mode3);
			TcpClient.send_data_zig(data0);

			break;
		case 1:// 开
			byte[] mode4 = ZigbeeData.getOnData(nodeid, (byte) 0x53);
			byte speed = runSpeed(eventInfo.getEvent_rgbw_speed());
			byte[] mode5 = ZigbeeData.getStartRunData(nodeid,speed, (byte) 0x54);
			byte[] mode6 = ZigbeeData.getStartRunData(nodeid,speed, (byte) 0x55);
			byte[] data1 = get(mode0,mode0_1,mode4, mode5, mode6);
			TcpClient.send_data(data1);
			break;
		case 2:
			switch (event_rfType) {
			case Constents.RGBW:
				System.out.println("RGBW de ding shi---------------- ");
				byte[] datar0 = ZigbeeData.getOnData(nodeid, (byte) 0x53);
				float[] hsv_n = new float[3];
				Color.colorToHSV(eventInfo.getEvent_rgbw(), hsv_n);
				float hue_n = (hsv_n[0] * Constents.h);
				float sat_n = hsv_n[1] * 254.0f;
				
				byte[] datar1 = ZigbeeData.getRgbData(nodeid, (byte) hue_n,
						(byte) sat_n, (byte) 0x54);
				byte[] datar2 = ZigbeeData.getBrData(nodeid, (byte) rgbwbr, (byte) 0x55);
				byte[] data2 = get(mode0,mode0_1,datar0, datar1, datar2);
			
				TcpClient.send_data(data2);
				break;
			case Constents.CCT:
				System.out.println("RGBW de ding shi--cct-------------- ");
				byte[] cctmode1 = ZigbeeData.getOnData(nodeid, (byte) 0x53);
				int cct = eventInfo.getEvent_rgbw();
				cct = (360 - gethue(cct)) * 205 / 255 + 155;// 把色温范围转换为155~360
				if (cct > 360) {
					cct = 360;
				}
				byte L = (byte) (cct & 0xff);
				byte H = (byte) ((cct >> 8) & 0xff);

				byte[] cctmode2 = ZigbeeData.getCCTData(nodeid, H, L, (byte) 0x54);
				byte[] cctmode3 = ZigbeeData.getBrData(nodeid, (byte) rgbwbr, (byte) 0x55);
				byte[] data3 = get(mode0,mode0_1,cctmode1, cctmode2, cctmode3);
				TcpClient.send_data(data3);
				break;
			case Constents.DIM:
				byte[] biMode1 = ZigbeeData.getOnData(nodeid, (byte) 0x53);
				byte[] biMode2 = ZigbeeData.getBrData(nodeid, (byte) rgbwbr,(byte) 0x54);
				byte[] biMode3 = ZigbeeData.getBrData(nodeid, (byte) rgbwbr,(byte) 0x55);
				byte[] biData =get(mode0,mode0_1, biMode1, biMode2, biMode3);
				TcpClient.send_data(biData);
				break;
			default:
				break;
			}
		// Case 2 reaches this label by falling through, and default only breaks, so the outcome is
		// unchanged.
		default:
			break;
		}
	}

	
	/**
	 * 把两条21字节的指令拼接成一条
	 */
	public static byte[] getData(byte[] byte1, byte[] byte2) {
		// Both arrays need at least 21 bytes or the copy throws ArrayIndexOutOfBoundsException;
		// bytes past 21 are ignored.
		int length = 42;
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++) {
			if (i < 21) {
				data[i] = byte1[i];
			} else {
				data[i] = byte2[i - 21];
			}
		}
		return data;
	}
	
	/**
	 * 把三条21字节的指令拼接成一条
	 */
	public static byte[] getData(byte[] byte1, byte[] byte2,byte[] byte3) {
		// Same as the two-block form: each input supplies exactly its first 21 bytes, at offsets
		// 0, 21 and 42.
		int length = 63;
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++) {
			if (i >= 0 && i < 21) {
				data[i] = byte1[i];
			} else if (21 <= i && i < 42) {
				data[i] = byte2[i - 21];
			} else if (42 <= i && i < 63) {
				data[i] = byte3[i - 42];
			}
		}
		return data;
	}

	/**
	 * 在色温颜色表中查找颜色, 返回对应的值
	 * 
	 * @param w 颜色
	 * @return 360减去颜色在表中的位置, 找不到时返回0
	 */
	public static int gethue(int w) {
		// Builds a 361-entry table each call: indices 0..180 rise linearly from (155,189,199) to
		// (255,255,255), then 181..360 fall toward (236,104,0).
		int hue_data = 0;
		int[] hu = new int[361];
		float r_0, g_0, b_0;
		r_0 = 0.5555556f;// 每份的值
		g_0 = 0.36666667f;// 每份的值
		b_0 = 0.31111112f;// 每份的值

		float r_1, g_1, b_1;
		r_1 = -0.10555556f;// 每份的值
		g_1 = -0.8388889f;
		b_1 = -1.4166666f;

		for (int i = 0; i < 361; i++) {
			float r, g, b;
			if (i <= 180) {
				r = 155 + i * r_0;
				g = 189 + i * g_0;
				b = 199 + i * b_0;
			} else {
				r = 255 + (i - 180) * r_1;
				g = 255 + (i - 180) * g_1;
				b = 255 + (i - 180) * b_1;
			}

			// Prints one line per table entry, 361 lines for every call.
			System.out.println("r " + r + " g " + g + " b " + b);

			// Color.rgb packs the rounded channels with alpha 255, so w only matches when it is an
			// opaque ARGB int with the same rounded channels.
			hu[i] = Color.rgb(Math.round(r), Math.round(g), Math.round(b));// 有效数字采用四舍五入的方法
		}

		// The first matching index wins; a match at index 360 also returns 0, the same as no
		// match.
		for (int i = 0; i < 361; i++) {
			if (w == hu[i]) {
				hue_data = 360 - i;
				break;
			}
		}
		return hue_data;
	}

	/**
	 * Maps a 0..100 percentage to 1..254: 50 gives 127, 100 gives 254, and 0 is raised to 1; the
	 * byte cast keeps 254 as bit pattern 0xFE.
	 */
	private static byte runSpeed(int speed) {
		float speed1 = ((float)speed / 100) * 254;
		if (speed1 < 1) {
			speed1 = 1;
		}
		return (byte) speed1;
	}

	/**
	 * Concatenates four blocks at offsets 0, 21, 42 and 63 into 84 bytes; each input must hold at
	 * least 21 bytes.
	 */
	private static byte[] get(byte[] b1, byte[] b2, byte[] b3, byte[] b4) {
		byte[] data = new byte[84];
		for (int i = 0; i < 84; i++) {
			if (i >= 0 && i < 21) {
				data[i] = b1[i];
			} else if (21 <= i && i < 42) {
				data[i] = b2[i - 21];
			} else if (42 <= i && i < 63) {
				data[i] = b3[i - 42];
			} else if (63 <= i && i < 84) {
				data[i] = b4[i - 63];
			}
		}
		return data;
	}
	
	/**
	 * Five-block form giving 105 bytes, used by day events whose two schedule blocks come first.
	 */
	private static byte[] get(byte[] b1, byte[] b2, byte[] b3, byte[] b4,
			byte[] b5) {
		byte[] data = new byte[105];
		for (int i = 0; i < 105; i++) {
			if (i >= 0 && i < 21) {
				data[i] = b1[i];
			} else if (21 <= i && i < 42) {
				data[i] = b2[i - 21];
			} else if (42 <= i && i < 63) {
				data[i] = b3[i - 42];
			} else if (63 <= i && i < 84) {
				data[i] = b4[i - 63];
			} else if (84 <= i && i < 105) {
				data[i] = b5[i - 84];
			}
		}
		return data;
	}

	

}
