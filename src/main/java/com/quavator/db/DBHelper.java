/*
 * SQLiteOpenHelper, kept as a single instance per process, for a database file that holds one
 * message table. The column names are public instance constants, which DBManager uses to build its
 * SQL. The schema is created on first open.
 */
package com.quavator.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "fengyun.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade instead of onCreate for existing files.
     */
    private static final int DATABASE_VERSION = 1;

    /** message **/
    public final String MESSAGE = "message";
    /**
     * Integer autoincrement primary key; DBManager's deletes and updates match rows on this
     * column.
     */
    public final String MESSAGE_ID = "_id";
    public final String MESSAGE_UID = "uid";
    public final String MESSAGE_READ = "read_tag";
    public final String MESSAGE_TITLE = "title";
    public final String MESSAGE_TIME = "time";
    public final String MESSAGE_CONTENT = "content";
    public final String MESSAGE_URL = "url";

    private static volatile DBHelper sDBHelper;

    private DBHelper(Context cxt) {
        super(cxt, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * Double-checked locking on a volatile field, so only one helper is ever built. The first
     * caller's context is kept, and contexts passed later are ignored.
     */
    public static DBHelper getInstance(Context cxt) {
        if (sDBHelper == null) {
            synchronized (DBHelper.class) {
                if (sDBHelper == null) {
                    sDBHelper = new DBHelper(cxt);
                }
            }
        }
        return sDBHelper;
    }

	@Override
    public void onCreate(SQLiteDatabase db) {
		// The column order here is _id, uid, title, read_tag, time, content, url, and DBManager's
		// positional INSERT relies on exactly this order.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+MESSAGE+"(" +
                   MESSAGE_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, " +
                   MESSAGE_UID+" VARCHAR, " +
                   MESSAGE_TITLE+" VARCHAR, " +
                   MESSAGE_READ+" INT2 default 0, " +
                   MESSAGE_TIME+" INTEGER, " +
                   MESSAGE_CONTENT+" TEXT, " +
                   MESSAGE_URL+" TEXT" +
                   ")");
	}

	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
