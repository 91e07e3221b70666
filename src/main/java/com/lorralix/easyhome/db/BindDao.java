/*
 * Stores, removes and reads rows of the bind table, each linking a room id, a lamp id and a lamp
 * node id, through an SQLite helper built from the given context. Each method opens its own
 * database handle and closes it before returning, so calls need no setup or order between them.
 */
package com.lorralix.easyhome.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorralix.easyhome.bean.BindInfo;

import java.util.ArrayList;

public class BindDao {
	/**
	 * Source of the database handles; each method takes a fresh one from it.
	 */
	private SqliteDBHelper mHelper;

	public BindDao(Context context) {
		mHelper = new SqliteDBHelper(context);
	}

	public long insertBind(BindInfo info) {
		SQLiteDatabase mSQLiteDatabase = mHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(SqliteDBHelper.ROOM_ID, info.getRoom_id());
		values.put(SqliteDBHelper.LAMP_ID, info.getLamp_id());
		values.put(SqliteDBHelper.BIND_LAMP_NODEID, info.getBind_lamp_nodeid());
		// Returns the new row id, or -1 if the insert fails.
		long id = mSQLiteDatabase.insert(SqliteDBHelper.BIND_TABLE, null,
				values);
		mSQLiteDatabase.close();
		System.out.println("bind   insert -->" + id);
		return id;
	}

	public int deleteBindByRoomId(String room_id) {
		SQLiteDatabase mSQLiteDatabase = mHelper.getWritableDatabase();
		// Returns how many rows matched; an id with no binds gives 0.
		int intdelete = mSQLiteDatabase.delete(SqliteDBHelper.BIND_TABLE,
				SqliteDBHelper.ROOM_ID + "=? ", new String[] { room_id });
		mSQLiteDatabase.close();
		return intdelete;
	}

	public int deleteBindByLampId(String lamp_id) {
		SQLiteDatabase mSQLiteDatabase = mHelper.getWritableDatabase();
		int intdelete = mSQLiteDatabase.delete(SqliteDBHelper.BIND_TABLE,
				SqliteDBHelper.LAMP_ID + "=? ", new String[] { lamp_id });
		mSQLiteDatabase.close();
		return intdelete;
	}

	public int deleteBindByLamp_nodeId(String lampId, String nodeId) {
		SQLiteDatabase mSQLiteDatabase = mHelper.getWritableDatabase();
		// Only rows matching both the lamp id and the node id are removed.
		int intdelete = mSQLiteDatabase.delete(SqliteDBHelper.BIND_TABLE,
				SqliteDBHelper.LAMP_ID + "=? " + " and "
						+ SqliteDBHelper.BIND_LAMP_NODEID + "=?",
				new String[] { lampId, nodeId });
		mSQLiteDatabase.close();
		System.out.println("bind   delete 2 -->" + intdelete);
		return intdelete;
	}

	/**
	 * 通过 lamp id 查询与其关联的绑定信息
	 * 
	 * @param id
	 *            lamp id
	 * @return a list of bindInfo
	 */
	public ArrayList<BindInfo> queryById(int id) {
		ArrayList<BindInfo> list = new ArrayList<BindInfo>();
		SQLiteDatabase mSQLiteDatabase = mHelper.getReadableDatabase();
		Cursor cursor = mSQLiteDatabase.query(SqliteDBHelper.BIND_TABLE, null,
				SqliteDBHelper.LAMP_ID + "=?", new String[] { id + "" }, null,
				null, null);
		// No matching rows leaves the list empty rather than null.
		while (cursor.moveToNext()) {
			// 将这个查出来的实例封装成 BindInfo对象
			BindInfo info = new BindInfo();
			// Every column is read as an int, including the bind id.
			int bind_id = cursor.getInt(cursor
					.getColumnIndex(SqliteDBHelper.BIND_ID));
			int room_id = cursor.getInt(cursor
					.getColumnIndex(SqliteDBHelper.ROOM_ID));
			int lamp_id = cursor.getInt(cursor
					.getColumnIndex(SqliteDBHelper.LAMP_ID));
			int bind_lamp_nodeid = cursor.getInt(cursor
					.getColumnIndex(SqliteDBHelper.BIND_LAMP_NODEID));
			info.setBind_id(bind_id);
			info.setRoom_id(room_id);
			info.setLamp_id(lamp_id);
			info.setBind_lamp_nodeid(bind_lamp_nodeid);
			list.add(info);
		}
		cursor.close();
		mSQLiteDatabase.close();
		return list;
	}

}
