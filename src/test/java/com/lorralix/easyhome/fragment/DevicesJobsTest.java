package com.lorralix.easyhome.fragment;

import static com.lorralix.easyhome.fragment.TimerJobsTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorralix.easyhome.GatewayCase;
import com.lorralix.easyhome.HomeActivity;
import com.lorralix.easyhome.bean.BindInfo;
import com.lorralix.easyhome.bean.Constents;
import com.lorralix.easyhome.bean.LampsInfo;
import com.lorralix.easyhome.bean.RoomInfo;
import com.lorralix.easyhome.client.TcpClient;
import com.lorralix.easyhome.db.BindDao;
import com.lorralix.easyhome.db.LampsDao;
import com.lorralix.easyhome.db.RoomDao;
import com.lorralix.easyhome.view.AllzigbeeSlidingRemoveView;
import com.lorralix.rafeedsmart.R;

import gateway.GatewayStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device jobs of the All devices, add, move and bind screens, each from HomeActivity. The
 * screen is tall enough for every row of these lists to be laid out.
 */
@Config(qualifiers = "h1600dp")
public class DevicesJobsTest extends GatewayCase {
	/**
	 * With node null, cmd gives the broadcast form. QUERY, for example, is 03FFFFFF + 0000000511 +
	 * 0000000000, the same bytes 5 to 18 as ZigbeeData.getAllData gives in FrameTest.
	 */
	static final String QUERY = cmd(null, 0, 5, ""), SCAN = cmd(null, 0, 1, ""), STOP = cmd(null, 0, 9, "");

	/** The sample network plus a second device waiting to join and a second remote. */
	@Before
	@Override
	public void startHome() throws Exception {
		// The stub device list is copied to a temp file with two extra devices appended, so the
		// shared file under stubs is only read.
		File data = File.createTempFile("devices", ".txt");
		data.deleteOnExit();
		List<String> lines = new ArrayList<String>(Files.readAllLines(Paths.get("stubs/gateway/devices.txt")));
		lines.addAll(Arrays.asList("device 6F70 0101 DIM-LAMP-05 joining", "device 7A8B 0104 ZGRC-KEY-013 paired"));
		Files.write(data.toPath(), lines);
		gateway = new GatewayStandIn(data, System.getProperty("gateway.ip", "127.0.0.1"));
		gateway.start();
		launch();
		// This is the same readiness wait as the base class uses: a connection, and the progress
		// overlay gone.
		assertTrue(waitFor(() -> gateway.connections() > 0
				&& home.findViewById(R.id.tabhost_progress).getVisibility() == View.GONE));
	}

	@Test
	public void allDevicesListsReportedDevicesInSectionsAndRfLampsWithTheirKind() {
		// A stored Zigbee lamp is seeded, so the list shows its name and room in place of its
		// model.
		int study = room("Study", Constents.zigbee_type);
		lamp(study, "Desk", 0x1A2B, 0, "RGBW-LAMP-01");
		// cmds ignores the frames before this count, so only what opening the list sends is
		// checked.
		int n = gateway.frames().size();
		ListView list = openAllDevices();
		// Waiting for the last device's row, and for DIM-LAMP-03 to be online, covers the reports
		// the expected list needs.
		assertTrue(waitFor(() -> texts(list).contains("ZGRC-KEY-013") && online(list, "DIM-LAMP-03")));
		assertTrue(cmds(n).contains(QUERY));
		// The list has Lamps and Controllers sections, one kind header per lamp kind, and
		// controller rows without Identify.
		assertEquals(Arrays.asList("Lamps", "RGBW", "Desk", "Study", "Identify", "Move", "Reset", "CCT", "CCT-LAMP-02",
				"Identify", "Move", "Reset", "DIM", "DIM-LAMP-03", "Identify", "Move", "Reset", "Controllers",
				"ZGRC-KEY-012", "Move", "Reset", "ZGRC-KEY-013", "Move", "Reset"), texts(list));
		ImageView picture = (ImageView) row(list, "Desk").findViewById(R.id.z_iv_lamppic);
		assertEquals(HomeActivity.defaultLampBitmap, ((BitmapDrawable) picture.getDrawable()).getBitmap());
		// No RF lamp is stored yet, so the RF tab empties the list.
		find(R.id.all_tv_rf).performClick();
		assertTrue(waitFor(() -> texts(list).isEmpty()));

		// an RF lamp stored since: the next visit lists it
		find(R.id.all_iv_back).performClick();
		waitForPage(HomeFragment.class, R.id.home_lv_homes);
		// This lamp is stored while the page is closed. Lamp type 1 marks it as RF, and kind 2 is
		// listed as CCT, together with its room.
		LampsInfo rf = new LampsInfo();
		rf.setRoom_id(study);
		rf.setLamp_type(1);
		rf.setLamp_rf_type(2);
		rf.setLamp_name("Ceiling");
		new LampsDao(home).insert(rf);
		ListView again = openAllDevices();
		find(R.id.all_tv_rf).performClick();
		assertTrue(waitFor(() -> texts(again).contains("Ceiling")));
		assertEquals(Arrays.asList("CCT", "Ceiling", "Study"), texts(again));
	}

	@Test
	public void resetFromAllDevicesSendsTheResetDeletesTheLampAndDropsTheRow() {
		int study = room("Study", Constents.zigbee_type);
		lamp(study, "Desk", 0x1A2B, 0, "RGBW-LAMP-01");
		int n = gateway.frames().size();
		ListView list = openAllDevices();
		// reset while the other devices still report: the list is rebuilt with each report
		assertTrue(waitFor(() -> online(list, "Desk")));
		View desk = row(list, "Desk").findViewById(R.id.allsrv_test);
		drag(desk, 120, 60, -120, 0); // a swipe to the left edge, where y > x, opens the row
		assertTrue(((AllzigbeeSlidingRemoveView) desk).isDeleteOpen());
		row(list, "Desk").findViewById(R.id.allzig_reset).performClick();
		// Waiting for the last device shows that the list was rebuilt after the reset.
		assertTrue(waitFor(() -> texts(list).contains("ZGRC-KEY-013")));
		// The reset is O2 2 to node 1A2B, the same bytes 5 to 18 as
		// ZigbeeData.getResetData(0x1A2B) in FrameTest.
		assertTrue(waitFor(() -> cmds(n).contains(cmd("1A2B", 0, 2, ""))));
		assertTrue(new LampsDao(home).queryAll().isEmpty());
		// This is the earlier list minus the RGBW section and the Desk row.
		assertEquals(Arrays.asList("Lamps", "CCT", "CCT-LAMP-02", "Identify", "Move", "Reset", "DIM", "DIM-LAMP-03",
				"Identify", "Move", "Reset", "Controllers", "ZGRC-KEY-012", "Move", "Reset", "ZGRC-KEY-013", "Move",
				"Reset"), texts(list));
	}

	@Test
	public void checkSwitchesTheLampOffThenOn() {
		ListView list = openAllDevices();
		assertTrue(waitFor(() -> online(list, "CCT-LAMP-02")));
		int n = gateway.frames().size();
		// The click must return within 500 ms, so the pause between off and on has to run off the
		// UI thread.
		long t = System.currentTimeMillis();
		row(list, "CCT-LAMP-02").findViewById(R.id.allzig_check).performClick();
		assertTrue("the UI thread is not held for the second between", System.currentTimeMillis() - t < 500);
		assertTrue(waitFor(() -> cmds(n).size() == 2));
		// Group 1 with O2 2, then O2 1. The first matches the layout of ZigbeeData.getOffData.
		assertEquals(Arrays.asList(cmd("2B3C", 1, 2, ""), cmd("2B3C", 1, 1, "")), cmds(n));
		// the query, off and on sends leave one receiver on the gateway's stream
		assertTrue(waitFor(() -> Thread.getAllStackTraces().values().stream().filter(s -> Arrays.stream(s).anyMatch(f -> f
				.getClassName().startsWith(TcpClient.class.getName() + "$")) && Arrays.stream(s).anyMatch(f -> f
				.getMethodName().equals("read"))).count() == 1));
	}

	@Test
	public void moveToPutsAStoredLampAndANewDeviceInTheChosenRoom() {
		int study = room("Study", Constents.zigbee_type);
		int bedroom = room("Bedroom", Constents.zigbee_type);
		LampsInfo desk = lamp(study, "Desk", 0x1A2B, 0, "RGBW-LAMP-01");
		ListView list = openAllDevices();
		// Both rows must be online before their move controls are used.
		assertTrue(waitFor(() -> online(list, "Desk") && online(list, "CCT-LAMP-02")));
		moveTo(row(list, "Desk"), "Bedroom");
		// The list is looked up again because moveTo waits for the All devices page anew, and its
		// list view may be a new one.
		moveTo(row((ListView) find(R.id.all_lv_zigbee), "CCT-LAMP-02"), "Bedroom");
		// The stored lamp keeps its id and only its room changes. The unstored device becomes a
		// new row with its node id and kind 2.
		List<LampsInfo> lamps = new LampsDao(home).queryAll();
		assertEquals(2, lamps.size());
		assertEquals(desk.getLamp_id(), lamps.get(0).getLamp_id());
		assertEquals(bedroom, lamps.get(0).getRoom_id());
		assertEquals(bedroom, lamps.get(1).getRoom_id());
		assertEquals(0x2B3C, lamps.get(1).getLamp_zigbee_nodeid());
		assertEquals(2, lamps.get(1).getLamp_rf_type());

		find(R.id.all_iv_back).performClick();
		ListView rooms = (ListView) waitForPage(HomeFragment.class, R.id.home_lv_homes);
		openRoom(rooms, "Bedroom");
		ViewGroup roomList = (ViewGroup) find(R.id.room_exlv_rf);
		assertTrue(waitFor(() -> texts(roomList).containsAll(Arrays.asList("Desk", "CCT-LAMP-02"))));
	}

	@Test
	public void addZigbeeStoresTickedDevicesAndResetsTheOthers() {
		int room = livingRoom();
		find(R.id.room_tv_rf).performClick();
		// The room's tab popup is reached through the shadow application, which keeps the latest
		// popup shown.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_zigbee).performClick();
		int n = gateway.frames().size();
		footer((ViewGroup) find(R.id.room_exlv_rf)).performClick();
		ListView list = (ListView) waitForPage(AddZigbeeFragment.class, R.id.addz_lv_lamps);
		assertTrue(waitFor(() -> texts(list).containsAll(Arrays.asList("CCT-LAMP-02", "DIM-LAMP-05"))));
		// Opening the add page broadcasts SCAN.
		assertTrue(cmds(n).contains(SCAN));
		View row = row(list, "CCT-LAMP-02").findViewById(R.id.addsrv_test);
		hold(row, 10, row.getHeight() / 2f, 700); // a long press is no tap
		assertFalse(row.findViewById(R.id.addz_iv_select).isSelected());
		tap(row, 10, row.getHeight() / 2f);
		assertTrue(row.findViewById(R.id.addz_iv_select).isSelected());
		// the ticked row's view reused for the other device shows that device's tick
		View other = list.getAdapter().getView(1 - list.getPositionForView(row), row, list);
		assertFalse(other.findViewById(R.id.addz_iv_select).isSelected());
		n = gateway.frames().size();
		find(R.id.addz_iv_back).performClick();
		ViewGroup roomList = (ViewGroup) waitForPage(RoomFragment.class, R.id.room_exlv_rf);
		List<LampsInfo> lamps = new LampsDao(home).query(room);
		// Only the ticked device is stored, under its node id and with kind 2.
		assertEquals(1, lamps.size());
		assertEquals(0x5E6F, lamps.get(0).getLamp_zigbee_nodeid());
		assertEquals(2, lamps.get(0).getLamp_rf_type());
		assertTrue(waitFor(() -> texts(roomList).contains("CCT-LAMP-02")));
		List<String> sent = cmds(n);
		// After leaving, the gateway gets STOP first, then a reset of 6F70, the device left
		// unticked; the ticked 5E6F gets no reset.
		assertEquals(Arrays.asList(STOP, cmd("6F70", 0, 2, "")), sent.subList(0, 2));
		assertFalse(sent.contains(cmd("5E6F", 0, 2, "")));

		footer(roomList).performClick();
		// On a second visit, the info control leads to InfoFragment.
		waitForPage(AddZigbeeFragment.class, R.id.addz_iv_info).performClick();
		assertTrue(waitFor(() -> page() instanceof InfoFragment));
	}

	@Test
	public void addRfStoresTickedKindsAndRefusesANinthLamp() {
		int room = livingRoom();
		find(R.id.room_iv_back).performClick();
		// Six stored RF lamps leave room for two more under the limit of eight.
		for (int i = 0; i < 6; i++) {
			LampsInfo rf = new LampsInfo();
			rf.setRoom_id(room);
			rf.setLamp_type(1);
			rf.setLamp_name("Lamp " + i);
			new LampsDao(home).insert(rf);
		}
		// The room is opened again so that its list reloads the lamps just stored.
		openRoom((ListView) waitForPage(HomeFragment.class, R.id.home_lv_homes), "Living Room");
		footer((ViewGroup) find(R.id.room_exlv_rf)).performClick();
		ListView kinds = (ListView) waitForPage(AddRfFragment.class, R.id.add_lv_lamps);
		// RGBW and CCT fit. The DIM click would add a ninth lamp, so it is refused and the dialog
		// shows instead.
		for (String kind : new String[] {"RGBW", "CCT", "DIM"}) {
			View row = row(kinds, kind);
			kinds.performItemClick(row, kinds.indexOfChild(row), 0);
		}
		assertTrue(row(kinds, "CCT").findViewById(R.id.item_addrf_iv_selected).isSelected());
		assertFalse(row(kinds, "DIM").findViewById(R.id.item_addrf_iv_selected).isSelected());
		assertTrue(waitFor(() -> dialog() != null));
		assertTrue(texts(dialog().getDialog().getWindow().getDecorView()).contains("At most 8 lamps in a room"));
		dialog().getDialog().findViewById(R.id.dialog_no).performClick();
		find(R.id.add_iv_back).performClick();
		ViewGroup roomList = (ViewGroup) waitForPage(RoomFragment.class, R.id.room_exlv_rf);
		List<LampsInfo> lamps = new LampsDao(home).query(room);
		// The new lamps take their kind's name, with kind 0 for RGBW and kind 2 for CCT.
		assertEquals(8, lamps.size());
		assertEquals(Arrays.asList("RGBW", "CCT"), Arrays.asList(lamps.get(6).getLamp_name(), lamps.get(7).getLamp_name()));
		assertEquals(0, lamps.get(6).getLamp_rf_type());
		assertEquals(2, lamps.get(7).getLamp_rf_type());
		assertTrue(waitFor(() -> texts(roomList).contains("CCT")));
		// A full room shows no "+ Add" footer.
		assertNull(row(roomList, "+ Add"));
	}

	@Test
	public void bindAndUnbindFollowTheRemotesAcknowledgement() {
		int room = livingRoom();
		lamp(room, "Desk", 0x1A2B, 0, "RGBW-LAMP-01");
		lamp(room, "Hall", 0x2B3C, 2, "CCT-LAMP-02");
		// Both remotes are kind 4, and the bind list offers neither of them, only the two lamps.
		LampsInfo remote = lamp(room, "Remote", 0x3C4D, 4, "ZGRC-KEY-012");
		lamp(room, "Remote 2", 0x7A8B, 4, "ZGRC-KEY-013");
		find(R.id.room_tv_rf).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_zigbee).performClick();
		ListView bind = openBind("Remote", R.id.con_group5_2);
		assertEquals(Arrays.asList("Not bound", "Desk", "Hall"), texts(bind));
		int n = gateway.frames().size();
		// Position 1 is Desk, the first row under the Not bound header.
		bind.performItemClick(row(bind, "Desk"), 1, 0);
		assertTrue(waitFor(() -> texts(bind).equals(Arrays.asList("Not bound", "Hall", "Bound", "Desk"))));
		// The bind is O2 7 to the remote, with the parameters 1A2B02: the lamp's node, then 02.
		// FrameTest's getBindData with 1 ends in 01 instead.
		assertEquals(Arrays.asList(cmd("3C4D", 0, 7, "1A2B02")), cmds(n));
		List<BindInfo> rows = new BindDao(home).queryById(remote.getLamp_id());
		assertEquals(1, rows.size());
		assertEquals(0x1A2B, rows.get(0).getBind_lamp_nodeid());

		// another remote has its own bindings
		find(R.id.bind_iv_back).performClick();
		// Remote 2 shows both lamps unbound, so bindings are kept per remote.
		ListView other = openBind("Remote 2", R.id.con_group4_1);
		assertEquals(Arrays.asList("Not bound", "Desk", "Hall"), texts(other));
		home.onBackPressed(); // the Back key leaves as the back control does
		// When opened again, Remote's binding is read back as bound.
		ListView again = openBind("Remote", R.id.con_group5_2);
		assertEquals(Arrays.asList("Not bound", "Hall", "Bound", "Desk"), texts(again));
		n = gateway.frames().size();
		// Position 3 is Desk, under the Bound header.
		again.performItemClick(row(again, "Desk"), 3, 0);
		assertTrue(waitFor(() -> texts(again).equals(Arrays.asList("Not bound", "Hall", "Desk"))));
		// The unbind is O2 8, with only the lamp's node as its parameter.
		assertEquals(Arrays.asList(cmd("3C4D", 0, 8, "1A2B")), cmds(n));
		assertTrue(new BindDao(home).queryById(remote.getLamp_id()).isEmpty());
	}

	// ---------------------------------------------------------------- helpers

	/** Bytes 5..18 of a Zigbee frame (mode, target, GRP, O2, MARK, P1-P5); node null = broadcast. */
	static String cmd(String node, int grp, int o2, String p) {
		// For example, cmd("1A2B", 0, 2, "") gives 01001A2B + 0000000211 + 0000000000. The p text
		// is padded with zeros, or cut, to ten hex digits.
		return (node == null ? "03FFFFFF" : "0100" + node) + String.format("00%02X00%02X11", grp, o2)
				+ (p + "0000000000").substring(0, 10);
	}

	/** The Zigbee commands the gateway received after the first n frames. */
	List<String> cmds(int n) {
		List<String> cmds = new ArrayList<String>();
		for (String f : framesAfter(n)) {
			// Zigbee frames are 42 hex digits, which is 21 bytes, the length FrameTest checks for
			// deleteEvent. Shorter or longer frames are skipped.
			if (f.length() == 42) {
				// Digits 10 to 37 are bytes 5 to 18, in the same layout cmd builds.
				cmds.add(f.substring(10, 38));
			}
		}
		return cmds;
	}

	int room(String name, int type) {
		RoomInfo room = new RoomInfo();
		room.setRoomName(name);
		room.setType(type);
		room.setOn(true);
		return (int) new RoomDao(home).insertRoom(room);
	}

	LampsInfo lamp(int room, String name, int node, int kind, String model) {
		LampsInfo lamp = new LampsInfo();
		lamp.setRoom_id(room);
		lamp.setLamp_name(name);
		lamp.setLamp_zigbee_nodeid(node);
		lamp.setLamp_zigbee_sourceid(node);
		lamp.setLamp_rf_type(kind);
		lamp.setLamp_zigbee_modleid(model);
		// The insert's row id is put on the lamp, so tests can compare lamp ids and look up bind
		// rows with it.
		lamp.setLamp_id((int) new LampsDao(home).insert(lamp));
		return lamp;
	}

	/** The row of the list showing the text, or null. */
	static View row(ViewGroup list, String text) {
		// Only laid-out children are searched, so rows scrolled off the screen are not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The list's "+ Add" footer, or null. */
	static View footer(ViewGroup list) {
		// The wait's result is ignored; if no footer appears within 40 s, this returns null.
		waitFor(() -> row(list, "+ Add") != null);
		return row(list, "+ Add");
	}

	static boolean online(ListView list, String name) {
		View row = row(list, name);
		// Online means the row holds no unonline view.
		return row != null && row.findViewById(R.id.unonline) == null;
	}

	View waitForPage(Class<?> page, int id) {
		assertTrue(waitFor(() -> page.isInstance(page()) && page().getView() != null));
		// After the page appears, 100 ms of real time with the UI thread running lets it settle
		// before the view is looked up.
		pause(100);
		return find(id);
	}

	ListView openAllDevices() {
		find(R.id.home_iv_lamps).performClick();
		return (ListView) waitForPage(AllZigbeeFragment.class, R.id.all_lv_zigbee);
	}

	void openRoom(ListView rooms, String name) {
		assertTrue(waitFor(() -> row(rooms, name) != null));
		View row = row(rooms, name).findViewById(R.id.srv_test);
		// The tap lands 10 px in from the row's right edge, at mid-height.
		tap(row, row.getWidth() - 10, row.getHeight() / 2f);
		waitForPage(RoomFragment.class, R.id.room_exlv_rf);
	}

	/** Adds "Living Room" with the home footer and opens it; gives its id. */
	int livingRoom() {
		ListView rooms = (ListView) find(R.id.home_lv_homes);
		// The footer is the last item, so its position is getCount() - 1.
		rooms.performItemClick(footer(rooms), rooms.getCount() - 1, 0);
		openRoom(rooms, "Living Room");
		// This takes the first stored room, which is the new one in tests that create no room
		// before calling this.
		return new RoomDao(home).queryRoom().get(0).getRoom_id();
	}

	void moveTo(View row, String room) {
		row.findViewById(R.id.allzig_move).performClick();
		ListView rooms = (ListView) waitForPage(MoveToFragment.class, R.id.move_lv);
		View target = row(rooms, room);
		// indexOfChild stands in for the position, which holds while the list is laid out from its
		// first item.
		rooms.performItemClick(target, rooms.indexOfChild(target), 0);
		find(R.id.move_iv_done).performClick();
		waitForPage(AllZigbeeFragment.class, R.id.all_lv_zigbee);
	}

	/** Expands the remote's row in the room and taps a button group: the bind screen's list. */
	ListView openBind(String remote, int button) {
		ViewGroup roomList = (ViewGroup) waitForPage(RoomFragment.class, R.id.room_exlv_rf);
		// Waits until the remote's row and both lamps' rows are laid out.
		assertTrue(waitFor(() -> row(roomList, remote) != null && texts(roomList).containsAll(Arrays.asList("Desk", "Hall"))));
		View row = row(roomList, remote).findViewById(R.id.exzigsrv_test);
		tap(row, row.getWidth() / 2f, row.getHeight() / 2f);
		// isShown requires the button and all of its parents to be visible, so the click goes to a
		// control on screen.
		assertTrue(waitFor(() -> roomList.findViewById(button) != null && roomList.findViewById(button).isShown()));
		roomList.findViewById(button).performClick();
		return (ListView) waitForPage(BindFragment.class, R.id.bind_lv);
	}
}
