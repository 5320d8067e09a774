/*
 * Drives the activity through numbered starts to check its two start-up dialogs: the other game's
 * prompt from the third start and the rating request on the tenth. Each test seeds the play count
 * with startedBefore, launches, finds the dialog by its message and presses its positive button.
 * It then restarts and uses object identity to show whether a new dialog was built.
 */
package com.solvorio.games.jewelspop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.solvorio.games.jewelspop.util.OtherPrefsUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PromptsTest extends GameTestBase {

	/**
	 * Bumps the stored play count once per loop, so startedBefore(2) makes the next launch the
	 * third start.
	 */
	private static void startedBefore(int times) {
		OtherPrefsUtil prefs = OtherPrefsUtil.getInstance(RuntimeEnvironment.getApplication());
		for (int i = 0; i < times; i++) {
			prefs.increaseGamePlayCount();
		}
	}

	private AlertDialog latestMessage(int messageId) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(messageId), shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void theThirdStartPromptsTheOtherGameOnce() {
		startedBefore(2);
		launch();
		AlertDialog prompt = latestMessage(R.string.prompt_clever_blocks_2);
		press(prompt, DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market", market.getData().getScheme());

		restart();
		// assertSame holds only if the restart built no alert dialog, since a new one would become
		// the latest.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theTenthStartAsksForARatingOnceAndToastsAFailure() {
		startedBefore(9);
		launch();
		AlertDialog rate = latestMessage(R.string.rate_market_msg);
		// Robolectric now makes starting an activity fail when nothing resolves the Intent, so the
		// positive button takes the path that toasts the failure.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		press(rate, DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.launch_market_fail), ShadowToast.getTextOfLatestToast());

		// the other game's prompt, due since the third start, comes next, and the rating never again
		restart();
		AlertDialog prompt = latestMessage(R.string.prompt_clever_blocks_2);
		assertNotSame(rate, prompt);
		// The second restart shows nothing new.
		restart();
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}
}
