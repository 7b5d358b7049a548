/*
 * Plays quizzes on the practice screen through QuizDriver. The tests cover marking of typed and
 * spoken answers, skipping by arrow and by swipe, the countdown and its timeout, and leaving with
 * back. They also cover pause and resume, the ad's visibility with the keyboard, and the clips
 * read out. Most tests end by checking that the next screen was started and, through report, what
 * the Quiz in AppState recorded.
 */
package com.lanretix.mathsflashcards;

import static com.lanretix.mathsflashcards.QuizDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanretix.mathsflashcards.practice.AppState;
import com.lanretix.mathsflashcards.practice.Quiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PracticeScreenActivityTest
{
	private static String report()
	{
		// Loads no past scores, so every count in the HTML report comes from this quiz alone;
		// hence the "<br>" markers in the assertions.
		Quiz quiz = AppState.getQuiz();
		quiz.loadPastScores("-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1");
		return quiz.buildReport();
	}

	private static int feedback(PracticeScreenActivity quiz)
	{
		// The resource the message image's drawable was created from tells a tick from a cross.
		return shadowOf(((ImageView) quiz.findViewById(R.id.message)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void typedAnswersAreMarkedAndTheLastCardOpensTheScores()
	{
		// Level 1, two cards per table, tables 3 and 7: four cards, and the first shows 3 or 7
		// times 1 or 2.
		PracticeScreenActivity quiz = startQuiz(false, 1, 2, 3, 7).get();
		String card = text(quiz, R.id.firstNumberPrac) + text(quiz, R.id.operatorPrac) + text(quiz, R.id.secondNumberPrac);
		assertTrue(card, card.matches("[37]x[12]"));

		// An empty answer leaves the card open: the timer line still shows the level name.
		type(quiz, "");
		assertEquals("PRACTICE LEVEL", text(quiz, R.id.timer));
		type(quiz, Integer.toString(shownAnswer(quiz)));
		assertEquals("Correct!", text(quiz, R.id.timer));
		assertEquals(R.drawable.tick_anim, feedback(quiz));
		idle(1000);

		// Read before answering wrong, because the message quotes this value.
		int right = shownAnswer(quiz);
		type(quiz, "1000");
		assertEquals("Wrong! Correct Answer: " + right, text(quiz, R.id.timer));
		assertEquals(R.drawable.cross_anim, feedback(quiz));
		idle(1000);
		// The last two of the four cards are answered right; answering the last one starts
		// ScoreActivity and finishes the screen.
		answer(quiz, true);
		answer(quiz, true);

		assertEquals(ScoreActivity.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
		assertTrue(quiz.isFinishing());
		String report = report();
		// split(...).length - 1 counts occurrences only because the report ends with its dashed
		// line, never with a marker.
		assertEquals(3, report.split("Correct<br>").length - 1);
		assertEquals(1, report.split("Wrong<br>").length - 1);
	}

	@Test
	public void skipsByArrowAndRightToLeftSwipe()
	{
		PracticeScreenActivity quiz = startQuiz(false, 1, 2, 3).get();
		// The arrow skips the first card; idling brings in the second.
		quiz.findViewById(R.id.arrow).performClick();
		idle(1000);
		long t = SystemClock.uptimeMillis();
		// Down at x 300, move to 220, up at 100: a 200-pixel right-to-left drag that skips the
		// last card, so two skips are reported.
		quiz.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		quiz.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 220, 200, 0));
		quiz.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 200, 0));
		idle(1000);

		assertNotNull(shadowOf(quiz).getNextStartedActivity());
		assertTrue(report().contains("SKIPPED: 2<br>"));
	}

	@Test
	public void timedCardsCountDownAndTimeOutAsWrong()
	{
		// Level 2, one card of table 5: ten seconds on the clock, reading 9 after 1.1 s.
		PracticeScreenActivity quiz = startQuiz(false, 2, 1, 5).get();
		idle(1100);
		assertEquals("9 seconds", text(quiz, R.id.timer));
		// At 10.6 s the time has run out; half a second later the scores open with the card
		// counted wrong.
		idle(9500);
		assertEquals("Time finished!", text(quiz, R.id.timer));
		idle(500);

		assertNotNull(shadowOf(quiz).getNextStartedActivity());
		String report = report();
		assertTrue(report.contains("WRONG: 1<br>"));
		assertTrue(report.contains("5x1: &nbsp;Wrong"));
	}

	private static Bundle heard(String... words)
	{
		// Builds the results Bundle a recognizer delivers, with candidate phrases in the order
		// given.
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(words)));
		return results;
	}

	@Test
	public void spokenAnswersTakeTheFirstNumberHeard()
	{
		registerRecognizer();
		PracticeScreenActivity quiz = startQuiz(false, 1, 3, 2).get();
		// With a recognizer registered, the speak toggle starts on.
		assertTrue(((android.widget.ToggleButton) quiz.findViewById(R.id.speakBtn)).isChecked());
		idle(600);
		// "hello" is not a number, so the first numeric phrase, the right answer, is taken ahead
		// of "99".
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard("hello", Integer.toString(shownAnswer(quiz)), "99"));
		assertEquals("Correct!", text(quiz, R.id.timer));
		idle(1000);
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard("Ford"));
		// The word "Ford" is put in the answer box as 4.
		assertEquals("4", text(quiz, R.id.practiceAnswer));
		idle(1000);
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard("troy"));
		// The word "troy" is put in the answer box as 12.
		assertEquals("12", text(quiz, R.id.practiceAnswer));
		idle(1000);
		assertNotNull(shadowOf(quiz).getNextStartedActivity());
	}

	@Test
	public void backClosesEarlyAndAsksLater()
	{
		ActivityController<PracticeScreenActivity> early = startQuiz(false, 1, 6, 3);
		// With no card answered, back closes the screen without asking.
		early.get().onBackPressed();
		assertTrue(early.get().isFinishing());

		// Level 2, six cards of table 3: after four answers, back shows a dialog; its negative
		// button keeps the quiz going.
		PracticeScreenActivity quiz = startQuiz(false, 2, 6, 3).get();
		for (int card = 0; card < 4; card++)
		{
			answer(quiz, true);
		}
		quiz.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertFalse(quiz.isFinishing());
		// The card goes on and times out.
		idle(11000);

		quiz.onBackPressed();
		// The positive button ends the quiz: 4 correct, the fifth card wrong by timeout, and the
		// sixth counted incomplete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertTrue(quiz.isFinishing());
		assertNotNull(shadowOf(quiz).getNextStartedActivity());
		String report = report();
		assertTrue(report, report.contains("CORRECT: 4<br>WRONG: 1<br>INCOMPLETE: 1<br>"));
	}

	@Test
	public void pauseAndResumeShowTheSameCardOnce() throws Exception
	{
		ActivityController<PracticeScreenActivity> controller = startQuiz(false, 1, 3, 4);
		PracticeScreenActivity quiz = controller.get();
		int shown = shownAnswer(quiz);
		// The card's number reader is private; after pause and resume the same card is shown and
		// the old reader is in END state.
		MediaPlayer reader = (MediaPlayer) field(quiz, "numberPlayer");
		controller.pause().resume();
		assertEquals(shown, shownAnswer(quiz));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(reader).getState());
		answer(quiz, true);
		// Left just after an answer, the quiz goes on to the next card on return.
		type(quiz, Integer.toString(shownAnswer(quiz)));
		controller.pause();
		idle(1000);
		// One card was answered before the pause and counted once: three correct out of three,
		// with no skipped or incomplete line before DETAILS.
		controller.resume();
		answer(quiz, true);
		assertNotNull(shadowOf(quiz).getNextStartedActivity());
		assertTrue(report().contains("CORRECT: 3<br>WRONG: 0<br><br>DETAILS"));
	}

	@Test
	public void adHidesForTheKeyboardAndReturnsWithBack()
	{
		PracticeScreenActivity quiz = startQuiz(false, 1, 2, 3).get();
		View ad = quiz.findViewById(R.id.adView);
		// The ad starts hidden with the answer box focused; a back key sent before the input
		// method makes it visible with its text.
		assertEquals(View.INVISIBLE, ad.getVisibility());
		quiz.findViewById(R.id.practiceAnswer).onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals("Ad", text(quiz, R.id.adView));
	}

	private static List<DataSource> clips(String... names)
	{
		List<DataSource> clips = new ArrayList<DataSource>();
		for (String name : names)
		{
			// Builds data sources in the form the MediaPlayer shadow records, for raw resources by
			// name, so they compare equal to the entries in played.
			clips.add(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("android.resource://com.lanretix.mathsflashcards/raw/" + name)));
		}
		return clips;
	}

	@Test
	public void questionIsReadBeforeTheClockStartsAndAWrongAnswerIsReadOut()
	{
		// Sound on, level 2, one card of table 7: at 600 ms the timer is still blank while the
		// question is read, and at 1400 ms it reads 10 seconds.
		PracticeScreenActivity quiz = startQuiz(true, 2, 1, 7).get();
		idle(600);
		assertEquals("", text(quiz, R.id.timer));
		idle(800);
		assertEquals("10 seconds", text(quiz, R.id.timer));
		type(quiz, "8");
		idle(1000);
		// 8 is wrong for 7x1, so after the question clips the wrong clip is played, then the right
		// answer.
		assertEquals(clips("empty", "s7", "times", "s1", "wrong", "s7"), played);
		assertNotNull(shadowOf(quiz).getNextStartedActivity());
	}

	@Test
	public void answersAreReadInNumberClips() throws Exception
	{
		PracticeScreenActivity quiz = startQuiz(false, 1, 1, 2).get();
		// queueAnswerSounds is private and is reached by reflection, as is the answerSounds list
		// it fills.
		Method queue = PracticeScreenActivity.class.getDeclaredMethod("queueAnswerSounds", int.class);
		queue.setAccessible(true);
		Field sounds = PracticeScreenActivity.class.getDeclaredField("answerSounds");
		sounds.setAccessible(true);
		int[] answers = { 144, 105, 112, 100, 30, 7, 19 };
		// 144 gives s100, s40, s4 and 112 gives s100, s12: the hundred first, then any rest under
		// 20 as one clip, or else tens then units, with zero parts dropped.
		String[] expected = { "[s100, s40, s4]", "[s100, s5]", "[s100, s12]", "[s100]", "[s30]", "[s7]", "[s19]" };
		for (int ix = 0; ix < answers.length; ix++)
		{
			queue.invoke(quiz, answers[ix]);
			assertEquals(expected[ix], sounds.get(quiz).toString());
		}
	}
}
