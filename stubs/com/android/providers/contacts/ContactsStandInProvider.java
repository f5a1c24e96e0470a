package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
 * lacks. It keeps raw contacts and their data rows in SQLite and serves what the app asks of it:
 * inserts into RawContacts and Data, queries of Data, and deletes of RawContacts that take their
 * data rows with them. Each raw contact is its own contact, so both ids are the same. Runs under
 * Robolectric register it with Robolectric.setupContentProvider(ContactsStandInProvider.class,
 * ContactsContract.AUTHORITY).
 */
public class ContactsStandInProvider extends ContentProvider {
    private static final String RAW_CONTACTS = "raw_contacts", DATA = "data";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "contacts.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table raw_contacts (_id integer primary key autoincrement,"
                        + " contact_id integer, account_type text, account_name text)");
                db.execSQL("create table data (_id integer primary key autoincrement,"
                        + " raw_contact_id integer, contact_id integer, mimetype text, data1 text, data2 text)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    // The URI's first path segment names the table: raw_contacts or data.
    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues row = new ContentValues(values);
        if (table(uri).equals(DATA)) {
            row.put(ContactsContract.Data.CONTACT_ID, row.getAsLong(ContactsContract.Data.RAW_CONTACT_ID));
        }
        long id = db.insert(table(uri), null, row);
        if (table(uri).equals(RAW_CONTACTS)) {
            ContentValues contact = new ContentValues();
            contact.put(ContactsContract.RawContacts.CONTACT_ID, id);
            db.update(RAW_CONTACTS, contact, "_id = ?", new String[]{String.valueOf(id)});
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (table(uri).equals(RAW_CONTACTS)) {
            db.delete(DATA, "raw_contact_id in (select _id from raw_contacts where " + selection + ")",
                    selectionArgs);
        }
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and always reports 0 rows in this stub, unlike the contacts provider on
        // a phone, which updates the matching rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI in this stub, whereas the phone's contacts provider returns a
        // MIME type for its content URIs.
        return null;
    }
}
