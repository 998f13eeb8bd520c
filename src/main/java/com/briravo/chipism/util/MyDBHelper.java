/*
 * Keeps one row of device state (power, temperature, wind, mode) per device id in a local SQLite
 * table, using Android's SQLiteOpenHelper. Each public method opens the writable database into the
 * shared db field on first use. It then reads, inserts, updates or deletes rows matched by
 * device_id. Power is inverted at the boundary: a boolean true is stored as 0. updateStatus and
 * updateStatusPower write the raw integer they are given.
 */
package com.briravo.chipism.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.briravo.chipism.bean.Status;

public class MyDBHelper extends SQLiteOpenHelper {

	/**
	 * One handle is reused by every method. It is set in onCreate or on the first call, and is not
	 * closed in this class.
	 */
	private SQLiteDatabase db;
	private static final String TABLE_STATUS = "status";
	/**
	 * device_id is not declared unique, so one row per id holds only because addStatus checks for
	 * an existing row first.
	 */
	private static final String CREATE_TABLE_STATUS = " create table IF NOT EXISTS status  (id integer primary key autoincrement, device_id text not null,power integer,temp integer,wind integer,mode integer) ";
	public static final String DB_NAME = "xintek.db";
	private Context context;

	public MyDBHelper(Context context) {
		// 19 is the schema version passed to SQLiteOpenHelper. If an installed database has a
		// lower version, onUpgrade runs and all stored rows are lost.
		super(context, DB_NAME, null, 19);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.db = db;
		db.execSQL(CREATE_TABLE_STATUS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATUS);
		db.execSQL(CREATE_TABLE_STATUS);
	}

	/**
	 * Overwrites all four fields of the rows for this id. If no row exists, update changes nothing
	 * and nothing is inserted.
	 */
	public void updateStatus(String id, int power, int temp, int wind, int mode) {
		if (db == null) {
			db = getWritableDatabase();
		}
		ContentValues values = new ContentValues();
		values.put("power", power);
		values.put("temp", temp);
		values.put("wind", wind);
		values.put("mode", mode);
		db.update(TABLE_STATUS, values, "device_id=?", new String[] { id });
	}

	public void updateStatusPower(String id, int power) {
		if (db == null) {
			db = getWritableDatabase();
		}
		ContentValues values = new ContentValues();
		values.put("power", power);
		db.update(TABLE_STATUS, values, "device_id=?", new String[] { id });
	}

	public Status getStatusById(String deviceId) {
		if (db == null) {
			db = getWritableDatabase();
		}
		Status status = null;
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_STATUS
				+ " WHERE device_id=?", new String[] { deviceId });
		// Only the first matching row is read. With no match the method returns null.
		if (cursor.moveToNext()) {
			status = new Status();
			int power = cursor.getInt(cursor.getColumnIndex("power"));
			int temp = cursor.getInt(cursor.getColumnIndex("temp"));
			int wind = cursor.getInt(cursor.getColumnIndex("wind"));
			int mode = cursor.getInt(cursor.getColumnIndex("mode"));
			status.setDeviceId(deviceId);
			status.setMode(mode);
			// stored power 0 means on
			if (power == 0) {
				status.setPower(true);
			} else {
				status.setPower(false);
			}
			status.setWind(wind);
			status.setTemp(temp);
		}
		cursor.close();
		return status;
	}

	public void addStatus(String id, boolean power, int temp, int wind, int mode) {
		if (db == null) {
			db = getWritableDatabase();
		}
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_STATUS
				+ " WHERE device_id=?", new String[] { id });
		// Inserts only when no row for this id exists yet. A second call with the same id leaves
		// the first values unchanged.
		if (!cursor.moveToNext()) {
			ContentValues values = new ContentValues();
			values.put("device_id", id);
			if (power) {
				values.put("power", 0);
			} else {
				values.put("power", 1);
			}
			values.put("temp", temp);
			values.put("wind", wind);
			values.put("mode", mode);
			db.insert(TABLE_STATUS, null, values);
		}
		cursor.close();
	}

	public void deleteStatus(String id) {
		if (db == null) {
			db = getWritableDatabase();
		}
		db.delete(TABLE_STATUS, "device_id=?", new String[] { id });
	}
}
