/*
 * Lets the user pick phone contacts whose numbers and names are gathered into the shared
 * ShareMessage.sendContactsNumber and sendContactsName strings as ';'-separated entries. Each
 * resume starts a background task that reads every contact with a phone number into two parallel
 * lists, then gives the list view an adapter over them. Rows are pre-checked from the shared
 * numbers string, and toggling a box appends or removes that row's entries. The Done button trims
 * separators from both ends of the numbers string before closing; the back button closes without
 * trimming.
 */
package com.synomex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * This class is used for contacts stuff
 */
public class Contacts extends Activity implements View.OnClickListener {

	ProgressDialog progressDialog;

	ListView list;
	/**
	 * Names and numbers at the same index form one row; doInBackground adds to both lists
	 * together, so they keep the same length, and a contact with several numbers gets one row per
	 * number.
	 */
	ArrayList<String> cntList = new ArrayList<String>();
	ArrayList<String> cntListNumber = new ArrayList<String>();

	/**
	 * Rewritten by each getView call, so these hold the views of the row built last.
	 */
	TextView title;
	TextView number;
	CheckBox mBoxSelected;

	Button mButtonBack;
	Button mButtonDone;

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.contacts);

		// Created once here and shown and dismissed again by every load task that a resume starts.
		progressDialog = new ProgressDialog(this);

		list = (ListView) findViewById(R.id.list);

		mButtonDone = (Button) findViewById(R.id.button_contact_done);
		mButtonDone.setOnClickListener(this);

		mButtonBack = (Button) findViewById(R.id.contact_screen_back_button);
		mButtonBack.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		ContactsTaskDefaultAsync mAsync = new ContactsTaskDefaultAsync();
		mAsync.execute();
	}

	/** Around a quoted entry, a pattern matches it only between separators or the ends. */
	private static final String WHOLE_ENTRY_START = "(?<![^;])", WHOLE_ENTRY_END = "(?![^;])";

	private BaseAdapter mAdapter = new BaseAdapter() {
		// The row count comes from the names list alone, which holds because the numbers list
		// grows with it in step.
		public int getCount() {
			return cntList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is not reused, so each box
			// starts unchecked with no listener.
			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.inflator_share_contacts, null);

			title = (TextView) retval.findViewById(R.id.textView_name_dis);
			number = (TextView) retval.findViewById(R.id.textView_number_dis);
			mBoxSelected = (CheckBox) retval.findViewById(R.id.checkBox_selected);

			title.setText(cntList.get(position).toString());
			number.setText(cntListNumber.get(position).toString());

			// The box is pre-checked when the shared selection string already holds this row's
			// number as one of its entries.
			if (ShareMessage.sendContactsNumber.trim().length() > 0) {
				if ((";" + ShareMessage.sendContactsNumber + ";").contains(";" + cntListNumber
						.get(position).toString() + ";")) {
					mBoxSelected.setChecked(true);
				}
			}

			// The listener is attached after the pre-check above, so setChecked does not fire it
			// and append the number a second time.
			mBoxSelected
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								// Example: with an empty string, checking 111 sets "111", and then
								// checking 222 gives "111;222". A string of only separators, such
								// as ";", counts as non-empty, so checking 333 then gives ";;333".
								if (ShareMessage.sendContactsNumber.trim()
										.length() > 0) {
									ShareMessage.sendContactsNumber += ";"
											+ cntListNumber.get(position)
													.toString();

									ShareMessage.sendContactsName += ";"
											+ cntList.get(position).toString();
								} else {
									ShareMessage.sendContactsNumber = cntListNumber
											.get(position).toString();

									ShareMessage.sendContactsName = cntList.get(
											position).toString();
								}
							} else {
								if (ShareMessage.sendContactsNumber.trim()
										.length() > 0) {
									// Unchecking removes every entry equal to the number but
									// leaves its separators. For example, "111;222;333" minus 222
									// becomes "111;;333", and removing an edge entry leaves a
									// leading or trailing ';'. An entry that only contains it stays.
									ShareMessage.sendContactsNumber = ShareMessage.sendContactsNumber
											.replaceAll(WHOLE_ENTRY_START
													+ Pattern.quote(cntListNumber.get(
															position).toString()) + WHOLE_ENTRY_END,
													"");

									// Names are matched by text, so unchecking one row also
									// removes name entries of other checked rows with the same
									// display name, such as another number of the same contact.
									ShareMessage.sendContactsName = ShareMessage.sendContactsName
											.replaceAll(WHOLE_ENTRY_START
													+ Pattern.quote(cntList.get(position).toString())
													+ WHOLE_ENTRY_END, "");
								}
							}
						}
					});
			return retval;
		}
	};

	public class ContactsTaskDefaultAsync extends AsyncTask<Void, Void, Void> {

		/**
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread once the lists are filled, so the adapter is attached only
			// after the background load ends.
			progressDialog.dismiss();
			list.setAdapter(mAdapter);
		}

		/**
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Please wait ...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
			// Each resume loads the contacts anew, so the rows of the last load go first. The list
			// lets go of the adapter until onPostExecute, as the lists fill in the background.
			list.setAdapter(null);
			cntList.clear();
			cntListNumber.clear();
		}

		/**
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Void doInBackground(Void... arg0) {

			ContentResolver cr = getContentResolver();
			// Reads all contacts with all columns; each contact that has a phone is then queried
			// again for its numbers.
			Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
					null, null, null);
			while (cur.moveToNext()) {
				Cursor pCur = null;
				// An exception while reading one contact is printed, its phone cursor is closed,
				// and the loop moves on to the next contact.
				try {
					String id = cur.getString(cur
							.getColumnIndex(ContactsContract.Contacts._ID));
					Log.i("contactId", id);
					String name = cur
							.getString(cur
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

					Log.i("name", name);

					String hasPhone = cur
							.getString(cur
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					Log.i("hasPhone", hasPhone);
					// HAS_PHONE_NUMBER is read as text and parsed; only contacts with a value
					// above zero get a phone query.
					if (Integer
							.parseInt(cur.getString(cur
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {

						String order = "display_name COLLATE LOCALIZED ASC";
						pCur = cr.query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ " = ?", new String[] { id }, order);
						while (pCur.moveToNext()) {
							String phoneNo = pCur
									.getString(pCur
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							// Only hyphens are removed: "555-12-34" becomes "5551234", while
							// spaces and brackets stay. This stored form is what the selection
							// strings hold and are matched against.
							phoneNo = phoneNo.replace("-", "");
							Log.i("phoneNumber", name + " = " + phoneNo);

							cntList.add(name);
							cntListNumber.add(phoneNo);
						}
						pCur.close();
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (pCur != null)
						pCur.close();
				}
			}
			cur.close();
			return null;
		}

	}

	/**
	 * strips a leading and a trailing separator from the selected numbers
	 */
	public void stripSeparators() {
		// Removes at most one separator from each end per call: ";111;" becomes "111", while
		// ";;111" becomes ";111". An empty string is left unchanged.
		if (ShareMessage.sendContactsNumber.startsWith(";")) {
			ShareMessage.sendContactsNumber = ShareMessage.sendContactsNumber.substring(1);
		}
		if (ShareMessage.sendContactsNumber.endsWith(";")) {
			ShareMessage.sendContactsNumber = ShareMessage.sendContactsNumber
					.substring(0, ShareMessage.sendContactsNumber.length() - 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_screen_back_button:
			finish();
			break;
		case R.id.button_contact_done:
			Log.e("CONTACTS", ShareMessage.sendContactsNumber + "");

			// Repeats stripSeparators until both ends are free of separators. For example,
			// ";;111;;333;" becomes "111;;333". Separators in the middle are not removed.
			for (; ShareMessage.sendContactsNumber.startsWith(";");) {
				stripSeparators();
			}
			for (; ShareMessage.sendContactsNumber.endsWith(";");) {
				stripSeparators();
			}
			Log.e("CONTACTS", ShareMessage.sendContactsNumber + "");
			// The selection stays in the shared strings after closing; only the numbers string is
			// trimmed, so the names string can still carry leading, trailing or doubled
			// separators.
			finish();
			break;
		}
	}
}
