package com.synomex;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.synomex.utils.Constants;
import com.synomex.utils.GifWebView;
import com.synomex.utils.SingleOptionAlertWithoutTitle;
import com.synomex.utils.UtilsMethod;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class is used for animation screen fro pose images; in flash app
 */
public class AnimationPopUp extends Activity implements GestureDetector.OnGestureListener,
		View.OnClickListener {

	GifWebView view;
	GestureDetector mGestureDetector;
	RelativeLayout mLayout;

	int count = 0;
	/**
	 * Highest valid position in Constants.imageIndex; swipes wrap between MIN and MAX instead of
	 * stopping at either end.
	 */
	int MAX = Constants.imageIndex.length - 1;
	int MIN = 0;

	Animation RightAnimation;
	Animation LeftAnimation;

	Button mButtonEmail;
	Button mButtonMessage;
	Button mButtonBack;

	String fileNameSend;

	/**
	 * Swipe directions recorded by onFling; 0 means no fling is pending.
	 */
	private static final int RIGHT = 1;
	private static final int LEFT = 2;
	private static final int DOWN = 3;
	private static final int UP = 4;
	String postFix = ".gif";

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.animation_screen);

		init();

		// if not created than create one file in file structure, so we can put
		// our images in other place
		String filepathStore = Environment.getExternalStorageDirectory()
				.getPath() + "/.SYNOMEX/";
		File mFile = new File(filepathStore);
		if (mFile.exists()) {
			Log.e("FILE", "EXISTS");
		} else {
			mFile.mkdirs();
		}
		if (mFile.exists()) {
			Log.e("FILE", "CREATED");
		}

		// get intent one image pose position
		Intent mmIntent = getIntent();
		fileNameSend = mmIntent.getStringExtra("POSE_NAME");
		// POSE_INDEX arrives as a String. A missing or non-numeric extra throws here, and the
		// value must be a valid index into Constants.imageIndex for later swipes to wrap
		// correctly.
		count = Integer.parseInt(mmIntent.getStringExtra("POSE_INDEX"));

		// Long press and double tap are turned off, so only flings set a direction.
		this.mGestureDetector = new GestureDetector(this, this);
		mGestureDetector.setIsLongpressEnabled(false);
		mGestureDetector.setOnDoubleTapListener(null);

		mLayout = (RelativeLayout) findViewById(R.id.add_gif);

		// The first GIF is loaded from the asset named by POSE_NAME. Later swipes build names as
		// "pose_" + index instead.
		view = new GifWebView(this, "file:///android_asset/" + fileNameSend
				+ ".gif");

		view.setVerticalScrollBarEnabled(false);

		mLayout.addView(view);

		// animation define
		RightAnimation = AnimationUtils.loadAnimation(getBaseContext(),
				R.anim.slide_right_in);
		RightAnimation.setStartOffset(0);

		LeftAnimation = AnimationUtils.loadAnimation(getBaseContext(),
				R.anim.slide_left_in);
		LeftAnimation.setStartOffset(0);

		view.setOnTouchListener(mTouch);
	}

	/**
	 * this is used for button initialize
	 */
	private void init() {

		mButtonEmail = (Button) findViewById(R.id.button_email);
		mButtonEmail.setOnClickListener(this);

		mButtonMessage = (Button) findViewById(R.id.button_sms);
		mButtonMessage.setOnClickListener(this);

		mButtonBack = (Button) findViewById(R.id.btn_back_home);
		mButtonBack.setOnClickListener(this);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	private int dir = 0;

	/**
	 * FLING
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Only the dominant axis counts. For example, velocityX -900 and velocityY 300 gives LEFT.
		// The change is applied later, on ACTION_UP in mTouch, not here.
		dir = 0;

		if (Math.abs(velocityX) > Math.abs(velocityY))
			dir = velocityX > 0 ? RIGHT : LEFT;
		else
			dir = velocityY > 0 ? DOWN : UP;

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * this is used for dispatch the touch event to detect gestures
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// The detector sees every event before normal dispatch, so onFling can set dir before the
		// view's touch listener gets the matching ACTION_UP.
		boolean result = false;
		result |= mGestureDetector.onTouchEvent(ev);
		result |= super.dispatchTouchEvent(ev);
		return result;
	}

	/**
	 * shows the next pose for a fling left and the previous one for a fling right; down and up
	 * change nothing
	 * 
	 * @param dir
	 *            : key of direction
	 * @return always true
	 */
	private boolean changePose(int dir) {

		// A rightward fling steps back one pose and wraps from 0 to MAX. A leftward fling steps
		// forward and wraps from MAX to MIN. With 5 poses, index 0 goes back to 4.
		if (dir == AnimationPopUp.RIGHT) {
			count--;
			if (count == -1) {
				count = MAX;
			}
			mLayout = (RelativeLayout) findViewById(R.id.add_gif);
			mLayout.removeView(view);
			String index = Constants.imageIndex[count];
			view = new GifWebView(this, "file:///android_asset/pose_"
					+ index + ".gif");

			// Keeps the share target in step with the pose on screen, so email and MMS send the
			// GIF currently shown.
			fileNameSend = "pose_" + index;

			// The new view takes the place of the last one, and it slides in with the matching
			// animation.
			mLayout.addView(view);
			view.startAnimation(LeftAnimation);
		} else if (dir == AnimationPopUp.LEFT) {
			count++;
			if (count > MAX) {
				count = MIN;
			}
			mLayout = (RelativeLayout) findViewById(R.id.add_gif);
			mLayout.removeView(view);
			String index = Constants.imageIndex[count];
			view = new GifWebView(this, "file:///android_asset/pose_"
					+ index + ".gif");

			fileNameSend = "pose_" + index;

			mLayout.addView(view);
			view.startAnimation(RightAnimation);
		}
		// Every new GifWebView needs this listener, or swipes stop working after the first change.
		view.setOnTouchListener(mTouch);
		return true;

	}

	public View.OnTouchListener mTouch = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// dir is cleared on every ACTION_UP, so each fling causes at most one pose change.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (dir != 0)
					changePose(dir);
				dir = 0;
			}
			return true; // indicate event was handled
		}
	};

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.button_email:
			EmailTaskDefaultAsync mAsync = new EmailTaskDefaultAsync();
			mAsync.execute();
			break;

		case R.id.button_sms:
			MMSTaskDefaultAsync mAsyncMMS = new MMSTaskDefaultAsync();
			mAsyncMMS.execute();
			break;
		case R.id.btn_back_home:
			finish();
			break;

		}
	}

	/**
	 * This class is used for email option
	 * 
	 */
	public class EmailTaskDefaultAsync extends AsyncTask<Void, Void, Void> {

		/**
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.e("STATUS", "DONE");
		}

		/**
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the GIF is already on external
			// storage when the share intent points at it. A failed copy is only logged, and the
			// intent is still sent.
			copyImageSdCard(fileNameSend + postFix);
		}

		/**
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			// This path must match the copy target: filepathStore + fileNameSend + ".gif".
			String filepath = Environment.getExternalStorageDirectory()
					.getPath() + "/.SYNOMEX/" + fileNameSend + postFix;

			emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "" });
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					"Please type your message here.");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Please check out fun");
			emailIntent.setType("image/gif");

			Uri uri = Uri.parse("file://" + filepath);
			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
			startActivity(emailIntent);
			// The activity closes right after handing off to the mail app.
			finish();
			return null;
		}

	}

	Intent emailIntent;
	String filepathStore = Environment.getExternalStorageDirectory().getPath()
			+ "/.SYNOMEX/";

	/**
	 * copy file from data to file structure
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		// Copies in chunks of up to 1024 bytes and writes only the bytes actually read. A
		// 2500-byte asset is copied as 1024 + 1024 + 452.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * COPY FILES FROM ASSETS TO IMAGES DIRECTORY
	 * 
	 * @param file
	 *            : asset file name
	 */
	private void copyImageSdCard(String file) {
		AssetManager assets = getAssets();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = assets.open(file);
			// Writes into the .SYNOMEX directory that onCreate creates. If that directory is
			// missing, this throws and the copy is skipped.
			out = new FileOutputStream(filepathStore + file);
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();
		} catch (IOException e) {
			Log.e("tag", "Failed to copy asset file: " + file, e);
		} finally {
			UtilsMethod.closeStreams(in, out);
		}

	}

	private void sendMMS() {

		String filepath = Environment.getExternalStorageDirectory().getPath()
				+ "/.SYNOMEX/" + fileNameSend + postFix;
		Uri uri = Uri.parse("file://" + filepath);

		Intent i = new Intent(Intent.ACTION_SEND);
		// Targets the stock messaging app by explicit class. If that activity does not exist,
		// startActivity throws, and MMSTaskDefaultAsync falls back to sendMMSAction.
		i.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");

		i.putExtra("address", "");
		i.putExtra("sms_body", "SYNOMEX");
		i.putExtra(Intent.EXTRA_STREAM, uri);
		i.setType("image/gif");
		startActivity(i);
		finish();

	}

	private void sendMMSAction() {
		String filepath = Environment.getExternalStorageDirectory().getPath()
				+ "/.SYNOMEX/" + fileNameSend + postFix;

		Uri uri = Uri.parse("file://" + filepath);

		// Generic share with no target component, so the system chooses a handler for image/gif.
		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra("address", "");
		i.putExtra("sms_body", "SYNOMEX");
		i.putExtra(Intent.EXTRA_STREAM, uri);
		i.setType("image/gif");
		startActivity(i);
		finish();
	}

	/**
	 * this class is for MMS functionality; it tries the default messaging
	 * app first and falls back to a generic share intent. It is used with
	 * out loading indicator.
	 * 
	 */
	public class MMSTaskDefaultAsync extends AsyncTask<Void, Void, Void> {

		/**
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.e("STATUS", "DONE");
		}

		/**
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			copyImageSdCard(fileNameSend + postFix);
		}

		/**
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			// Tries the stock messaging app first and then the generic share. A failure of both is
			// printed and told to the user.
			try {
				sendMMS();
			} catch (Exception ex) {
				ex.printStackTrace();
				try {
					sendMMSAction();
				} catch (Exception e) {

					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							new SingleOptionAlertWithoutTitle(AnimationPopUp.this, ShareMessage.UNABLE_TO_SEND, "OK");
						}
					});
				}
			}
			return null;
		}
	}

}
