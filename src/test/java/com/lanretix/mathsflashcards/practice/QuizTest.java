/*
 * Unit tests of Quiz alone, with no screen: cards are drawn and answered as the quiz screen does.
 * The tests check the HTML report, the stamp thresholds, the past-score string and putting a card
 * back to be drawn again.
 */
package com.lanretix.mathsflashcards.practice;

import static org.junit.Assert.*;

import com.lanretix.mathsflashcards.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class QuizTest
{
	private static final String NONE = "-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1";

	private static Quiz quiz(int cards, Integer... tables)
	{
		// Cards per table are set before the tables are built, and no past scores are loaded.
		Quiz quiz = new Quiz();
		quiz.setQuestionsPerTable(cards);
		quiz.buildTables(new ArrayList<Integer>(Arrays.asList(tables)));
		quiz.loadPastScores(NONE);
		return quiz;
	}

	/** Answers a drawn card as the quiz screen does: right, wrong, or skipped. */
	private static void answer(Quiz quiz, Question card, boolean right, boolean skipped)
	{
		// A card counts as correct only when right and not skipped; recordAnswer gets both flags.
		card.setCorrect(right && !skipped);
		card.setSkipped(skipped);
		quiz.recordAnswer(card.getTable(), right, skipped);
	}

	private static Question play(Quiz quiz, boolean right, boolean skipped)
	{
		Question card = quiz.nextQuestion();
		answer(quiz, card, right, skipped);
		return card;
	}

	@Test
	public void reportListsEachTableInOrderWithItsCards()
	{
		// Tables given as 4, 2 are reported as 2 then 4; for table 4, fours runs 0, 1, 2, making
		// its drawn cards wrong, skipped, then right.
		Quiz quiz = quiz(3, 4, 2);
		int fours = 0;
		for (Question card; (card = quiz.nextQuestion()) != null; )
		{
			boolean right = card.getTable() == 2 || fours == 2;
			answer(quiz, card, right, card.getTable() == 4 && fours++ == 1);
		}
		String report = quiz.buildReport();

		assertTrue(report.startsWith("<pre><br>LEVEL: NOVICE<br>****TABLE 2****<br>CORRECT: 3<br>WRONG: 0<br><br>DETAILS:"));
		assertTrue(report.contains("****TABLE 4****<br>CORRECT: 1<br>WRONG: 1<br>SKIPPED: 1<br><br>DETAILS:"));
		// Detail lines follow multiplier order, each in its own font tag.
		assertTrue(report.contains("2x1: &nbsp;Correct<br></font><font color=\"#61f7a6\">2x2: &nbsp;Correct"));
		assertTrue(report.endsWith("---------------------<br><br></pre>"));
		assertEquals(1, report.split("\"white\">4x\\d: &nbsp;Skipped").length - 1);
		assertEquals(1, report.split("\"#8fe0fb\">4x\\d: &nbsp;Wrong").length - 1);
	}

	@Test
	public void undrawnCardsMakeTheTestIncompleteAndKeepThePastScore()
	{
		// Two cards of table 3 with a stored 5, and only one card drawn.
		Quiz quiz = quiz(2, 3);
		quiz.loadPastScores("-1,5,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1");
		Question drawn = play(quiz, true, false);
		String report = quiz.buildReport();

		assertTrue(report.startsWith("<pre><br>Incomplete Test <br><br>LEVEL: NOVICE"));
		assertTrue(report.contains("CORRECT: 1<br>WRONG: 0<br>INCOMPLETE: 1<br><br>PAST SCORE:<br>CORRECT: 5<br>"));
		// Multipliers are 1 and 2, so the undrawn card is 3 minus the drawn one's.
		assertTrue(report.contains("<font color=\"#e5fb8f\">3x" + (3 - drawn.getIndex()) + ": &nbsp;Incomplete"));
		assertEquals("-1,5,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1", quiz.encodePastScores());
	}

	@Test
	public void finishedTablesReplaceTheirPastScores()
	{
		// Tables 16 and 2 hold past scores 1 and 7 in slots 14 and 0; both are fully drawn at
		// level 3.
		Quiz quiz = quiz(2, 16, 2);
		quiz.loadPastScores("7,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,1");
		quiz.setLevel(3);
		play(quiz, true, false);
		play(quiz, true, false);
		play(quiz, false, false);
		play(quiz, false, true);
		String report = quiz.buildReport();

		assertTrue(report.startsWith("<pre><br>LEVEL: EXPERT<br>"));
		assertTrue(report.contains("PAST SCORE:<br>CORRECT: 7<br>"));
		assertTrue(report.contains("PAST SCORE:<br>CORRECT: 1<br>"));
		String[] scores = quiz.encodePastScores().split(",");
		assertTrue(quiz.encodePastScores().matches("[0-2],(-1,){13}[0-2]"));
		// Draw order is random, so only the two new scores' sum, the two right answers, is fixed.
		assertEquals(2, Integer.parseInt(scores[0]) + Integer.parseInt(scores[14]));
	}

	@Test
	public void stampsFollowTheRoundedShareOfAllCards()
	{
		int[] percents = { 14, 15, 29, 30, 45, 60, 74, 75, 89, 90, 100 };
		int[] stamps = { R.drawable.stamp_practice, R.drawable.stamp_good, R.drawable.stamp_good, R.drawable.stamp_well,
				R.drawable.stamp_excellent, R.drawable.stamp_super, R.drawable.stamp_super, R.drawable.stamp_awesome,
				R.drawable.stamp_awesome, R.drawable.stamp_genius, R.drawable.stamp_genius };
		for (int ix = 0; ix < percents.length; ix++)
		{
			// Fifty cards on each of two tables make 100 cards, so n right answers is n percent;
			// right % 2 alternates tables 2 and 3.
			Quiz quiz = quiz(50, 2, 3);
			for (int right = 0; right < percents[ix]; right++)
			{
				quiz.recordAnswer(2 + right % 2, true, false);
			}
			// The report is built before getStamp is read, since the stamp is checked only after
			// it.
			quiz.buildReport();
			assertEquals(percents[ix] + "%", stamps[ix], quiz.getStamp());
		}
	}

	@Test
	public void revertedCardIsDrawnAgain()
	{
		Quiz quiz = quiz(2, 5);
		Question first = quiz.nextQuestion();
		// A reverted card is unanswered and is the next one drawn; with two cards, the draw after
		// that is the other card and then null.
		quiz.revertQuestion(first);
		assertFalse(first.isAnswered());
		assertSame(first, quiz.nextQuestion());
		assertNotNull(quiz.nextQuestion());
		assertNull(quiz.nextQuestion());
	}
}
