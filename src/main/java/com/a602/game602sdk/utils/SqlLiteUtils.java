/*
 * Stores saved accounts in one SQLite table of text columns, opened lazily through a single shared
 * helper. Reads return UserInforBean lists, newest row first. Each lookup, count or delete matches
 * one column against one value.
 */
package com.a602.game602sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.db.DbTableNameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的账号: one table, the last account used first.
 */
public class SqlLiteUtils {
    private static final String TABLE = "s602_user";
    private static SqlLiteUtils sqlLiteUtils;
    private SQLiteOpenHelper helper;

    public static synchronized SqlLiteUtils getIntence() {
        if (sqlLiteUtils == null) {
            sqlLiteUtils = new SqlLiteUtils();
        }
        return sqlLiteUtils;
    }

    private synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            // Built on the application context, so the cached helper holds no activity. It is
            // version 1 with an empty onUpgrade, so the table is created only in a fresh database.
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "s602_user.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (" + DbTableNameUtils.USER_NAME + " TEXT, "
                            + DbTableNameUtils.USER_PASSWORD + " TEXT, " + DbTableNameUtils.USER_ID + " TEXT, "
                            + DbTableNameUtils.USER_TOKEN + " TEXT, " + DbTableNameUtils.USER_SESS_TOKEN + " TEXT, "
                            + DbTableNameUtils.USER_TELE_NUMBER + " TEXT, " + DbTableNameUtils.SET_PASS + " TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // The first call opens the file and runs onCreate; later calls return the same open
        // database.
        return helper.getWritableDatabase();
    }

    /** Every saved account, the newest first. */
    public List<UserInforBean> queryAll(Context context) {
        // rowid grows with each insert, so DESC puts the last saved account first.
        return read(db(context).query(TABLE, null, null, null, null, null, "rowid DESC"));
    }

    public List<UserInforBean> query(Context context, String column, String value) {
        // The value is bound as a query argument, while the column name is joined into the SQL
        // text as given.
        return read(db(context).query(TABLE, null, column + "=?", new String[]{value}, null, null, "rowid DESC"));
    }

    public long queryCount(Context context, String column, String value) {
        return DatabaseUtils.queryNumEntries(db(context), TABLE, column + "=?", new String[]{value});
    }

    public long insert(Context context, ContentValues values) {
        // No column is unique, so saving the same account twice adds a second row. Returns the new
        // rowid, or -1 when the insert fails.
        return db(context).insert(TABLE, null, values);
    }

    public int delete(Context context, String column, String value) {
        // Returns how many rows matched and were removed, or 0 if none did.
        return db(context).delete(TABLE, column + "=?", new String[]{value});
    }

    private List<UserInforBean> read(Cursor cursor) {
        List<UserInforBean> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                // Only name, password, id and token are read back; the other three columns stay in
                // the table.
                list.add(new UserInforBean(
                        cursor.getString(cursor.getColumnIndexOrThrow(DbTableNameUtils.USER_NAME)),
                        cursor.getString(cursor.getColumnIndexOrThrow(DbTableNameUtils.USER_PASSWORD)),
                        cursor.getString(cursor.getColumnIndexOrThrow(DbTableNameUtils.USER_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(DbTableNameUtils.USER_TOKEN))));
            }
        } finally {
            // Closed in finally, so a failed column lookup does not leave the cursor open.
            cursor.close();
        }
        return list;
    }
}
