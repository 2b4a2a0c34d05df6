/*
 * Lets the user send a bundled GIF animation as an MMS, together with a typed phone number and
 * message. When the activity is created, it copies the named GIF asset to the root of external
 * storage. Sending builds an ACTION_SEND intent that attaches that copy as a file URI. It tries
 * the stock messaging compose screen first, then any app that accepts image/gif. Destroying the
 * activity deletes the copy. The static sendContactsNumber fills the number field in onResume
 * whenever it is not blank.
 */
package com.synomex;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.synomex.utils.SingleOptionAlertWithoutTitle;
import com.synomex.utils.UtilsMethod;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareMessage extends Activity implements View.OnClickListener {

	Button mButtonSend, mButtonContacts, mButtonBack;
	EditText mEditTextPhoneNumber, mEditTextMessage;
	String number, message, mStringIMAGENAME;
	/**
	 * Holds the asset name from the "IMAGENAME" extra with ".gif" appended; the asset, the
	 * external copy, the attachment URI and the deletion all use this one name.
	 */
	String fileNameSend = null;
	String filepathStore = Environment.getExternalStorageDirectory()
			.getPath() + "/";
	/**
	 * Static, so the value outlives this activity instance and is still there when onResume runs
	 * after returning from the contacts screen.
	 */
	static String sendContactsNumber = "", sendContactsName = "";
	/** Told to the user when neither the messaging app nor any other app takes the GIF. */
	static final String UNABLE_TO_SEND = "UNABLE TO SEND THE MESSAGE";

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);

		/*
		 * Copies the GIF from the assets to external storage so that it can
		 * be attached to the MMS; the copy is deleted again in onDestroy.
		 */
		init();

		fileNameSend = getIntent().getStringExtra("IMAGENAME");

		// For example, an extra of "cat" becomes "cat.gif", which is copied to the external root
		// as cat.gif.
		fileNameSend = fileNameSend + ".gif";
		copyImageSdCard(fileNameSend);

	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		log(sendContactsNumber);
		log(sendContactsNumber);
		// Trimming makes a whitespace-only number count as empty, so the hint is shown instead.
		if (sendContactsNumber.trim().length() > 0) {
			mEditTextPhoneNumber.setText("" + sendContactsNumber);
		} else {
			mEditTextPhoneNumber.setHint("Enter Number");
		}
		super.onResume();
	}

	private void init() {

		mButtonContacts = (Button) findViewById(R.id.button_contacts);
		mButtonSend = (Button) findViewById(R.id.button_send);

		mButtonContacts.setOnClickListener(this);
		mButtonSend.setOnClickListener(this);

		mEditTextMessage = (EditText) findViewById(R.id.editText_message);
		mEditTextPhoneNumber = (EditText) findViewById(R.id.editText_number);

		mButtonBack = (Button) findViewById(R.id.share_screen_back_button);
		mButtonBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_screen_back_button:
			finish();
			break;
		case R.id.button_contacts:
			Intent mIntent = new Intent(this, Contacts.class);
			startActivity(mIntent);
			break;
		case R.id.button_send:
			number = mEditTextPhoneNumber.getText().toString().trim();
			message = mEditTextMessage.getText().toString().trim();
			if (number.length() > 0 && message.length() > 0) {
				// The explicit component fails to start when that messaging app is absent, so the
				// catch falls back to sendMMSAction, which lets the system choose a handler; the
				// alert appears only if both fail.
				try {
					sendMMS();
				} catch (Exception ex) {
					ex.printStackTrace();
					try {
						sendMMSAction();
					} catch (Exception e) {
						e.printStackTrace();
						new SingleOptionAlertWithoutTitle(this, UNABLE_TO_SEND, "OK");
					}
				}
			} else {
				new SingleOptionAlertWithoutTitle(this,
						"PLEASE ENTER CORRECT DETAILS", "OK");
			}
			break;
		default:
			break;
		}

	}

	private void log(String logPrint) {
		Log.e("SYNOMEX SHARE SCREEN", "" + logPrint);
	}

	private void sendMMS() {

		String filepath = Environment.getExternalStorageDirectory().getPath()
				+ "/" + fileNameSend;

		// The file URI points at the copy made in onCreate, so the receiving app reads the GIF
		// from external storage.
		Uri uri = Uri.parse("file://" + filepath);
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");

		// The "address" and "sms_body" extras carry the recipient and the text into the compose
		// screen.
		i.putExtra("address", number);
		i.putExtra("sms_body", message);
		i.putExtra(Intent.EXTRA_STREAM, uri);
		i.setType("image/gif");
		startActivity(i);
	}
	private void sendMMSAction() {
		String filepath = Environment.getExternalStorageDirectory().getPath()
				+ "/" + fileNameSend;

		Uri uri = Uri.parse("file://" + filepath);
		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra("address", number);
		i.putExtra("sms_body", message);
		i.putExtra(Intent.EXTRA_STREAM, uri);
		i.setType("image/gif");
		startActivity(i);
	}

	private boolean deleteFileSdcard(String fileToDelete) {

		File file = new File(fileToDelete);
		return file.delete();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		String filepath = Environment.getExternalStorageDirectory().getPath()
				+ "/" + fileNameSend;
		// The result is false when the file does not exist, for example when the copy failed; it
		// is only logged.
		boolean status = deleteFileSdcard(filepath);

		Log.e("STATUS", "" + status);

	}

	private void copyImageSdCard(String file) {

		AssetManager assets = getAssets();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = assets.open(file);
			// This builds the same path that sendMMS and onDestroy build, so the three must stay
			// in step.
			out = new FileOutputStream(filepathStore + file);
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();
			Log.e("tag", "succeded to copy asset file: " + file + ":copied");
		} catch (IOException e) {
			Log.e("tag", "Failed to copy asset file: " + file, e);
		} finally {
			// This runs in finally, so the streams are also handed over when open or copy throws
			// partway through.
			UtilsMethod.closeStreams(in, out);
		}

	}

	private void copyFile(InputStream in, OutputStream out) throws IOException {
		// The loop reads in 1024-byte chunks and writes only the count actually read; a 2500-byte
		// asset is written as 1024, 1024 and 452 bytes.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

}
