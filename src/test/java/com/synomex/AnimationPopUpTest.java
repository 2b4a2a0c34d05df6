/*
 * Robolectric tests of the pose screen, AnimationPopUp. Each test opens it with the POSE_NAME and
 * POSE_INDEX extras and reads the URL that its newest web view loaded. It then drives the screen
 * with synthetic flings and button clicks, and checks which GIF is shown, the share intents it
 * starts and the GIF copied to external storage. anotherAppSharesGifs sets up a package manager
 * where the messaging app is missing, and ShareMessageTest reuses it for the same fallback.
 */
package com.synomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AnimationPopUpTest {

	/**
	 * The share tests expect the pose GIF to be copied here, under the hidden .SYNOMEX folder of
	 * external storage; its length is compared with the asset's.
	 */
	private final File stored = new File(Environment.getExternalStorageDirectory(), ".SYNOMEX/pose_01.gif");

	@Before
	public void runTasksAtOnce() {
		// The background part of each AsyncTask runs on the calling thread, so the file copy a
		// click starts is already written when performClick returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static AnimationPopUp open(String name, int index) {
		// The index goes in as a string, so 1 becomes "1"; HomeScreenTest expects the grid to send
		// it the same way ("6").
		Intent intent = new Intent().putExtra("POSE_NAME", name).putExtra("POSE_INDEX", "" + index);
		return Robolectric.buildActivity(AnimationPopUp.class, intent).setup().get();
	}

	/** The GIF that the newest view in add_gif loads. */
	private static String shownGif(AnimationPopUp pose) {
		ViewGroup layout = (ViewGroup) pose.findViewById(R.id.add_gif);
		// A fling may add a new view, so the last child is the one on screen; the first test also
		// checks that only one child is left.
		WebView view = (WebView) layout.getChildAt(layout.getChildCount() - 1);
		return shadowOf(view).getLastLoadedUrl();
	}

	/** A fling from fromX to toX; the closing ACTION_UP also goes to the view, which has no size here. */
	private static void fling(AnimationPopUp pose, float fromX, float toX) {
		// Down time is 0 for all three events, event times are 0, 10 and 20, y stays at 100, and
		// the move lies halfway, so a fling from 300 to 50 passes through 175.
		pose.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		pose.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		MotionEvent up = MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 100, 0);
		pose.dispatchTouchEvent(up);
		pose.view.dispatchTouchEvent(up);
	}

	@Test
	public void showsThePoseGifAndFlingsStepThroughThePoses() {
		// Index 1 is pose_02. A right-to-left fling (300 to 50) steps to the next pose, pose_03,
		// and the left-to-right fling steps back.
		AnimationPopUp pose = open("pose_02", 1);
		assertEquals("file:///android_asset/pose_02.gif", shownGif(pose));
		fling(pose, 300, 50);
		assertEquals("file:///android_asset/pose_03.gif", shownGif(pose));
		fling(pose, 50, 300);
		assertEquals("file:///android_asset/pose_02.gif", shownGif(pose));
		assertEquals("the pose shown replaces the last", 1, ((ViewGroup) pose.findViewById(R.id.add_gif)).getChildCount());
		pose.findViewById(R.id.btn_back_home).performClick();
		assertTrue(pose.isFinishing());
	}

	@Test
	public void flingsWrapAtBothEnds() {
		// From the first entry, a fling to the right wraps to the last pose, pose_38 (the last in
		// Constants.imageIndex), and the opposite fling wraps back to pose_01.
		AnimationPopUp pose = open("pose_01", 0);
		fling(pose, 50, 300);
		assertEquals("file:///android_asset/pose_38.gif", shownGif(pose));
		fling(pose, 300, 50);
		assertEquals("file:///android_asset/pose_01.gif", shownGif(pose));
	}

	@Test
	public void emailSendsTheCopiedGifAndCloses() {
		AnimationPopUp pose = open("pose_01", 0);
		pose.findViewById(R.id.button_email).performClick();
		// Runs the work the click posted to the main thread, which includes starting the mail
		// intent.
		shadowOf(Looper.getMainLooper()).idle();
		// The relative path resolves against the working directory, the module root, so the copy
		// must be byte for byte as long as the asset.
		assertEquals(new File("src/main/assets/pose_01.gif").length(), stored.length());
		Intent mail = shadowOf(pose).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("image/gif", mail.getType());
		assertEquals("Please check out fun", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Uri.fromFile(stored), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(pose.isFinishing());
	}

	@Test
	public void mmsGoesToTheMessagingApp() {
		AnimationPopUp pose = open("pose_01", 0);
		pose.findViewById(R.id.button_sms).performClick();
		assertTrue(stored.exists());
		Intent mms = shadowOf(pose).getNextStartedActivity();
		// The first choice is an explicit intent aimed at the stock messaging app's compose
		// screen.
		assertEquals("com.android.mms.ui.ComposeMessageActivity", mms.getComponent().getClassName());
		assertEquals("image/gif", mms.getType());
		assertEquals("SYNOMEX", mms.getStringExtra("sms_body"));
		assertEquals(Uri.fromFile(stored), mms.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(pose.isFinishing());
	}

	@Test
	public void mmsFallsBackToAPlainShareWithoutTheMessagingApp() {
		AnimationPopUp pose = open("pose_01", 0);
		// With activity checking on, Robolectric throws ActivityNotFoundException for an intent
		// that no registered activity resolves. The explicit messaging intent therefore fails, and
		// the recorded intent is the screen's plain ACTION_SEND with no component.
		anotherAppSharesGifs();
		pose.findViewById(R.id.button_sms).performClick();
		Intent share = shadowOf(pose).getNextStartedActivity();
		assertNull(share.getComponent());
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(stored), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** With activities checked the messaging app is missing; another app on the phone takes GIFs. */
	static void anotherAppSharesGifs() {
		ComponentName app = new ComponentName("org.example.share", "org.example.share.Share");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			// addDataType declares a checked exception; it is rethrown as an AssertionError so
			// that callers need not declare it.
			filter.addDataType("image/gif");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// The activity and its image/gif filter are registered before checking is turned on, so
		// the plain share resolves while the explicit messaging intent does not.
		packages.addActivityIfNotPresent(app);
		packages.addIntentFilterForActivity(app, filter);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}
}
