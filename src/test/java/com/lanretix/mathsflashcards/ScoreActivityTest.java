/*
 * Plays quizzes to the end and builds ScoreActivity from the intent the quiz screen started. It
 * checks the report text, the stamp and the past scores saved in the shared preferences. A quiz
 * left early must keep the score already stored.
 */
package com.lanretix.mathsflashcards;

import static com.lanretix.mathsflashcards.QuizDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest
{
	private static SharedPreferences saved()
	{
		// The same preferences file that ScoreActivity reads and writes PAST_SCORES in.
		return RuntimeEnvironment.getApplication().getSharedPreferences("Maths_Flash_Cards_Saved_Game79", Context.MODE_PRIVATE);
	}

	private static ScoreActivity scores(PracticeScreenActivity quiz)
	{
		// Runs ScoreActivity with the intent the quiz screen left as its next started activity.
		return Robolectric.buildActivity(ScoreActivity.class, shadowOf(quiz).getNextStartedActivity()).setup().get();
	}

	@Test
	public void reportStampAndPastScoresAreKept()
	{
		PracticeScreenActivity quiz = startQuiz(false, 1, 2, 3, 7).get();
		// The first card is answered wrong, and which table it belongs to is random, so the
		// expected counts depend on it.
		int wrongTable = Integer.parseInt(text(quiz, R.id.firstNumberPrac));
		answer(quiz, false);
		answer(quiz, true);
		answer(quiz, true);
		answer(quiz, true);
		ScoreActivity score = scores(quiz);

		String report = text(score, R.id.report);
		// Html.fromHtml turns each <br> of the report into a newline, hence "\n" here.
		assertTrue(report, report.startsWith("\nLEVEL: NOVICE\n****TABLE 3****\nCORRECT: " + (wrongTable == 3 ? 1 : 2)));
		assertTrue(report.contains("****TABLE 7****\nCORRECT: " + (wrongTable == 7 ? 1 : 2)));
		assertEquals(3, report.split("Correct\n").length - 1);
		assertEquals(1, report.split("Wrong\n").length - 1);
		assertFalse(report.contains("PAST SCORE"));
		ImageView stamp = score.findViewById(R.id.stamp);
		// Three of four right is 75%, which earns the awesome stamp.
		assertEquals(R.drawable.stamp_awesome, shadowOf(stamp.getDrawable()).getCreatedFromResId());
		String threes = wrongTable == 3 ? "1" : "2";
		String sevens = wrongTable == 7 ? "1" : "2";
		// Each table is saved at index table - 2: table 3 in the second slot, table 7 in the
		// sixth.
		assertEquals("-1," + threes + ",-1,-1,-1," + sevens + ",-1,-1,-1,-1,-1,-1,-1,-1,-1", saved().getString("PAST_SCORES", null));

		quiz = startQuiz(false, 1, 2, 3).get();
		answer(quiz, true);
		answer(quiz, true);
		// The second quiz of table 3 prints the earlier score as its past score, and its own 2
		// replaces it.
		assertTrue(text(scores(quiz), R.id.report).contains("PAST SCORE:\nCORRECT: " + threes + "\n"));
		assertTrue(saved().getString("PAST_SCORES", null).startsWith("-1,2,"));
	}

	@Test
	public void quizLeftEarlyKeepsThePastScore()
	{
		// Table 3 starts with a stored 4; only four of its six cards are answered before leaving.
		saved().edit().putString("PAST_SCORES", "-1,4,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1").commit();
		PracticeScreenActivity quiz = startQuiz(false, 1, 6, 3).get();
		for (int card = 0; card < 4; card++)
		{
			answer(quiz, true);
		}
		quiz.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);

		String report = text(scores(quiz), R.id.report);
		assertTrue(report, report.startsWith("\nIncomplete Test"));
		assertTrue(report.contains("CORRECT: 4\nWRONG: 0\nINCOMPLETE: 2\n\nPAST SCORE:\nCORRECT: 4\n"));
		// The table was not fully drawn, so the stored score is written back unchanged.
		assertEquals("-1,4,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1", saved().getString("PAST_SCORES", null));
	}
}
