package com.lorralix.easyhome.fragment;

import static com.lorralix.easyhome.fragment.TimerJobsTest.addRoom;
import static com.lorralix.easyhome.fragment.TimerJobsTest.drag;
import static com.lorralix.easyhome.fragment.TimerJobsTest.hex;
import static com.lorralix.easyhome.fragment.TimerJobsTest.lamp;
import static com.lorralix.easyhome.fragment.TimerJobsTest.openRoom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorralix.easyhome.GatewayCase;
import com.lorralix.easyhome.db.SceneDao;
import com.lorralix.easyhome.utils.RoomIdUtils;
import com.lorralix.rafeedsmart.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** Scene jobs from the room's scene button. */
@Config(qualifiers = "h1000dp")
public class SceneJobsTest extends GatewayCase {

	/**
	 * Clicks the scene button and waits until the scene page shows exactly rows children in its
	 * list, so callers can index rows at once; the RF room gives 8 and the Zigbee room 12.
	 */
	ListView openScenes(int rows) {
		find(R.id.room_tv_scene).performClick();
		assertTrue(waitFor(() -> page() instanceof SceneFragment && ((ListView) find(R.id.secene_lv)).getChildCount() == rows));
		return (ListView) find(R.id.secene_lv);
	}

	/**
	 * Looks the row up again on every call instead of keeping it, so a list rebuilt after a swipe
	 * or a click is still reached by position.
	 */
	View row(int i) {
		return ((ListView) find(R.id.secene_lv)).getChildAt(i).findViewById(R.id.srv_test);
	}

	/** Swipes the row open and taps a button of its panel. */
	void panel(int i, int button) {
		drag(row(i), row(i).getWidth() - 20, 36, -200, 0);
		row(i).findViewById(button).performClick();
	}

	/**
	 * Keeps characters 4 to 37 of each frame sent after the first n, a 34-character slice matching
	 * the expected Zigbee strings.
	 */
	List<String> zig(int n) {
		return framesAfter(n).stream().map(f -> f.substring(4, 38)).collect(Collectors.toList());
	}

	/** RF scene frames for the whole room (lamp byte FF), each three times as the gateway gets them. */
	static List<String> rfScene(int room, int... d) {
		// Each pair in d gives one distinct frame, copied three times: two pairs give six frames,
		// which is why the RF test waits for at least six.
		byte[] code = RoomIdUtils.getRoomID((byte) room);
		List<String> frames = new ArrayList<String>();
		for (int i = 0; i < d.length; i += 2) {
			// The byte after the pair is 2 plus both values, so the first recall pair gives 2 +
			// 0x14 + 0xB0 = 0xC6 and the stored pair gives 2 + 0x14 + 0xB1 = 0xC7.
			frames.addAll(Collections.nCopies(3, hex(0x55, code[0], code[1], code[2], 1, 0xFF, 2, d[i], d[i + 1], 2 + d[i] + d[i + 1], 0xAA, 0xAA)));
		}
		return frames;
	}

	/** The screen the app started for a result covers it, answers with the uri and closes. */
	Intent picked(Uri uri) {
		// Takes the intent the app started for a result, so each call consumes one request; the
		// second call in the picture flow therefore gets the crop request.
		Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
		// Home is paused and stopped before the result arrives and restarted after it, the same
		// lifecycle it goes through while another screen covers it.
		controller.pause().stop();
		shadowOf(home).receiveResult(started, Activity.RESULT_OK, new Intent().setData(uri));
		controller.restart().resume();
		return started;
	}

	@Test
	public void anRfSceneIsRecalledAndStoredForTheWholeRoom() {
		int room = addRoom(home);
		lamp(home, room, 0, 0);
		openRoom(home, false);
		ListView list = openScenes(8);
		assertEquals(List.of("RF Scene1", "Save", "Edit"), texts(list.getChildAt(0)));
		// Frames are counted before the tap so that framesAfter sees only the recall.
		int n = gateway.frames().size();
		tap(row(2), 100, 30);
		assertTrue(waitFor(() -> framesAfter(n).size() >= 6));
		// Exact list equality, so a seventh frame or a different order also fails.
		assertEquals(rfScene(room, 0x14, 0xB0, 0x0C, 0x97), framesAfter(n));

		int m = gateway.frames().size();
		// The save goes through the row's swipe panel, not a tap, and row 4 is used here while the
		// recall used row 2.
		panel(4, R.id.scene_save);
		assertTrue(waitFor(() -> framesAfter(m).size() >= 6));
		assertEquals(rfScene(room, 0x14, 0xB1, 0x0E, 0x9D), framesAfter(m));
	}

	@Test
	public void aZigbeeSceneIsRecalledAndStoredOnEachZigbeeLampOfTheRoom() {
		int room = addRoom(home);
		lamp(home, room, 0, 0x1A2B);
		lamp(home, room, 2, 0x2B3C);
		lamp(home, room, 0, 0);
		lamp(home, room + 1, 3, 0x4D5E);
		openRoom(home, true);
		// Four lamps are added, but the assertions below expect frames only for the two room lamps
		// with a nonzero second value; the lamp added with 0 and the lamp in room + 1 send
		// nothing.
		ListView list = openScenes(12);
		assertEquals(List.of("Zigbee Scene12", "Save", "Edit"), texts(list.getChildAt(11)));
		int n = gateway.frames().size();
		tap(row(3), 100, 30);
		assertTrue(waitFor(() -> framesAfter(n).size() >= 2));
		// After the first two frames arrive, the wait lets any further frames come in, so the
		// equality below also proves no third one was sent.
		pause(700);
		// Each expected slice carries the value given to one lamp, 1A2B or 2B3C, in the order the
		// lamps were added.
		assertEquals(List.of("00000001001A2B00040002110300000000", "00000001002B3C00040002110300000000"), zig(n));

		int m = gateway.frames().size();
		panel(1, R.id.scene_save);
		assertTrue(waitFor(() -> framesAfter(m).size() >= 2));
		pause(700);
		// Same lamps and order as the recall, but the slice differs from the recall's, so a save
		// cannot pass for a recall.
		assertEquals(List.of("00000001001A2B00040001110100000000", "00000001002B3C00040001110100000000"), zig(m));
	}

	@Test
	public void aSceneIsRenamedAndGivenAPicture() throws Exception {
		addRoom(home);
		openRoom(home, false);
		openScenes(8);
		panel(0, R.id.scene_edit);
		// The edit button opens a dialog, and its name item leads to the name page.
		ShadowDialog.getLatestDialog().findViewById(R.id.edit_name).performClick();
		assertTrue(waitFor(() -> page() instanceof NameFragment));
		((EditText) find(R.id.edit_et_name)).setText("Evening");
		pause(200);
		find(R.id.edit_tv_done).performClick();
		assertTrue(waitFor(() -> page() instanceof SceneFragment && ((ListView) find(R.id.secene_lv)).getChildCount() == 8));
		ListView list = (ListView) find(R.id.secene_lv);
		// The list shows the stored name followed by the row's number, as "RF Scene1" did before
		// the rename.
		assertEquals("Evening1", texts(list.getChildAt(0)).get(0));
		// In this test, the query's element 12 is the scene shown in row 0, and element 13 is the
		// one in row 1.
		assertEquals("Evening", new SceneDao(home).queryById().get(12).getScene_name());

		// A real 30 x 20 PNG is written so the crop result points at a file the list can decode.
		File png = new File(home.getCacheDir(), "scene.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		panel(1, R.id.scene_edit);
		ShadowDialog.getLatestDialog().findViewById(R.id.edit_album).performClick();
		// The first answer goes to the album pick, which must be an ACTION_PICK request.
		Intent pick = picked(Uri.parse("content://media/external/images/media/7"));
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Intent crop = picked(Uri.fromFile(png));
		// The crop request carries the uri the pick returned.
		assertEquals("content://media/external/images/media/7", crop.getData().toString());
		// The database stores the crop's file uri, and it is polled because the save can land
		// after the result is handled.
		assertTrue(waitFor(() -> Uri.fromFile(png).toString().equals(new SceneDao(home).queryById().get(13).getScene_picurl())));
		pause(300);
		ImageView pic = (ImageView) ((ListView) find(R.id.secene_lv)).getChildAt(1).findViewById(R.id.scene_iv_pic);
		// Width 30 shows the row's picture was decoded from the written file and not left at a
		// default image.
		assertEquals(30, ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth());
	}
}
