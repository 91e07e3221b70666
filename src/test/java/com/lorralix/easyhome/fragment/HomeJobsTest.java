/*
 * Drives HomeActivity's home list through Robolectric. Seeded rooms, lamps, scenes, timers and
 * bindings are shown, switched, deleted, renamed and given pictures. Each result is checked in the
 * views, in rows read back through the DAOs or raw counts, and in the frames the gateway object
 * recorded. launch() writes the database before the base class starts the activity. The helpers at
 * the bottom post touches and walk HomeActivity through pause, stop, restart and resume around the
 * picker, crop and camera activities. Tests take gateway.frames().size() before an action and read
 * only the frames that follow.
 */
package com.lorralix.easyhome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorralix.easyhome.CameraActivity;
import com.lorralix.easyhome.GatewayCase;
import com.lorralix.easyhome.HomeActivity;
import com.lorralix.easyhome.bean.BindInfo;
import com.lorralix.easyhome.bean.EventInfo;
import com.lorralix.easyhome.bean.LampsInfo;
import com.lorralix.easyhome.bean.RoomInfo;
import com.lorralix.easyhome.bean.SceneInfo;
import com.lorralix.easyhome.crop.CropImageActivity;
import com.lorralix.easyhome.db.BindDao;
import com.lorralix.easyhome.db.EventDao;
import com.lorralix.easyhome.db.LampsDao;
import com.lorralix.easyhome.db.RoomDao;
import com.lorralix.easyhome.db.SceneDao;
import com.lorralix.easyhome.db.SqliteDBHelper;
import com.lorralix.easyhome.utils.RoomIdUtils;
import com.lorralix.easyhome.view.MySlidingRemoveView;
import com.lorralix.rafeedsmart.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/**
 * Home jobs from HomeActivity. Each test starts with room 1 "Kitchen" (RF: lamps 1 and 2, two RF
 * scenes) and room 2 "Hall" (Zigbee: lamps 1A2B and 4D5E, two Zigbee scenes), each with a timer
 * and a binding.
 */
public class HomeJobsTest extends GatewayCase {

	/**
	 * Seeding runs before super.launch(), so the rows are already in the database when the base
	 * class starts the activity.
	 */
	@Override
	protected void launch() throws Exception {
		// Both rooms start switched on. The tests read them back as ids 1 and 2 in insertion
		// order: room(1) is Kitchen with type 1, and room(2) is Hall with type 0.
		room("Kitchen", 1);
		room("Hall", 0);
		// The arguments are room id, lamp type, RF kind, name and Zigbee node. The Hall lamps
		// carry nodes 1A2B and 4D5E, the same nodes the Hall switch frames must address.
		lamp(1, 1, 0, "Desk", 0);
		lamp(1, 1, 3, "Shelf", 0);
		lamp(2, 0, 0, "Ceiling", 0x1A2B);
		lamp(2, 0, 3, "Hall dim", 0x4D5E);
		// Pass i goes to room i / 2 + 1. Passes 0 and 1 write Kitchen's two scenes of type 1, and
		// passes 2 and 3 write Hall's two scenes of type 0. Only even passes store an event and a
		// binding, so each room gets exactly one of each.
		for (int i = 0; i < 4; i++) {
			SceneInfo scene = new SceneInfo();
			scene.setRoom_id(i / 2 + 1);
			scene.setScene_name(i < 2 ? "RF Scene" : "Zigbee Scene");
			scene.setScene_type(i < 2 ? 1 : 0);
			new SceneDao(app()).insertScene(scene);
			EventInfo event = new EventInfo();
			BindInfo bind = new BindInfo();
			event.setRoom_id(i / 2 + 1);
			bind.setRoom_id(i / 2 + 1);
			if (i % 2 == 0) {
				new EventDao(app()).insert(event);
				new BindDao(app()).insertBind(bind);
			}
		}
		super.launch();
	}

	@Test
	public void homeListsTheRoomsAndTheFooterAddsLivingRoomWithItsScenes() {
		// rows() leaves out the footer, so 2 means both seeded rooms are listed.
		assertTrue(waitFor(() -> rows() == 2));
		assertTrue(texts(list()).containsAll(List.of("Kitchen", "Hall")));
		// The footer adds a third room with id 3. It must be named Living Room, have type 1, be
		// on, and come with 12 scenes of type 0 and 8 of type 1.
		addRoom();
		assertTrue(waitFor(() -> rows() == 3));
		assertEquals("Living Room", name(2));
		RoomInfo room = room(3);
		assertEquals("Living Room", room.getRoomName());
		assertEquals(1, room.getType());
		assertTrue(room.isOn());
		assertEquals(12L, count("scene_table", "room_id=3 and scene_type=0"));
		assertEquals(8L, count("scene_table", "room_id=3 and scene_type=1"));
	}

	@Test
	public void leftHalfSwitchesTheRoomOffAndOnAndItsLampsFollow() {
		// Opening the Hall first leaves the app's current room at 2.
		openRoom(1);
		back();
		assertTrue(waitFor(() -> page() instanceof HomeFragment && rows() == 2));
		// Kitchen's left half is tapped twice. The first tap switches it off: data ending A9, room
		// stored off, power icon selected. The second tap ends in AB and switches it on again.
		// Each tap sends six frames, three per lamp. The 500 ms check shows the tap returns before
		// the frames are all out.
		for (String data : new String[] { "0212A9", "0212AB" }) {
			int n = gateway.frames().size();
			long t = System.currentTimeMillis();
			tap(row(0), 100, 20);
			assertTrue("the UI thread is not held while the frames go out", System.currentTimeMillis() - t < 500);
			assertTrue(waitFor(() -> framesAfter(n).size() == 6));
			assertEquals(rf(1, data), framesAfter(n));
			assertEquals(data.endsWith("AB"), room(1).isOn());
			assertEquals(data.endsWith("A9"), row(0).findViewById(R.id.item_home_power).isSelected());
		}
		// Hall is a Zigbee room, so each tap sends one frame per node. The o2 field is 02 while
		// the room goes off and 01 when it comes back on. The regex leaves the two characters
		// after A5 open, and everything after 11.
		for (String o2 : new String[] { "02", "01" }) {
			int n = gateway.frames().size();
			tap(row(1), 100, 20);
			assertTrue(waitFor(() -> framesAfter(n).size() == 2));
			assertTrue(framesAfter(n).get(0).matches("A5..00000001001A2B000100" + o2 + "11.*"));
			assertTrue(framesAfter(n).get(1).matches("A5..00000001004D5E000100" + o2 + "11.*"));
			assertEquals(o2.equals("01"), room(2).isOn());
		}
	}

	@Test
	public void deleteAsksAndRemovesTheRowsRoomWithItsLampsTimersScenesAndBindings() {
		// The panel is opened on Hall and answered No. The dialog must close with both rooms kept
		// before Kitchen is deleted with Yes.
		press(openPanel(1), R.id.delete);
		assertTrue(waitFor(() -> dialog() instanceof TwoSelectDialog));
		dialog().getView().findViewById(R.id.dialog_no).performClick();
		assertTrue(waitFor(() -> dialog() == null));
		assertEquals(2, new RoomDao(home).queryRoom().size());
		press(openPanel(0), R.id.delete);
		assertTrue(waitFor(() -> dialog() instanceof TwoSelectDialog));
		assertTrue(texts(dialog().getView()).contains("Delete Kitchen"));
		dialog().getView().findViewById(R.id.dialog_yes).performClick();
		assertTrue(waitFor(() -> dialog() == null && rows() == 1));
		assertEquals("Hall", name(0));
		assertEquals(1, new RoomDao(home).queryRoom().size());
		// Room 1 must be gone from all four tables. Room 2 keeps its two lamps and two scenes but
		// only one timer and one binding, matching the seeding.
		for (String table : new String[] { "lamp_table", "event_table", "scene_table", "bind_table" }) {
			assertEquals(table, 0L, count(table, "room_id=1"));
			assertEquals(table, table.equals("lamp_table") || table.equals("scene_table") ? 2L : 1L,
					count(table, "room_id=2"));
		}
	}

	@Test
	public void renameRoomLampAndSceneThroughTheNamePage() {
		// Each rename goes through done(), which waits for NameFragment before typing and tapping
		// Done.
		editDialog(openPanel(0)).findViewById(R.id.edit_name).performClick();
		done("Pantry");
		assertTrue(waitFor(() -> page() instanceof HomeFragment && rows() == 2));
		assertEquals("Pantry", name(0));
		assertEquals("Pantry", room(1).getRoomName());

		openRoom(0);
		lampEdit(0).findViewById(R.id.edit_name).performClick();
		done("Reading");
		assertTrue(waitFor(() -> lampRow(0) != null));
		assertTrue(texts(lampRow(0)).contains("Reading"));
		assertEquals("Reading", lamp(0).getLamp_name());

		find(R.id.room_tv_scene).performClick();
		sceneEdit(1).findViewById(R.id.edit_name).performClick();
		done("Evening");
		assertTrue(waitFor(() -> sceneRow(1) != null));
		// The scene row shows the name followed by its position counting from 1. Row 1 renamed
		// Evening therefore reads Evening2, while the stored name is Evening.
		assertTrue(texts(sceneRow(1)).contains("Evening2"));
		assertEquals("Evening", new SceneDao(home).queryScene().get(1).getScene_name());
	}

	@Test
	public void pictureOfARoomOrLampFromTheAlbumThroughCropOrFromTheCamera() throws Exception {
		// The album path must yield a Uri under EXTERNAL_CONTENT_URI. That Uri becomes Kitchen's
		// pic url, and the row's bitmap must no longer be the default room bitmap. Hall then takes
		// the camera path.
		editDialog(openPanel(0)).findViewById(R.id.edit_album).performClick();
		Uri cropped = albumAndCrop(R.id.save);
		assertTrue(cropped.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
		assertTrue(waitFor(() -> cropped.toString().equals(room(1).getPic_url())));
		assertTrue(waitFor(() -> shows(row(0), R.id.item_home_pic, HomeActivity.defaultRoomBitmap)));
		editDialog(openPanel(1)).findViewById(R.id.edit_camera).performClick();
		Uri taken = camera(true);
		assertTrue(waitFor(() -> taken.toString().equals(room(2).getPic_url())));
		assertTrue(waitFor(() -> shows(row(1), R.id.item_home_pic, HomeActivity.defaultRoomBitmap)));

		openRoom(0);
		// The room page's header already shows the cropped room picture, not the default.
		assertTrue(shows(page().getView(), R.id.room_iv_roompic, HomeActivity.defaultRoomBitmap));
		lampEdit(0).findViewById(R.id.edit_album).performClick();
		Uri lampCropped = albumAndCrop(R.id.save);
		assertTrue(waitFor(() -> lampCropped.toString().equals(lamp(0).getLamp_picurl())));
		assertTrue(waitFor(() -> shows(lampRow(0), R.id.group_iv_lamppic, HomeActivity.defaultLampBitmap)));
		lampEdit(1).findViewById(R.id.edit_camera).performClick();
		Uri lampTaken = camera(true);
		assertTrue(waitFor(() -> lampTaken.toString().equals(lamp(1).getLamp_picurl())));
		assertTrue(waitFor(() -> shows(lampRow(1), R.id.group_iv_lamppic, HomeActivity.defaultLampBitmap)));
		back();
		assertTrue(waitFor(() -> shows(row(0), R.id.item_home_pic, HomeActivity.defaultRoomBitmap)
				&& shows(row(1), R.id.item_home_pic, HomeActivity.defaultRoomBitmap)));
		// Back home, both rows still show their new pictures. The trips to the picker, cropper and
		// camera must leave the gateway with a single connection.
		assertEquals(1, gateway.connections());
	}

	@Test
	public void infoFromTheRoomAndBackReturnsWhereItCameFrom() {
		// Back on the home page stays on HomeFragment.
		back();
		assertTrue(page() instanceof HomeFragment);
		openRoom(0);
		assertTrue(waitFor(() -> lampRow(0) != null));
		// A tap at the middle of the lamp row expands its group. Every later return to the room
		// must find it still expanded.
		tap(lampRow(0), lampRow(0).getWidth() / 2, 20);
		assertTrue(waitFor(() -> expanded()));
		find(R.id.room_iv_info).performClick();
		assertTrue(waitFor(() -> page() instanceof InfoFragment));
		back();
		assertTrue(waitFor(() -> on(RoomFragment.class) && expanded()));
		find(R.id.room_iv_info).performClick();
		assertTrue(waitFor(() -> page() instanceof InfoFragment));
		// The lamps button on the info page leads back to the room just as back does.
		find(R.id.info_iv_lamps).performClick();
		assertTrue(waitFor(() -> on(RoomFragment.class) && expanded()));
		find(R.id.room_tv_scene).performClick();
		assertTrue(waitFor(() -> page() instanceof SceneFragment));
		back();
		assertTrue(waitFor(() -> on(RoomFragment.class) && expanded()));
		back();
		assertTrue(waitFor(() -> page() instanceof HomeFragment && rows() == 2));
		editDialog(openPanel(1)).findViewById(R.id.edit_name).performClick();
		assertTrue(waitFor(() -> page() instanceof NameFragment));
		back();
		assertTrue(waitFor(() -> page() instanceof HomeFragment && rows() == 2));
	}

	// ---- rules

	@Test
	public void aRowActsOnlyOnShortTapsOfAClosedRowLeftHalfSwitchesRightHalfOpens() {
		MySlidingRemoveView kitchen = (MySlidingRemoveView) row(0);
		int n = gateway.frames().size();
		// A short tap just left of the middle switches Kitchen off with six frames.
		tap(kitchen, kitchen.getWidth() / 2 - 5, 20);
		assertTrue(waitFor(() -> framesAfter(n).size() == 6));
		assertFalse(room(1).isOn());
		// The finger moves 30 px in 100 ms, which is neither a tap nor a swipe, so the panel stays
		// shut. Nothing is sent, as the count of 6 checked later shows.
		press(kitchen, 100, 130, 100);
		assertFalse(kitchen.isDeleteOpen());
		// A 700 ms hold without movement is a long press and does nothing.
		press(kitchen, 100, 100, 700);
		swipe(kitchen);
		assertTrue(kitchen.isDeleteOpen());
		// A tap on a row whose panel is open only closes the panel. A second switch would raise
		// the count past 6, and opening would leave the home page.
		tap(kitchen, 100, 20);
		assertFalse(kitchen.isDeleteOpen());
		pause(1500);
		assertEquals(6, framesAfter(n).size());
		assertFalse(room(1).isOn());
		assertTrue(page() instanceof HomeFragment);
		swipe(kitchen);
		assertTrue(kitchen.isDeleteOpen());
		// With Kitchen's panel open, a tap on Hall closes that panel and still switches Hall off.
		// That adds Hall's two frames, for 8 in all.
		tap(row(1), 100, 20);
		assertFalse(kitchen.isDeleteOpen());
		assertTrue(waitFor(() -> framesAfter(n).size() == 8));
		assertFalse(room(2).isOn());
		// Kitchen's panel is shut now, so the same tap switches it on and adds six frames, for 14.
		tap(kitchen, 100, 20);
		assertTrue(waitFor(() -> framesAfter(n).size() == 14));
		assertTrue(room(1).isOn());
		// A point 5 px right of the middle opens the room page for that row.
		tap(row(1), row(1).getWidth() / 2 + 5, 20);
		assertTrue(waitFor(() -> on(RoomFragment.class)));
		assertEquals("Hall", ((TextView) find(R.id.room_tv_roomname)).getText().toString());
	}

	@Test
	public void aClearedNameOrBackKeepsTheNameAndReturnsWhereItCameFrom() {
		editDialog(openPanel(0)).findViewById(R.id.edit_name).performClick();
		assertTrue(waitFor(() -> on(NameFragment.class)));
		assertEquals("Kitchen", ((EditText) find(R.id.edit_et_name)).getText().toString());
		// The X empties the field. Done on an empty name keeps Kitchen, both on screen and stored.
		find(R.id.edit_iv_x).performClick();
		find(R.id.edit_tv_done).performClick();
		assertTrue(waitFor(() -> page() instanceof HomeFragment && rows() == 2));
		assertEquals("Kitchen", name(0));
		assertEquals("Kitchen", room(1).getRoomName());

		openRoom(0);
		lampEdit(0).findViewById(R.id.edit_name).performClick();
		done("");
		assertTrue(waitFor(() -> lampRow(0) != null));
		assertTrue(texts(lampRow(0)).contains("Desk"));

		find(R.id.room_tv_scene).performClick();
		sceneEdit(0).findViewById(R.id.edit_name).performClick();
		assertTrue(waitFor(() -> on(NameFragment.class)));
		((EditText) find(R.id.edit_et_name)).setText("Never");
		back();
		assertTrue(waitFor(() -> sceneRow(0) != null));
		assertTrue(texts(sceneRow(0)).contains("RF Scene1"));
		assertEquals("Desk", lamp(0).getLamp_name());
		assertEquals("RF Scene", new SceneDao(home).queryScene().get(0).getScene_name());
	}

	@Test
	public void aCancelledPickCropOrCameraStoresNoPicture() throws Exception {
		editDialog(openPanel(0)).findViewById(R.id.edit_album).performClick();
		// Back on the crop screen returns no Uri. A cancelled camera returns none either, so the
		// room keeps a null pic url and the default bitmap.
		assertEquals(null, albumAndCrop(R.id.back));

		editDialog(openPanel(0)).findViewById(R.id.edit_camera).performClick();
		assertEquals(null, camera(false));
		assertEquals(null, room(1).getPic_url());
		assertFalse(shows(row(0), R.id.item_home_pic, HomeActivity.defaultRoomBitmap));
	}

	@Test
	public void aCropThatTheFullPictureStoreRefusesStoresNoPicture() throws Exception {
		editDialog(openPanel(0)).findViewById(R.id.edit_album).performClick();
		// This repeats the album path by hand so the content resolver can be rigged before Save.
		Uri photo = Media.put(home, 600, 400);
		result(started(), Activity.RESULT_OK, new Intent().setData(photo));
		IntentForResult crop = started();
		Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		// next is the id one past the album picture. The crop's insert is expected to land there,
		// and its output stream throws "no space", so Save must hand back no Uri and store no
		// picture.
		Uri next = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentUris.parseId(photo) + 1);
		shadowOf(cropper.getContentResolver()).registerOutputStreamSupplier(next, () -> {
			throw new UncheckedIOException(new IOException("No space left on device"));
		});
		cropper.findViewById(R.id.save).performClick();
		assertEquals(null, answer(crop, cropper));
		assertEquals(null, room(1).getPic_url());
	}

	// ---- helpers

	private ListView list() {
		return (ListView) find(R.id.home_lv_homes);
	}

	private int rows() {
		// The footer is the list's last child, so two room rows give 3 children and rows() returns
		// 2.
		return list().getChildCount() - 1;
	}

	private View row(int i) {
		// Waiting for i + 2 children makes sure child i is a room row and not the footer.
		assertTrue(waitFor(() -> page() instanceof HomeFragment && list().getChildCount() > i + 1));
		return list().getChildAt(i);
	}

	private String name(int i) {
		return texts(row(i)).get(0);
	}

	private void addRoom() {
		ListView list = list();
		View footer = list.getChildAt(list.getChildCount() - 1);
		// performItemClick with the last position goes through the list's item listener, as a tap
		// on the footer does.
		list.performItemClick(footer, list.getCount() - 1, 0);
	}

	private void openRoom(int i) {
		View row = row(i);
		// At three quarters of the width the tap falls in the right half, which opens the room;
		// the left half switches it.
		tap(row, row.getWidth() * 3 / 4, 20);
		assertTrue(waitFor(() -> on(RoomFragment.class)));
	}

	private void back() {
		home.onBackPressed();
		// The pause lets work posted by the back press run before the next check.
		pause(100);
	}

	private boolean on(Class<?> page) {
		// A page only counts once its view exists, so a fragment that is swapped in but not yet
		// laid out does not pass.
		return page.isInstance(page()) && page().getView() != null;
	}

	private boolean expanded() {
		return ((ExpandableListView) find(R.id.room_exlv_rf)).isGroupExpanded(0);
	}

	private View lampRow(int i) {
		// Returns null off the room page so waitFor loops can poll it. The cast works because
		// ExpandableListView is a ListView.
		return on(RoomFragment.class) ? ((ListView) find(R.id.room_exlv_rf)).getChildAt(i) : null;
	}

	private View sceneRow(int i) {
		return on(SceneFragment.class) ? ((ListView) find(R.id.secene_lv)).getChildAt(i) : null;
	}

	/** A finger goes down at x, stays for ms and lifts at x1. */
	private static void press(View view, float x, float x1, long ms) {
		// Down and up share down time t, and up is stamped t + ms. With x1 of 130 against x of
		// 100, the finger travels 30 px.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
		pause(ms);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x1, 20, 0));
	}

	/** A finger taps the button in the row's open panel. */
	private static void press(View row, int id) {
		View button = row.findViewById(id);
		View panel = (View) button.getParent();
		// button.getLeft() is measured inside the panel, so the panel's left is added to give an x
		// in row coordinates. The y is half the button's height.
		tap(row, panel.getLeft() + button.getLeft() + button.getWidth() / 2f, button.getHeight() / 2f);
	}

	/** The screen draws its frames for a while, as a phone does: sliding rows settle. */
	private void frames() {
		// Forty draws 20 ms apart give about 800 ms of frames, so the rows' sliding positions are
		// advanced before the next touch.
		View root = home.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 40; i++) {
			root.draw(canvas);
			pause(20);
		}
	}

	/** A finger drags the row to the left far enough to open its panel. */
	private void swipe(View row) {
		frames();
		long t = SystemClock.uptimeMillis();
		// The finger starts 30 px from the right edge and makes ten 50-px moves 16 ms apart. It
		// lifts 500 px left of the start at 200 ms. On a 720-px row that is x 690 to 190. The 300
		// ms pause lets the panel finish opening.
		float x = row.getWidth() - 30, y = 20;
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x - i * 50, y, 0));
		}
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - 500, y, 0));
		pause(300);
	}

	private View openPanel(int i) {
		View row = row(i);
		swipe(row);
		assertTrue(((MySlidingRemoveView) row).isDeleteOpen());
		return row;
	}

	private Dialog editDialog(View row) {
		press(row, R.id.edit);
		// The edit button's dialog is the most recent one, and it must be showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private void done(String name) {
		assertTrue(waitFor(() -> on(NameFragment.class)));
		// The pause gives the name page time to fill its field before the new text replaces it.
		pause(100);
		((EditText) find(R.id.edit_et_name)).setText(name);
		find(R.id.edit_tv_done).performClick();
	}

	private Dialog lampEdit(int i) {
		return edit(() -> lampRow(i), R.id.group_edit);
	}

	private Dialog sceneEdit(int i) {
		return edit(() -> sceneRow(i), R.id.scene_edit);
	}

	/** The row's panel is opened and its edit button tapped: the edit dialog. */
	private Dialog edit(Supplier<View> row, int button) {
		// A Supplier is used so each get() re-reads the list child, picking up a row view that was
		// rebuilt while waiting.
		assertTrue(waitFor(() -> row.get() != null));
		swipe(row.get());
		press(row.get(), button);
		return ShadowDialog.getLatestDialog();
	}

	/** The album hands over a picture and the crop screen's button is tapped: the saved Uri. */
	private Uri albumAndCrop(int button) throws Exception {
		// The picture is stored before anything is answered. HomeActivity then issues two requests
		// in order: the ACTION_PICK, and after the picked Uri comes back, the crop.
		Uri photo = Media.put(home, 600, 400);
		IntentForResult pick = started();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		result(pick, Activity.RESULT_OK, new Intent().setData(photo));
		IntentForResult crop = started();
		Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		// button is R.id.save or R.id.back, so the same path covers saving and cancelling.
		cropper.findViewById(button).performClick();
		return answer(crop, cropper);
	}

	/** The started screen comes to the front: HomeActivity goes to the background. */
	private IntentForResult started() {
		IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		assertNotNull(request);
		// Pausing then stopping HomeActivity matches another activity coming in front; result()
		// undoes it.
		controller.pause().stop();
		return request;
	}

	/** The started screen finishes: HomeActivity comes back and gets its result. */
	private void result(IntentForResult request, int code, Intent data) {
		// HomeActivity is restarted, gets its result, and only then resumes, the order Android
		// uses for onActivityResult.
		controller.restart();
		shadowOf(home).receiveResult(request.intent, code, data);
		controller.resume();
		pause(100);
	}

	/** Passes the finished activity's result back to HomeActivity and returns its Uri. */
	private Uri answer(IntentForResult request, Activity activity) {
		// The crop or camera activity must have finished itself. A null result intent yields a
		// null Uri.
		assertTrue(activity.isFinishing());
		Intent result = shadowOf(activity).getResultIntent();
		result(request, shadowOf(activity).getResultCode(), result);
		return result == null ? null : result.getData();
	}

	/** CameraActivity runs; the camera app takes a picture into EXTRA_OUTPUT or is cancelled. */
	private Uri camera(boolean take) throws Exception {
		IntentForResult request = started();
		// The edit dialog starts CameraActivity, which in turn asks for ACTION_IMAGE_CAPTURE with
		// an EXTRA_OUTPUT Uri.
		assertEquals(CameraActivity.class.getName(), request.intent.getComponent().getClassName());
		Activity camera = Robolectric.buildActivity(CameraActivity.class, request.intent).setup().get();
		IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (take) {
			// Taking a picture writes a 640 x 480 JPEG into that Uri. Cancelling writes nothing
			// and answers RESULT_CANCELED.
			try (OutputStream stream = camera.getContentResolver().openOutputStream(out)) {
				picture(640, 480).compress(Bitmap.CompressFormat.JPEG, 90, stream);
			}
		}
		shadowOf(camera).receiveResult(capture.intent, take ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
		Uri result = answer(request, camera);
		// A taken picture must come back as the same output Uri, and a cancelled one as null.
		assertEquals(take ? out : null, result);
		return result;
	}

	private static Bitmap picture(int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 120, 40));
		return bitmap;
	}

	/** The picture shown in the ImageView is another than the default one. */
	private static boolean shows(View root, int id, Bitmap notThis) {
		// Compares bitmap identity with the default, not pixels. A null root, a missing view or a
		// non-bitmap drawable all count as not showing.
		ImageView view = root == null ? null : (ImageView) root.findViewById(id);
		return view != null && view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap() != notThis;
	}

	/** The RF frames (hex) of the room's lamps 0 and 1, three times each. */
	private List<String> rf(int roomId, String data) {
		// For each lamp byte 1 and 2, the checksum adds 0x01, the lamp byte and the three data
		// bytes. For data 0212A9, lamp 1 gives 1+1+2+18+169 = 191, that is BF; lamp 2 gives C0.
		// Each frame is repeated three times.
		byte[] code = RoomIdUtils.getRoomID((byte) roomId);
		List<String> frames = new ArrayList<String>();
		for (int lamp = 1; lamp <= 2; lamp++) {
			int sum = 0x01 + lamp + Integer.parseInt(data.substring(0, 2), 16)
					+ Integer.parseInt(data.substring(2, 4), 16) + Integer.parseInt(data.substring(4), 16);
			frames.addAll(Collections.nCopies(3, String.format("55%02X%02X%02X01%02X%s%02XAAAA", code[0], code[1],
					code[2], lamp, data, sum & 0xFF)));
		}
		return frames;
	}

	private RoomInfo room(int id) {
		return new RoomDao(home).queryById(id);
	}

	private LampsInfo lamp(int i) {
		// Lamp i of room 1, in LampsDao query order.
		return new LampsDao(home).query(1).get(i);
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static long count(String table, String where) {
		// Each count opens its own helper and closes the database afterwards.
		SQLiteDatabase db = new SqliteDBHelper(app()).getReadableDatabase();
		long n = DatabaseUtils.longForQuery(db, "select count(*) from " + table + " where " + where, null);
		db.close();
		return n;
	}

	private static void room(String name, int type) {
		RoomInfo room = new RoomInfo();
		room.setRoomName(name);
		room.setOn(true);
		room.setType(type);
		new RoomDao(app()).insertRoom(room);
	}

	private static void lamp(int room, int type, int kind, String name, int node) {
		LampsInfo lamp = new LampsInfo();
		lamp.setRoom_id(room);
		lamp.setLamp_type(type);
		lamp.setLamp_rf_type(kind);
		lamp.setLamp_name(name);
		lamp.setLamp_status(true);
		lamp.setLamp_zigbee_nodeid(node);
		lamp.setLamp_zigbee_sourceid(node);
		new LampsDao(app()).insert(lamp);
	}

	/** The phone's picture store, the host's own: the album's pictures are put there. */
	static class Media {
		static Uri put(HomeActivity home, int w, int h) throws Exception {
			// An empty row is inserted first, and a 600 x 400 PNG is then written into its Uri.
			Uri uri = home.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			try (OutputStream out = home.getContentResolver().openOutputStream(uri)) {
				picture(w, h).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			return uri;
		}
	}
}
