/*
 * Robolectric tests of the first screen that the launch intent opens, reached through
 * Start.launch. The screen must be LegalDisclosure and show the disclaimer with both buttons. Each
 * button saves its answer under LEGAL in the default shared preferences and closes the screen;
 * only agree also opens HomeScreen.
 */
package com.synomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LegalDisclosureTest {

	private static String legal(Activity activity) {
		// Gives null while no answer is saved.
		return PreferenceManager.getDefaultSharedPreferences(activity).getString("LEGAL", null);
	}

	@Test
	public void launchShowsTheDisclaimerWithBothChoices() throws Exception {
		Activity activity = Start.launch();
		assertTrue(activity instanceof LegalDisclosure);
		String text = ((TextView) activity.findViewById(R.id.textView1)).getText().toString();
		assertTrue(text.startsWith("Adult Services Disclaimer WARNING"));
		assertTrue(activity.findViewById(R.id.button_agree).isShown());
		assertTrue(activity.findViewById(R.id.button_refuse).isShown());
	}

	@Test
	public void acceptSavesYesAndOpensTheHomeScreen() throws Exception {
		Activity activity = Start.launch();
		activity.findViewById(R.id.button_agree).performClick();
		assertEquals("YES", legal(activity));
		assertEquals(HomeScreen.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void refuseSavesNoAndOnlyCloses() throws Exception {
		Activity activity = Start.launch();
		activity.findViewById(R.id.button_refuse).performClick();
		assertEquals("NO", legal(activity));
		// Refusing opens nothing after it, so the app just closes.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}
}
