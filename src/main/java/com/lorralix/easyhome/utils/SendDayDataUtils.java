/*
 * Builds the 84-byte daily timer packet for one lamp event. It stamps the current date and time
 * and converts the event's 12-hour clock to 24-hour form. When that time has already passed today,
 * it moves the trigger to tomorrow, then writes the resulting date back into the EventInfo and, on
 * a background thread, into the database. It then encodes 12-byte lamp commands through DayData
 * for Constents.currentRoomId and the machine at Constents.currentOpenedIndex, picks four of them
 * by event mode and lamp type, and joins everything in get.
 */
package com.lorralix.easyhome.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.format.Time;

import com.lorralix.easyhome.bean.Constents;
import com.lorralix.easyhome.bean.DayData;
import com.lorralix.easyhome.bean.EventInfo;
import com.lorralix.easyhome.client.TcpClient;
import com.lorralix.easyhome.db.EventDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SendDayDataUtils {

	// 灯的模式类型
	private static final byte VALUE_TYPE_MODE = 0x02;

	// 单独的扩展类型，通常在亮度调节时使用
	private static final byte VALUE_TYPE_EXT = 0x08;

	// RGBW/CCT 调节亮度
	private static final byte VALUE_EXT_ID_BRIGHTNESS_RGBW = 0x4c;
	private static final byte VALUE_EXT_ID_BRIGHTNESS_CCT = 0x33;

	// CCT 色温取值上限
	private static final byte VALUE_HUE_CCT_MAX = 0x20;

	/**
	 * @param context 用于更新数据库中的事件
	 * @return 日定时字节数组 84字节，每12字节一组：0-11为时间组，12-23为定时组，其余为命令组
	 */
	public static byte[] getDayDate(final EventInfo info, int serial_number, final Context context) {
		// A single-thread executor runs the database update off the calling thread; calling
		// shutdown right after submitting lets that one task finish but accepts no more work.
		ExecutorService exec = Executors.newSingleThreadExecutor();
		// Starts as 84 zero bytes and is returned that way when the event mode is not 0, 1 or 2,
		// or when the colour branch meets a lamp type the inner switch does not list.
		byte[] day = new byte[7 * 12];
		DayData dayData = new DayData();
		Time t = new Time();
		t.setToNow();
		String current_time = t.year + "" + (t.month + 1) + "" + t.monthDay + "" + t.hour + "" + t.minute + "" + t.second;
		System.out.println(current_time + "" + current_time);

		dayData.setYear((byte) (t.year - 2000));
		dayData.setMonth((byte) (t.month + 1));
		dayData.setDay((byte) t.monthDay);
		dayData.setCurrentHour((byte) t.hour);
		dayData.setCurrentMinute((byte) t.minute);
		dayData.setCurrentSecond((byte) t.second);

		// The first group is read with only the current date and time set; get2 is read only after
		// the serial number and done flag are set.
		byte[] get1 = dayData.get1();

		dayData.setSerial_number((byte) serial_number);
		dayData.setDone(info.isEvent_iswork() ? (byte) 1 : (byte) 0);
		byte[] get2 = dayData.get2();

		int event_hour;
		int ampm = info.getEvent_ampm();
		int hour = info.getEvent_hour();
		// ampm 0 keeps the hour except that 12 becomes 0; otherwise 12 stays 12 and any other hour
		// gains 12, so 3 becomes 15.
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
		// 定时时间已过则安排到明天
		if (event_hour < t.hour || (event_hour == t.hour && info.getEvent_minute() <= t.minute)) {
			Time t2 = new Time();
			long now = System.currentTimeMillis();
			// Tomorrow is the current instant plus 24 hours. An equal hour and minute counts as
			// already passed, so an event at 14:30 built at 14:30:10 goes to the next day.
			long sameTimeTomorrow = now + 24 * 60 * 60 * 1000;

			t2.set(sameTimeTomorrow);
			String tomorrow = t2.year + "" + (t2.month + 1) + "" + t2.monthDay + "" + t2.hour + "" + t2.minute + "" + t2.second;
			System.out.println(current_time + "" + tomorrow);

			dayData.setDayyear((byte) (t2.year - 2000));
			dayData.setDaymonth((byte) (t2.month + 1));
			dayData.setDayday((byte) t2.monthDay);
			dayData.setDayHour((byte) event_hour);
			dayData.setDayMinute((byte) info.getEvent_minute());
			dayData.setDaySecond((byte) t.second);

			// The event's stored date is overwritten before the update below is queued, so the
			// database row receives the same day the packet carries.
			info.setEvent_year(t2.year);
			info.setEvent_month(t2.month + 1);
			info.setEvent_day(t2.monthDay);
			info.setEvent_second(t.second);
		} else {
			dayData.setDayyear((byte) (t.year - 2000));
			dayData.setDaymonth((byte) (t.month + 1));
			dayData.setDayday((byte) t.monthDay);
			dayData.setDayHour((byte) event_hour);
			dayData.setDayMinute((byte) info.getEvent_minute());
			dayData.setDaySecond((byte) t.second);

			info.setEvent_year(t.year);
			info.setEvent_month(t.month + 1);
			info.setEvent_day(t.monthDay);
			info.setEvent_second(t.second);
		}

		// getDayDate does not wait for this write, so the packet is returned whether or not the
		// update has finished.
		exec.execute(new Runnable() {
			@Override
			public void run() {
				EventDao dao = new EventDao(context);
				dao.update(info);
			}
		});
		exec.shutdown();

		System.out.println(event_hour + "" + info.getEvent_hour() + " : " + info.getEvent_minute());
		byte[] get3 = dayData.get3();


		int LAMP_RGBW_TYPE = 0x08;
		int DEV_ID = 75;
		int DEV_VALUE;
		//rgbw w的value
		DEV_VALUE = Math.round(((float) info.getEvent_rgbw_w() / 100) * 255);
		byte[] get_w = DayData.get4(Constents.currentRoomId, MachineUtils.getMachineId(Constents.currentOpenedIndex), new byte[]{(byte) LAMP_RGBW_TYPE, (byte) DEV_ID, (byte) DEV_VALUE});
		int general = 0;
		int mRgbwBr = info.getEvent_rgbw_br();
		float v = (float) mRgbwBr / 100;
		// ColorAddValue receives the stored colour and the brightness as a fraction, for example
		// 60 as 0.6; only the red, green and blue of its result are sent.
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
				get_color = DayData.get4rgb(Constents.currentRoomId, MachineUtils.getMachineId(Constents.currentOpenedIndex), new byte[]{(byte) r, (byte) g, (byte) b});
				System.out.println(r + "--" + g + "--" + b + " rgb   getcolor  " + TcpClient.getStringByBytes(get_color));
				// run 模式
				if (info.getLamp_rgbw_mode() == 0) {
					// Through the byte cast DEV_ID becomes -107 as an int, but the later (byte)
					// cast restores the same bit pattern in the payload. get_run stays null for
					// modes outside 0..3.
					DEV_ID = (byte) 0x95;
					DEV_VALUE = (byte) 0x20;
					get_run = DayData.get4(Constents.currentRoomId, MachineUtils.getMachineId(Constents.currentOpenedIndex), new byte[]{VALUE_TYPE_MODE, (byte) DEV_ID, (byte) DEV_VALUE});
				} else if (info.getLamp_rgbw_mode() == 1) {
					DEV_ID = (byte) 0x96;
					DEV_VALUE = (byte) 0x20;
					get_run = DayData.get4(Constents.currentRoomId, MachineUtils.getMachineId(Constents.currentOpenedIndex), new byte[]{VALUE_TYPE_MODE, (byte) DEV_ID, (byte) DEV_VALUE});
				} else if (info.getLamp_rgbw_mode() == 2) {
					DEV_ID = (byte) 0x93;
					DEV_VALUE = (byte) 0x20;
					get_run = DayData.get4(Constents.currentRoomId, MachineUtils.getMachineId(Constents.currentOpenedIndex), new byte[]{VALUE_TYPE_MODE, (byte) DEV_ID, (byte) DEV_VALUE});
				} else if (info.getLamp_rgbw_mode() == 3) {
					DEV_ID = (byte) 0x94;
					DEV_VALUE = (byte) 0x20;
					get_run = DayData.get4(Constents.currentRoomId, MachineUtils.getMachineId(Constents.currentOpenedIndex), new byte[]{VALUE_TYPE_MODE, (byte) DEV_ID, (byte) DEV_VALUE});
				}

				//BR
				DEV_ID = VALUE_EXT_ID_BRIGHTNESS_RGBW % 256;
				// Brightness percent maps onto 0..64 with a floor of 1: 50 gives 32, and 0 or 1
				// gives 1.
				f_br = (float) mRgbwBr / 100 * 64;
				if (f_br <= 1) {
					f_br = 1;
				}
				DEV_VALUE = Math.round(f_br);
				get_br = DayData.get4(Constents.currentRoomId, MachineUtils.getMachineId(Constents.currentOpenedIndex), new byte[]{VALUE_TYPE_EXT, (byte) DEV_ID, (byte) DEV_VALUE});

				break;
			case Constents.CCT:
				// getCCTHue returns a table index 0..360, which is then scaled onto 0..32, so
				// index 180 becomes 16.
				int temperature = info.getEvent_rgbw();
				float[] hsv = new float[3];
				Color.colorToHSV(temperature, hsv);
				general = VALUE_TYPE_EXT;
				DEV_ID = 54;
				DEV_VALUE = getCCTHue(temperature);
				DEV_VALUE = Math.round(((float) DEV_VALUE / (float) 360) * (float) VALUE_HUE_CCT_MAX);
				get_color = DayData.get4(Constents.currentRoomId, MachineUtils.getMachineId(Constents.currentOpenedIndex), new byte[]{(byte) general, (byte) DEV_ID, (byte) DEV_VALUE});
				System.out.println(general + "--" + DEV_ID + "--" + DEV_VALUE + " cct   getcolor  " + TcpClient.getStringByBytes(get_color));
				//br
				general = VALUE_TYPE_EXT;
				DEV_ID = VALUE_EXT_ID_BRIGHTNESS_CCT % 256;
				f_br = (float) mRgbwBr / 100 * 64;
				if (f_br <= 1) {
					f_br = 1;
				}
				DEV_VALUE = Math.round(f_br);
				get_br = DayData.get4(Constents.currentRoomId, MachineUtils.getMachineId(Constents.currentOpenedIndex), new byte[]{(byte) general, (byte) DEV_ID, (byte) DEV_VALUE});

				break;
			case Constents.DIM:

				general = VALUE_TYPE_EXT;
				DEV_ID = 56;
				// Dimmer brightness uses the full 0..255 range with a floor of 1: 40 gives 102.
				f_br = (float) mRgbwBr / 100 * 255;
				if (f_br <= 1) {
					f_br = 1;
				}
				DEV_VALUE = Math.round(f_br);
				get_br = DayData.get4(Constents.currentRoomId, MachineUtils.getMachineId(Constents.currentOpenedIndex), new byte[]{(byte) general, (byte) DEV_ID, (byte) DEV_VALUE});
				break;
		}
		byte[] get_off = DayData.get4(Constents.currentRoomId, MachineUtils.getMachineId(Constents.currentOpenedIndex), new byte[]{0x02, 0x12, (byte) 0xA9});
		System.out.println("getcolor qian  " + TcpClient.getStringByBytes(get_color));
		byte[] get_on = DayData.get4(Constents.currentRoomId, MachineUtils.getMachineId(Constents.currentOpenedIndex), new byte[]{0x02, 0x12, (byte) 0xAB});
		System.out.println("getcolor  hou  " + TcpClient.getStringByBytes(get_color));
		System.out.println("");
		// Mode 0 fills all four command slots with off; the other modes lead with on, then the run
		// or colour command, then white or brightness.
		switch (info.getEvent_mode()) {
			case 0:
				// 0 = off
				System.out.println("off!!!!");
				day = get(get1, get2, get3, get_off, get_off, get_off, get_off);
				break;
			case 1:
				// 1 = run
				System.out.println("run!!!!");
				if (get_run != null) {
					day = get(get1, get2, get3, get_on, get_run, get_w, get_br);
					break;
				}
				// a lamp without run modes (CCT, W, or a mode outside 0-3) takes its colour action
			case 2:
				// 2 = color
				System.out.println("colors!!!!");
				switch (info.getEvent_rf_type()) {
					case Constents.RGBW:
						// rgbw
						System.out.println("getcolor  " + TcpClient.getStringByBytes(get_color));
						System.out.println("");
						day = get(get1, get2, get3, get_on, get_color, get_w, get_br);
						break;
					case Constents.RGB:
						// rgb
						System.out.println("");
						day = get(get1, get2, get3, get_on, get_color, get_br, get_br);
						break;
					case Constents.CCT:
						// temperature
						System.out.println("");
						day = get(get1, get2, get3, get_on, get_color, get_br, get_br);
						break;
					case Constents.DIM:
						// w
						System.out.println("");
						day = get(get1, get2, get3, get_on, get_br, get_br, get_br);
						break;
				}
				break;
		}
		System.out.println("get1  " + TcpClient.getStringByBytes(get1));
		System.out.println("get2  " + TcpClient.getStringByBytes(get2));
		System.out.println("get3  " + TcpClient.getStringByBytes(get3));
		System.out.println("geton  " + TcpClient.getStringByBytes(get_on));
		System.out.println("getcolor  " + TcpClient.getStringByBytes(get_color));
		System.out.println("getw  " + TcpClient.getStringByBytes(get_w));
		System.out.println("getbr  " + TcpClient.getStringByBytes(get_br));
		System.out.println("getoff " + TcpClient.getStringByBytes(get_off));

		return day;
	}

	/**
	 * Copies the first 12 bytes of each argument, in argument order, into seven consecutive slots;
	 * index 50, for example, takes get_color[2]. A null argument, or one shorter than 12 bytes,
	 * throws.
	 */
	private static byte[] get(byte[] get1, byte[] get2, byte[] get3, byte[] get_on, byte[] get_color, byte[] getw, byte[] getbr) {
		byte[] day = new byte[7 * 12];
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
				day[i] = getw[i - 12 * 5];
			} else if (12 * 6 <= i && i < 12 * 7) {
				day[i] = getbr[i - 12 * 6];
			}
		}
		return day;
	}


	/**
	 * The table rises linearly from (155,189,199) at index 0 to white at 180, then falls to
	 * (236,104,0) at 360.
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
			// Color.rgb sets alpha to 0xFF, so cct matches only when it is opaque and exactly
			// equal to an entry.
			CCT[i] = Color.rgb(Math.round(r), Math.round(g), Math.round(b));
		}
		for (int i = 0; i < 361; i++) {
			if (cct == CCT[i]) {
				// Together with the return, this yields i itself, so a match at 90 returns 90;
				// with no match mhue stays 0 and the result is 360.
				mhue = 360 - i;
				break;
			}
		}
		return 360 - mhue;
	}
}
