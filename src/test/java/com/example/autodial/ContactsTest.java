/*
 * Covers the contact backup and the contact list. Before each test the provider holds two contacts
 * and the app is launched offline, so its backup service copies them into tb_SMS in
 * autodial/autodial.db on external storage. The tests then read or extend that database and drive
 * the list screen built from it.
 */
package com.example.autodial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());

	@Before
	public void backUpTwoContacts() throws Exception {
		// A null active network makes the app see the device as offline, which keeps the update
		// check out of these runs.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		ContactsProviderStandIn.install("Alice", "10086", "O'Neil", "13800138000");
		AppHost.launch();
		AppHost.runStartedServices();
	}

	private static SQLiteDatabase openBackup() {
		File db = new File(Environment.getExternalStorageDirectory(), "autodial/autodial.db");
		// OPEN_READWRITE does not create the file, so this relies on the backup made in @Before.
		return SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	private static List<String> backup() {
		SQLiteDatabase database = openBackup();
		Cursor cursor = database.rawQuery("select name, PhoneNumber from tb_SMS order by id", null);
		List<String> rows = new ArrayList<String>();
		while (cursor.moveToNext())
			rows.add(cursor.getString(0) + " " + cursor.getString(1));
		database.close();
		return rows;
	}

	/** The names that the list shows, one per row. */
	private static List<String> names(ContactList list) {
		ListAdapter adapter = list.getListView().getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView name = adapter.getView(i, null, list.getListView()).findViewById(R.id.TextView02);
			names.add(name.getText().toString());
		}
		return names;
	}

	@Test
	public void serviceBacksUpContactsAtMostOnceAnHour() throws Exception {
		assertEquals(Arrays.asList("Alice 10086", "O'Neil 13800138000"), backup());
		// Every cursor the provider handed to the service must have been closed by it.
		for (Cursor cursor : ContactsProviderStandIn.cursors)
			assertTrue(cursor.isClosed());

		// install registers a new provider instance with an empty database. The earlier contacts
		// vanish, and the new contact gets _id 1.
		ContactsProviderStandIn.install("Bob", "10010");
		AppHost.launch();
		AppHost.runStartedServices();
		// The clock has not moved, so the service skips the backup and the old two rows stay.
		assertEquals(2, backup().size());

		ContentValues secondNumber = new ContentValues();
		secondNumber.put(Phone.CONTACT_ID, 1);// Bob, the stand-in's only contact now
		secondNumber.put(Phone.NUMBER, "10000");
		app.getContentResolver().insert(Phone.CONTENT_URI, secondNumber);
		// An hour later the backup runs again and replaces the table instead of adding to it. The
		// result is two rows, both for contact 1, in insertion order.
		ShadowSystemClock.advanceBy(Duration.ofHours(1));
		AppHost.launch();
		AppHost.runStartedServices();
		assertEquals(Arrays.asList("Bob 10010", "Bob 10000"), backup());
	}

	@Test
	public void backupThatCannotWriteItsDatabaseStopsWithTheCause() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "autodial");
		new File(dir, "autodial.db").delete();
		dir.delete();
		// A plain file where the folder should be makes creating the database fail.
		new FileOutputStream(dir).close();
		// Without this hour, the service would skip the backup and never reach the failing write.
		ShadowSystemClock.advanceBy(Duration.ofHours(1));
		AppHost.launch();
		try {
			AppHost.runStartedServices();
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof IOException);
		}
	}

	@Test
	public void pickedContactIsShownOnTheDialScreen() throws Exception {
		ActivityController<MainActivity> main = AppHost.launch();
		main.get().findViewById(R.id.SelectPhone).performClick();
		ContactList list = Robolectric.buildActivity(ContactList.class, shadowApp.getNextStartedActivity()).setup().get();
		// A header row comes first, then the two backed-up contacts, then two fixed rows. Position
		// 2 below is therefore the second contact.
		assertEquals(Arrays.asList("姓名", "Alice", "O'Neil", "我的上网工具", "生日倒计时"), names(list));
		shadowOf(list.getListView()).performItemClick(2);
		assertTrue(list.isFinishing());

		// The picked number reaches the dial field only once the dial screen passes through pause
		// and resume, as it would when returning from the list.
		main.pause().resume();
		assertEquals("13800138000", ((EditText) main.get().findViewById(R.id.PhoneET)).getText().toString());
	}

	@Test
	public void listShowsAtMost101Contacts() throws Exception {
		SQLiteDatabase database = openBackup();
		for (int i = 0; i < 100; i++)
			database.execSQL("insert into tb_SMS(name, PhoneNumber) values(?, ?)", new Object[] {"n" + i, "1" + i});
		database.close();
		List<String> names = names(Robolectric.buildActivity(ContactList.class).setup().get());
		// 102 backup rows exist (2 from @Before plus 100), but the list shows only the header, 101
		// contacts and the two fixed rows.
		assertEquals(1 + 101 + 2, names.size());
		// Index 101 is the 101st contact. The two from @Before come first and n0 is row 3, so row
		// 101 is n98 and n99 is left out.
		assertEquals("n98", names.get(101));
	}

	@Test
	public void searchRelaunchesTheListWithOnlyMatchingRows() throws Exception {
		ContactList list = Robolectric.buildActivity(ContactList.class).setup().get();
		list.findViewById(R.id.searchButton).performClick();
		assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
		assertNull(shadowApp.getNextStartedActivity());

		((EditText) list.findViewById(R.id.ETSearch)).setText("O'N");
		// The keyword holds an apostrophe, so this also checks that a quote does not break the
		// search.
		list.findViewById(R.id.searchButton).performClick();
		Intent search = shadowApp.getNextStartedActivity();
		assertEquals("O'N", search.getStringExtra("key"));
		// The activity named by the relaunch intent is built with that intent, so it reads the key
		// extra as a real relaunch would.
		Activity found = Robolectric.buildActivity(Class.forName(search.getComponent().getClassName()).asSubclass(Activity.class), search).setup().get();
		assertEquals(Arrays.asList("姓名", "O'Neil", "我的上网工具", "生日倒计时"), names((ContactList) found));
	}
}
