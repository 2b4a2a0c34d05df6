/*
 * Robolectric tests of the home screen: the pose grid and its taps, the info and exit flows, the
 * Facebook login button, and the billing observer that the screen registers with
 * BillingController. Every test builds the screen through the shared controller. Some put state in
 * place before setup(), such as a transaction to restore, or act after destroy(). tearDown clears
 * BillingController's static transaction list and the active Facebook session, which would
 * otherwise carry into the next test. preference reads the default shared preferences, where the
 * screen saves the billing STATE and RESPONSE.
 */
package com.synomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Session;
import com.facebook.Settings;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.model.Transaction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private final ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class);

	@After
	public void tearDown() {
		// getTransactions hands out the static list itself, so clearing it empties what the next
		// restore reports.
		BillingController.getTransactions(null).clear();
		Session.setActiveSession(null);
	}

	private String preference(String key) {
		// Gives null when the key was never saved, which is what the unpaid checks assert.
		return PreferenceManager.getDefaultSharedPreferences(controller.get()).getString(key, null);
	}

	private View cell(int position) {
		GridView grid = (GridView) controller.get().findViewById(R.id.gridView_images);
		return grid.getAdapter().getView(position, null, grid);
	}

	@Test
	public void gridShowsEachPoseThumbnailAndATapOpensThePose() {
		HomeScreen home = controller.setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gridView_images);
		// 36 is the length of Constants.imageIndex: 6 poses from 01 to 06, 9 from 08 to 16 and 21
		// from 18 to 38.
		assertEquals(36, grid.getAdapter().getCount());
		// Position 6 holds "08", because 07 is not in the list, so its thumbnail is built from
		// R.raw.pose_08_thumb.
		View thumbnail = cell(6).findViewById(R.id.imageview_image);
		assertEquals(R.raw.pose_08_thumb, shadowOf(thumbnail.getBackground()).getCreatedFromResId());

		cell(6).performClick();
		Intent pose = shadowOf(home).getNextStartedActivity();
		assertEquals(AnimationPopUp.class.getName(), pose.getComponent().getClassName());
		assertEquals("pose_08", pose.getStringExtra("POSE_NAME"));
		// POSE_INDEX carries the grid position as a string, not the pose number: "6" for pose_08.
		assertEquals("6", pose.getStringExtra("POSE_INDEX"));
	}

	@Test
	public void aSecondTapOpensNothingUntilTheNextResume() {
		HomeScreen home = controller.setup().get();
		// The second tap starts nothing, so after pose_01 the queue of started activities is
		// empty. Only a pause and resume lets a tap open a pose again.
		cell(0).performClick();
		cell(1).performClick();
		assertEquals("pose_01", shadowOf(home).getNextStartedActivity().getStringExtra("POSE_NAME"));
		assertNull(shadowOf(home).getNextStartedActivity());

		controller.pause().resume();
		cell(1).performClick();
		assertEquals("pose_02", shadowOf(home).getNextStartedActivity().getStringExtra("POSE_NAME"));
	}

	@Test
	public void infoButtonOpensInfoWhoseOkCloses() {
		HomeScreen home = controller.setup().get();
		home.findViewById(R.id.button_info).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(Info.class.getName(), intent.getComponent().getClassName());

		Info info = Robolectric.buildActivity(Info.class, intent).setup().get();
		String text = ((TextView) info.findViewById(R.id.textView_info)).getText().toString();
		assertTrue(text.startsWith("Synomex is a one-of-a-kind app"));
		info.findViewById(R.id.button_ok).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void backAsksBeforeExitingAndYesGoesHome() {
		HomeScreen home = controller.setup().get();
		// Back shows a confirmation dialog rather than finishing the screen.
		home.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you want to exit from the SYNOMEX?",
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// An AlertDialog's button listeners run from a message posted to the main looper, so
		// idling it is what runs the Yes handler.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, intent.getAction());
		// Yes sends the user to the launcher's home screen, by ACTION_MAIN with CATEGORY_HOME.
		assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void noOnTheExitDialogOnlyClosesIt() {
		HomeScreen home = controller.setup().get();
		home.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertFalse(home.isFinishing());
	}

	@Test
	public void facebookButtonStartsFacebookLogin() {
		HomeScreen home = controller.setup().get();
		home.findViewById(R.id.home_facebook_share_btn).performClick();
		// The login button, clicked with no open session, starts the Facebook SDK's login
		// activity.
		assertEquals("com.facebook.LoginActivity",
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCachedSessionsFetchedUserPostsNothingUnasked() {
		HomeScreen home = controller.setup().get();
		Settings.setExecutor(request -> { }); // Facebook's servers can't be had: its requests don't run
		// A session is opened from a token with no permissions and no callback.
		Session.openActiveSessionWithAccessToken(home,
				AccessToken.createFromExistingAccessToken("token", null, null, null, null), null);
		LoginButton login = (LoginButton) home.findViewById(R.id.home_facebook_share_btn);
		// The user-info callback gets an empty GraphUser, as if the fetch had returned. Since the
		// session asks for no publish permission, the screen must start nothing.
		login.getUserInfoChangedCallback().onUserInfoFetched(GraphObject.Factory.create(GraphUser.class));
		assertNull("no publish permission asked for, nothing posted", shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void billingAnswersUnpaidAndTheObserverGoesOnDestroy() {
		// With no stored transactions, setup saves no STATE.
		controller.setup();
		assertNull(preference("STATE"));
		controller.destroy();
		// After destroy, the observer is unregistered, so this response reaches nobody and
		// RESPONSE stays unset.
		BillingController.onRequestPurchaseResponse("item", BillingRequest.ResponseCode.RESULT_OK);
		assertNull(preference("RESPONSE"));
	}

	@Test
	public void purchaseStatesAndResponsesReachingTheObserverAreSaved() {
		Transaction purchase = new Transaction();
		purchase.productId = "android.test.purchased";
		purchase.purchaseState = Transaction.PurchaseState.PURCHASED;
		// The transaction goes in before setup, so the restore during setup hands PURCHASED to the
		// screen's observer.
		BillingController.getTransactions(null).add(purchase);

		controller.setup();
		assertEquals("PURCHASED", preference("STATE"));
		// STATE is removed and billing is checked again. Because the observer already counts its
		// transactions as restored, they are not restored twice and STATE stays unset.
		PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().remove("STATE").commit();
		BillingController.checkBillingSupported(controller.get());
		assertNull("transactions are restored once", preference("STATE"));
		BillingController.onRequestPurchaseResponse("item", BillingRequest.ResponseCode.RESULT_OK);
		assertEquals("RESULT_OK", preference("RESPONSE"));
	}
}
