/*
 * Robolectric tests of the MMS share screen, opened with IMAGENAME "pose_05". send fills the
 * number and message fields and clicks send. The tests check the GIF copied to external storage,
 * the messaging intent and its plain-share fallback, the alert for a blank message, and that a
 * pick left in ShareMessage's static fields shows on resume. The static picks are reset after each
 * test.
 */
package com.synomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareMessageTest {

	/**
	 * This screen copies the GIF to the root of external storage, named after the image plus .gif,
	 * not into the .SYNOMEX folder that AnimationPopUp uses.
	 */
	private final File copy = new File(Environment.getExternalStorageDirectory(), "pose_05.gif");
	private final ActivityController<ShareMessage> controller = Robolectric.buildActivity(ShareMessage.class,
			new Intent().putExtra("IMAGENAME", "pose_05"));

	@After
	public void forgetPickedContacts() {
		ShareMessage.sendContactsNumber = "";
		ShareMessage.sendContactsName = "";
	}

	private ShareMessage send(String number, String message) {
		// setup runs create, start and resume, so the views exist before the fields are filled.
		ShareMessage share = controller.setup().get();
		((EditText) share.findViewById(R.id.editText_number)).setText(number);
		((EditText) share.findViewById(R.id.editText_message)).setText(message);
		share.findViewById(R.id.button_send).performClick();
		return share;
	}

	@Test
	public void sendsTheCopiedGifByMmsAndDeletesTheCopyOnDestroy() {
		ShareMessage share = send("5551234", "hello");
		assertEquals(new File("src/main/assets/pose_05.gif").length(), copy.length());
		Intent mms = shadowOf(share).getNextStartedActivity();
		assertEquals("com.android.mms.ui.ComposeMessageActivity", mms.getComponent().getClassName());
		assertEquals("5551234", mms.getStringExtra("address"));
		assertEquals("hello", mms.getStringExtra("sms_body"));
		assertEquals("image/gif", mms.getType());
		assertEquals(Uri.fromFile(copy), mms.getParcelableExtra(Intent.EXTRA_STREAM));

		share.findViewById(R.id.share_screen_back_button).performClick();
		assertTrue(share.isFinishing());
		// Finishing alone does not run onDestroy under Robolectric, so the lifecycle is driven to
		// destroy, which is where the copy is deleted.
		controller.pause().stop().destroy();
		assertFalse(copy.exists());
	}

	@Test
	public void fallsBackToAPlainShareWithoutTheMessagingApp() {
		// The messaging app is missing here, so the plain share must still carry the number as
		// "address" and the copied file as the stream.
		AnimationPopUpTest.anotherAppSharesGifs();
		ShareMessage share = send("5551234", "hello");
		Intent plain = shadowOf(share).getNextStartedActivity();
		assertNull(plain.getComponent());
		assertEquals("5551234", plain.getStringExtra("address"));
		assertEquals(Uri.fromFile(copy), plain.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void anEmptyMessageAsksForCorrectDetails() {
		// A single space counts as empty, so the message is trimmed before the check and nothing
		// is sent.
		ShareMessage share = send("5551234", " ");
		assertEquals("PLEASE ENTER CORRECT DETAILS",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(share).getNextStartedActivity());
	}

	@Test
	public void contactsButtonOpensContactsWhosePickShowsOnResume() {
		ShareMessage share = controller.setup().get();
		share.findViewById(R.id.button_contacts).performClick();
		assertEquals(Contacts.class.getName(),
				shadowOf(share).getNextStartedActivity().getComponent().getClassName());
		// This sets the static pick the way the Contacts Done button would; on resume it shows in
		// the number field as it is, separators included.
		ShareMessage.sendContactsNumber = "5551234;777";
		controller.pause().resume();
		assertEquals("5551234;777",
				((EditText) share.findViewById(R.id.editText_number)).getText().toString());
	}
}
