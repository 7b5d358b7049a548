/*
 * Drives the launcher through QuizDriver. Start must hand the ticked tables, card count and level
 * to the quiz screen. The rate prompt must appear only after enough launches and days, and each
 * dialog button must change when it comes back. The sound switch must govern effects, read-out
 * clips and music across pause and resume.
 */
package com.lanretix.mathsflashcards;

import static com.lanretix.mathsflashcards.QuizDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.lanretix.mathsflashcards.practice.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void startHandsTheChoicesToTheQuiz() throws Exception
	{
		MainActivity main = launch().get();
		// No table is ticked, so Start starts nothing and choose returns null.
		assertNull(choose(main, true, 2, 3));

		// Tables 4 and 9 with three cards each at level 2; the earlier call's switch, picker and
		// level settings are simply set again.
		Intent quiz = choose(main, true, 2, 3, 4, 9);
		assertEquals(PracticeScreenActivity.class.getName(), quiz.getComponent().getClassName());
		assertEquals(Arrays.asList(4, 9), quiz.getIntegerArrayListExtra("SELECTED_TABLES"));
		assertEquals(3, quiz.getIntExtra("TABLE_LIMIT", 0));
		assertEquals(2, quiz.getIntExtra("TEST_LEVEL", 0));

		PracticeScreenActivity screen = Robolectric.buildActivity(PracticeScreenActivity.class, quiz).setup().get();
		// The effects SoundPool is private to the SoundManager singleton, so it is read by
		// reflection; the page flip is heard only after the looper runs, after the button click.
		SoundPool sounds = (SoundPool) field(SoundManager.getInstance(), "soundPool");
		screen.findViewById(R.id.arrow).performClick();
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.button));
		idle(1000);
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.page_flip));
	}

	/**
	 * Returns the running total of dialogs shown in this test so far, not just those from these
	 * launches.
	 */
	private static int promptsAfter(int launches)
	{
		for (int launch = 0; launch < launches; launch++)
		{
			launch();
		}
		return ShadowDialog.getShownDialogs().size();
	}

	/** Moves the first launch three days back: the host's clock is not the app's. */
	private static void threeDaysPass()
	{
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
		// Subtracts 3 × 24 × 3600 × 1000 = 259,200,000 ms from the stored first-launch time, so
		// the three-day rule is met at once.
		prefs.edit().putLong("date_firstlaunch", prefs.getLong("date_firstlaunch", 0) - 3 * 24 * 3600 * 1000L).commit();
	}

	private static void press(int button)
	{
		// The latest alert dialog is the rate prompt; idling lets the click's handling run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle(100);
	}

	@Test
	public void ratePromptComesAfterThreeLaunchesAndThreeDays()
	{
		// Two launches give no prompt; after the shift the third launch prompts, making the total
		// 1.
		assertEquals(0, promptsAfter(2));
		threeDaysPass();
		assertEquals(1, promptsAfter(1));
		press(AlertDialog.BUTTON_NEUTRAL);
		// After the neutral button the next two launches bring no prompt, and the third one does
		// (total 2).
		assertEquals(1, promptsAfter(2));
		MainActivity main = launch().get();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		press(AlertDialog.BUTTON_NEGATIVE);
		// The negative button starts a view of the market link for this package; four later
		// launches show no more prompts.
		assertEquals("market://details?id=com.lanretix.mathsflashcards", shadowOf(main).getNextStartedActivity().getDataString());
		assertEquals(2, promptsAfter(4));

		// Clearing the apprater preferences starts the count afresh: two launches, three days, one
		// launch, then the positive button also stops the prompt.
		RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit().clear().commit();
		assertEquals(2, promptsAfter(2));
		threeDaysPass();
		assertEquals(3, promptsAfter(1));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(3, promptsAfter(4));
	}

	private static boolean musicPlaying() throws Exception
	{
		return ((MediaPlayer) field(SoundManager.getInstance(), "musicPlayer")).isPlaying();
	}

	@Test
	public void soundSwitchSilencesTheQuizAndMusicFollowsTheLauncher() throws Exception
	{
		// The singleton outlives the launchers of earlier tests, which were never destroyed.
		SoundManager.getInstance().releaseMusic();
		// Checking the switch sets both the sound and music flags and starts the music.
		ActivityController<MainActivity> launcher = launch();
		((android.widget.CompoundButton) launcher.get().findViewById(R.id.soundSwitch)).setChecked(true);
		assertTrue(musicPlaying());
		// The player from before the pause ends up in END once music plays again, so the resumed
		// music comes from a new MediaPlayer.
		MediaPlayer paused = (MediaPlayer) field(SoundManager.getInstance(), "musicPlayer");
		launcher.pause();
		assertFalse(musicPlaying());
		launcher.resume();
		assertTrue(musicPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());

		// Switch off, level 2, one card of table 6; turning the switch off clears both flags.
		Intent quiz = choose(launcher.get(), false, 2, 1, 6);
		assertFalse(SoundManager.getInstance().isSoundEnabled() || SoundManager.getInstance().isMusicEnabled());
		PracticeScreenActivity screen = Robolectric.buildActivity(PracticeScreenActivity.class, quiz).setup().get();
		idle(100);
		// Level 2 shows a ten-second countdown, and since choose cleared played before Start, an
		// empty list means no clip was played with sound off.
		assertEquals("10 seconds", text(screen, R.id.timer));
		assertTrue(played.isEmpty());

		// Effects follow the sound flag and music its own.
		SoundManager sound = SoundManager.getInstance();
		SoundPool effects = (SoundPool) field(sound, "soundPool");
		shadowOf(effects).clearPlayed();
		// With only the sound flag on, startMusic plays nothing while the button effect still
		// plays.
		sound.setSoundEnabled(true);
		sound.startMusic();
		assertFalse(musicPlaying());
		sound.playButton();
		assertTrue(shadowOf(effects).wasResourcePlayed(R.raw.button));
		// The singleton keeps its flags for the tests that follow, so the music flag is set back
		// on.
		sound.setMusicEnabled(true);
	}
}
