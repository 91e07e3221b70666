/*
 * Robolectric tests of a lamp's timer list. Each test stores rooms, lamps and timers straight
 * through the DAOs, then opens the room page and the timer list by touch and drives taps, drags
 * and the edit pages. Each result is checked against the stored EventDao rows and against the
 * frames the gateway records after a saved frame count, so a check sees only the frames its own
 * action sent. The static helpers are the shared setup, and the last four tests call the day and
 * week packet builders directly, with no UI.
 */
package com.lorralix.easyhome.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.lorralix.easyhome.GatewayCase;
import com.lorralix.easyhome.HomeActivity;
import com.lorralix.easyhome.bean.Constents;
import com.lorralix.easyhome.bean.EventInfo;
import com.lorralix.easyhome.bean.LampsInfo;
import com.lorralix.easyhome.bean.ZigbeeData;
import com.lorralix.easyhome.db.EventDao;
import com.lorralix.easyhome.db.LampsDao;
import com.lorralix.easyhome.db.RoomDao;
import com.lorralix.easyhome.utils.RoomIdUtils;
import com.lorralix.easyhome.utils.SendDayDataUtils;
import com.lorralix.easyhome.utils.SendWeekDataUtils;
import com.lorralix.easyhome.utils.SendZigbeeDataUtils;
import com.lorralix.rafeedsmart.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Timer jobs from a lamp's timer row in the room; a tall screen shows a lamp's children whole. */
@Config(qualifiers = "h1000dp")
public class TimerJobsTest extends GatewayCase {

	// set-up shared with SceneJobsTest: the room from the home footer, lamps stored as the add screens store them
	static Fragment pageOf(HomeActivity home) {
		// Returns whatever fragment fills the contents container now, so callers poll it until the
		// page they expect has replaced the old one.
		return home.getSupportFragmentManager().findFragmentById(R.id.contents);
	}

	/**
	 * Depth-first search for the first view with this id that is itself shown. isShown is false
	 * when the view or any ancestor is hidden, so a collapsed subtree is skipped whole and a
	 * hidden copy of the id never matches.
	 */
	static View shown(View root, int id) {
		if (root == null || !root.isShown()) return null;
		if (root.getId() == id) return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = shown(((ViewGroup) root).getChildAt(i), id);
			if (v != null) return v;
		}
		return null;
	}

	/** Adds "Living Room" with the home footer; returns its id. */
	static int addRoom(HomeActivity home) {
		ListView rooms = (ListView) home.findViewById(R.id.home_lv_homes);
		assertTrue(waitFor(() -> rooms.getChildCount() > 0));
		// The footer is the last adapter position. Clicking it adds the room, so the visible rows
		// grow from the footer alone to two.
		int foot = rooms.getCount() - 1;
		rooms.performItemClick(rooms.getChildAt(foot), foot, 0);
		assertTrue(waitFor(() -> rooms.getChildCount() > 1));
		// The id is read back from the database rather than the UI. Index 0 is the room just
		// added, because each test here adds one room.
		return new RoomDao(home).queryRoom().get(0).getRoom_id();
	}

	static LampsInfo lamp(HomeActivity home, int room, int rfType, int node) {
		LampsInfo lamp = new LampsInfo();
		lamp.setRoom_id(room);
		// Node 0 stands for an RF lamp in these tests and gets lamp type 1. A Zigbee node gets
		// type 0, which a stored timer later copies as its event type.
		lamp.setLamp_type(node == 0 ? 1 : 0);
		lamp.setLamp_rf_type(rfType);
		lamp.setLamp_zigbee_nodeid(node);
		lamp.setLamp_zigbee_sourceid(node);
		// The row id returned by the insert becomes the lamp id that timers and queries key on.
		lamp.setLamp_id((int) new LampsDao(home).insert(lamp));
		return lamp;
	}

	/** Opens the room (right half of its row); a Zigbee room is switched over in its type popup. */
	static void openRoom(HomeActivity home, boolean zigbee) {
		Constents.currentOpenedIndex = -1; // as a new process has them: a test before may leave a lamp open
		RoomFragment.mZCurrentOpenedGroup = -1;
		View row = ((ListView) home.findViewById(R.id.home_lv_homes)).getChildAt(0).findViewById(R.id.srv_test);
		// The tap lands at three quarters of the width and 10 px from the top of the first room
		// row.
		tap(row, row.getWidth() * 3 / 4, 10);
		assertTrue(waitFor(() -> pageOf(home) instanceof RoomFragment));
		if (zigbee) {
			pageOf(home).getView().findViewById(R.id.room_tv_rf).performClick();
			// The popup is reached through the shadow application's latest popup window, so
			// room_tv_rf must be clicked first.
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.pop_zigbee).performClick();
			// A Zigbee-only view becoming visible shows that the switch took effect.
			assertTrue(waitFor(() -> shown(pageOf(home).getView(), R.id.groupzig_move) != null));
		}
	}

	/** A finger laid on the view and moved by dx, dy in steps, held still, then lifted. */
	static void drag(View view, float x, float y, float dx, float dy) {
		// Every event shares this down time, and event times are offsets from it.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 30 ms apart spread the distance evenly. At step i the finger is at i/10 of
			// dx and dy, reaching the full offset at 300 ms.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		// A last move to the same point at 600 ms rests the finger before the lift at 610 ms.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 610, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// Gives anything started by the gesture time to finish before the caller reads the views.
		pause(600);
	}

	/** Zigbee frames as bytes 2..18 (serial and checksum left out). */
	List<String> zig(int n) {
		// Only 42-character frames (21 bytes) are kept. substring(4, 38) then leaves 34
		// characters, the 17 bytes the tests compare.
		return framesAfter(n).stream().filter(f -> f.length() == 42).map(f -> f.substring(4, 38)).collect(Collectors.toList());
	}

	static String hex(int... bytes) {
		StringBuilder s = new StringBuilder();
		// Masking with 0xFF prints each value as its low byte in two digits, so -1 gives FF and
		// 0x1F2 gives F2.
		for (int b : bytes) s.append(String.format("%02X", b & 0xFF));
		return s.toString();
	}

	/** An RF action frame (66) to the room's first lamp. */
	static String act(int room, int fb, int d0, int d1, int d2) {
		byte[] code = RoomIdUtils.getRoomID(room);
		// The tenth byte is the sum of fb, the fixed 1 and the three data bytes, cut to a byte by
		// hex. For example, act(room, 1, 2, 0x12, 0xAB) sums 1+1+2+18+171 = 193, written C1, and
		// fb 0xF2 with d0 0xFF sums 498, written F2.
		return hex(0x66, code[0], code[1], code[2], fb, 1, d0, d1, d2, fb + 1 + d0 + d1 + d2, 0xAA, 0xAA);
	}

	static String today() {
		Time t = new Time();
		t.setToNow();
		// Time counts months from 0, so one is added. The year is written as its offset from 2000,
		// giving one byte each and six hex digits.
		return hex(t.year - 2000, t.month + 1, t.monthDay);
	}

	/**
	 * Stores a timer with fixed action fields (on, mode 2, colour 0xFFFF0000, white and brightness
	 * 100, empty name). It copies the lamp's type and RF type. The slot becomes the serial number,
	 * and the week is a comma list of day digits, empty for a one-shot timer.
	 */
	EventInfo timer(LampsInfo lamp, int slot, String week, int ampm, int hour, int minute, boolean on) {
		EventInfo e = new EventInfo();
		e.setLamp_id(lamp.getLamp_id());
		e.setRoom_id(lamp.getRoom_id());
		e.setEvent_type(lamp.getLamp_type());
		e.setEvent_rf_type(lamp.getLamp_rf_type());
		e.setEvent_serial_number(slot);
		e.setEvent_week(week);
		e.setEvent_ampm(ampm);
		e.setEvent_hour(hour);
		e.setEvent_minute(minute);
		e.setEvent_iswork(on);
		e.setEvent_onoff(true);
		e.setEvent_mode(2);
		e.setEvent_rgbw(0xFFFF0000);
		e.setEvent_rgbw_w(100);
		e.setEvent_rgbw_br(100);
		e.setEvent_name("");
		// The inserted row id becomes the event id, which stored() uses to read the row back after
		// the UI has changed it.
		e.setEvent_id((int) new EventDao(home).insert(e));
		return e;
	}

	/** Expands the room's only lamp and taps its timer row. */
	ListView openTimers() {
		// An RF room shows its lamp as srv_test and a Zigbee room as exzigsrv_test. Whichever is
		// shown is tapped in the middle to expand it.
		View group = shown(page().getView(), R.id.srv_test);
		if (group == null) group = shown(page().getView(), R.id.exzigsrv_test);
		tap(group, group.getWidth() / 2, 10);
		assertTrue(waitFor(() -> shown(page().getView(), R.id.room_event) != null));
		// The frame count is saved before the click, so zig(n) looks only at frames sent by
		// opening the list.
		int n = gateway.frames().size();
		shown(page().getView(), R.id.room_event).performClick();
		// Three conditions must hold together: the timer page is showing, its list has rows, and
		// this Zigbee frame has been sent. The first test shows this frame also goes out for an RF
		// lamp.
		assertTrue(waitFor(() -> page() instanceof EventFragment && ((ListView) find(R.id.event_lv)).getChildCount() > 0
				&& zig(n).stream().anyMatch(f -> f.startsWith("00000003FFFFFF0005000111"))));
		return (ListView) find(R.id.event_lv);
	}

	View row(int i) {
		ListView list = (ListView) find(R.id.event_lv);
		assertTrue(waitFor(() -> list.getChildCount() > i));
		return list.getChildAt(i).findViewById(R.id.srv_test);
	}

	EventInfo stored(int id) {
		// get() throws when no row has the id, so a missing timer fails the test here.
		return new EventDao(home).queryAll().stream().filter(e -> e.getEvent_id() == id).findFirst().get();
	}

	@Test
	public void anRfLampsTimerListShowsItsTimersSendsTheTimeAndAddsUpToEight() {
		int room = addRoom(home);
		LampsInfo lamp = lamp(home, room, 0, 0);
		LampsInfo other = lamp(home, room, 3, 0);
		// Seven timers from 1:00 to 7:00 PM go on this lamp and one on the other lamp. The list
		// should hold the seven plus the add row, giving a count of 8.
		for (int i = 1; i <= 7; i++) timer(lamp, 0, "", 1, i, 0, false);
		timer(other, 0, "", 0, 9, 0, false);
		openRoom(home, false);
		int n = gateway.frames().size();
		ListView list = openTimers();
		assertTrue(waitFor(() -> zig(n).size() > 0));
		// The first Zigbee frame carries today's date right after the fixed prefix.
		assertTrue(zig(n).get(0).startsWith("00000003FFFFFF0005000111" + today()));
		assertEquals(8, list.getCount());
		assertEquals(List.of("1:00", "PM", "No repeat"), texts(list.getChildAt(0)).subList(0, 3));

		Time now = new Time();
		now.setToNow();
		list.performItemClick(list.getChildAt(7), 7, 0);
		// Adding the eighth timer keeps the count at 8, because the add row goes away at the cap.
		assertTrue(waitFor(() -> list.getCount() == 8 && !texts(list).contains("+ Add")));
		EventInfo a = new EventDao(home).query(lamp.getLamp_id()).get(7);
		assertEquals(List.of(1, 0, false, 2, ""), List.of(a.getEvent_type(), a.getEvent_rf_type(), a.isEvent_iswork(), a.getEvent_mode(), a.getEvent_week()));
		// The new timer takes the current time on a 12-hour face. (hour + 11) % 12 + 1 turns 0
		// into 12 and 13 into 1, with AM below hour 12.
		assertEquals(List.of((now.hour + 11) % 12 + 1 + String.format(":%02d", now.minute), now.hour < 12 ? "AM" : "PM", "No repeat"),
				texts(list.getChildAt(7)).subList(0, 3));
	}

	@Test
	public void aZigbeeTimerTakesTheLowestSlotThatNoZigbeeTimerOfAnyLampHoldsUpTo64() {
		int room = addRoom(home);
		LampsInfo lamp = lamp(home, room, 0, 0x1A2B);
		LampsInfo other = lamp(home, room, 2, 0x2B3C);
		// The other Zigbee lamp fills every slot from 1 to 64 except 5 and 9.
		for (int slot = 1; slot <= 64; slot++) if (slot != 5 && slot != 9) timer(other, slot, "", 0, 9, 0, false);
		// Slot 5 is also held by a timer on an RF lamp (node 0), and that timer must not block the
		// Zigbee slot.
		timer(lamp(home, room, 0, 0), 5, "", 0, 9, 0, false);
		openRoom(home, true);
		ListView list = openTimers();
		// With no timers, the list holds only the add row.
		assertEquals(1, list.getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(waitFor(() -> list.getCount() == 2));
		list.performItemClick(list.getChildAt(1), 1, 0);
		// After slots 5 and 9 are taken no slot is free, so the add row goes away and the count
		// stays at 2.
		assertTrue(waitFor(() -> list.getCount() == 2 && list.getChildCount() == 2));
		List<EventInfo> a = new EventDao(home).query(lamp.getLamp_id());
		assertEquals(List.of(5, 9, 0), List.of(a.get(0).getEvent_serial_number(), a.get(1).getEvent_serial_number(), a.get(1).getEvent_type()));
		assertFalse(texts(list).contains("+ Add"));
	}

	@Test
	public void enablingAnRfWeeklyTimerStoresItAndSendsTheWeekPacket() {
		int room = addRoom(home);
		LampsInfo lamp = lamp(home, room, 0, 0);
		// A Sunday and Saturday timer at 12:30 PM, stored off.
		EventInfo e = timer(lamp, 0, "0,6,", 1, 12, 30, false);
		openRoom(home, false);
		openTimers();
		int n = gateway.frames().size();
		// The toggle is taken to sit 10 px inside the row's right edge.
		View toggle = row(0).findViewById(R.id.event_iv_toggle);
		hold(row(0), row(0).getWidth() - 10, 10, 700); // a long press is no tap
		assertFalse(toggle.isSelected());
		tap(row(0), row(0).getWidth() - 10, 10);
		// Enabling sends at least six frames: one dated today, the week frame, and four RF action
		// frames.
		assertTrue(waitFor(() -> framesAfter(n).size() >= 6));
		assertTrue(stored(e.getEvent_id()).isEvent_iswork());
		assertTrue(toggle.isSelected());
		assertTrue(framesAfter(n).get(0).startsWith("E1000121" + today()));
		assertEquals(List.of("E2000122010102600C1EAAAA", act(room, 1, 2, 0x12, 0xAB), act(room, 0xF2, 0xFF, 0, 0),
				act(room, 1, 8, 0x4B, 0xFF), act(room, 1, 8, 0x4C, 0x40)), framesAfter(n).subList(1, 6));
	}

	@Test
	public void enablingAndDisablingAZigbeeOneShotTimerSendsTheDayFramesToItsNode() {
		int room = addRoom(home);
		LampsInfo lamp = lamp(home, room, 0, 0x1A2B);
		// A Zigbee one-shot timer in slot 5 at 7:30 PM, stored off.
		EventInfo e = timer(lamp, 5, "", 1, 7, 30, false);
		openRoom(home, true);
		openTimers();
		int n = gateway.frames().size();
		tap(row(0), row(0).getWidth() - 10, 10);
		assertTrue(waitFor(() -> zig(n).size() >= 5));
		assertTrue(stored(e.getEvent_id()).isEvent_iswork());
		// The second frame holds today's date followed by 13 1E, which is 19:30 on the 24-hour
		// clock.
		assertEquals(List.of("00000001001A2B00050004510501000000",
				"00000001001A2B0005000452" + today() + "131E",
				"00000001001A2B00010001530000000000",
				"00000001001A2B0003000A5400FE000000",
				"00000001001A2B0002000155FF00000000"), zig(n));

		int m = gateway.frames().size();
		tap(row(0), row(0).getWidth() - 10, 10);
		assertTrue(waitFor(() -> zig(m).size() >= 5));
		assertFalse(stored(e.getEvent_id()).isEvent_iswork());
		// Disabling sends five frames again, and only the first one is compared.
		assertEquals("00000001001A2B00050004510502000000", zig(m).get(0));

		// a run timer sends its speed on 1..254, as the week timer does
		e.setEvent_mode(1);
		e.setEvent_rgbw_speed(50);
		int k = gateway.frames().size();
		SendZigbeeDataUtils.sendZigbeeDayData(0x1A2B, e, 5, home);
		assertTrue(waitFor(() -> zig(k).size() >= 5));
		// The last two frames carry the speed: 50 is expected as 7F, 127 being half of 254.
		assertEquals(List.of("00000001001A2B0003000754017F000000", "00000001001A2B0003000755017F000000"), zig(k).subList(3, 5));
	}

	@Test
	public void deletingAZigbeeTimerRemovesItsRowAndClearsItsSlotOnTheLamp() {
		int room = addRoom(home);
		LampsInfo lamp = lamp(home, room, 0, 0x1A2B);
		timer(lamp, 7, "", 0, 9, 0, false);
		EventInfo kept = timer(lamp, 3, "", 0, 10, 0, false);
		openRoom(home, true);
		ListView list = openTimers();
		assertEquals(3, list.getCount());
		int n = gateway.frames().size();
		// Drags 150 px left from 20 px inside the right edge, to slide the row open and show its
		// delete button.
		drag(row(0), row(0).getWidth() - 20, 36, -150, 0);
		row(0).findViewById(R.id.event_delete).performClick();
		// The count falls from three (two timers and the add row) to two.
		assertTrue(waitFor(() -> list.getCount() == 2 && zig(n).size() > 0));
		// With one timer left, the id sum equals kept's id only if kept is the timer that
		// survived.
		assertEquals(kept.getEvent_id(), new EventDao(home).query(lamp.getLamp_id()).stream().mapToInt(EventInfo::getEvent_id).sum());
		// The 9:00 timer was row 0, so after the delete the 10:00 timer moves up.
		assertEquals("10:00", texts(list.getChildAt(0)).get(0));
		assertEquals(List.of("00000001001A2B00050005110700000000"), zig(n));
	}

	@Test
	public void editingTheTimeRepeatAndLabelStoresTheTimerAndSendsItAgain() {
		int room = addRoom(home);
		LampsInfo lamp = lamp(home, room, 0, 0);
		// A Monday-only timer at 8:00 AM, stored on.
		EventInfo e = timer(lamp, 0, "1,", 0, 8, 0, true);
		openRoom(home, false);
		openTimers();
		tap(row(0), 20, 10);
		assertTrue(waitFor(() -> page() instanceof EventTimeFragment));
		// Wheel items are taken as 40 dp tall, so a drag of n items moves n * 40 * density pixels.
		float item = 40 * home.getResources().getDisplayMetrics().density;
		View ampm = find(R.id.time_ampm_week), hour = find(R.id.time_hour_week), min = find(R.id.time_min_week);
		// AM/PM moves up one item, hour down two and minute up five. From AM 8:00, the stored
		// result is ampm 1, hour 6, minute 5.
		drag(ampm, ampm.getWidth() / 2, 75, 0, -item);
		drag(hour, hour.getWidth() / 2, 40, 0, 2 * item);
		drag(min, min.getWidth() / 2, 120, 0, -5 * item);

		find(R.id.time_rl_repeat).performClick();
		assertTrue(waitFor(() -> page() instanceof EventRepeatFragment));
		ListView days = (ListView) find(R.id.week_lv);
		assertTrue(waitFor(() -> days.getChildCount() == 7));
		// Monday is row 1 and is already ticked from the stored "1,".
		assertTrue(days.getChildAt(1).findViewById(R.id.item_preat_cb).isSelected());
		find(R.id.week_tv_select).performClick();
		pause(100);
		assertEquals("Deselect All", texts(find(R.id.week_tv_select)).get(0));
		// After Select All, tapping Sunday (row 0) clears it, leaving "1,2,3,4,5,6,".
		days.performItemClick(days.getChildAt(0), 0, 0);
		find(R.id.week_iv_back).performClick();
		assertTrue(waitFor(() -> page() instanceof EventTimeFragment));
		find(R.id.time_rl_lable).performClick();
		assertTrue(waitFor(() -> page() instanceof EventLabelFragment));
		((EditText) find(R.id.label_et_name)).setText("Wake");
		pause(200);
		find(R.id.label_tv_done).performClick();
		assertTrue(waitFor(() -> page() instanceof EventTimeFragment));
		// Texts 3 to 6 of the edit page hold the repeat summary and the label.
		assertEquals(List.of("Repeat", "Mon, Tue, Wed, Thu, Fri, Sat", "Label", "Wake"), texts(page().getView()).subList(3, 7));

		int n = gateway.frames().size();
		find(R.id.time_tv_done).performClick();
		assertTrue(waitFor(() -> page() instanceof EventFragment && framesAfter(n).size() >= 6));
		EventInfo now = stored(e.getEvent_id());
		assertEquals(List.of(1, 6, 5, "1,2,3,4,5,6,", "Wake"), List.of(now.getEvent_ampm(), now.getEvent_hour(),
				now.getEvent_minute(), now.getEvent_week(), now.getEvent_name()));
		assertEquals("E20001220101023F1205AAAA", framesAfter(n).get(1));
		assertEquals(act(room, 1, 2, 0x12, 0xAB), framesAfter(n).get(2));
		assertEquals(List.of("6:05", "PM", "Wake", "Mon, Tue, Wed, Thu, Fri, Sat"), texts(row(0)).subList(0, 4));
	}

	@Test
	public void editingWhatATimerDoesStoresItAndSendsItAgain() {
		int room = addRoom(home);
		LampsInfo lamp = lamp(home, room, 0, 0);
		EventInfo e = timer(lamp, 0, "", 1, 7, 30, true);
		openRoom(home, false);
		openTimers();
		// The action area is taken as 95 dp in from the row's right edge, and a tap there opens
		// the colour editor.
		float action = row(0).getWidth() - 95 * home.getResources().getDisplayMetrics().density;
		tap(row(0), action, 10);
		assertTrue(waitFor(() -> page() instanceof EventColorsFragment));
		find(R.id.ecolor_run).performClick();
		for (int[] set : new int[][] {{R.id.ecolor_br, 50}, {R.id.ecolor_ww, 25}}) {
			SeekBar bar = (SeekBar) find(set[0]);
			float span = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
			// Each bar is pressed at 90% of its track and dragged to the target share. For 50, dx
			// = span * (0.5 - 0.9), which is 40% of the track to the left.
			drag(bar, bar.getPaddingLeft() + span * 0.9f, bar.getHeight() / 2, span * (set[1] / 100f - 0.9f), 0);
			assertEquals(set[1], bar.getProgress());
		}
		int n = gateway.frames().size();
		find(R.id.ecolor_tv_done).performClick();
		// Done sends at least seven frames, with the four action frames from index 3.
		assertTrue(waitFor(() -> page() instanceof EventFragment && framesAfter(n).size() >= 7));
		EventInfo now = stored(e.getEvent_id());
		assertEquals(List.of(1, 1, 50, 25), List.of(now.getEvent_mode(), now.getEvent_rgbw_run(), now.getEvent_rgbw_br(),
				now.getEvent_rgbw_w()));
		assertEquals("E4000132010100000000AAAA", framesAfter(n).get(1));
		assertTrue(framesAfter(n).get(2).startsWith("E5000133" + today() + "131E"));
		assertEquals(List.of(act(room, 1, 2, 0x12, 0xAB), act(room, 1, 2, 0x95, 0x20), act(room, 1, 8, 0x4B, 0x40),
				act(room, 1, 8, 0x4C, 0x20)), framesAfter(n).subList(3, 7));
		assertTrue(texts(row(0)).contains("Run"));

		tap(row(0), action, 10);
		assertTrue(waitFor(() -> page() instanceof EventColorsFragment));
		// The switch turns the action off, and this is stored as mode 0.
		find(R.id.ecolor_iv_kaiguan).performClick();
		int m = gateway.frames().size();
		find(R.id.ecolor_tv_done).performClick();
		assertTrue(waitFor(() -> page() instanceof EventFragment && framesAfter(m).size() >= 7));
		assertEquals(0, stored(e.getEvent_id()).getEvent_mode());
		assertTrue(framesAfter(m).get(2).startsWith("E5000133" + today() + "131E"));
		String off = act(room, 1, 2, 0x12, 0xA9);
		// All four action frames are the same off action.
		assertEquals(List.of(off, off, off, off), framesAfter(m).subList(3, 7));
		assertTrue(texts(row(0)).contains("Off"));
	}

	@Test
	public void aRunTimerForAnRfLampWithoutRunModesSendsItsColourAction() {
		EventInfo e = new EventInfo();
		e.setEvent_rgbw_br(100);
		// For RF types 2 and 3, the run-mode packets must equal the mode 2 packets over the action
		// bytes: 36..83 of the day packet and 24..71 of the week packet.
		for (int rf = 2; rf <= 3; rf++) {
			e.setEvent_rf_type(rf);
			e.setEvent_week("");
			e.setEvent_mode(2);
			byte[] day = SendDayDataUtils.getDayDate(e, 1, home);
			e.setEvent_mode(1);
			assertArrayEquals(Arrays.copyOfRange(day, 36, 84), Arrays.copyOfRange(SendDayDataUtils.getDayDate(e, 1, home), 36, 84));
			e.setEvent_week("1,");
			e.setEvent_mode(2);
			byte[] week = SendWeekDataUtils.getWeekData(e, 1);
			e.setEvent_mode(1);
			assertArrayEquals(Arrays.copyOfRange(week, 24, 72), Arrays.copyOfRange(SendWeekDataUtils.getWeekData(e, 1), 24, 72));
		}
	}

	@Test
	public void everyTimerBuilderSendsTheTwelveHourTimeOnTheTwentyFourHourClock() {
		// Each case is {ampm, 12-hour hour, expected 24-hour hour}: 12 AM gives 0, 12 PM stays 12
		// and 1 PM gives 13.
		int[][] cases = {{0, 12, 0}, {0, 1, 1}, {0, 11, 11}, {1, 12, 12}, {1, 1, 13}, {1, 11, 23}};
		for (int[] c : cases) {
			EventInfo e = new EventInfo();
			e.setEvent_week("1,");
			e.setEvent_ampm(c[0]);
			e.setEvent_hour(c[1]);
			e.setEvent_minute(59);
			String at = c[0] + "/" + c[1];
			// The same hour is checked at the byte each of the four builders uses: 12+8 and 17 for
			// week packets, 24+7 and 17 for day packets.
			assertEquals(at, c[2], SendWeekDataUtils.getWeekData(e, 1)[12 + 8]);
			assertEquals(at, c[2], ZigbeeData.getWeek1(0x1A2B, e, 1)[17]);
			e.setEvent_week("");
			assertEquals(at, c[2], SendDayDataUtils.getDayDate(e, 1, home)[24 + 7]);
			assertEquals(at, c[2], ZigbeeData.getDay2(0x1A2B, e, home)[17]);
		}
	}

	@Test
	public void everyWeekBuilderPutsSundayInBit6AndMondayToSaturdayInBits0To5() {
		// Days are digits with Sunday as 0. Day d from 1 to 6 sets bit d - 1 and Sunday sets bit
		// 6, so "2,4," gives 0x02 | 0x08 = 0x0A and all seven give 0x7F.
		String[] weeks = {"0,", "1,", "6,", "2,4,", "0,1,2,3,4,5,6,"};
		int[] masks = {0x40, 0x01, 0x20, 0x0A, 0x7F};
		for (int i = 0; i < weeks.length; i++) {
			EventInfo e = new EventInfo();
			e.setEvent_week(weeks[i]);
			e.setEvent_hour(12);
			assertEquals(weeks[i], masks[i], SendWeekDataUtils.getWeekData(e, 1)[12 + 7]);
			assertEquals(weeks[i], masks[i], ZigbeeData.getWeek1(0x1A2B, e, 1)[16]);
		}
	}
}
