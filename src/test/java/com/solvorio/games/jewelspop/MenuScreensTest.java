/*
 * Drives the menu's side screens. High scores merges the unfinished game into the saved records
 * for display and shares the best score through a chooser, and the game-over screen also opens it.
 * Help shows both power-up tips with icons, the sound setting persists across a restart and
 * silences the button sound, and About shows its message. Back returns to the menu from each side
 * screen.
 */
package com.solvorio.games.jewelspop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvorio.games.jewelspop.util.AssetsUtil;
import com.solvorio.games.jewelspop.util.OtherPrefsUtil;
import com.solvorio.games.jewelspop.util.SoundPoolUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MenuScreensTest extends GameTestBase {

	@Test
	public void highScoresMergeTheCurrentGameAndShareTheBest() {
		// The saved game's 3000 lies between the records 5000 and 1000, so it is shown second
		// without being saved to the table.
		saveGame(4, 3000, 3, 8, rows("0011223344"));
		saveRecords(9, 5000, 2, 1000);
		launch();
		run(600);
		click(R.id.highScoreButton);
		runUntil(() -> isShown(R.id.highScoresUI), 2000);
		// Ranks run 9/5000, then the current 4/3000, then 1000; rank 10 is empty and shows 0.
		assertEquals("9", text(R.id.rankStage1));
		assertEquals("5000", text(R.id.rankScore1));
		assertEquals("4", text(R.id.rankStage2));
		assertEquals("3000", text(R.id.rankScore2));
		assertEquals("1000", text(R.id.rankScore3));
		assertEquals("0", text(R.id.rankScore10));

		click(R.id.shareScore);
		// The chooser is the started intent, and the ACTION_SEND intent is nested in it as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text carries the best score, 5000, not the current game's 3000.
		assertTrue(text.contains("5000"));
		assertTrue(text.contains(activity.getString(R.string.app_name)));

		pressBack();
		runUntil(() -> isShown(R.id.menuUI), 2000);
		assertFalse(isShown(R.id.highScoresUI));
	}

	@Test
	public void highScoresOpenFromTheGameOverScreen() {
		launch();
		run(300);
		// Calls the activity's level-failed entry directly to reach the game-over stats screen
		// without playing.
		activity.onLevelFailed(2, 1200, 700, 0, 0);
		run(600);
		click(R.id.failedToHighScores);
		runUntil(() -> isShown(R.id.highScoresUI), 2000);
		assertFalse(isShown(R.id.gameFailedStatsUI));
	}

	@Test
	public void helpShowsBothPowerUpTips() {
		launch();
		run(600);
		click(R.id.helpButton);
		runUntil(() -> isShown(R.id.helpsUI), 2000);
		TextView bomb = (TextView) activity.findViewById(R.id.powerUpBombInfo);
		TextView lightning = (TextView) activity.findViewById(R.id.powerUpLightningInfo);
		assertEquals(activity.getString(R.string.power_up_bomb_tip), bomb.getText().toString());
		assertEquals(activity.getString(R.string.power_up_lightning_tip), lightning.getText().toString());
		// Index 0 is the left compound drawable, so each tip must have an icon on its left.
		assertNotNull(bomb.getCompoundDrawables()[0]);
		assertNotNull(lightning.getCompoundDrawables()[0]);

		pressBack();
		runUntil(() -> isShown(R.id.menuUI), 2000);
		assertFalse(isShown(R.id.helpsUI));
	}

	@Test
	public void soundOffIsKeptAndSilent() {
		launch();
		run(600);
		click(R.id.soundButton);
		// One click toggles the setting and stores it straight away.
		assertFalse(OtherPrefsUtil.getInstance(activity).isSoundOn());

		restart();
		run(600);
		ImageButton sound = (ImageButton) activity.findViewById(R.id.soundButton);
		// The button's drawable must wrap the very bitmap AssetsUtil returns for sound_off.png, so
		// assertSame checks the instance.
		assertSame(AssetsUtil.getInstance(activity).getNormalBitmap("sound_off.png"),
				((BitmapDrawable) sound.getDrawable()).getBitmap());
		SoundPool pool = (SoundPool) field(SoundPoolUtil.getInstance(activity), "mSoundPool");
		// About's click would play the button sound if sound were on; its dialog is dismissed and
		// no play is recorded.
		click(R.id.aboutButton);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.button_function));

		click(R.id.soundButton);
		assertTrue(OtherPrefsUtil.getInstance(activity).isSoundOn());
		assertSame(AssetsUtil.getInstance(activity).getNormalBitmap("sound_on.png"),
				((BitmapDrawable) sound.getDrawable()).getBitmap());
		// After sound is turned back on, the toggle's own click plays the button sound.
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.button_function));
	}

	@Test
	public void aboutShowsItsDialog() {
		launch();
		run(600);
		click(R.id.aboutButton);
		ShadowAlertDialog about = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(R.string.about_msg), about.getMessage().toString());
	}
}
