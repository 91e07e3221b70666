/*
 * Reads and writes rows of the room table through SqliteDBHelper, mapping each row to and from a
 * RoomInfo bean. Every method opens its own database handle from the shared helper and runs one
 * insert, update, delete or query. It closes that handle before returning, so no connection is
 * held between calls. The on flag is stored as 1 or 0 and read back as true only for 1. The
 * no-argument queryById reads the room whose id is in Constents.currentRoomId, so that value must
 * be set before the call.
 */
package com.lorralix.easyhome.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorralix.easyhome.bean.Constents;
import com.lorralix.easyhome.bean.RoomInfo;

import java.util.ArrayList;

public class RoomDao {
	/**
	 * Created once per DAO. The first getWritableDatabase or getReadableDatabase call on a device
	 * without the file runs its onCreate and builds the tables.
	 */
	private SqliteDBHelper helper;

	public RoomDao(Context context) {
		helper = new SqliteDBHelper(context);
	}

	/**
	 * 加数据
	 * 
	 * @return 返回值大于-1加数据成功
	 */
	public long insertRoom(RoomInfo m) {

		// room_id is left out of the values so the autoincrement key assigns it. The returned row
		// id is -1 when the insert fails, which is what the Javadoc's greater-than-minus-one test
		// relies on.
		SQLiteDatabase database = helper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(SqliteDBHelper.ROOM_NAME, m.getRoomName());
		values.put(SqliteDBHelper.ROOM_PICURL, m.getPic_url());
		// The boolean goes in as an integer: true becomes 1 and false becomes 0, matching the
		// integer room_status column.
		values.put(SqliteDBHelper.ROOM_STATUS, m.isOn() ? 1 : 0);
		values.put(SqliteDBHelper.ROOM_TYPE, m.getType());
		long id = database.insert(SqliteDBHelper.ROOM_TABLE, null, values);

		database.close();

		return id;
	}

	/**
	 * 修改数据
	 */
	public int updateRoom(RoomInfo m) {

		SQLiteDatabase database = helper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(SqliteDBHelper.ROOM_NAME, m.getRoomName());
		values.put(SqliteDBHelper.ROOM_PICURL, m.getPic_url());
		values.put(SqliteDBHelper.ROOM_STATUS, m.isOn() ? 1 : 0);
		values.put(SqliteDBHelper.ROOM_TYPE, m.getType());

		// Only the bean's room id picks the row. An id that matches no row leaves the table
		// unchanged and makes update return 0.
		int id = m.getRoom_id();
		// A1:第二个参数中的数据一般会进行修改，而且需要是一个ContentValues类型
		// A2:第三个参数相当于“跟谁进行修改”，什么时候进行复修改，当id相同的时候
		// A3:第四个参数值表示第三个参数中的？中的值为第四个参数

		int row = database.update(SqliteDBHelper.ROOM_TABLE, values,
				SqliteDBHelper.ROOM_ID + "=?",
				new String[] { id + "" });

		database.close();

		return row;
	}

	/**
	 * 根据id删除记录
	 */
	public int deleteRoom(String id) {

		SQLiteDatabase database = helper.getWritableDatabase();

		// The id arrives as a string and is bound to the placeholder. The result is the number of
		// rows removed, and 0 when none matched. Scene rows keyed to this room stay in place here;
		// SceneDao.deleteSceneByRoomId removes those.
		int row = database.delete(SqliteDBHelper.ROOM_TABLE,
				SqliteDBHelper.ROOM_ID + "=? ", new String[] { id });

		database.close();
System.out.println("row = " + row);
		return row;
	}

	/**
	 * 查看数据
	 */
	public ArrayList<RoomInfo> queryRoom() {
		ArrayList<RoomInfo> datas = new ArrayList<RoomInfo>();

		SQLiteDatabase database = helper.getReadableDatabase();

		// This reads all columns and all rows with no ordering clause, so the list follows
		// whatever order SQLite returns.
		Cursor c = database.query(SqliteDBHelper.ROOM_TABLE, null, null, null,
				null, null, null);

		while (c.moveToNext()) {
			RoomInfo m = new RoomInfo();
			
			int room_id = c.getInt(c.getColumnIndex(SqliteDBHelper.ROOM_ID));
			String name = c.getString(c.getColumnIndex(SqliteDBHelper.ROOM_NAME));
			String pic_url = c.getString(c.getColumnIndex(SqliteDBHelper.ROOM_PICURL));
			int on = c.getInt(c.getColumnIndex(SqliteDBHelper.ROOM_STATUS));
			int type = c.getInt(c.getColumnIndex(SqliteDBHelper.ROOM_TYPE));
			
			m.setRoom_id(room_id);
			m.setPic_url(pic_url);
			m.setRoomName(name);
			// Status is compared with 1, so any stored value other than 1 reads back as off.
			m.setOn(on == 1);
			m.setType(type);
			datas.add(m);
			System.out.println(m.getRoom_id() + " --- " + m.getRoomName() + " --- " + m.getPic_url() + " --- " + m.isOn());
		}
		// The cursor is closed before the database it came from.
		c.close();
		database.close();

		return datas;
	}
	
	/**
	 * 根据当前房间id查看数据库某一行数据
	 */
	public RoomInfo queryById() {
		SQLiteDatabase database = helper.getReadableDatabase();
		// Constents.currentRoomId is read at call time and bound as text, for example 3 becomes
		// "3".
		Cursor c = database.query(SqliteDBHelper.ROOM_TABLE, null,
				SqliteDBHelper.ROOM_ID + "=?",
				new String[] { Constents.currentRoomId + "" }, null, null, null);
		// The bean is made before the loop, so when no row matches, the caller gets a RoomInfo
		// with no fields set here. Since room_id is the primary key, at most one row can match.
		RoomInfo m = new RoomInfo(); 
		while (c.moveToNext()) {
			
			int room_id = c.getInt(c.getColumnIndex(SqliteDBHelper.ROOM_ID));
			String name = c.getString(c.getColumnIndex(SqliteDBHelper.ROOM_NAME));
			String pic_url = c.getString(c.getColumnIndex(SqliteDBHelper.ROOM_PICURL));
			int on = c.getInt(c.getColumnIndex(SqliteDBHelper.ROOM_STATUS));
			int type = c.getInt(c.getColumnIndex(SqliteDBHelper.ROOM_TYPE));
			
			m.setRoom_id(room_id);
			m.setPic_url(pic_url);
			m.setRoomName(name);
			m.setOn(on == 1);
			m.setType(type);
			
			System.out.println(m.getRoom_id() + " --- " + m.getRoomName() + " --- " + m.getPic_url() + " --- " + m.isOn());
		}
		c.close();
		database.close();


		return m;
	}
	
	
	/**
	 * 根据id查看数据库某一行数据
	 */
	public RoomInfo queryById(int id) {
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor c = database.query(SqliteDBHelper.ROOM_TABLE, null,
				SqliteDBHelper.ROOM_ID + "=?",
				new String[] { id + "" }, null, null, null);
		// As in the other overload, when nothing matches, the returned bean is left as its
		// constructor made it.
		RoomInfo m = new RoomInfo(); 
		while (c.moveToNext()) {
			
			int room_id = c.getInt(c.getColumnIndex(SqliteDBHelper.ROOM_ID));
			String name = c.getString(c.getColumnIndex(SqliteDBHelper.ROOM_NAME));
			String pic_url = c.getString(c.getColumnIndex(SqliteDBHelper.ROOM_PICURL));
			int on = c.getInt(c.getColumnIndex(SqliteDBHelper.ROOM_STATUS));
			int type = c.getInt(c.getColumnIndex(SqliteDBHelper.ROOM_TYPE));
			
			m.setRoom_id(room_id);
			m.setPic_url(pic_url);
			m.setRoomName(name);
			m.setOn(on == 1);
			m.setType(type);
			
			System.out.println(m.getRoom_id() + " --- " + m.getRoomName() + " --- " + m.getPic_url() + " --- " + m.isOn());
		}
		c.close();
		database.close();


		return m;
	}
	
}
