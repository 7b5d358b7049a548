/*
 * Opens the help screen from the question mark of a new quiz and checks that its text matches how
 * cards are answered. Typing is the default, speech applies once a recognizer is registered, and
 * the tablet text applies on an extra-large screen with no recognizer.
 */
package com.lanretix.mathsflashcards;

import static com.lanretix.mathsflashcards.QuizDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest
{
	/** Opens help from the question mark of a new quiz and returns the text it shows. */
	private static String help()
	{
		// Sound off, level 1, two cards of table 3; the question mark's click starts HelpActivity,
		// and that intent is read back and run here.
		PracticeScreenActivity quiz = startQuiz(false, 1, 2, 3).get();
		quiz.findViewById(R.id.questionMark).performClick();
		Intent help = shadowOf(quiz).getNextStartedActivity();
		return text(Robolectric.buildActivity(HelpActivity.class, help).setup().get(), R.id.helpText);
	}

	@Test
	public void helpFollowsHowCardsAreAnswered()
	{
		assertEquals(string(R.string.help_typing), help());
		registerRecognizer();
		assertEquals(string(R.string.help_speech), help());
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void tabletWithoutSpeechGetsTabletHelp()
	{
		// The xlarge qualifier gives the host a tablet-sized screen, and no recognizer is
		// registered in this test.
		assertEquals(string(R.string.help_tablet), help());
	}

	private static String string(int id)
	{
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}
}
