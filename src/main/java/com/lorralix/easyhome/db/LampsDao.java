/*
 * Stores and reads lamp records in one SQLite table through SqliteDBHelper, turning LampsInfo
 * objects into column values and back. Every method opens its own database handle from the shared
 * helper and closes it before returning, so callers never hold an open connection or cursor.
 * Status and bind state are stored as 1 or 0, and only 1 reads back as true. The no-argument
 * query, both queryById overloads and nothing else read global state: Constents.currentRoomId or
 * Constents.currentLampId must be set before those are called. The other lookups and deletes take
 * a room id, lamp id or node id as an argument.
 */
package com.lorralix.easyhome.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorralix.easyhome.bean.Constents;
import com.lorralix.easyhome.bean.LampsInfo;

import java.util.ArrayList;

/**
 * 对数据库的操作(添加，修改，删除，查询)
 *
 */
public class LampsDao {
	/**
	 * Helper built once per DAO and reused by every method to get readable or writable handles.
	 * Each method closes the handle it opened instead of keeping one open for the DAO's lifetime.
	 */
	private SqliteDBHelper helper;

	/**
	 * The Context is only used to build the helper; no database is opened until a method runs.
	 */
	public LampsDao(Context context) {
		helper = new SqliteDBHelper(context);
	}

	/**
	 * 添加灯泡
	 */
	public long insert(LampsInfo lightdata) {
		// Writes one row built from every persisted field of lightdata. LAMP_ID is never put, so
		// the database supplies the row ID that this method returns.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The room id ties the lamp to a room; the room queries and deleteLampByRoomId filter on
		// this column.
		values.put(SqliteDBHelper.ROOM_ID, lightdata.getRoom_id()); //防区号
		values.put(SqliteDBHelper.LAMP_TYPE, lightdata.getLamp_type());
		values.put(SqliteDBHelper.LAMP_RF_TYPE, lightdata.getLamp_rf_type()); //射频类型
		// Status is stored as 1 for on and 0 for off; the query methods turn only 1 back into
		// true.
		values.put(SqliteDBHelper.LAMP_STATUS, lightdata.isLamp_status() ? 1 : 0); //状态：1/0
		values.put(SqliteDBHelper.LAMP_NAME, lightdata.getLamp_name()); //灯名称
		values.put(SqliteDBHelper.LAMP_PICURL, lightdata.getLamp_picurl()); //灯pic路径
		
		// Colour settings are copied one field each. The colour value is read back as text and the
		// rest of this group as integers, so their types must stay in step with the query methods.
		values.put(SqliteDBHelper.LAMP_RGBW,lightdata.getLamp_rgbw());
		values.put(SqliteDBHelper.LAMP_RGBW_W,lightdata.getLamp_rgbw_w());
		values.put(SqliteDBHelper.LAMP_RGBW_BR,lightdata.getLamp_rgbw_br());
		values.put(SqliteDBHelper.LAMP_RGBW_R,lightdata.getLamp_rgbw_r());
		values.put(SqliteDBHelper.LAMP_RGBW_G,lightdata.getLamp_rgbw_g());
		values.put(SqliteDBHelper.LAMP_RGBW_B,lightdata.getLamp_rgbw_b());
		values.put(SqliteDBHelper.LAMP_RGBW_RUN,lightdata.getLamp_rgbw_run());
		values.put(SqliteDBHelper.LAMP_RGBW_RUNMODE,lightdata.getLamp_rgbw_runmode());
		values.put(SqliteDBHelper.LAMP_RGBW_STANDERMODE,lightdata.getLamp_rgbw_standermode());
		values.put(SqliteDBHelper.LAMP_RGBW_COLOR,lightdata.getLamp_rgbw_color());
		values.put(SqliteDBHelper.LAMP_RGBW_SPEED,lightdata.getLamp_rgbw_speed());
		values.put(SqliteDBHelper.LAMP_RGBW_MODE,lightdata.getLamp_rgbw_mode());
		
		// Zigbee identity fields: mac, factory name and model id are read back as text, and the
		// others as integers.
		values.put(SqliteDBHelper.LAMP_ZIGBEE_MAC,lightdata.getLamp_zigbee_mac());
		values.put(SqliteDBHelper.LAMP_ZIGBEE_SOURCEID,lightdata.getLamp_zigbee_sourceid());
		values.put(SqliteDBHelper.LAMP_ZIGBEE_NODEID,lightdata.getLamp_zigbee_nodeid());
		values.put(SqliteDBHelper.LAMP_ZIGBEE_FACTORYNUMBER,lightdata.getLamp_zigbee_factorynumber());
		values.put(SqliteDBHelper.LAMP_ZIGBEE_FACTORYNAME,lightdata.getLamp_zigbee_factoryname()); 
		values.put(SqliteDBHelper.LAMP_ZIGBEE_VERSION,lightdata.getLamp_zigbee_version());
		values.put(SqliteDBHelper.LAMP_ZIGBEE_MODLEID,lightdata.getLamp_zigbee_modleid());
		// Bind state uses the same 1/0 encoding as status.
		values.put(SqliteDBHelper.LAMP_ZIGBEE_ISBIND,lightdata.isLamp_zigbee_isbind() ?1:0 );
		
		// SQLiteDatabase.insert returns the new row ID, or -1 when the insert fails. The handle is
		// closed straight after, so each insert opens a fresh one.
		long lampid = db.insert(SqliteDBHelper.LAMP_TABLE, null, values);
		db.close();
		return lampid;
	}
	
	/**
	 * 修改灯泡信息通过灯泡id
	 */
	public boolean update(LampsInfo lightdata, String key, String value) {
		// Sets one column, named by key, to a text value on the row whose LAMP_ID equals
		// lightdata's lamp id. For example, a lamp with id 7, key SqliteDBHelper.LAMP_NAME and
		// value "Hall" renames row 7 to Hall. Returns true when at least one row changed and false
		// when no row has that id.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(key, value);
		// Only the id is read from lightdata. A LampsInfo that carries just the right id is
		// enough, and its other fields are ignored.
		int _id = lightdata.getLamp_id();
		// The id goes in as a bound selection argument. key is used as a column name, so it must
		// be one of the SqliteDBHelper column constants, or the update fails.
		int count = db.update(SqliteDBHelper.LAMP_TABLE, values, SqliteDBHelper.LAMP_ID + "=?", new String[] { _id + "" });
		db.close();
		return count > 0;
	}

	/**
	 * 修改灯泡信息通过灯泡id
	 */
	public int update(LampsInfo lightdata, String key, int value) {
		// Integer counterpart of the text update. Java picks this overload when value has type
		// int, such as a status of 1 or 0. It returns the number of rows changed instead of a
		// boolean, which is 0 when the id matches nothing.
		SQLiteDatabase db = helper.getWritableDatabase();


		ContentValues values = new ContentValues();
		// Here ContentValues holds an Integer, so the column receives a number instead of the text
		// the other overload writes.
		values.put(key, value);
		
		
		int _id = lightdata.getLamp_id();
		int count = db.update(SqliteDBHelper.LAMP_TABLE, values, SqliteDBHelper.LAMP_ID + "=?", new String[] { _id + "" });
		db.close();
		return count;
	}

	/**
	 * 删除灯泡通过灯泡id
	 * 
	 * @param lamp_id
	 */
	public int deleteLamp(String lamp_id) {
		// Deletes the row whose LAMP_ID equals the given text id. Returns how many rows were
		// removed, which is 0 when none matched.
		SQLiteDatabase db = helper.getWritableDatabase();
		int delete = db.delete(SqliteDBHelper.LAMP_TABLE, SqliteDBHelper.LAMP_ID + "=? ", new String[] { lamp_id });
		db.close();
		return delete;
	}

	/**
	 * 删除灯泡通过防区id
	 * 
	 * @param room_id
	 */
	public int deleteLampByRoomId(String room_id) {
		// Removes every lamp in the given room in one statement. The count returned is the number
		// of lamps deleted, and 0 for a room with no lamps.
		SQLiteDatabase db = helper.getWritableDatabase();
		int delete = db.delete(SqliteDBHelper.LAMP_TABLE, SqliteDBHelper.ROOM_ID + "=? ", new String[] { room_id });
		db.close();
		return delete;
	}

	/**
	 * 查询当前防区的所有灯泡
	 */
	public ArrayList<LampsInfo> query() {
		// Lists the lamps in the room held in Constents.currentRoomId, read at call time, so the
		// result follows whichever room was last selected. An empty list, never null, comes back
		// when the room has no lamps.
		ArrayList<LampsInfo> list = new ArrayList<LampsInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// A null column list selects every column, and the getColumnIndex lookups below rely on
		// that. The room id is turned into text by concatenation because selection arguments are
		// strings, so room 3 is bound as "3".
		Cursor c = db.query(SqliteDBHelper.LAMP_TABLE, null, SqliteDBHelper.ROOM_ID + "=?",
				new String[] { Constents.currentRoomId + "" }, null, null, null);
		// Each cursor row becomes a new LampsInfo. Changing a returned object does not touch the
		// database until one of the update methods is called with it.
		while (c.moveToNext()) {
			LampsInfo light = new LampsInfo();
			// Each column is found by name with the same SqliteDBHelper constants that insert
			// writes with, so column order in the table does not matter.
			int lamp_id = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ID ));
			int room_id = c.getInt(c.getColumnIndex(SqliteDBHelper.ROOM_ID)); //防区号
			int lamp_type = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_TYPE));
			int lamp_rf_type = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RF_TYPE)); //射频类型
			int lamp_status = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_STATUS)); //状态：1/0
			String lamp_name = c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_NAME));//灯名称
			String lamp_picurl = c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_PICURL));//灯pic路径
			
			int lamp_rgbw = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW ));
			int lamp_rgbw_w = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_W));
			int lamp_rgbw_br= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_BR));
			int lamp_rgbw_r = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_R ));
			int lamp_rgbw_g = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_G));
			int lamp_rgbw_b= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_B));
			int lamp_rgbw_run= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_RUN));
			
		
			int lamp_rgbw_standermode= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_STANDERMODE));
			int lamp_rgbw_runmode= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_RUNMODE));
			// Colour is read as text, as insert stores it, while every other colour setting is
			// read as an integer.
			String lamp_rgbw_color= c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_COLOR));
			int lamp_rgbw_speed= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_SPEED));
			int lamp_rgbw_mode= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_MODE));
			
			 String lamp_zigbee_mac=c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_MAC));
			 int lamp_zigbee_sourceid=c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_SOURCEID));
			 int lamp_zigbee_nodeid=c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_NODEID));
			 int lamp_zigbee_factorynumber=c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_FACTORYNUMBER));
			 int lamp_zigbee_version=c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_VERSION));
			 String lamp_zigbee_factoryname=c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_FACTORYNAME));
			 String lamp_zigbee_modleid=c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_MODLEID));
			 
			 
			 // The bind flag is decoded below with the same rule as status: only 1 means bound.
			 int lamp_zigbee_isbind= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_ISBIND));

			 System.out.println("");
			 
			light.setLamp_id(lamp_id);
			light.setRoom_id(room_id);
			light.setLamp_type(lamp_type);
			light.setLamp_rf_type(lamp_rf_type);
			// Any stored value other than 1 reads as off, so both 0 and an unexpected 2 give
			// false.
			light.setLamp_status(lamp_status==1?true:false);
			light.setLamp_name(lamp_name);
			light.setLamp_picurl(lamp_picurl);
			
			
			light.setLamp_rgbw(lamp_rgbw);
			light.setLamp_rgbw_w(lamp_rgbw_w);
			light.setLamp_rgbw_br(lamp_rgbw_br);
			light.setLamp_rgbw_r(lamp_rgbw_r);
			light.setLamp_rgbw_g(lamp_rgbw_g);
			light.setLamp_rgbw_b(lamp_rgbw_b);
			light.setLamp_rgbw_run(lamp_rgbw_run);
			light.setLamp_rgbw_runmode(lamp_rgbw_runmode);
			light.setLamp_rgbw_standermode(lamp_rgbw_standermode);
			light.setLamp_rgbw_color(lamp_rgbw_color);
			light.setLamp_rgbw_speed(lamp_rgbw_speed);
			light.setLamp_rgbw_mode(lamp_rgbw_mode);
			
			light.setLamp_zigbee_mac(lamp_zigbee_mac);
			light.setLamp_zigbee_nodeid(lamp_zigbee_nodeid);
			light.setLamp_zigbee_sourceid(lamp_zigbee_sourceid);
			light.setLamp_zigbee_factorynumber(lamp_zigbee_factorynumber);
			light.setLamp_zigbee_factoryname(lamp_zigbee_factoryname);
			light.setLamp_zigbee_version(lamp_zigbee_version);
			light.setLamp_zigbee_modleid(lamp_zigbee_modleid);
			light.setLamp_zigbee_isbind(lamp_zigbee_isbind==1?true:false);
			
			
			list.add(light);
		}
		// The cursor is closed before the database. The list holds only objects copied out of the
		// cursor, so it stays usable after both are closed.
		c.close();
		db.close();
		return list;
	}
	
	
	
	
	/**
	 * 查询指定防区的所有灯泡
	 */
	public ArrayList<LampsInfo> query(int roomid) {
		// Uses the same row mapping as the no-argument query, but the room comes from the roomid
		// argument instead of shared state. For example, query(3) returns every lamp whose ROOM_ID
		// is 3, whatever room is currently selected.
		ArrayList<LampsInfo> list = new ArrayList<LampsInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(SqliteDBHelper.LAMP_TABLE, null, SqliteDBHelper.ROOM_ID + "=?",
				new String[] { roomid+ "" }, null, null, null);
		while (c.moveToNext()) {
			LampsInfo light = new LampsInfo();
			int lamp_id = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ID ));
			int room_id = c.getInt(c.getColumnIndex(SqliteDBHelper.ROOM_ID)); //防区号
			int lamp_type = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_TYPE));
			int lamp_rf_type = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RF_TYPE)); //射频类型
			int lamp_status = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_STATUS)); //状态：1/0
			String lamp_name = c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_NAME));//灯名称
			String lamp_picurl = c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_PICURL));//灯pic路径
			
			int lamp_rgbw = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW ));
			int lamp_rgbw_w = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_W));
			int lamp_rgbw_br= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_BR));
			int lamp_rgbw_r = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_R ));
			int lamp_rgbw_g = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_G));
			int lamp_rgbw_b= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_B));
			int lamp_rgbw_run= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_RUN));
			
		
			int lamp_rgbw_standermode= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_STANDERMODE));
			int lamp_rgbw_runmode= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_RUNMODE));
			String lamp_rgbw_color= c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_COLOR));
			int lamp_rgbw_speed= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_SPEED));
			int lamp_rgbw_mode= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_MODE));
			
			 String lamp_zigbee_mac=c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_MAC));
			 int lamp_zigbee_sourceid=c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_SOURCEID));
			 int lamp_zigbee_nodeid=c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_NODEID));
			 int lamp_zigbee_factorynumber=c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_FACTORYNUMBER));
			 int lamp_zigbee_version=c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_VERSION));
			 String lamp_zigbee_factoryname=c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_FACTORYNAME));
			 String lamp_zigbee_modleid=c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_MODLEID));
			 int lamp_zigbee_isbind= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_ISBIND));

			 System.out.println("");
			 
			light.setLamp_id(lamp_id);
			light.setRoom_id(room_id);
			light.setLamp_type(lamp_type);
			light.setLamp_rf_type(lamp_rf_type);
			light.setLamp_status(lamp_status==1?true:false);
			light.setLamp_name(lamp_name);
			light.setLamp_picurl(lamp_picurl);
			
			light.setLamp_rgbw(lamp_rgbw);
			light.setLamp_rgbw_w(lamp_rgbw_w);
			light.setLamp_rgbw_br(lamp_rgbw_br);
			light.setLamp_rgbw_r(lamp_rgbw_r);
			light.setLamp_rgbw_g(lamp_rgbw_g);
			light.setLamp_rgbw_b(lamp_rgbw_b);
			light.setLamp_rgbw_run(lamp_rgbw_run);
			light.setLamp_rgbw_runmode(lamp_rgbw_runmode);
			light.setLamp_rgbw_standermode(lamp_rgbw_standermode);
			light.setLamp_rgbw_color(lamp_rgbw_color);
			light.setLamp_rgbw_speed(lamp_rgbw_speed);
			light.setLamp_rgbw_mode(lamp_rgbw_mode);
			
			light.setLamp_zigbee_mac(lamp_zigbee_mac);
			light.setLamp_zigbee_nodeid(lamp_zigbee_nodeid);
			light.setLamp_zigbee_sourceid(lamp_zigbee_sourceid);
			light.setLamp_zigbee_factorynumber(lamp_zigbee_factorynumber);
			light.setLamp_zigbee_factoryname(lamp_zigbee_factoryname);
			light.setLamp_zigbee_version(lamp_zigbee_version);
			light.setLamp_zigbee_modleid(lamp_zigbee_modleid);
			light.setLamp_zigbee_isbind(lamp_zigbee_isbind==1?true:false);
			
			
			list.add(light);
		}
		c.close();
		db.close();
		return list;
	}
	
	
	
	
	/**
	 * 查询全部灯泡信息
	 */
	public ArrayList<LampsInfo> queryAll() {
		// Reads every lamp in every room, in the table's default row order, mapping each row
		// exactly as the room queries do.
		ArrayList<LampsInfo> list = new ArrayList<LampsInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// With a null selection and null arguments there is no where clause, so every row in the
		// table is returned.
		Cursor c = db.query(SqliteDBHelper.LAMP_TABLE, null, null, null, null, null, null);
		while (c.moveToNext()) {
			LampsInfo light = new LampsInfo();
			
			int lamp_id = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ID ));
			int room_id = c.getInt(c.getColumnIndex(SqliteDBHelper.ROOM_ID)); //防区号
			int lamp_type = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_TYPE));
			int lamp_rf_type = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RF_TYPE)); //射频类型
			int lamp_status = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_STATUS)); //状态：1/0
			String lamp_name = c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_NAME));//灯名称
			String lamp_picurl = c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_PICURL));//灯pic路径
			
			int lamp_rgbw = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW ));
			int lamp_rgbw_w = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_W));
			int lamp_rgbw_br= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_BR));
			int lamp_rgbw_r = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_R ));
			int lamp_rgbw_g = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_G));
			int lamp_rgbw_b= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_B));
			int lamp_rgbw_run= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_RUN));
			
		
			int lamp_rgbw_standermode= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_STANDERMODE));
			int lamp_rgbw_runmode= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_RUNMODE));
			String lamp_rgbw_color= c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_COLOR));
			int lamp_rgbw_speed= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_SPEED));
			int lamp_rgbw_mode= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_MODE));
			
			
			 // The order of these reads does not matter because each value is looked up by column
			 // name.
			 int lamp_zigbee_isbind= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_ISBIND));
			 
			 
			 
			 String lamp_zigbee_mac=c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_MAC));
			 int lamp_zigbee_nodeid=c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_NODEID));
			int lamp_zigbee_sourceid=c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_SOURCEID));
			 int lamp_zigbee_factorynumber=c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_FACTORYNUMBER));
			 int lamp_zigbee_version=c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_VERSION));
			 String lamp_zigbee_factoryname=c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_FACTORYNAME));
			 String lamp_zigbee_modleid=c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_MODLEID));
			 
			 

			 
			 
			 
			 System.out.println("");
			 
			light.setLamp_id(lamp_id);
			light.setRoom_id(room_id);
			light.setLamp_type(lamp_type);
			light.setLamp_rf_type(lamp_rf_type);
			light.setLamp_status(lamp_status==1?true:false);
			light.setLamp_name(lamp_name);
			light.setLamp_picurl(lamp_picurl);
			
			
			light.setLamp_rgbw(lamp_rgbw);
			light.setLamp_rgbw_w(lamp_rgbw_w);
			light.setLamp_rgbw_br(lamp_rgbw_br);
			light.setLamp_rgbw_r(lamp_rgbw_r);
			light.setLamp_rgbw_g(lamp_rgbw_g);
			light.setLamp_rgbw_b(lamp_rgbw_b);
			light.setLamp_rgbw_run(lamp_rgbw_run);
			light.setLamp_rgbw_runmode(lamp_rgbw_runmode);
			light.setLamp_rgbw_color(lamp_rgbw_color);
			light.setLamp_rgbw_speed(lamp_rgbw_speed);
			light.setLamp_rgbw_mode(lamp_rgbw_mode);
			light.setLamp_rgbw_standermode(lamp_rgbw_standermode);
			
			light.setLamp_zigbee_mac(lamp_zigbee_mac);
			light.setLamp_zigbee_nodeid(lamp_zigbee_nodeid);
			light.setLamp_zigbee_sourceid(lamp_zigbee_sourceid);
			light.setLamp_zigbee_factorynumber(lamp_zigbee_factorynumber);
			light.setLamp_zigbee_factoryname(lamp_zigbee_factoryname);
			light.setLamp_zigbee_version(lamp_zigbee_version);
			light.setLamp_zigbee_modleid(lamp_zigbee_modleid);
			light.setLamp_zigbee_isbind(lamp_zigbee_isbind==1?true:false);
			
			
			
			list.add(light);
		}
		c.close();
		db.close();
		return list;
	}
	
	
	/**
	 * 通过当前灯泡id查询指定灯泡
	 */
	public LampsInfo queryById() {
		// Looks up the lamp whose id is held in Constents.currentLampId. A LampsInfo is always
		// returned; when no row matches, it is the freshly built object with whatever defaults
		// LampsInfo gives, never null.
		SQLiteDatabase db = helper.getReadableDatabase();
		// The current lamp id is bound as text, as in the room queries.
		Cursor c = db.query(SqliteDBHelper.LAMP_TABLE, null,SqliteDBHelper.LAMP_ID + "=?",
				new String[] { Constents.currentLampId + "" }, null, null, null);

		LampsInfo light = new LampsInfo();
		// The object is created before the loop and overwritten for each matching row. If more
		// than one row matched, the last row read would win.
		while (c.moveToNext()) {

			
			
			
			int lamp_id = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ID ));
			int room_id = c.getInt(c.getColumnIndex(SqliteDBHelper.ROOM_ID)); //防区号
			int lamp_type = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_TYPE));
			int lamp_rf_type = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RF_TYPE)); //射频类型
			int lamp_status = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_STATUS)); //状态：1/0
			String lamp_name = c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_NAME));//灯名称
			String lamp_picurl = c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_PICURL));//灯pic路径
			
			int lamp_rgbw = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW ));
			int lamp_rgbw_w = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_W));
			int lamp_rgbw_br= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_BR));
			int lamp_rgbw_r = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_R ));
			int lamp_rgbw_g = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_G));
			int lamp_rgbw_b= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_B));
			int lamp_rgbw_run= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_RUN));
			
		
			int lamp_rgbw_standermode= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_STANDERMODE));
			int lamp_rgbw_runmode= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_RUNMODE));
			String lamp_rgbw_color= c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_COLOR));
			int lamp_rgbw_speed= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_SPEED));
			int lamp_rgbw_mode= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_MODE));
			
			 String lamp_zigbee_mac=c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_MAC));
			 int lamp_zigbee_nodeid=c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_NODEID));
			 int lamp_zigbee_sourceid=c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_SOURCEID));

			 int lamp_zigbee_factorynumber=c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_FACTORYNUMBER));
			 int lamp_zigbee_version=c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_VERSION));
			 String lamp_zigbee_factoryname=c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_FACTORYNAME));
			 String lamp_zigbee_modleid=c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_MODLEID));
			 
			 
			 int lamp_zigbee_isbind= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_ISBIND));

			 System.out.println("");
			 
			 
			light.setLamp_id(lamp_id);
			light.setRoom_id(room_id);
			light.setLamp_type(lamp_type);
			light.setLamp_rf_type(lamp_rf_type);
			light.setLamp_status(lamp_status==1?true:false);
			light.setLamp_name(lamp_name);
			light.setLamp_picurl(lamp_picurl);
			
			light.setLamp_rgbw(lamp_rgbw);
			light.setLamp_rgbw_w(lamp_rgbw_w);
			light.setLamp_rgbw_br(lamp_rgbw_br);
			light.setLamp_rgbw_r(lamp_rgbw_r);
			light.setLamp_rgbw_g(lamp_rgbw_g);
			light.setLamp_rgbw_b(lamp_rgbw_b);
			light.setLamp_rgbw_run(lamp_rgbw_run);
			light.setLamp_rgbw_runmode(lamp_rgbw_runmode);
			light.setLamp_rgbw_color(lamp_rgbw_color);
			light.setLamp_rgbw_speed(lamp_rgbw_speed);
			light.setLamp_rgbw_mode(lamp_rgbw_mode);
			light.setLamp_rgbw_standermode(lamp_rgbw_standermode);
			
			
			light.setLamp_zigbee_mac(lamp_zigbee_mac);
			light.setLamp_zigbee_nodeid(lamp_zigbee_nodeid);
			light.setLamp_zigbee_sourceid(lamp_zigbee_sourceid);
			light.setLamp_zigbee_factorynumber(lamp_zigbee_factorynumber);
			light.setLamp_zigbee_factoryname(lamp_zigbee_factoryname);
			light.setLamp_zigbee_version(lamp_zigbee_version);
			light.setLamp_zigbee_modleid(lamp_zigbee_modleid);
			light.setLamp_zigbee_isbind(lamp_zigbee_isbind==1?true:false);
			
		}
		
		
		
		c.close();
		db.close();
		// Returns the object filled from the matching row, or left as constructed when the id
		// matched nothing.
		return light;
	}
	
	
	
	
	/**
	 * 通过灯泡nodeid查询当前防区的指定灯泡，没有时返回null
	 */
	public LampsInfo queryById(int srouceid) {
		// Finds the lamp in the current room (Constents.currentRoomId) whose LAMP_ZIGBEE_NODEID
		// equals the srouceid argument, and both conditions must hold. Unlike the no-argument
		// queryById, this returns null when nothing matches.
		SQLiteDatabase db = helper.getReadableDatabase();
		// An empty projection array, like null, selects all columns, and the reads below depend on
		// that. The two placeholders take the room id first and the node id second, in the order
		// of the arguments array.
		Cursor c = db.query(SqliteDBHelper.LAMP_TABLE, new String[]{}, SqliteDBHelper.ROOM_ID + "=?"+" and "+SqliteDBHelper.LAMP_ZIGBEE_NODEID + "=?",
				new String[] { Constents.currentRoomId + "",srouceid+ "" }, null, null, null);

		// Stays null unless the loop runs. For example, node 12 looked up while room 3 is current,
		// with no such row, returns null, while a match returns a filled object.
		LampsInfo light =null;
		while (c.moveToNext()) {

			System.out.println("   ===========数据库");
			// A new object is made for each matching row, so when a room holds duplicate node ids,
			// the last row read is the one returned.
			light = new LampsInfo();
			int lamp_id = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ID ));
			int room_id = c.getInt(c.getColumnIndex(SqliteDBHelper.ROOM_ID)); //防区号
			int lamp_type = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_TYPE));
			int lamp_rf_type = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RF_TYPE)); //射频类型
			int lamp_status = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_STATUS)); //状态：1/0
			String lamp_name = c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_NAME));//灯名称
			String lamp_picurl = c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_PICURL));//灯pic路径
			
			int lamp_rgbw = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW ));
			int lamp_rgbw_w = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_W));
			int lamp_rgbw_br= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_BR));
			int lamp_rgbw_r = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_R ));
			int lamp_rgbw_g = c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_G));
			int lamp_rgbw_b= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_B));
			int lamp_rgbw_run= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_RUN));
			
		
			int lamp_rgbw_standermode= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_STANDERMODE));
			int lamp_rgbw_runmode= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_RUNMODE));
			String lamp_rgbw_color= c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_COLOR));
			int lamp_rgbw_speed= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_SPEED));
			int lamp_rgbw_mode= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_RGBW_MODE));
			
			 String lamp_zigbee_mac=c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_MAC));
			 int lamp_zigbee_nodeid=c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_NODEID));
			 int lamp_zigbee_sourceid=c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_SOURCEID));

			 int lamp_zigbee_factorynumber=c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_FACTORYNUMBER));
			 int lamp_zigbee_version=c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_VERSION));
			 String lamp_zigbee_factoryname=c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_FACTORYNAME));
			 String lamp_zigbee_modleid=c.getString(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_MODLEID));
			 
			 
			 int lamp_zigbee_isbind= c.getInt(c.getColumnIndex(SqliteDBHelper.LAMP_ZIGBEE_ISBIND));

			 System.out.println("");
			 
			 
			light.setLamp_id(lamp_id);
			light.setRoom_id(room_id);
			light.setLamp_type(lamp_type);
			light.setLamp_rf_type(lamp_rf_type);
			light.setLamp_status(lamp_status==1?true:false);
			light.setLamp_name(lamp_name);
			light.setLamp_picurl(lamp_picurl);
			
			light.setLamp_rgbw(lamp_rgbw);
			light.setLamp_rgbw_w(lamp_rgbw_w);
			light.setLamp_rgbw_br(lamp_rgbw_br);
			light.setLamp_rgbw_r(lamp_rgbw_r);
			light.setLamp_rgbw_g(lamp_rgbw_g);
			light.setLamp_rgbw_b(lamp_rgbw_b);
			light.setLamp_rgbw_run(lamp_rgbw_run);
			light.setLamp_rgbw_runmode(lamp_rgbw_runmode);
			light.setLamp_rgbw_standermode(lamp_rgbw_standermode);
			light.setLamp_rgbw_color(lamp_rgbw_color);
			light.setLamp_rgbw_speed(lamp_rgbw_speed);
			light.setLamp_rgbw_mode(lamp_rgbw_mode);
			
			
			light.setLamp_zigbee_mac(lamp_zigbee_mac);
			light.setLamp_zigbee_nodeid(lamp_zigbee_nodeid);
			light.setLamp_zigbee_sourceid(lamp_zigbee_sourceid);
			light.setLamp_zigbee_factorynumber(lamp_zigbee_factorynumber);
			light.setLamp_zigbee_factoryname(lamp_zigbee_factoryname);
			light.setLamp_zigbee_version(lamp_zigbee_version);
			light.setLamp_zigbee_modleid(lamp_zigbee_modleid);
			light.setLamp_zigbee_isbind(lamp_zigbee_isbind==1?true:false);
			
		}
		
		
		
		// The cursor and database are closed on both the match and no-match paths before the
		// result is returned.
		c.close();
		db.close();
		return light;
	}

}
