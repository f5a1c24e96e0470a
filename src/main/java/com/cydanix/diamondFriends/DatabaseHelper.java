/*
 * Wraps one SQLite file at schema version 1: onCreate makes both tables on first open, and the
 * three helpers run statements against it. Callers build whole SQL strings, write with executeSql
 * or insertRow and read back with queryJson, whose JSON Gson can map onto PhoneRecord or
 * SavedRecord.
 */
package com.cydanix.diamondFriends;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's database: infoTable holds the first phone number and country code that Start stores,
 * settingTable the next number and name count that the last search left.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    final String infoTable = "info";
    final String settingTable = "setting";

    public DatabaseHelper(Context context) {
        super(context, "diamondFriends.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables have no keys or constraints, so Start and TestSupport delete the old rows
        // before inserting to keep a single row.
        db.execSQL("create table " + infoTable + " (phone_number text, country_key integer)");
        db.execSQL("create table " + settingTable + " (last_phone_saved text, count_last_num text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void executeSql(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    /**
     * Returns the new row id, or -1 when SQLite refuses the row, as SQLiteDatabase.insert does.
     */
    public long insertRow(ContentValues values, String table) {
        return getWritableDatabase().insert(table, null, values);
    }

    /**
     * Runs the query and returns its rows as a JSON array of objects keyed by column name, "[]"
     * when there is none. A NULL column is left out of its object. logTag names the caller in the
     * log.
     */
    public String queryJson(String sql, String logTag) {
        List<Map<String, String>> rows = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        try {
            while (cursor.moveToNext()) {
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // getString turns an INTEGER column such as country_key into text, so every
                    // value reaches the JSON as a string, e.g. "20".
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            // Closed in finally so that a failing read does not leave the cursor open.
            cursor.close();
        }
        String json = new Gson().toJson(rows);
        Log.d(logTag, json);
        return json;
    }
}
