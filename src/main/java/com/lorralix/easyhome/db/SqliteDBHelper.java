/*
 * Defines the schema of the Home.db SQLite file and the column-name constants the DAOs use to
 * build ContentValues and selections. SQLiteOpenHelper calls onCreate when the file does not exist
 * yet, creating the room, lamp, scene, event and bind tables. It calls onUpgrade when the file's
 * stored version is lower than the 2 passed to the constructor. Several tables carry the same
 * room_id and lamp_id column names, which is how their rows refer to a room or lamp. Because the
 * SQL strings are built from these constants, renaming one changes both the schema and every query
 * that uses it.
 */
package com.lorralix.easyhome.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteDBHelper extends SQLiteOpenHelper{
	/**
	 * This is the file name in the app's database directory. Changing it makes the app open a
	 * different file, which onCreate fills with empty tables.
	 */
	public static String DB_NAME = "Home.db";
	//房间表
	public static String ROOM_TABLE = "room_table";
	/**
	 * This is the primary key of the room table. It is also a plain integer column in the lamp,
	 * scene, event and bind tables, linking their rows to a room.
	 */
	public static String ROOM_ID = "room_id";
	public static String ROOM_STATUS = "room_status";
	public static String ROOM_PICURL = "room_picurl";
	public static String ROOM_NAME = "room_name";
	public static String ROOM_TYPE = "room_type";
	//灯表
	public static String LAMP_TABLE = "lamp_table";
	public static String LAMP_ID = "lamp_id";
	public static String LAMP_TYPE = "lamp_type";
	public static String LAMP_RF_TYPE = "lamp_rf_type";
	public static String LAMP_STATUS = "lamp_status";
	public static String LAMP_NAME = "lamp_name";
	public static String LAMP_PICURL = "lamp_picurl";
	public static String LAMP_RGBW = "lamp_rgbw";
	public static String LAMP_RGBW_W = "lamp_rgbw_w";
	public static String LAMP_RGBW_BR = "lamp_rgbw_br";
	public static String LAMP_RGBW_R = "lamp_rgbw_r";
	public static String LAMP_RGBW_G = "lamp_rgbw_g";
	public static String LAMP_RGBW_B = "lamp_rgbw_b";
	public static String LAMP_RGBW_RUN = "lamp_rgbw_run";
	public static String LAMP_RGBW_COLOR = "lamp_rgbw_color";
	public static String LAMP_RGBW_SPEED = "lamp_rgbw_speed";
	public static String LAMP_RGBW_MODE = "lamp_rgbw_mode";
	
	public static String LAMP_RGBW_STANDERMODE = "lamp_rgbw_standermode";
	public static String LAMP_RGBW_RUNMODE = "lamp_rgbw_runmode";
	
	//zigbee
	public static String LAMP_ZIGBEE_MAC = "lamp_zigbee_mac";
	public static String LAMP_ZIGBEE_SOURCEID = "lamp_zigbee_sourceid";
	public static String LAMP_ZIGBEE_NODEID = "lamp_zigbee_nodeid";
	public static String LAMP_ZIGBEE_FACTORYNUMBER = "lamp_zigbee_factorynumber";
	public static String LAMP_ZIGBEE_FACTORYNAME = "lamp_zigbee_factoryname";
	public static String LAMP_ZIGBEE_VERSION = "lamp_zigbee_version";
	public static String LAMP_ZIGBEE_MODLEID = "lamp_zigbee_modleid";
	public static String LAMP_ZIGBEE_ISBIND = "lamp_zigbee_isbind";
	
	//场景表
	public static String SCENE_TABLE = "scene_table";
	public static String SCENE_ID = "scene_id";
	public static String SCENE_TYPE = "scene_type";
	public static String SCENE_NAME = "scene_name";
	public static String SCENE_PICURL = "scene_picurl";
	
	//事件表
	public static String EVENT_TABLE = "event_table";
	/**
	 * The event table also stores LAMP_ID, ROOM_ID and LAMP_RGBW_MODE columns, so an event row
	 * carries a lamp id, a room id and a mode alongside its own fields.
	 */
	public static String EVENT_ID = "event_id";
	public static String EVENT_SERIAL_NUMBER = "event_serial_number";
	public static String EVENT_NAME = "event_name";
	public static String EVENT_TYPE = "event_type";
	public static String EVENT_RF_TYPE = "event_rf_type";
	public static String EVENT_MODE = "event_mode";
	public static String EVENT_ISWORK = "event_iswork";
	public static String EVENT_AMPM = "event_ampm";
	/**
	 * Week is declared as text, unlike the other time parts, which are integers.
	 */
	public static String EVENT_WEEK ="event_week";
	public static String EVENT_HOUR ="event_hour";
	public static String EVENT_MINUTE = "event_minute";
	public static String EVENT_SECOND = "event_second";
	public static String EVENT_ONOFF = "event_onoff";
	public static String EVENT_RGBW = "lamp_rgbw";
	public static String EVENT_RGBW_W = "lamp_rgbw_w";
	public static String EVENT_RGBW_BR = "lamp_rgbw_br";
	public static String EVENT_RGBW_RUN = "lamp_rgbw_run";
	public static String EVENT_RGBW_SPEED = "event_rgbw_speed";
	
	public static String EVENT_YEAR = "event_year";
	public static String EVENT_MONTH = "event_month";
	public static String EVENT_DAY = "event_day";
	//绑定表
	public static String BIND_TABLE = "bind_table";
	/**
	 * Each bind row pairs a LAMP_ID and a ROOM_ID with this node id.
	 */
	public static String BIND_ID = "bind_id";
	public static String BIND_LAMP_NODEID = "bind_lamp_nodeid";
	
	public SqliteDBHelper(Context context){
		// Version 2 is the schema version. Raising it makes SQLiteOpenHelper run onUpgrade on
		// devices that already have the file. The null argument selects the default cursor
		// factory.
		super(context, DB_NAME, null, 2);
		
	}

	/**
	 * This runs once, when Home.db is first opened and does not exist yet. Each primary key is
	 * autoincrement, so SQLite assigns ids that are not reused after rows are deleted.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//建表语句
		String room_table_sql = "create table " + ROOM_TABLE + " (" 
				+ ROOM_ID + " integer primary key autoincrement," //主键
				+ ROOM_NAME + " text,"
				+ ROOM_PICURL + " text," 
				+ ROOM_STATUS + " integer," 
				+ ROOM_TYPE + " integer)";
		
		// Lamp rows hold a room_id, status, name and picture, RGBW settings and Zigbee details.
		// The color field is text, while the other RGBW values are integers.
		String lamp_table_sql = "create table " + LAMP_TABLE + " (" 
				+ LAMP_ID + " integer primary key autoincrement," //主键
				+ ROOM_ID + " integer," 
				+ LAMP_TYPE + " integer," 
				+ LAMP_RF_TYPE + " integer," 
				
				+ LAMP_STATUS + " integer," 
				+ LAMP_NAME + " text," 
				+ LAMP_PICURL + " text," 
				+ LAMP_RGBW + " integer," 
				+ LAMP_RGBW_W + " integer,"
				+ LAMP_RGBW_BR + " integer," 
				+ LAMP_RGBW_R + " integer," 
				+ LAMP_RGBW_G + " integer," 
				+ LAMP_RGBW_B + " integer," 
				+ LAMP_RGBW_RUN + " integer," 
				
				+ LAMP_RGBW_RUNMODE + " integer,"
				+ LAMP_RGBW_STANDERMODE + " integer,"
				+ LAMP_RGBW_COLOR + " text,"
				+ LAMP_RGBW_SPEED + " integer,"
				+ LAMP_RGBW_MODE + " integer,"
				
				+ LAMP_ZIGBEE_MAC + " text,"
				+ LAMP_ZIGBEE_NODEID + " integer,"
				+ LAMP_ZIGBEE_SOURCEID + " integer,"
				+ LAMP_ZIGBEE_FACTORYNUMBER + " integer,"
				+ LAMP_ZIGBEE_FACTORYNAME + " text,"
				+ LAMP_ZIGBEE_VERSION + " integer,"
				+ LAMP_ZIGBEE_ISBIND + " integer,"
				+ LAMP_ZIGBEE_MODLEID + " text)";
		
		// Scene rows hold only a room link, a type, a name and a picture path.
		String scene_table_sql = "create table " + SCENE_TABLE + " ("
				+ SCENE_ID + " integer primary key autoincrement," //主键
				+ ROOM_ID + " integer," 
				+ SCENE_TYPE + " integer," 
				+ SCENE_NAME + " text," 
				+ SCENE_PICURL + " text)";
		
		String event_table_sql = "create table " + EVENT_TABLE + " ("
				+ EVENT_ID + " integer primary key autoincrement," //主键
				+ LAMP_ID + " integer,"
				+ ROOM_ID + " integer,"
				+ LAMP_RGBW_MODE + " integer,"
				+ EVENT_SERIAL_NUMBER + " integer,"
				+ EVENT_NAME + " text," 
				+ EVENT_TYPE + " integer," 
				+ EVENT_RF_TYPE + " integer," 
				+ EVENT_MODE + " integer," 
				+ EVENT_ISWORK + " integer,"
				+ EVENT_AMPM + " integer,"
				+ EVENT_WEEK + " text,"
				+ EVENT_YEAR + " integer,"
				+ EVENT_MONTH + " integer,"
				+ EVENT_DAY + " integer,"
				+ EVENT_HOUR + " integer,"
				+ EVENT_MINUTE + " integer,"
				+ EVENT_SECOND + " integer,"
				+ EVENT_ONOFF + " integer,"
				+ EVENT_RGBW + " integer," 
				+ EVENT_RGBW_W + " integer," 
				+ EVENT_RGBW_BR + " integer,"
				+ EVENT_RGBW_SPEED + " integer,"
				+ EVENT_RGBW_RUN + " integer)";
				
				
		String bind_table_sql = "create table " + BIND_TABLE + " ("
				+ BIND_ID + " integer primary key autoincrement," //主键
				+ LAMP_ID + " integer,"
				+ ROOM_ID + " integer,"
				+ BIND_LAMP_NODEID + " integer)";
		
		//执行建表操作
		db.execSQL(room_table_sql);
		// SQLiteOpenHelper runs onCreate inside a transaction, so if one of these statements
		// throws, none of the tables are kept. No table declares foreign-key clauses, so the
		// creation order has no effect.
		db.execSQL(lamp_table_sql);
		db.execSQL(scene_table_sql);
		db.execSQL(event_table_sql);
		db.execSQL(bind_table_sql);
	}

	/**
	 * This runs whenever the stored version is older than 2, whatever oldVersion is. All five
	 * tables are dropped and rebuilt empty, so every saved room, lamp, scene, event and binding is
	 * removed.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//删除数据表
		db.execSQL("DROP TABLE IF EXISTS " + ROOM_TABLE);
		// IF EXISTS lets each drop succeed even when the older file never had that table.
		db.execSQL("DROP TABLE IF EXISTS " + LAMP_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + SCENE_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + EVENT_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + BIND_TABLE);
		//重新创建
		this.onCreate(db);
	}

}
