/*
 * Round-trips rows through the five DAOs against the database of a Robolectric application. Two
 * rooms are written, each with one lamp, scene, event and binding, and these are read back field
 * by field. Then one room's rows are deleted table by table, and the other room's rows are shown
 * to remain.
 */
package com.lorralix.easyhome.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lorralix.easyhome.bean.BindInfo;
import com.lorralix.easyhome.bean.Constents;
import com.lorralix.easyhome.bean.EventInfo;
import com.lorralix.easyhome.bean.LampsInfo;
import com.lorralix.easyhome.bean.RoomInfo;
import com.lorralix.easyhome.bean.SceneInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void whatIsWrittenIsReadBackAndADeleteByRoomRemovesThatRoomsRows() {
		RoomDao roomDao = new RoomDao(context);
		LampsDao lampsDao = new LampsDao(context);
		SceneDao sceneDao = new SceneDao(context);
		EventDao eventDao = new EventDao(context);
		BindDao bindDao = new BindDao(context);
		int[] rooms = new int[2];
		for (int r = 0; r < 2; r++) {
			RoomInfo room = new RoomInfo();
			room.setRoomName("Room " + r);
			room.setType(r);
			// The room ids come from insertRoom, and the other rows point at them, so the later
			// deletes by room can tell the two rooms apart.
			rooms[r] = (int) roomDao.insertRoom(room);
			LampsInfo lamp = new LampsInfo();
			lamp.setRoom_id(rooms[r]);
			lamp.setLamp_name("Lamp " + r);
			lamp.setLamp_zigbee_nodeid(0x1A2B + r);
			lampsDao.insert(lamp);
			SceneInfo scene = new SceneInfo();
			scene.setRoom_id(rooms[r]);
			scene.setScene_name("RF Scene");
			scene.setScene_type(1);
			sceneDao.insertScene(scene);
			EventInfo event = new EventInfo();
			event.setRoom_id(rooms[r]);
			// Event and binding rows refer to lamp ids 1 and 2, one per room. bindDao.queryById
			// takes that lamp id, as the counts after the delete show.
			event.setLamp_id(r + 1);
			event.setEvent_week("0,6,");
			event.setEvent_iswork(true);
			// 0xFF102030 has its top bit set, so it is a negative int, and the run value is -1;
			// both must come back unchanged.
			event.setEvent_rgbw(0xFF102030);
			event.setEvent_rgbw_br(40);
			event.setEvent_rgbw_run(-1);
			event.setEvent_rgbw_speed(70);
			eventDao.insert(event);
			BindInfo bind = new BindInfo();
			bind.setRoom_id(rooms[r]);
			bind.setLamp_id(r + 1);
			bind.setBind_lamp_nodeid(0x3C4D);
			bindDao.insertBind(bind);
		}

		assertEquals("Room 1", roomDao.queryById(rooms[1]).getRoomName());
		assertEquals(1, roomDao.queryById(rooms[1]).getType());
		LampsInfo lamp = lampsDao.query(rooms[0]).get(0);
		assertEquals("Lamp 0", lamp.getLamp_name());
		// queryById looks up a node id among the current room's lamps. 0x1A2C exists only in room
		// 1, so it gives null while room 0 is current.
		Constents.currentRoomId = rooms[0];
		assertEquals(0x1A2B, lampsDao.queryById(0x1A2B).getLamp_zigbee_nodeid());
		assertEquals(null, lampsDao.queryById(0x1A2C));
		EventInfo event = eventDao.query(2).get(0);
		assertEquals("0,6,", event.getEvent_week());
		assertEquals(true, event.isEvent_iswork());
		assertEquals(0xFF102030, event.getEvent_rgbw());
		assertEquals(40, event.getEvent_rgbw_br());
		assertEquals(-1, event.getEvent_rgbw_run());
		assertEquals(70, event.getEvent_rgbw_speed());
		event.setEvent_name("Wake");
		event.setEvent_iswork(false);
		assertEquals(1, eventDao.update(event));
		assertEquals("Wake", eventDao.query(2).get(0).getEvent_name());
		assertEquals(false, eventDao.query(2).get(0).isEvent_iswork());
		assertEquals(0x3C4D, bindDao.queryById(1).get(0).getBind_lamp_nodeid());

		// The deletes take the room id as a string, and each returns the number of rows removed,
		// one per table here.
		String room0 = rooms[0] + "";
		assertEquals(1, lampsDao.deleteLampByRoomId(room0));
		assertEquals(1, sceneDao.deleteSceneByRoomId(room0));
		assertEquals(1, eventDao.deleteEventByRoomId(room0));
		assertEquals(1, bindDao.deleteBindByRoomId(room0));
		assertEquals(1, roomDao.deleteRoom(room0));
		assertEquals(1, roomDao.queryRoom().size());
		assertEquals(0, lampsDao.query(rooms[0]).size());
		assertEquals(1, lampsDao.query(rooms[1]).size());
		assertEquals(1, sceneDao.queryScene().size());
		assertEquals(1, eventDao.queryAll().size());
		assertEquals(0, bindDao.queryById(1).size());
		assertEquals(1, bindDao.queryById(2).size());
	}
}
