/*
 * Stores and loads scene rows, each tied to a room through its room_id column, mapping them to and
 * from SceneInfo beans. Like RoomDao, every method takes a fresh handle from its own
 * SqliteDBHelper and closes it before returning. Scenes can be removed one at a time by scene id,
 * or all together by room id. The no-argument queryById lists the scenes of the room held in
 * Constents.currentRoomId.
 */
package com.lorralix.easyhome.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorralix.easyhome.bean.Constents;
import com.lorralix.easyhome.bean.SceneInfo;

import java.util.ArrayList;

public class SceneDao {
	/**
	 * This is its own helper instance, separate from the one in RoomDao, but both open the same
	 * Home.db file.
	 */
	private SqliteDBHelper mHelper;
	
	public SceneDao(Context context) {
		super();
		this.mHelper = new SqliteDBHelper(context);
	}
	/**
	 * 加数据
	 * @return 返回值大于-1加数据成功
	 */
	public long insertScene(SceneInfo m) {
		SQLiteDatabase database = mHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(SqliteDBHelper.SCENE_NAME, m.getScene_name());
		values.put(SqliteDBHelper.SCENE_PICURL, m.getScene_picurl());
		// The owning room is written into the room_id column. scene_id is left for the
		// autoincrement key, and -1 comes back if the insert fails.
		values.put(SqliteDBHelper.ROOM_ID, m.getRoom_id());
		values.put(SqliteDBHelper.SCENE_TYPE, m.getScene_type());
		
		long id = database.insert(SqliteDBHelper.SCENE_TABLE, null, values);
		database.close();
		
		return id;
	}
		
	/**
	 * 修改数据
	 */
	public int updateScene(SceneInfo m) {
		SQLiteDatabase database = mHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(SqliteDBHelper.SCENE_NAME, m.getScene_name());
		values.put(SqliteDBHelper.SCENE_PICURL, m.getScene_picurl());
		// The room link is rewritten as well, so an update can move a scene to another room.
		values.put(SqliteDBHelper.ROOM_ID, m.getRoom_id());
		values.put(SqliteDBHelper.SCENE_TYPE, m.getScene_type());
		
		// Only scene_id picks the row. It must be an id that a query read back, otherwise 0 rows
		// change.
		int id = m.getScene_id();
		int row = database.update(SqliteDBHelper.SCENE_TABLE, values,
				SqliteDBHelper.SCENE_ID + "=?", new String[] { id+"" });
		database.close();
		return row;
	}
	
	/**
	 * 根据id删除记录
	 */
	public int deleteScene(String id) {
		SQLiteDatabase database = mHelper.getWritableDatabase();
		int row = database.delete(SqliteDBHelper.SCENE_TABLE,
				SqliteDBHelper.SCENE_ID + "=? " ,
				new String[] { id });
		database.close();
		return row;
	}
	
	/**
	 * 根据房间id删除记录
	 */
	public int deleteSceneByRoomId(String id) {
		SQLiteDatabase database = mHelper.getWritableDatabase();
		// This matches on room_id, so every scene of that room goes at once. The returned count is
		// how many were removed, for example 3 for a room with three scenes.
		int row = database.delete(SqliteDBHelper.SCENE_TABLE,
				SqliteDBHelper.ROOM_ID + "=? " ,
				new String[] { id });
		database.close();
		return row;
	}
	
	/**
	 * 查看数据
	 */
	public ArrayList<SceneInfo> queryScene(){
		ArrayList<SceneInfo> datas = new ArrayList<SceneInfo>();
		
		SQLiteDatabase database = mHelper.getReadableDatabase();
		// There is no selection and no ordering, so every scene of every room comes back in the
		// order SQLite yields.
		Cursor c = database.query(SqliteDBHelper.SCENE_TABLE, null,
				null, null, null, null, null);
		
		while(c.moveToNext()){
			SceneInfo m = new SceneInfo();
			
			int scene_id = c.getInt(c.getColumnIndex(SqliteDBHelper.SCENE_ID));
			String name = c.getString(c.getColumnIndex(SqliteDBHelper.SCENE_NAME));
			String pic_url = c.getString(c.getColumnIndex(SqliteDBHelper.SCENE_PICURL));
			int room_id = c.getInt(c.getColumnIndex(SqliteDBHelper.ROOM_ID));
			int scene_type = c.getInt(c.getColumnIndex(SqliteDBHelper.SCENE_TYPE));
			
			m.setScene_id(scene_id);
			m.setScene_name(name);
			m.setScene_picurl(pic_url);
			m.setRoom_id(room_id);
			m.setScene_type(scene_type);
			
			datas.add(m);
		}
		
		c.close();
		database.close();
		
		return datas;
	}
	
	/**
	 * 根据当前房间id查看数据库中的数据
	 */
	public ArrayList<SceneInfo> queryById(){
		ArrayList<SceneInfo> datas = new ArrayList<SceneInfo>();
		SQLiteDatabase database = mHelper.getReadableDatabase();
		// The filter value comes from Constents.currentRoomId at call time. A room with no scenes
		// gives an empty list, not null.
		Cursor c = database.query(SqliteDBHelper.SCENE_TABLE, null,
				SqliteDBHelper.ROOM_ID + "=?", new String[]{Constents.currentRoomId+""}, null, null, null);
		while(c.moveToNext()){
			SceneInfo m = new SceneInfo();
			
			int scene_id = c.getInt(c.getColumnIndex(SqliteDBHelper.SCENE_ID));
			String name = c.getString(c.getColumnIndex(SqliteDBHelper.SCENE_NAME));
			String pic_url = c.getString(c.getColumnIndex(SqliteDBHelper.SCENE_PICURL));
			int room_id = c.getInt(c.getColumnIndex(SqliteDBHelper.ROOM_ID));
			int scene_type = c.getInt(c.getColumnIndex(SqliteDBHelper.SCENE_TYPE));
			
			m.setScene_id(scene_id);
			m.setScene_name(name);
			m.setScene_picurl(pic_url);
			m.setRoom_id(room_id);
			m.setScene_type(scene_type);
			
			datas.add(m);
		}
		c.close();
		database.close();
		return datas;
	}
}
