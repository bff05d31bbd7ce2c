/*
 * Keeps a local SQLite store of notifications in one table, socialbass_notifications, keyed by a
 * numeric id. The helper's onCreate builds nothing, so configure_table must run before the other
 * methods: it creates the table if absent and purges rows already marked read. Insert, update and
 * lookup each open the database through the helper and work on that same table.
 */
package com.project.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
	// Database Name
	public static final String DATABASE_NAME = "socialbass.db";

	public DBHelper(Context context) {

		super(context, DATABASE_NAME, null, 1);

	}

	/**
	 * Left empty, so a fresh database file holds no tables until configure_table is called.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		onCreate(db);
	}

	/**
	 * Safe to call repeatedly, since "if not exists" makes creation a no-op. Each call then
	 * deletes every row whose unread text equals "0".
	 */
	public void configure_table() {
		SQLiteDatabase db = this.getWritableDatabase();
		String qry = "create table if not exists socialbass_notifications (id integer ,objid integer, post text,msg text,unread text,time text)";
		db.execSQL(qry);
		db.delete("socialbass_notifications", "unread = ?",
                new String[] { "0" });
	}

	/**
	 * The table has no primary key, so every row with id i gets the new unread value. The method
	 * returns true whether zero or many rows matched.
	 */
	public boolean updateNotifications(int i,String unread) {
		SQLiteDatabase db = this.getWritableDatabase();


		ContentValues contentValues = new ContentValues();
		contentValues.put("unread", unread);
		Log.v("DB", "SCOPEDB LIST UPDATE "+i);
		db.update("socialbass_notifications", contentValues, "id = ? ",
                new String[] { Integer.toString(i) });
		return true;
	}

	public boolean deleteNotifications(int msgid) {


		SQLiteDatabase db = this.getWritableDatabase();
		db.close();
		return true;

	}

	/**
	 * The time column is not set here and stays null. A repeated id adds a second row rather than
	 * replacing the first.
	 */
	public boolean insertNotifications(int id, int objid,String post, String msg,
			String unread) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("id", id);
		contentValues.put("objid", objid);
		contentValues.put("post", post);
		contentValues.put("msg", msg);
		contentValues.put("unread", unread);
		Log.v("DB", "SCOPEDB LIST INSERT "+id);
		db.insert("socialbass_notifications", null, contentValues);
		return true;
	}

	/**
	 * Returns true when at least one row has this id. The ordering does not affect the count.
	 */
	public boolean getNotification(int id) {
		
		Cursor cursor = null;
		try {
		
			SQLiteDatabase db = this.getReadableDatabase();
			String num = Integer.toString(id);
		
			cursor = db.rawQuery("select * from socialbass_notifications where id= ? order by id desc", new String[] {num});
		if (cursor.getCount() > 0) {

			cursor.close();
			return true;
		}
			cursor.close();

	} finally {
		cursor.close();
	}

	return false;
}
}
