/*
 * Stores lighting events in the SQLite table EVENT_TABLE and reads them back as EventInfo objects,
 * with table and column names coming from the static import of SqliteDBHelper. Each method asks
 * the helper for its own database handle and closes it before returning, so no connection stays
 * open between calls and the methods can be called in any order. Rows are written from EventInfo
 * getters and rebuilt through setters, with the two boolean fields stored as 1 or 0. Two methods
 * filter on the shared static values Constents.currentRoomId and Constents.currentEventId, so
 * callers must set those first.
 */
package com.lorralix.easyhome.db;

import static com.lorralix.easyhome.db.SqliteDBHelper.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorralix.easyhome.bean.Constents;
import com.lorralix.easyhome.bean.EventInfo;

import java.util.ArrayList;

public class EventDao {

	/**
	 * Created once per DAO and reused by every method to open a fresh readable or writable
	 * database.
	 */
	private SqliteDBHelper helper;

	/**
	 * The context is passed straight to SqliteDBHelper; no database is opened until a method runs.
	 */
	public EventDao(Context context) {
		helper = new SqliteDBHelper(context);
	}

	/**
	 * Counts the rows whose room id equals the global Constents.currentRoomId, not a room passed
	 * in, so the answer changes whenever that static value changes.
	 */
	public int getCount() {
		SQLiteDatabase database = helper.getReadableDatabase();
		// The room id is turned into a string with + "" because selection arguments are bound as
		// strings; a room id of 3 binds as "3".
		Cursor cursor = database.query(EVENT_TABLE, null, ROOM_ID + "=?",
				new String[] { Constents.currentRoomId + "" }, null, null, null);
		// getCount on the cursor gives the number of matching rows; no columns are read, even
		// though passing null asks for all of them.
		int count = cursor.getCount();
		cursor.close();
		database.close();
		return count;
	}

	/**
	 * Writes every field of the event except EVENT_ID, whose value is left for the table to
	 * assign, and returns the row id that SQLiteDatabase.insert reports, which is -1 if the insert
	 * fails.
	 */
	public long insert(EventInfo eventinfo) {
		SQLiteDatabase database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(LAMP_ID, eventinfo.getLamp_id());
		values.put(ROOM_ID, eventinfo.getRoom_id());
		values.put(LAMP_RGBW_MODE, eventinfo.getLamp_rgbw_mode());
		values.put(EVENT_SERIAL_NUMBER, eventinfo.getEvent_serial_number());
		values.put(EVENT_NAME, eventinfo.getEvent_name());
		values.put(EVENT_TYPE, eventinfo.getEvent_type());
		values.put(EVENT_RF_TYPE, eventinfo.getEvent_rf_type());
		values.put(EVENT_MODE, eventinfo.getEvent_mode());
		// Booleans are stored as integers, so true becomes 1 and false becomes 0; the query
		// methods read them back by comparing with 1.
		values.put(EVENT_ISWORK, eventinfo.isEvent_iswork() ? 1 : 0);
		values.put(EVENT_AMPM, eventinfo.getEvent_ampm());
		values.put(EVENT_WEEK, eventinfo.getEvent_week());
		values.put(EVENT_YEAR, eventinfo.getEvent_year());
		values.put(EVENT_MONTH, eventinfo.getEvent_month());
		values.put(EVENT_DAY, eventinfo.getEvent_day());
		values.put(EVENT_HOUR, eventinfo.getEvent_hour());
		values.put(EVENT_MINUTE, eventinfo.getEvent_minute());
		values.put(EVENT_SECOND, eventinfo.getEvent_second());
		values.put(EVENT_ONOFF, eventinfo.isEvent_onoff() ? 1 : 0);
		values.put(EVENT_RGBW, eventinfo.getEvent_rgbw());
		values.put(EVENT_RGBW_W, eventinfo.getEvent_rgbw_w());
		values.put(EVENT_RGBW_BR, eventinfo.getEvent_rgbw_br());
		values.put(EVENT_RGBW_RUN, eventinfo.getEvent_rgbw_run());
		values.put(EVENT_RGBW_SPEED, eventinfo.getEvent_rgbw_speed());
		// The null second argument means no nullColumnHack, so an entirely empty ContentValues
		// would not be inserted; here it always holds every column put above.
		long id = database.insert(EVENT_TABLE, null, values);
		database.close();
		return id;
	}

	/**
	 * Rewrites only the name, mode, enable flag, time and colour columns of the row whose EVENT_ID
	 * equals the object's event id. Lamp, room, lamp mode, serial number, type and RF type are
	 * left as stored. The result is the number of rows changed, which is 0 when no row has that
	 * id.
	 */
	public int update(EventInfo eventinfo) {
		SQLiteDatabase database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(EVENT_NAME, eventinfo.getEvent_name());
		values.put(EVENT_MODE, eventinfo.getEvent_mode());
		values.put(EVENT_ISWORK, eventinfo.isEvent_iswork() ? 1 : 0);
		values.put(EVENT_AMPM, eventinfo.getEvent_ampm());
		values.put(EVENT_WEEK, eventinfo.getEvent_week());
		values.put(EVENT_YEAR, eventinfo.getEvent_year());
		values.put(EVENT_MONTH, eventinfo.getEvent_month());
		values.put(EVENT_DAY, eventinfo.getEvent_day());
		values.put(EVENT_HOUR, eventinfo.getEvent_hour());
		values.put(EVENT_MINUTE, eventinfo.getEvent_minute());
		values.put(EVENT_SECOND, eventinfo.getEvent_second());
		values.put(EVENT_ONOFF, eventinfo.isEvent_onoff() ? 1 : 0);
		values.put(EVENT_RGBW, eventinfo.getEvent_rgbw());
		values.put(EVENT_RGBW_W, eventinfo.getEvent_rgbw_w());
		values.put(EVENT_RGBW_BR, eventinfo.getEvent_rgbw_br());
		values.put(EVENT_RGBW_RUN, eventinfo.getEvent_rgbw_run());
		values.put(EVENT_RGBW_SPEED, eventinfo.getEvent_rgbw_speed());
		// The event id must already be set on the object, for example from a query; it is the only
		// thing that picks the row.
		int event_id = eventinfo.getEvent_id();
		int count = database.update(EVENT_TABLE, values, EVENT_ID + "=?",
				new String[] { event_id + "" });
		database.close();
		return count;
	}
	/**
	 * Sets one column, named by the caller, to a string value on the row with the object's event
	 * id, and returns the number of rows changed. The column name goes into ContentValues as a
	 * key, so it must be a real column of EVENT_TABLE.
	 */
	public int update(EventInfo eventinfo,String column, String value) {
		SQLiteDatabase database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(column, value);
		int event_id = eventinfo.getEvent_id();
		int count = database.update(EVENT_TABLE, values, EVENT_ID + "=?",
				new String[] { event_id + "" });
		database.close();
		return count;
	}
	/**
	 * Same as the string overload, but binds the value as an integer, which suits the flag and
	 * numeric columns; for example, EVENT_ISWORK with 0 turns an event off.
	 */
	public int update(EventInfo eventinfo,String column, int value) {
		SQLiteDatabase database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(column, value);
		int event_id = eventinfo.getEvent_id();
		int count = database.update(EVENT_TABLE, values, EVENT_ID + "=?",
				new String[] { event_id + "" });
		database.close();
		return count;
	}

	/**
	 * Deletes the row whose EVENT_ID matches the given string and returns how many rows were
	 * removed, 0 if none matched.
	 */
	public int deleteEvent(String event_id) {
		SQLiteDatabase database = helper.getWritableDatabase();
		int count = database.delete(EVENT_TABLE, EVENT_ID + "=? ",
				new String[] { event_id });
		database.close();
		return count;
	}

	/**
	 * Removes every event of one room in a single statement; the returned count can be any number
	 * from 0 upward.
	 */
	public int deleteEventByRoomId(String room_id) {
		SQLiteDatabase database = helper.getWritableDatabase();
		int count = database.delete(EVENT_TABLE, ROOM_ID + "=? ",
				new String[] { room_id });
		database.close();
		return count;
	}
	/**
	 * Removes every event tied to one lamp and returns how many rows were deleted.
	 */
	public int deleteEventByLampId(String lamp_id) {
		SQLiteDatabase database = helper.getWritableDatabase();
		int count = database.delete(EVENT_TABLE, LAMP_ID + "=? ",
				new String[] { lamp_id });
		database.close();
		return count;
	}

	/**
	 * Returns all events of the given lamp, one new EventInfo per row, in the order the cursor
	 * yields them; the list is empty, not null, when the lamp has none.
	 */
	public ArrayList<EventInfo> query(int lamp_id) {
		ArrayList<EventInfo> arrayList = new ArrayList<>();
		SQLiteDatabase database = helper.getReadableDatabase();
		// The int lamp id is bound as a string, for example 12 becomes "12".
		Cursor cursor = database.query(EVENT_TABLE, null, LAMP_ID + "=?",
				new String[] { lamp_id + "" }, null, null, null);
		while (cursor.moveToNext()) {
			EventInfo eventinfo = new EventInfo();
			// Each column's index is looked up by name on every row, so the mapping does not
			// depend on the column order of the table.
			int event_id = cursor.getInt(cursor.getColumnIndex(EVENT_ID));
			int lamp_id_ = cursor.getInt(cursor.getColumnIndex(LAMP_ID));
			int room_id = cursor.getInt(cursor.getColumnIndex(ROOM_ID));
			int lamp_rgbw_mode  = cursor.getInt(cursor.getColumnIndex(LAMP_RGBW_MODE));
			int event_serial_number = cursor
					.getInt(cursor.getColumnIndex(EVENT_SERIAL_NUMBER));
			String event_name = cursor.getString(cursor
					.getColumnIndex(EVENT_NAME));
			int event_type = cursor
					.getInt(cursor.getColumnIndex(EVENT_TYPE));
			int event_rf_type = cursor
					.getInt(cursor.getColumnIndex(EVENT_RF_TYPE));
			
			int event_mode = cursor.getInt(cursor.getColumnIndex(EVENT_MODE));
			// Only a stored 1 counts as true; 0, or any other number, reads back as false.
			boolean event_iswork = (cursor.getInt(cursor
					.getColumnIndex(EVENT_ISWORK)) == 1 ? true : false);
			int event_ampm = cursor
					.getInt(cursor.getColumnIndex(EVENT_AMPM));
			String event_week = cursor.getString(cursor
					.getColumnIndex(EVENT_WEEK));
			int event_year = cursor.getInt(cursor.getColumnIndex(EVENT_YEAR));
			int event_month = cursor.getInt(cursor
					.getColumnIndex(EVENT_MONTH));
			int event_day = cursor.getInt(cursor.getColumnIndex(EVENT_DAY));
			int event_hour = cursor
					.getInt(cursor.getColumnIndex(EVENT_HOUR));
			int event_minute = cursor.getInt(cursor
					.getColumnIndex(EVENT_MINUTE));
			int event_second = cursor.getInt(cursor
					.getColumnIndex(EVENT_SECOND));
			boolean event_onoff = (cursor.getInt(cursor
					.getColumnIndex(EVENT_ONOFF)) == 1 ? true : false);
			int event_rgbw = cursor
					.getInt(cursor.getColumnIndex(EVENT_RGBW));
			int event_rgbw_w = cursor.getInt(cursor
					.getColumnIndex(EVENT_RGBW_W));
			int event_rgbw_br = cursor.getInt(cursor
					.getColumnIndex(EVENT_RGBW_BR));
			int event_rgbw_run = cursor.getInt(cursor
					.getColumnIndex(EVENT_RGBW_RUN));
			int event_rgbw_speed = cursor.getInt(cursor
					.getColumnIndex(EVENT_RGBW_SPEED));
			// The values read above are copied into the object through setters; second is set
			// before hour and minute, but each setter fills its own field, so the order has no
			// effect.
			eventinfo.setEvent_id(event_id);
			eventinfo.setLamp_id(lamp_id_);
			eventinfo.setRoom_id(room_id);
			eventinfo.setLamp_rgbw_mode(lamp_rgbw_mode);
			eventinfo.setEvent_serial_number(event_serial_number);
			eventinfo.setEvent_name(event_name);
			eventinfo.setEvent_type(event_type);
			eventinfo.setEvent_rf_type(event_rf_type);
			eventinfo.setEvent_mode(event_mode);
			eventinfo.setEvent_iswork(event_iswork);
			eventinfo.setEvent_ampm(event_ampm);
			eventinfo.setEvent_week(event_week);
			eventinfo.setEvent_year(event_year);
			eventinfo.setEvent_month(event_month);
			eventinfo.setEvent_day(event_day);
			eventinfo.setEvent_second(event_second);
			eventinfo.setEvent_hour(event_hour);
			eventinfo.setEvent_minute(event_minute);
			eventinfo.setEvent_onoff(event_onoff);
			eventinfo.setEvent_rgbw(event_rgbw);
			eventinfo.setEvent_rgbw_w(event_rgbw_w);
			eventinfo.setEvent_rgbw_br(event_rgbw_br);
			eventinfo.setEvent_rgbw_run(event_rgbw_run);
			eventinfo.setEvent_rgbw_speed(event_rgbw_speed);
			// Each row gets its own EventInfo, created at the top of the loop, so list entries
			// never share an object.
			arrayList.add(eventinfo);
		}
		cursor.close();
		database.close();
		return arrayList;
	}
	
	/**
	 * Same row-to-object mapping as query(int), but with no filter, so it returns the events of
	 * every lamp and room in the table.
	 */
	public ArrayList<EventInfo> queryAll() {
		ArrayList<EventInfo> arrayList = new ArrayList<>();
		SQLiteDatabase database = helper.getReadableDatabase();
		// All selection, grouping and ordering arguments are null, giving every column of every
		// row in no guaranteed order.
		Cursor cursor = database.query(EVENT_TABLE, null, null,
				null, null, null, null);
		while (cursor.moveToNext()) {
			EventInfo eventinfo = new EventInfo();
			int event_id = cursor.getInt(cursor.getColumnIndex(EVENT_ID));
			int lamp_id_ = cursor.getInt(cursor.getColumnIndex(LAMP_ID));
			int room_id = cursor.getInt(cursor.getColumnIndex(ROOM_ID));
			int lamp_rgbw_mode  = cursor.getInt(cursor.getColumnIndex(LAMP_RGBW_MODE));
			int event_serial_number = cursor
					.getInt(cursor.getColumnIndex(EVENT_SERIAL_NUMBER));
			String event_name = cursor.getString(cursor
					.getColumnIndex(EVENT_NAME));
			int event_type = cursor
					.getInt(cursor.getColumnIndex(EVENT_TYPE));
			int event_rf_type = cursor
					.getInt(cursor.getColumnIndex(EVENT_RF_TYPE));
			
			int event_mode = cursor.getInt(cursor.getColumnIndex(EVENT_MODE));
			boolean event_iswork = (cursor.getInt(cursor
					.getColumnIndex(EVENT_ISWORK)) == 1 ? true : false);
			int event_ampm = cursor
					.getInt(cursor.getColumnIndex(EVENT_AMPM));
			String event_week = cursor.getString(cursor
					.getColumnIndex(EVENT_WEEK));
			int event_year = cursor.getInt(cursor.getColumnIndex(EVENT_YEAR));
			int event_month = cursor.getInt(cursor
					.getColumnIndex(EVENT_MONTH));
			int event_day = cursor.getInt(cursor.getColumnIndex(EVENT_DAY));
			int event_hour = cursor
					.getInt(cursor.getColumnIndex(EVENT_HOUR));
			int event_minute = cursor.getInt(cursor
					.getColumnIndex(EVENT_MINUTE));
			int event_second = cursor.getInt(cursor
					.getColumnIndex(EVENT_SECOND));
			boolean event_onoff = (cursor.getInt(cursor
					.getColumnIndex(EVENT_ONOFF)) == 1 ? true : false);
			int event_rgbw = cursor
					.getInt(cursor.getColumnIndex(EVENT_RGBW));
			int event_rgbw_w = cursor.getInt(cursor
					.getColumnIndex(EVENT_RGBW_W));
			int event_rgbw_br = cursor.getInt(cursor
					.getColumnIndex(EVENT_RGBW_BR));
			int event_rgbw_run = cursor.getInt(cursor
					.getColumnIndex(EVENT_RGBW_RUN));
			int event_rgbw_speed = cursor.getInt(cursor
					.getColumnIndex(EVENT_RGBW_SPEED));
			eventinfo.setEvent_id(event_id);
			eventinfo.setLamp_id(lamp_id_);
			eventinfo.setRoom_id(room_id);
			eventinfo.setLamp_rgbw_mode(lamp_rgbw_mode);
			eventinfo.setEvent_serial_number(event_serial_number);
			eventinfo.setEvent_name(event_name);
			eventinfo.setEvent_type(event_type);
			eventinfo.setEvent_rf_type(event_rf_type);
			eventinfo.setEvent_mode(event_mode);
			eventinfo.setEvent_iswork(event_iswork);
			eventinfo.setEvent_ampm(event_ampm);
			eventinfo.setEvent_week(event_week);
			eventinfo.setEvent_year(event_year);
			eventinfo.setEvent_month(event_month);
			eventinfo.setEvent_day(event_day);
			eventinfo.setEvent_second(event_second);
			eventinfo.setEvent_hour(event_hour);
			eventinfo.setEvent_minute(event_minute);
			eventinfo.setEvent_onoff(event_onoff);
			eventinfo.setEvent_rgbw(event_rgbw);
			eventinfo.setEvent_rgbw_w(event_rgbw_w);
			eventinfo.setEvent_rgbw_br(event_rgbw_br);
			eventinfo.setEvent_rgbw_run(event_rgbw_run);
			eventinfo.setEvent_rgbw_speed(event_rgbw_speed);
			arrayList.add(eventinfo);
		}
		cursor.close();
		database.close();
		return arrayList;
	}

	/**
	 * Loads the event whose id equals the global Constents.currentEventId, so that value must be
	 * set before the call.
	 */
	public EventInfo queryById() {
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.query(EVENT_TABLE, null, EVENT_ID + "=?",
				new String[] { Constents.currentEventId + "" }, null, null,
				null);
		// The object is created before the loop, so when no row matches, the caller gets an
		// EventInfo on which no setter has been called, never null.
		EventInfo eventinfo = new EventInfo();
		// A while loop is used although at most one row is expected; if several rows matched, each
		// would overwrite the same object and the last one read would win.
		while (cursor.moveToNext()) {
			int event_id = cursor.getInt(cursor.getColumnIndex(EVENT_ID));
			int lamp_id_ = cursor.getInt(cursor.getColumnIndex(LAMP_ID));
			int room_id = cursor.getInt(cursor.getColumnIndex(ROOM_ID));
			int lamp_rgbw_mode  = cursor.getInt(cursor.getColumnIndex(LAMP_RGBW_MODE));
			int event_serial_number = cursor
					.getInt(cursor.getColumnIndex(EVENT_SERIAL_NUMBER));
			String event_name = cursor.getString(cursor
					.getColumnIndex(EVENT_NAME));
			int event_type = cursor
					.getInt(cursor.getColumnIndex(EVENT_TYPE));
			int event_rf_type = cursor
					.getInt(cursor.getColumnIndex(EVENT_RF_TYPE));
			
			int event_mode = cursor.getInt(cursor.getColumnIndex(EVENT_MODE));
			boolean event_iswork = (cursor.getInt(cursor
					.getColumnIndex(EVENT_ISWORK)) == 1 ? true : false);
			int event_ampm = cursor
					.getInt(cursor.getColumnIndex(EVENT_AMPM));
			String event_week = cursor.getString(cursor
					.getColumnIndex(EVENT_WEEK));
			int event_year = cursor.getInt(cursor.getColumnIndex(EVENT_YEAR));
			int event_month = cursor.getInt(cursor
					.getColumnIndex(EVENT_MONTH));
			int event_day = cursor.getInt(cursor.getColumnIndex(EVENT_DAY));
			int event_hour = cursor
					.getInt(cursor.getColumnIndex(EVENT_HOUR));
			int event_minute = cursor.getInt(cursor
					.getColumnIndex(EVENT_MINUTE));
			int event_second = cursor.getInt(cursor
					.getColumnIndex(EVENT_SECOND));
			boolean event_onoff = (cursor.getInt(cursor
					.getColumnIndex(EVENT_ONOFF)) == 1 ? true : false);
			int event_rgbw = cursor
					.getInt(cursor.getColumnIndex(EVENT_RGBW));
			int event_rgbw_w = cursor.getInt(cursor
					.getColumnIndex(EVENT_RGBW_W));
			int event_rgbw_br = cursor.getInt(cursor
					.getColumnIndex(EVENT_RGBW_BR));
			int event_rgbw_run = cursor.getInt(cursor
					.getColumnIndex(EVENT_RGBW_RUN));
			int event_rgbw_speed = cursor.getInt(cursor
					.getColumnIndex(EVENT_RGBW_SPEED));
			eventinfo.setEvent_id(event_id);
			eventinfo.setLamp_id(lamp_id_);
			eventinfo.setRoom_id(room_id);
			eventinfo.setLamp_rgbw_mode(lamp_rgbw_mode);
			eventinfo.setEvent_serial_number(event_serial_number);
			eventinfo.setEvent_name(event_name);
			eventinfo.setEvent_type(event_type);
			eventinfo.setEvent_rf_type(event_rf_type);
			eventinfo.setEvent_mode(event_mode);
			eventinfo.setEvent_iswork(event_iswork);
			eventinfo.setEvent_ampm(event_ampm);
			eventinfo.setEvent_week(event_week);
			eventinfo.setEvent_year(event_year);
			eventinfo.setEvent_month(event_month);
			eventinfo.setEvent_day(event_day);
			eventinfo.setEvent_second(event_second);
			eventinfo.setEvent_hour(event_hour);
			eventinfo.setEvent_minute(event_minute);
			eventinfo.setEvent_onoff(event_onoff);
			eventinfo.setEvent_rgbw(event_rgbw);
			eventinfo.setEvent_rgbw_w(event_rgbw_w);
			eventinfo.setEvent_rgbw_br(event_rgbw_br);
			eventinfo.setEvent_rgbw_run(event_rgbw_run);
			eventinfo.setEvent_rgbw_speed(event_rgbw_speed);
		}
		cursor.close();
		database.close();
		// Cursor and database are both closed before return; the object holds copied values, so it
		// stays usable afterwards.
		return eventinfo;
	}
}
