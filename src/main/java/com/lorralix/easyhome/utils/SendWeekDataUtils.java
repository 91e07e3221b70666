/*
 * Builds the 72-byte weekly timer packet for one lamp event. It holds a group stamped with the
 * current date and time, and a schedule group with the 24-hour trigger time, a weekday bitmask,
 * the serial number and the done flag. Four 12-byte lamp commands follow, built through a WeekData
 * instance for Constents.currentRoomId and the machine at Constents.currentOpenedIndex, chosen by
 * event mode and lamp type, and joined by get. Unlike the daily builder, it neither moves the
 * trigger to another day nor writes the event back.
 */
package com.lorralix.easyhome.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.Time;

import com.lorralix.easyhome.bean.Constents;
import com.lorralix.easyhome.bean.EventInfo;
import com.lorralix.easyhome.bean.WeekData;

public class SendWeekDataUtils {

	// RGBW/CCT 调节亮度
	private static final byte VALUE_EXT_ID_BRIGHTNESS_RGBW = 0x4c;

	// 单独的扩展类型，通常在亮度调节时使用
	private static final byte VALUE_TYPE_EXT = 0x08;

	private static final byte VALUE_TYPE_MODE = 0x02;

	// CCT 色温取值上限
	private static final byte VALUE_HUE_CCT_MAX = 0x20;


	/**
	 * @return 周定时字节数组 72字节，每12字节一组
	 */
	public static byte[] getWeekData(EventInfo info, int serial_number) {
		// Stays all zeros when the event mode is outside 0..2, or when the colour branch meets a
		// lamp type the inner switch does not list.
		byte[] data = new byte[6 * 12];
		WeekData weekData = new WeekData();

		Time t = new Time();
		t.setToNow();
		String current_time = t.year + "" + (t.month + 1) + "" + t.monthDay + "" + t.hour + "" + t.minute + "" + t.second;

		weekData.setYear((byte) (t.year - 2000));
		weekData.setMonth((byte) (t.month + 1));
		weekData.setDay((byte) t.monthDay);
		weekData.setCurrentHour((byte) t.hour);
		weekData.setCurrentMinute((byte) t.minute);
		weekData.setCurrentSecond((byte) t.second);

		byte[] get1 = weekData.get1();

		// get2 is read only after the serial number, done flag, trigger time and weekday mask are
		// all set.
		weekData.setSerial_number((byte) serial_number);
		weekData.setDone(info.isEvent_iswork() ? (byte) 1 : (byte) 0);


		int event_hour;
		int ampm = info.getEvent_ampm();
		int hour = info.getEvent_hour();
		// Same conversion as the daily timer: 12 with ampm 0 gives 0, and 7 with ampm 1 gives 19.
		if (ampm == 0) {
			if (hour == 12) {
				event_hour = 0;
			} else {
				event_hour = hour;
			}
		} else {
			if (hour == 12) {
				event_hour = 12;
			} else {
				event_hour = hour + 12;
			}
		}

		System.out.println(event_hour + "" + info.getEvent_hour() + " : " + info.getEvent_minute());
		weekData.setWeekHour((byte) event_hour);
		weekData.setWeekMinute((byte) info.getEvent_minute());
		int weeknum = 0;

		String event_week = info.getEvent_week();
		// A null or empty weekday string leaves the mask at 0.
		if (TextUtils.isEmpty(event_week)) {
			weeknum = 0;
		} else {
			// For example, "1,3,0" sets bits 0, 2 and 6, giving 69. Repeated days set the same bit
			// once, 7 lands on bit 6 like 0, and a non-numeric item makes parseInt throw.
			String[] split = event_week.split(",");
			for (int i = 0; i < split.length; i++) {
				// 0 为周日，占第 6 位；1-6 依次占第 0-5 位
				int week = Integer.parseInt(split[i]);
				if (week == 0) {
					weeknum = weeknum | (1 << 6);
				} else {
					weeknum = weeknum | (1 << (week - 1));
				}
			}
		}
		weekData.setWeek((byte) weeknum);
		byte[] get2 = weekData.get2();

		int LAMP_RGBW_TYPE = 0x08;
		int DEV_ID = 75;
		int DEV_VALUE;
		int mRgbwBr;
		//rgbw w的value
		DEV_VALUE = Math.round(((float) info.getEvent_rgbw_w() / 100) * 255);
		byte[] get_w = weekData.get3(Constents.currentRoomId, MachineUtils.getMachineId(Constents.currentOpenedIndex), new byte[]{(byte) LAMP_RGBW_TYPE, (byte) DEV_ID, (byte) DEV_VALUE});

		int general = 0;

		mRgbwBr = info.getEvent_rgbw_br();
		float v = (float) mRgbwBr / 100;
		int color = ColorAddValue.getColor(info.getEvent_rgbw(), v);

		byte[] get_color = null;
		byte[] get_br = null;
		byte[] get_run = null;
		float f_br;
		switch (info.getEvent_rf_type()) {
			case Constents.RGBW:
			case Constents.RGB:
				// rgbw rgb
				int r = Color.red(color);
				int g = Color.green(color);
				int b = Color.blue(color);
				get_color = weekData.get3rgb(Constents.currentRoomId, MachineUtils.getMachineId(Constents.currentOpenedIndex), new byte[]{(byte) r, (byte) g, (byte) b});
				// run 模式
				if (info.getLamp_rgbw_mode() == 0) {
					DEV_ID = (byte) 0x95;
					DEV_VALUE = (byte) 0x20;
					get_run = weekData.get3(Constents.currentRoomId, MachineUtils.getMachineId(Constents.currentOpenedIndex), new byte[]{VALUE_TYPE_MODE, (byte) DEV_ID, (byte) DEV_VALUE});
				} else if (info.getLamp_rgbw_mode() == 1) {
					DEV_ID = (byte) 0x96;
					DEV_VALUE = (byte) 0x20;
					get_run = weekData.get3(Constents.currentRoomId, MachineUtils.getMachineId(Constents.currentOpenedIndex), new byte[]{VALUE_TYPE_MODE, (byte) DEV_ID, (byte) DEV_VALUE});
				} else if (info.getLamp_rgbw_mode() == 2) {
					DEV_ID = (byte) 0x93;
					DEV_VALUE = (byte) 0x20;
					get_run = weekData.get3(Constents.currentRoomId, MachineUtils.getMachineId(Constents.currentOpenedIndex), new byte[]{VALUE_TYPE_MODE, (byte) DEV_ID, (byte) DEV_VALUE});
				} else if (info.getLamp_rgbw_mode() == 3) {
					DEV_ID = (byte) 0x94;
					DEV_VALUE = (byte) 0x20;
					get_run = weekData.get3(Constents.currentRoomId, MachineUtils.getMachineId(Constents.currentOpenedIndex), new byte[]{VALUE_TYPE_MODE, (byte) DEV_ID, (byte) DEV_VALUE});
				}

				//BR
				DEV_ID = VALUE_EXT_ID_BRIGHTNESS_RGBW % 256;
				// Brightness maps onto 0..64 with a floor of 1, so 75 gives 48.
				f_br = (float) mRgbwBr / 100 * 64;
				if (f_br <= 1) {
					f_br = 1;
				}
				DEV_VALUE = Math.round(f_br);
				get_br = weekData.get3(Constents.currentRoomId, MachineUtils.getMachineId(Constents.currentOpenedIndex), new byte[]{VALUE_TYPE_EXT, (byte) DEV_ID, (byte) DEV_VALUE});
				break;
			case Constents.CCT:
				int temperature = info.getEvent_rgbw();
				float[] hsv = new float[3];
				Color.colorToHSV(temperature, hsv);
				general = VALUE_TYPE_EXT;
				DEV_ID = 54;

				// The returned table index 0..360 (360 when there is no match) is scaled onto
				// 0..32, so index 90 gives 8.
				DEV_VALUE = getCCTHue(temperature);
				DEV_VALUE = Math.round(((float) DEV_VALUE / (float) 360) * (float) VALUE_HUE_CCT_MAX);

				get_color = weekData.get3(Constents.currentRoomId, MachineUtils.getMachineId(Constents.currentOpenedIndex), new byte[]{(byte) general, (byte) DEV_ID, (byte) DEV_VALUE});
				//br
				general = VALUE_TYPE_EXT;
				// 51 is 0x33, the value the daily builder names VALUE_EXT_ID_BRIGHTNESS_CCT.
				DEV_ID = 51;
				f_br = (float) mRgbwBr / 100 * 64;
				if (f_br <= 1) {
					f_br = 1;
				}
				DEV_VALUE = Math.round(f_br);
				get_br = weekData.get3(Constents.currentRoomId, MachineUtils.getMachineId(Constents.currentOpenedIndex), new byte[]{(byte) general, (byte) DEV_ID, (byte) DEV_VALUE});
				break;
			case Constents.DIM:

				general = VALUE_TYPE_EXT;
				DEV_ID = 56;
				// Dimmer brightness scales to 0..255 with a floor of 1, so 20 gives 51.
				f_br = (float) mRgbwBr / 100 * 255;
				if (f_br <= 1) {
					f_br = 1;
				}
				DEV_VALUE = Math.round(f_br);
				get_br = weekData.get3(Constents.currentRoomId, MachineUtils.getMachineId(Constents.currentOpenedIndex), new byte[]{(byte) general, (byte) DEV_ID, (byte) DEV_VALUE});
				break;
		}
		byte[] get_off = weekData.get3(Constents.currentRoomId, MachineUtils.getMachineId(Constents.currentOpenedIndex), new byte[]{0x02, 0x12, (byte) 0xA9});
		byte[] get_on = weekData.get3(Constents.currentRoomId, MachineUtils.getMachineId(Constents.currentOpenedIndex), new byte[]{0x02, 0x12, (byte) 0xAB});

		// Mode 0 fills all four command slots with off; modes 1 and 2 put on in the third argument
		// of get, ahead of the other commands.
		switch (info.getEvent_mode()) {
			case 0:
				// 0 = off
				data = get(get1, get2, get_off, get_off, get_off, get_off);
				break;
			case 1:
				// 1 = run
				if (get_run != null) {
					data = get(get1, get2, get_on, get_run, get_w, get_br);
					break;
				}
				// a lamp without run modes (CCT, W, or a mode outside 0-3) takes its colour action
			case 2:
				// 2 = color
				switch (info.getEvent_rf_type()) {
					case Constents.RGBW:
						// rgbw
						data = get(get1, get2, get_on, get_color, get_w, get_br);
						break;
					case Constents.RGB:
						// rgb
						data = get(get1, get2, get_on, get_color, get_br, get_br);
						break;
					case Constents.CCT:
						// temperature
						data = get(get1, get2, get_on, get_color, get_br, get_br);
						break;
					case Constents.DIM:
						// w
						data = get(get1, get2, get_on, get_br, get_br, get_br);
						break;
				}
				break;
		}


		return data;
	}

	/**
	 * Copies the first 12 bytes of each argument, in argument order, into six consecutive slots.
	 * The third parameter receives the on or off command, and the rest receive the following
	 * commands. A null or short argument throws.
	 */
	private static byte[] get(byte[] get1, byte[] get2, byte[] get3, byte[] get_on, byte[] get_color, byte[] getbr) {
		byte[] day = new byte[6 * 12];
		for (int i = 0; i < day.length; i++) {
			if (i >= 0 && i < 12) {
				day[i] = get1[i];
			} else if (12 <= i && i < 12 * 2) {
				day[i] = get2[i - 12];
			} else if (12 * 2 <= i && i < 12 * 3) {
				day[i] = get3[i - 12 * 2];
			} else if (12 * 3 <= i && i < 12 * 4) {
				day[i] = get_on[i - 12 * 3];
			} else if (12 * 4 <= i && i < 12 * 5) {
				day[i] = get_color[i - 12 * 4];
			} else if (12 * 5 <= i && i < 12 * 6) {
				day[i] = getbr[i - 12 * 5];
			}
		}
		return day;
	}

	/**
	 * Same lookup as the daily builder: an exact match with an opaque table entry at index i
	 * returns i, and no match returns 360.
	 */
	private static int getCCTHue(int cct) {
		int mhue = 0;
		int[] CCT = new int[361];
		float mr = (float) 100 / 180;
		float mg = (float) 66 / 180;
		float mb = (float) 56 / 180;
		float mrr = (float) -19 / 180;
		float mgg = (float) -151 / 180;
		float mbb = (float) -255 / 180;
		for (int i = 0; i < 361; i++) {
			float r;
			float g;
			float b;
			if (i <= 180) {
				r = 155 + i * mr;
				g = 189 + i * mg;
				b = 199 + i * mb;
			} else {
				r = 255 + (i - 180) * mrr;
				g = 255 + (i - 180) * mgg;
				b = 255 + (i - 180) * mbb;
			}
			CCT[i] = Color.rgb(Math.round(r), Math.round(g), Math.round(b));
		}
		for (int i = 0; i < 361; i++) {
			if (cct == CCT[i]) {
				mhue = 360 - i;
				break;
			}
		}
		return 360 - mhue;
	}

}
