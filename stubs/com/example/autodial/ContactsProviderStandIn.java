/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which belongs to
 * the device and which Robolectric lacks. Two tables in an in-memory SQLite database: contacts
 * (_id, display_name) behind Contacts.CONTENT_URI and phones (contact_id, data1) behind
 * Phone.CONTENT_URI. Only what MyService calls, plus insert so that a run can put contacts in.
 */
package com.example.autodial;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ContactsProviderStandIn extends ContentProvider {
	/** Every cursor that query handed out, so that a run can see whether the caller closed it. */
	public static final List<Cursor> cursors = new ArrayList<Cursor>();
	private SQLiteDatabase db;

	/** Registers the stand-in and puts in one contact for each name and number pair given. */
	public static void install(String... namesAndNumbers) {
		cursors.clear();
		Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		for (int i = 0; i < namesAndNumbers.length; i += 2) {
			ContentValues contact = new ContentValues();
			contact.put(Contacts.DISPLAY_NAME, namesAndNumbers[i]);
			ContentValues phone = new ContentValues();
			phone.put(Phone.CONTACT_ID, ContentUris.parseId(cr.insert(Contacts.CONTENT_URI, contact)));
			phone.put(Phone.NUMBER, namesAndNumbers[i + 1]);
			cr.insert(Phone.CONTENT_URI, phone);
		}
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table contacts(_id integer primary key autoincrement, display_name text)");
		db.execSQL("create table phones(_id integer primary key autoincrement, contact_id integer, data1 text)");
		return true;
	}

	private static String table(Uri uri) {
		return Phone.CONTENT_URI.equals(uri) ? "phones" : "contacts";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
		cursors.add(cursor);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	/**
	 * Always null here, whereas the device's contacts provider returns a MIME type for each
	 * contacts URI.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Deletes nothing and returns 0 here, and update likewise changes nothing. The device's
	 * contacts provider removes or changes the matching rows and returns their count.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
