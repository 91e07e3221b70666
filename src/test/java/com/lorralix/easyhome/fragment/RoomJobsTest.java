/*
 * Drives the room page opened from HomeActivity's home list, with two kinds of room. RF rooms are
 * built through the home footer and AddRfFragment. Zigbee rooms get their devices written straight
 * to the lamp table before being switched to Zigbee. Each test records gateway.frames().size(),
 * acts through touches, and compares what followed with frames built by rf() or zig(). Stored lamp
 * rows are read back through the shared LampsDao. The room field carries the room under test from
 * helper to helper.
 */
package com.lorralix.easyhome.fragment;

import static com.lorralix.easyhome.fragment.TimerJobsTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorralix.easyhome.GatewayCase;
import com.lorralix.easyhome.HomeActivity;
import com.lorralix.easyhome.bean.BindInfo;
import com.lorralix.easyhome.bean.Constents;
import com.lorralix.easyhome.bean.EventInfo;
import com.lorralix.easyhome.bean.LampsInfo;
import com.lorralix.easyhome.bean.RoomInfo;
import com.lorralix.easyhome.db.BindDao;
import com.lorralix.easyhome.db.EventDao;
import com.lorralix.easyhome.db.LampsDao;
import com.lorralix.easyhome.db.RoomDao;
import com.lorralix.easyhome.db.SqliteDBHelper;
import com.lorralix.easyhome.view.EXSlidingRemoveView;
import com.lorralix.easyhome.view.EXZigSlidingRemoveView;
import com.lorralix.rafeedsmart.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/** Jobs 6-13 of the room screen, from HomeActivity with the gateway stand-in. */
public class RoomJobsTest extends GatewayCase {
	/**
	 * Zigbee node ids. storeZigbee stores each one as both node and source id, and zig() expects
	 * it in the four-digit node field.
	 */
	static final int RGBW = 0x1A2B, CCT = 0x2B3C, DIM = 0x4D5E, REMOTE = 0x3C4D;
	static final String QUERY = "00000003FFFFFF00000005110000000000"; // query-all, bytes 2-18
	final Context ctx = RuntimeEnvironment.getApplication();
	final LampsDao lamps = new LampsDao(ctx);
	/**
	 * The room the helpers act on. rfRoom sets it to the newest room; while it is 0, zigbeeRoom
	 * first makes one.
	 */
	int room;

	/** A fresh process has no remembered open lamp. */
	@Before
	public void noOpenLamp() {
		Constents.currentOpenedIndex = -1;
	}

	@Test
	public void rfRoomListsItsRfLampsFromTheDatabase() {
		// Kinds 0 and 2 are AddRfFragment rows 0 and 2, which the list shows as RGBW and CCT.
		rfRoom(0, 2);
		assertEquals(2, exlv().getExpandableListAdapter().getGroupCount());
		// The run flag is changed in the database only. Leaving and reopening rebuilds the list
		// from the table, and the CCT lamp's expanded child must hide the RGB row.
		lamps.update(lamps.query(room).get(1), SqliteDBHelper.LAMP_RGBW_RUN, 0); // a CCT lamp not running
		find(R.id.room_iv_back).performClick();
		assertTrue(waitFor(() -> page() instanceof HomeFragment));
		openRoom();
		assertEquals(Arrays.asList("RGBW", "RGBW"), texts(row(0, false)).subList(0, 2));
		assertEquals(Arrays.asList("CCT", "CCT"), texts(row(1, false)).subList(0, 2));
		assertEquals(2, lamps.query(room).size());
		assertEquals(View.GONE, expand(row(1, false)).findViewById(R.id.RGBW_ll_rgb).getVisibility());
	}

	@Test
	public void zigbeeRoomQueriesAndListsItsStoredDevicesAsTheyReport() {
		zigbeeRoom();
		expand(zrow("RGBW-LAMP-01"));
		storeZigbee(room + 1, DIM, 3, "DIM-LAMP-03"); // another room's lamp
		find(R.id.room_iv_back).performClick();
		assertTrue(waitFor(() -> page() instanceof HomeFragment));
		int n = gateway.frames().size();
		openRoom();
		// Opening a Zigbee room sends the query-all frame first. Devices count as online once
		// their rows lose the offline view.
		assertEquals(QUERY, zigAfter(n).get(0));
		assertTrue(waitFor(() -> online("RGBW-LAMP-01") && online("CCT-LAMP-02") && zrow("ZGRC-KEY-012") != null));
		assertEquals(Arrays.asList("Lamps", "RGBW", "RGBW-LAMP-01", "CCT", "CCT-LAMP-02", "Controllers", "ZGRC-KEY-012"),
				shownNames().subList(0, 7));
		int m = gateway.frames().size();
		// A pull sends the query again. The DIM lamp stored for room + 1 must never appear in this
		// room.
		pullToRefresh();
		assertTrue(waitFor(() -> zigAfter(m).contains(QUERY)));
		assertTrue(waitFor(() -> online("RGBW-LAMP-01") && zrow("ZGRC-KEY-012") != null));
		assertNull(zrow("DIM-LAMP-03"));
		expand(zrow("RGBW-LAMP-01")); // the lamp opened on the last visit opens at the first tap
	}

	@Test
	public void roomSwitchesBetweenRfAndZigbeeThroughThePopup() {
		rfRoom(0);
		int n = gateway.frames().size();
		// Choosing Zigbee stores the type, relabels the header and sends the query. With no Zigbee
		// devices, only the add rows show.
		switchType(R.id.pop_zigbee);
		assertEquals(Constents.zigbee_type, new RoomDao(ctx).queryById(room).getType());
		assertEquals("Zigbee", ((TextView) find(R.id.room_tv_rf)).getText().toString());
		assertTrue(waitFor(() -> zigAfter(n).contains(QUERY)));
		assertEquals(Arrays.asList("Add lamp", "+ Add"), shownNames());
		switchType(R.id.pop_rf);
		assertEquals(Constents.rf_type, new RoomDao(ctx).queryById(room).getType());
		assertEquals("RF", ((TextView) find(R.id.room_tv_rf)).getText().toString());
		// Back on RF, the single kind-0 lamp is the one group again.
		assertEquals(1, exlv().getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void lampOnOffRfAndZigbee() {
		rfRoom(0, 2);
		int n = gateway.frames().size();
		hold(row(1, false), row(1, false).getWidth() - 20, 36, 700); // a long press is no tap
		tapZone(row(1, false), 1);
		// sent(n) waits until frames stop arriving. Off for lamp bit 2 is data 02 12 A9 three
		// times; the status is stored off and the icon selected. The next tap sends AB and stores
		// on.
		assertEquals(thrice(rf(1, 2, 2, 0x12, 0xA9)), sent(n));
		assertFalse(lamps.query(room).get(1).isLamp_status());
		assertTrue(row(1, false).findViewById(R.id.group_iv_kaiguan).isSelected());
		tapZone(row(1, false), 1);
		assertEquals(thrice(rf(1, 2, 2, 0x12, 0xAB)), sent(n + 3));
		assertTrue(lamps.query(room).get(1).isLamp_status());

		zigbeeRoom();
		n = gateway.frames().size();
		hold(zrow("RGBW-LAMP-01"), zrow("RGBW-LAMP-01").getWidth() - 20, 36, 700);
		tapZone(zrow("RGBW-LAMP-01"), 1);
		// Zigbee sends one frame per tap: grp 1, with o2 2 for off and 1 for on.
		assertEquals(Arrays.asList(zig(RGBW, 1, 2, 0, 0)), zigAfter(n));
		assertFalse(stored(RGBW).isLamp_status());
		assertTrue(zrow("RGBW-LAMP-01").findViewById(R.id.group_iv_kaiguan).isSelected());
		tapZone(zrow("RGBW-LAMP-01"), 1);
		assertEquals(Arrays.asList(zig(RGBW, 1, 2, 0, 0), zig(RGBW, 1, 1, 0, 0)), zigAfter(n));
		assertTrue(stored(RGBW).isLamp_status());
	}

	@Test
	public void rfPickerAndSlidersSendAndStore() {
		rfRoom(0, 2);
		View c = expand(row(0, false));
		int n = gateway.frames().size();
		slide(c, R.id.RGBW_br, 50);
		// Brightness p goes out as p × 64 / 100 with command 08 4C, so 50% sends 32 and the label
		// shows 50%.
		assertEquals(thrice(rf(1, 1, 0x08, 0x4C, 32)), sent(n));
		assertEquals("50%", ((TextView) c.findViewById(R.id.RGBW_tv_br)).getText().toString());
		pick(c, R.id.RGBW_tv_zidingyi, false); // right end: hue 0, red, at half brightness
		assertEquals(rf(0xF2, 1, 0x7F, 0, 0), last());
		slide(c, R.id.RGBW_w, 40);
		// White 40% goes out as 40 × 255 / 100 = 102 with command 08 4B.
		assertEquals(rf(1, 1, 0x08, 0x4B, 102), last());
		// slide() returns the progress actually reached, and that value r is used in the expected
		// frame and the stored row.
		int r = slide(c, R.id.RGBW_r, 100);
		assertEquals(rf(0xF2, 1, r, 255, 255), last());
		LampsInfo l = lamps.query(room).get(0);
		assertEquals(Arrays.asList(50, Color.RED, 40, r), Arrays.asList(l.getLamp_rgbw_br(), l.getLamp_rgbw(),
				l.getLamp_rgbw_w(), l.getLamp_rgbw_r()));
		// A middle tap collapses lamp 0 before lamp 1 is expanded.
		tapZone(row(0, false), 2);
		c = expand(row(1, false));
		pick(c, R.id.RGBW_tv_zidingyi, true); // CCT, left end: hue 360
		assertEquals(rf(1, 2, 0x08, 0x36, 0), last());
		slide(c, R.id.RGBW_br, 20);
		// For CCT, 20% sends 20 × 64 / 100 = 12.8, rounded to 13, with command 08 33.
		assertEquals(rf(1, 2, 0x08, 0x33, 13), last());
	}

	@Test
	public void zigbeeColourWhiteAndBrightnessSendAndStore() {
		zigbeeRoom();
		View c = expand(zrow("RGBW-LAMP-01"));
		int n = gateway.frames().size();
		pick(c, R.id.RGBW_tv_zidingyi, false); // red: hue 0, saturation 1
		slide(c, R.id.RGBW_br, 100);
		slide(c, R.id.RGBW_br, 50);
		pick(c, R.id.cct_zidingyi, true); // white scale, left end: 155
		// In order: the red pick sends grp 3, o2 0A, p2 254; brightness 100 and 50 send grp 2, o2
		// 1 with p1 255 and 127; the white scale's left end sends grp 3, o2 1, p2 155.
		assertEquals(Arrays.asList(zig(RGBW, 3, 0x0A, 0, 254), zig(RGBW, 2, 1, 255, 0), zig(RGBW, 2, 1, 127, 0),
				zig(RGBW, 3, 1, 0, 155)), zigAfter(n));
		LampsInfo l = stored(RGBW);
		assertEquals(Color.RED, l.getLamp_rgbw());
		assertEquals(50, l.getLamp_rgbw_br());
		assertEquals("50%", ((TextView) c.findViewById(R.id.RGBW_tv_br)).getText().toString());
		assertEquals(Color.rgb(155, 189, 199), l.getLamp_rgbw_r());
		tapZone(zrow("RGBW-LAMP-01"), 2);
		c = expand(zrow("CCT-LAMP-02"));
		n = gateway.frames().size();
		pick(c, R.id.RGBW_tv_zidingyi, false); // right end: 360 at most
		assertEquals(Arrays.asList(zig(CCT, 3, 1, 1, 0x68)), zigAfter(n));
	}

	@Test
	public void rfRunningEffects() {
		rfRoom(0);
		View c = expand(row(0, false));
		int n = gateway.frames().size();
		// Start sends 02 4E 15 and shows the run panel. Custom sends 95. Fade, mixfade and strobe
		// send 96, 93 and 94. Speed 30 sends 08 22 with 3. Standard sends 02 4E 16.
		c.findViewById(R.id.RGBW_run).performClick();
		assertEquals(rf(1, 1, 2, 0x4E, 0x15), last());
		assertEquals(View.VISIBLE, c.findViewById(R.id.RGBW_item_run).getVisibility());
		c.findViewById(R.id.custom).performClick();
		assertEquals(rf(1, 1, 2, 0x95, 0x20), last());
		int[] modes = {R.id.fade, R.id.mixfade, R.id.strobe};
		int[] codes = {0x96, 0x93, 0x94};
		for (int i = 0; i < 3; i++) {
			c.findViewById(modes[i]).performClick();
			assertEquals(rf(1, 1, 2, codes[i], 0x20), last());
		}
		slide(c, R.id.sb_speed, 30);
		assertEquals(rf(1, 1, 8, 0x22, 3), last());
		c.findViewById(R.id.stander).performClick();
		assertEquals(rf(1, 1, 2, 0x4E, 0x16), last());
		// Seven actions at three frames each make 21. Mode 3 is stored after strobe, the last of
		// the three modes.
		assertEquals(3 * 7, sent(n).size());
		LampsInfo l = lamps.query(room).get(0);
		assertEquals(Arrays.asList(1, 0, 2, 3, 30), Arrays.asList(l.getLamp_rgbw_run(), l.getLamp_rgbw_runmode(),
				l.getLamp_rgbw_standermode(), l.getLamp_rgbw_mode(), l.getLamp_rgbw_speed()));
	}

	@Test
	public void zigbeeRunStartSpeedAndStop() {
		zigbeeRoom();
		View c = expand(zrow("RGBW-LAMP-01"));
		int n = gateway.frames().size();
		c.findViewById(R.id.RGBW_run).performClick();
		// The run button toggles: the first click stores 1, the second 0. The slider stores 0 as
		// it stands.
		assertEquals(1, stored(RGBW).getLamp_rgbw_run());
		slide(c, R.id.sb_speed, 0);
		assertEquals(0, stored(RGBW).getLamp_rgbw_speed());
		c.findViewById(R.id.RGBW_run).performClick(); // speeds kept within 1..254
		assertEquals(Arrays.asList(zig(RGBW, 3, 7, 1, 254), zig(RGBW, 3, 7, 1, 1), zig(RGBW, 3, 7, 3, 1)),
				zigAfter(n));
		assertEquals(0, stored(RGBW).getLamp_rgbw_run());
	}

	@Test
	public void customColourListOfAnRfLamp() {
		rfRoom(0, 1);
		View c = expand(row(1, false));
		int n = gateway.frames().size();
		c.findViewById(R.id.tv_custom).performClick();
		List<String> custom = thrice(rf(1, 2, 2, 0x95, 0x20)); // custom mode checked: its jump mode, then start
		custom.addAll(thrice(rf(1, 2, 2, 0x90, 0x20)));
		// Opening the custom list sends two commands, three frames each.
		assertEquals(custom, sent(n));
		assertTrue(waitFor(() -> page() instanceof ColorsFragment && page().getView() != null));
		GridView grid = (GridView) find(R.id.color_gv);
		assertTrue(waitFor(() -> grid.getChildCount() > 6));
		int[] picks = {0, 1, 2, 1, 3, 4, 5, 6}; // the second tap on 1 unticks it; 6 is one too many
		for (int i : picks) {
			grid.performItemClick(grid.getChildAt(i), i, 0);
		}
		// The tick on colour 6 would be the sixth and brings up the nomorecolor dialog, which is
		// dismissed with No.
		pause(100);
		assertEquals(ctx.getString(R.string.nomorecolor),
				((TextView) dialog().getDialog().findViewById(R.id.dialog_title)).getText().toString());
		dialog().getDialog().findViewById(R.id.dialog_no).performClick();
		n = gateway.frames().size();
		long t = System.currentTimeMillis();
		find(R.id.color_iv_back).performClick();
		// Back must return within a second while the frames still go out.
		assertTrue("the UI thread does not wait for the frames", System.currentTimeMillis() - t < 1000);
		assertTrue(waitFor(() -> page() instanceof RoomFragment));
		List<String> sent = new ArrayList<String>();
		String stored = "";
		// The five ticked colours, in grid order, each go out once as an F2 frame, followed by 91
		// and 95 three times each. They are stored as their int values joined by commas, and
		// runmode is stored as 1.
		for (int i : new int[] {0, 2, 3, 4, 5}) {
			int color = Color.parseColor(Constents.COLORS[i]);
			sent.add(rf(0xF2, 2, Color.red(color), Color.green(color), Color.blue(color)));
			stored += (i == 0 ? "" : ",") + color;
		}
		sent.addAll(thrice(rf(1, 2, 2, 0x91, 0x20)));
		sent.addAll(thrice(rf(1, 2, 2, 0x95, 0x20)));
		assertEquals(sent, sent(n));
		assertEquals(stored, lamps.query(room).get(1).getLamp_rgbw_color());
		assertEquals(1, lamps.query(room).get(1).getLamp_rgbw_runmode());
	}

	@Test
	public void leavingTheAppRightAfterBackOnTheColourPageCrashesNothingAndItClosesOnReturn() {
		rfRoom(0, 1);
		expand(row(1, false)).findViewById(R.id.tv_custom).performClick();
		assertTrue(waitFor(() -> page() instanceof ColorsFragment && page().getView() != null));
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// For 5 s while the activity is stopped, throwables from any thread are collected instead
		// of crashing. The old handler is put back before the assertion.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		find(R.id.color_iv_back).performClick();
		controller.pause().stop(); // Home pressed: the activity saves its state
		pause(5000);
		Thread.setDefaultUncaughtExceptionHandler(before);
		assertEquals(new ArrayList<Throwable>(), crashes);
		controller.restart().resume();
		assertTrue(waitFor(() -> page() instanceof RoomFragment));
	}

	@Test
	public void teachingAnRfLampSendsTheLearnFrames() {
		rfRoom(0, 3);
		int n = gateway.frames().size();
		row(1, false).findViewById(R.id.group_learning).performClick();
		pause(200);
		// Teaching sends the learn command 09 37 01 three times, then switches the lamp on three
		// times.
		List<String> sent = thrice(rf(1, 2, 9, 0x37, 1));
		sent.addAll(thrice(rf(1, 2, 2, 0x12, 0xAB)));
		assertEquals(sent, sent(n));
	}

	@Test
	public void removeRfLastLampZigbeeMoveOutAndReset() {
		rfRoom(0, 3);
		// Lamp 1, kind 3, gets a timer; deleting the lamp must remove that timer as well.
		int dim = lamps.query(room).get(1).getLamp_id();
		event(dim);
		View last = row(1, false);
		drag(last, 120, 60, -120, 0); // a swipe to the left edge, where y > x, opens the row
		assertTrue(((EXSlidingRemoveView) last).isDeleteOpen());
		row(1, false).findViewById(R.id.group_delete).performClick();
		pause(100);
		dialog().getDialog().findViewById(R.id.dialog_yes).performClick();
		pause(100);
		// One lamp is left, with no timer for the deleted one and a single group.
		assertEquals(1, lamps.query(room).size());
		assertEquals(0, new EventDao(ctx).query(dim).size());
		assertEquals(1, exlv().getExpandableListAdapter().getGroupCount());

		storeZigbee(room, RGBW, 0, "RGBW-LAMP-01");
		storeZigbee(room, CCT, 2, "CCT-LAMP-02");
		storeZigbee(room, REMOTE, 4, "ZGRC-KEY-012");
		int rgbw = stored(RGBW).getLamp_id(), remote = stored(REMOTE).getLamp_id();
		event(rgbw);
		BindInfo b = new BindInfo(); // as BindFragment stores a lamp bound to the remote
		b.setLamp_id(remote);
		new BindDao(ctx).insertBind(b);
		int n = gateway.frames().size();
		switchType(R.id.pop_zigbee);
		assertTrue(waitFor(() -> online("RGBW-LAMP-01")));
		View rgbwRow = zrow("RGBW-LAMP-01");
		drag(rgbwRow, 120, 60, -120, 0);
		assertTrue(((EXZigSlidingRemoveView) rgbwRow).isDeleteOpen());
		// Moving the RGBW lamp out sends no Zigbee frame, as the expected list shows, yet it drops
		// the lamp and its timer from the room.
		zrow("RGBW-LAMP-01").findViewById(R.id.groupzig_move).performClick();
		assertTrue(waitFor(() -> online("CCT-LAMP-02")));
		// Reset sends grp 0, o2 2 to the node and removes the device. Resetting the remote also
		// removes the binding that names it.
		zrow("CCT-LAMP-02").findViewById(R.id.groupzig_reset).performClick();
		assertTrue(waitFor(() -> zrow("ZGRC-KEY-012") != null));
		pause(300);
		assertEquals(Arrays.asList("Controllers", "ZGRC-KEY-012", "Add lamp", "+ Add"), shownNames());
		zrow("ZGRC-KEY-012").findViewById(R.id.groupzig_reset).performClick();
		pause(200);
		assertEquals(Arrays.asList("Add lamp", "+ Add"), shownNames());
		assertEquals(Arrays.asList(QUERY, zig(CCT, 0, 2, 0, 0), zig(REMOTE, 0, 2, 0, 0)), zigAfter(n));
		assertEquals(1, lamps.query(room).size());
		assertEquals(0, new EventDao(ctx).query(rgbw).size());
		assertEquals(0, new BindDao(ctx).queryById(remote).size());
	}

	// rules the jobs rest on

	@Test
	public void rfFramesCarryTheRoomCodeAndTheLampBitOfItsPosition() {
		// A first room without lamps is made, so the next rfRoom gets id 2, and the frames must
		// carry that room's code.
		rfRoom();
		find(R.id.room_iv_back).performClick();
		assertTrue(waitFor(() -> page() instanceof HomeFragment));
		rfRoom(0, 1, 2, 3);
		addRf(0, 1, 2, 3);
		// Adding the four kinds twice gives eight lamps, and the add footer goes away.
		assertEquals(0, exlv().getFooterViewsCount()); // eight lamps: no add row
		int n = gateway.frames().size();
		for (int g : new int[] {7, 5}) {
			// setSelectedGroup scrolls the group into view. The lamp bit is 1 << g, so group 7
			// sends 80 and group 5 sends 20.
			exlv().setSelectedGroup(g);
			pause(200);
			tapZone(row(g, false), 1);
		}
		List<String> sent = thrice(rf(1, 0x80, 2, 0x12, 0xA9));
		sent.addAll(thrice(rf(1, 0x20, 2, 0x12, 0xA9)));
		assertEquals(sent, sent(n));
		assertEquals(2, room);
	}

	@Test
	public void rfBrightnessHasAFloorOfOneAndACommandPerKind() {
		rfRoom(0, 2, 3);
		// For groups 0 to 2, which are kinds 0, 2 and 3, each pair is the brightness command and
		// the value sent at 100%. At 0% the value sent is 1.
		int[][] cmd = {{0x4C, 0x40}, {0x33, 0x40}, {0x38, 0xFF}};
		for (int g = 0; g < 3; g++) {
			View c = expand(row(g, false));
			int n = gateway.frames().size();
			slide(c, R.id.RGBW_br, 0);
			slide(c, R.id.RGBW_br, 100);
			List<String> sent = thrice(rf(1, 1 << g, 8, cmd[g][0], 1));
			sent.addAll(thrice(rf(1, 1 << g, 8, cmd[g][0], cmd[g][1])));
			assertEquals(sent, sent(n));
			tapZone(row(g, false), 2);
		}
	}

	@Test
	public void standardPatternsRunOneToTenThenWrap() {
		rfRoom(0);
		View c = expand(row(0, false));
		int n = gateway.frames().size();
		for (int i = 0; i < 24; i++) {
			c.findViewById(R.id.RGBW_run).performClick();
			pause(30);
		}
		List<String> patterns = new ArrayList<String>(), expected = new ArrayList<String>();
		for (String f : sent(n)) {
			// In an rf() string, 55, the six code digits, FB and the mask take 12 characters, so
			// index 12 starts d0 d1. Only 02 4E frames are kept.
			if (f.startsWith("024E", 12)) {
				patterns.add(f);
			}
		}
		// Pattern p goes out as 0x14 + p, so 1 to 10 give 15 to 1E. The eleventh is 15 again, and
		// pattern 1 is stored.
		for (int p : new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 1}) {
			expected.addAll(thrice(rf(1, 1, 2, 0x4E, 0x14 + p)));
		}
		assertEquals(expected, patterns);
		assertEquals(1, lamps.query(room).get(0).getLamp_rgbw_standermode());
	}

	/** Adds a room from the home footer and opens it, with RF lamps of these kinds added. */
	private void rfRoom(int... kinds) {
		ListView lv = (ListView) find(R.id.home_lv_homes);
		// The footer is the adapter's last item. Its view is made by getView and passed to
		// performItemClick.
		int pos = lv.getAdapter().getCount() - 1;
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, 0);
		pause(100);
		ArrayList<RoomInfo> rooms = new RoomDao(ctx).queryRoom();
		// The new room is taken as the last one in queryRoom order.
		room = rooms.get(rooms.size() - 1).getRoom_id();
		openRoom();
		if (kinds.length > 0) {
			addRf(kinds);
		}
	}

	/** A room turned Zigbee through the popup, with RGBW, CCT and the remote stored, all reported. */
	private void zigbeeRoom() {
		if (room == 0) {
			rfRoom();
		}
		storeZigbee(room, RGBW, 0, "RGBW-LAMP-01");
		storeZigbee(room, CCT, 2, "CCT-LAMP-02");
		storeZigbee(room, REMOTE, 4, "ZGRC-KEY-012");
		switchType(R.id.pop_zigbee);
		assertTrue(waitFor(() -> online("RGBW-LAMP-01") && online("CCT-LAMP-02") && zrow("ZGRC-KEY-012") != null));
		pause(300);
	}

	/** A tap on the right half of the room's home row. */
	private void openRoom() {
		ListView lv = (ListView) find(R.id.home_lv_homes);
		int i = 0;
		// The room's index in queryRoom order is used as its row index on the home list.
		while (new RoomDao(ctx).queryRoom().get(i).getRoom_id() != room) {
			i++;
		}
		int index = i;
		// The wait needs one more child than the index, leaving room for the footer, and a nonzero
		// width so the row has been laid out before the tap 10 px from its right edge.
		assertTrue(waitFor(() -> lv.getChildCount() > index + 1 && lv.getChildAt(index).getWidth() > 0));
		View row = lv.getChildAt(index);
		tap(row, row.getWidth() - 10, row.getHeight() / 2);
		assertTrue(waitFor(() -> page() instanceof RoomFragment && page().getView() != null));
		pause(100);
	}

	private void switchType(int id) {
		find(R.id.room_tv_rf).performClick();
		// The type popup is read from the shadow application's latest PopupWindow.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		w.getContentView().findViewById(id).performClick();
		pause(100);
	}

	/** Through the room's footer and AddRfFragment's rows. */
	private void addRf(int... kinds) {
		ExpandableListView lv = exlv();
		// Scrolling to the end makes the footer the last child before it is clicked.
		lv.setSelection(lv.getCount() - 1);
		pause(100);
		lv.getChildAt(lv.getChildCount() - 1).performClick();
		assertTrue(waitFor(() -> page() instanceof AddRfFragment && page().getView() != null));
		ListView add = (ListView) find(R.id.add_lv_lamps);
		assertTrue(waitFor(() -> add.getChildCount() == 4));
		for (int k : kinds) {
			// Each kind is the index of one of the four AddRfFragment rows, and a kind may be
			// tapped more than once.
			add.performItemClick(add.getChildAt(k), k, 0);
		}
		find(R.id.add_iv_back).performClick();
		assertTrue(waitFor(() -> page() instanceof RoomFragment && page().getView() != null));
		pause(200);
	}

	/** As AddZigbeeFragment stores a ticked device. */
	private void storeZigbee(int room, int node, int kind, String model) {
		LampsInfo l = new LampsInfo();
		l.setRoom_id(room);
		l.setLamp_type(0);
		l.setLamp_rf_type(kind);
		l.setLamp_zigbee_nodeid(node);
		l.setLamp_zigbee_sourceid(node);
		l.setLamp_zigbee_modleid(model);
		l.setLamp_name(model);
		l.setLamp_rgbw_r(-1);
		l.setLamp_status(true);
		// Every device stores -1 as lamp_rgbw_r. Only kinds 2 and 3 also store -1 as colour and
		// run.
		if (kind == 2 || kind == 3) {
			l.setLamp_rgbw(-1);
			l.setLamp_rgbw_run(-1);
		}
		lamps.insert(l);
	}

	private void event(int lampId) {
		EventInfo e = new EventInfo();
		e.setRoom_id(room);
		e.setLamp_id(lampId);
		new EventDao(ctx).insert(e);
	}

	private LampsInfo stored(int node) {
		for (LampsInfo l : lamps.query(room)) {
			if (l.getLamp_zigbee_nodeid() == node) {
				return l;
			}
		}
		// Returns null when no lamp of this room has that node.
		return null;
	}

	private ExpandableListView exlv() {
		return (ExpandableListView) find(R.id.room_exlv_rf);
	}

	/** The shown row of group g, or of its first child. */
	private View row(int g, boolean child) {
		ExpandableListView lv = exlv();
		for (int i = 0; i < lv.getChildCount(); i++) {
			// Each visible child is mapped to its packed position. Type 0 is a group row and type
			// 1 a child row, and for a child only index 0 matches.
			long p = lv.getExpandableListPosition(lv.getFirstVisiblePosition() + i);
			if (ExpandableListView.getPackedPositionGroup(p) == g && ExpandableListView.getPackedPositionType(p)
					== (child ? 1 : 0) && (!child || ExpandableListView.getPackedPositionChild(p) == 0)) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}

	/** The Zigbee row showing this name. */
	private View zrow(String name) {
		ExpandableListView lv = exlv();
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.group_tv_lampsname);
			if (t != null && name.equals(t.getText().toString())) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}

	private boolean online(String name) {
		View r = zrow(name);
		// Online means the row is shown and has no offline view.
		return r != null && r.findViewById(R.id.room_unonline) == null;
	}

	/** Headers, kinds, names and add rows, as the Zigbee list shows them. */
	private List<String> shownNames() {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < exlv().getChildCount(); i++) {
			View v = exlv().getChildAt(i);
			// Plain TextView children are the headers and add rows. Other rows contribute their
			// kind texts, then their name texts.
			if (v instanceof TextView) {
				out.add(((TextView) v).getText().toString());
			} else if (v.findViewById(R.id.group_tv_name) != null) {
				out.addAll(texts(v.findViewById(R.id.group_tv_name)));
				out.addAll(texts(v.findViewById(R.id.group_tv_lampsname)));
			}
		}
		return out;
	}

	/** A short tap in a sliding row's zone: 0 left, 1 right (on/off), 2 middle (expand). */
	private void tapZone(View row, int zone) {
		// On a 720-px row, zone 0 taps x 20, zone 1 x 700, and zone 2 x 360.
		float x = zone == 0 ? 20 : zone == 1 ? row.getWidth() - 20 : row.getWidth() / 2f;
		tap(row, x, row.getHeight() / 2f);
		pause(150);
	}

	/** Expands the group row with a middle tap; returns its first child. */
	private View expand(View group) {
		ExpandableListView lv = exlv();
		// The group number is read from the flat position before the tap, so the group is known
		// even if the list rebuilds its rows once it opens.
		int flat = lv.getFirstVisiblePosition() + lv.indexOfChild(group);
		int g = ExpandableListView.getPackedPositionGroup(lv.getExpandableListPosition(flat));
		tapZone(group, 2);
		assertTrue(waitFor(() -> lv.isGroupExpanded(g) && row(g, true) != null && row(g, true).getWidth() > 0));
		return row(g, true);
	}

	/** A tap on the slider where the value lies; returns the value it took. */
	private int slide(View child, int id, int value) {
		SeekBar sb = (SeekBar) child.findViewById(id);
		assertTrue(waitFor(() -> sb.getWidth() > 0));
		// x is the left padding plus value / max of the track. With 20 px of padding on each side
		// of a 300-px bar and max 100, value 50 taps x 150.
		int w = sb.getWidth() - sb.getPaddingLeft() - sb.getPaddingRight();
		tap(sb, sb.getPaddingLeft() + w * value / (float) sb.getMax(), sb.getHeight() / 2f);
		pause(150);
		return sb.getProgress();
	}

	/** A tap at the left or right end of a colour picker. */
	private void pick(View child, int id, boolean left) {
		View p = child.findViewById(id);
		// drawn first, as on a screen (this host draws nothing by itself)
		p.draw(new Canvas(Bitmap.createBitmap(p.getWidth(), p.getHeight(), Bitmap.Config.ARGB_8888)));
		tap(p, left ? 0 : p.getWidth() - 1, p.getHeight() / 2f);
		pause(150);
	}

	private void pullToRefresh() {
		View sr = find(R.id.swipe_container);
		long t = SystemClock.uptimeMillis();
		float x = sr.getWidth() / 2f;
		sr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		// Thirty moves go from y 25 to 605 in 20-px steps, each stamped t + y ms, and the finger
		// lifts at t + 700.
		for (int y = 25; y <= 605; y += 20) {
			sr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		sr.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 605, 0));
		assertTrue(((SwipeRefreshLayout) sr).isRefreshing());
		pause(500);
		// The spinner's move ends: this host runs view animations without telling the view.
		try {
			Method end = View.class.getDeclaredMethod("onAnimationEnd");
			end.setAccessible(true);
			ViewGroup g = (ViewGroup) sr;
			// The spinner is whichever of the first two children is not the list.
			end.invoke(g.getChildAt(g.getChildAt(0) == exlv() ? 1 : 0));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** An RF frame as the room sends it: 55, room code, FB, lamp bit, data, checksum, AA AA. */
	private String rf(int fb, int mask, int d0, int d1, int d2) {
		// The room code comes from three draws of 0 to 127 from a Random seeded with
		// HomeActivity.getImei(). The byte casts leave them unchanged; they are multiplied by room
		// and taken modulo 0xFFFFFF. The checksum is the low byte of the five fields: rf(1, 1, 8,
		// 0x4C, 32) sums 118, that is 76.
		Random r = new Random(HomeActivity.getImei());
		int code = room * (byte) r.nextInt(128) * (byte) r.nextInt(128) * (byte) r.nextInt(128) % 0xFFFFFF;
		return String.format("55%06X%02X%02X%02X%02X%02X%02XAAAA", code, fb, mask, d0, d1, d2,
				(fb + mask + d0 + d1 + d2) & 0xFF);
	}

	private static List<String> thrice(String f) {
		// A mutable copy, since Arrays.asList alone is fixed-size and callers addAll to it.
		return new ArrayList<String>(Arrays.asList(f, f, f));
	}

	/** The frames after the first n, once the stand-in has had 200 ms without a new one. */
	private List<String> sent(int n) {
		int size;
		// Samples the count 200 ms apart until it stops changing.
		do {
			size = gateway.frames().size();
			pause(200);
		} while (size != gateway.frames().size());
		return framesAfter(n);
	}

	private String last() {
		// The newest frame of all recorded.
		List<String> f = sent(0);
		return f.get(f.size() - 1);
	}

	/** Bytes 2-18 of a Zigbee command to a node: serial and checksum left out. */
	private static String zig(int node, int grp, int o2, int p1, int p2) {
		// 34 hex digits: the destination type and node, grp, o2, the constant 11, p1 and p2, then
		// zeros.
		return String.format("0000000100%04X00%02X00%02X11%02X%02X000000", node, grp, o2, p1, p2);
	}

	private List<String> zigAfter(int n) {
		List<String> out = new ArrayList<String>();
		for (String f : sent(n)) {
			if (f.startsWith("A5")) {
				// Only Zigbee frames start with A5. Characters 4 to 37 drop A5 and the following
				// byte, and stop before the checksum.
				out.add(f.substring(4, 38));
			}
		}
		return out;
	}
}
