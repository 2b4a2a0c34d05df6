/*
 * Robolectric tests of the Contacts picker, run against a ContentProvider registered under the
 * contacts authority that serves three fixed contacts and their numbers. Setup runs AsyncTasks
 * inline and idles the main looper, so the list is filled before each test. Helpers build a row
 * from the list's adapter and click its checkbox. The picks land in ShareMessage's static
 * sendContactsNumber and sendContactsName, which outlive the activity and are therefore reset
 * after each test.
 */
package com.synomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/** The phone's contacts: Ann has two numbers, Bob none, Cy one. */
	public static class PhoneContacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Queries under Phone.CONTENT_URI are answered as phone lookups, and every other URI
			// as the contacts table. The contact id must come as the first selection argument: "1"
			// gives Ann's two numbers, "3" gives Cy's one, and any other id gives an empty cursor.
			if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
				MatrixCursor phones = new MatrixCursor(new String[] { Phone.NUMBER });
				if (args[0].equals("1")) {
					phones.addRow(new Object[] { "555-1234" });
					phones.addRow(new Object[] { "555-99-99" });
				} else if (args[0].equals("3")) {
					phones.addRow(new Object[] { "1234" });
				}
				return phones;
			}
			// Bob has HAS_PHONE_NUMBER "0" and no numbers. The list test expects three rows: Ann
			// twice and Cy once, with no row for Bob.
			MatrixCursor contacts = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
					ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
			contacts.addRow(new Object[] { "1", "Ann", "1" });
			contacts.addRow(new Object[] { "2", "Bob", "0" });
			contacts.addRow(new Object[] { "3", "Cy", "1" });
			return contacts;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private ActivityController<Contacts> controller;
	private Contacts contacts;
	private ListView list;

	@Before
	public void openContacts() {
		// The provider is registered before the activity is built, so the activity's first queries
		// reach it.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		controller = Robolectric.buildActivity(Contacts.class).setup();
		contacts = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		list = (ListView) contacts.findViewById(R.id.list);
	}

	@After
	public void forgetPickedContacts() {
		ShareMessage.sendContactsNumber = "";
		ShareMessage.sendContactsName = "";
	}

	private View row(int position) {
		// With a null convertView, each call builds a fresh row, so a checkbox state read here
		// comes from the adapter's own data, not from a reused view.
		return list.getAdapter().getView(position, null, list);
	}

	private String text(int position, int id) {
		return ((TextView) row(position).findViewById(id)).getText().toString();
	}

	private void tick(int position) {
		row(position).findViewById(R.id.checkBox_selected).performClick();
	}

	@Test
	public void listsOneRowPerPhoneNumberWithoutDashes() {
		assertEquals(3, list.getAdapter().getCount());
		// "555-1234" shows as 5551234 and "555-99-99" as 5559999, so every dash is removed, not
		// only the first.
		assertEquals("Ann 5551234", text(0, R.id.textView_name_dis) + " " + text(0, R.id.textView_number_dis));
		assertEquals("Ann 5559999", text(1, R.id.textView_name_dis) + " " + text(1, R.id.textView_number_dis));
		assertEquals("Cy 1234", text(2, R.id.textView_name_dis) + " " + text(2, R.id.textView_number_dis));
		// A pause and resume reloads the list without adding rows, so the count stays at 3.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.getAdapter().getCount());
		contacts.findViewById(R.id.contact_screen_back_button).performClick();
		assertTrue(contacts.isFinishing());
	}

	/** Cy's 1234 stands inside Ann's 5551234: each entry is checked and dropped whole. */
	@Test
	public void checkingJoinsTheChoicesUncheckingDropsThemAndDoneTrimsBothEnds() {
		tick(0);
		tick(1);
		tick(2);
		// Picks are joined with ";" in tick order, and the names list Ann once per number.
		assertEquals("5551234;5559999;1234", ShareMessage.sendContactsNumber);
		assertEquals("Ann;Ann;Cy", ShareMessage.sendContactsName);
		assertTrue(((CheckBox) row(2).findViewById(R.id.checkBox_selected)).isChecked());

		// Unticking Cy removes the entry "1234" whole, leaving "5551234;5559999;". Unticking Ann
		// then removes "5551234", giving ";5559999;", and Done strips the separators at both ends
		// to give "5559999".
		tick(2);
		tick(0);
		assertEquals(";5559999;", ShareMessage.sendContactsNumber);
		contacts.findViewById(R.id.button_contact_done).performClick();
		assertEquals("5559999", ShareMessage.sendContactsNumber);
		assertTrue(contacts.isFinishing());
	}
}
