package com.lanretix.mathsflashcards;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanretix.mathsflashcards.practice.AppState;
import com.lanretix.mathsflashcards.practice.Quiz;

/**
 * Shows the report and stamp of the quiz that PracticeScreenActivity left in AppState, and keeps
 * the past scores for the next quiz.
 */
public class ScoreActivity extends Activity
{
	// One value per table 2 to 16; -1 means no past score.
	private static final String NO_PAST_SCORES = "-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score);

		Quiz quiz = AppState.getQuiz();
		SharedPreferences prefs = getSharedPreferences("Maths_Flash_Cards_Saved_Game79", Context.MODE_PRIVATE);
		// buildReport prints the old past scores and replaces those of fully drawn tables.
		quiz.loadPastScores(prefs.getString("PAST_SCORES", NO_PAST_SCORES));

		TextView reportText = findViewById(R.id.report);
		reportText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/kgfont.ttf"));
		reportText.setText(Html.fromHtml(quiz.buildReport()));
		((ImageView) findViewById(R.id.stamp)).setImageResource((Integer) quiz.getStamp());

		prefs.edit().putString("PAST_SCORES", quiz.encodePastScores()).commit();
	}
}
