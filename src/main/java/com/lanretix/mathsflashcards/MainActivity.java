package com.lanretix.mathsflashcards;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanretix.mathsflashcards.practice.AppRater;
import com.lanretix.mathsflashcards.practice.SoundManager;

import java.util.ArrayList;

/**
 * The app's start: picks the tables, cards per table and level of a quiz, and runs the music, the
 * sound switch and the rate prompt.
 */
public class MainActivity extends Activity
{
	private GridLayout tablesGrid;
	private NumberPicker cardsPicker;
	private RadioGroup levelGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Sounds are loaded before any button can call playButton.
		SoundManager.getInstance().init(getApplicationContext());
		setContentView(R.layout.activity_main);

		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/kgfont.ttf");
		for (int id : new int[] { R.id.tablesLabel, R.id.cardsLabel, R.id.level1, R.id.level2,
				R.id.level3, R.id.soundSwitch, R.id.startBtn })
		{
			((TextView) findViewById(id)).setTypeface(typeface);
		}

		// Tables 2 to 16, the ones Quiz keeps past scores for; child 0 is table 2.
		tablesGrid = findViewById(R.id.tablesGrid);
		for (int table = 2; table <= 16; table++)
		{
			CheckBox box = new CheckBox(this);
			box.setText(Integer.toString(table));
			box.setTypeface(typeface);
			tablesGrid.addView(box);
		}

		cardsPicker = findViewById(R.id.cardsPicker);
		cardsPicker.setMinValue(1);
		cardsPicker.setMaxValue(12);
		cardsPicker.setValue(12);

		levelGroup = findViewById(R.id.levelGroup);

		CompoundButton soundSwitch = findViewById(R.id.soundSwitch);
		soundSwitch.setChecked(SoundManager.getInstance().isSoundEnabled());
		soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// One switch for both: effects and spoken clips read the sound flag, the music its own.
				SoundManager sound = SoundManager.getInstance();
				sound.setSoundEnabled(isChecked);
				sound.setMusicEnabled(isChecked);
				if (isChecked)
				{
					sound.playButton();
					sound.startMusic();
				}
				else
				{
					sound.stopMusic();
				}
			}
		});

		findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				SoundManager.getInstance().playButton();
				startQuiz();
			}
		});

		// A recreated screen (after rotation, say) is not a new launch.
		if (savedInstanceState == null)
		{
			AppRater.recordLaunch(this, typeface);
		}
	}

	private void startQuiz()
	{
		ArrayList<Integer> tables = new ArrayList<Integer>();
		for (int table = 2; table <= 16; table++)
		{
			if (((CheckBox) tablesGrid.getChildAt(table - 2)).isChecked())
			{
				tables.add(table);
			}
		}
		if (tables.isEmpty())
		{
			return;
		}

		// Level 1 Novice, 2 Competent, 3 Expert, in the order of the radio buttons.
		int level = levelGroup.indexOfChild(findViewById(levelGroup.getCheckedRadioButtonId())) + 1;
		Intent intent = new Intent(this, PracticeScreenActivity.class);
		intent.putIntegerArrayListExtra("SELECTED_TABLES", tables);
		intent.putExtra("TABLE_LIMIT", cardsPicker.getValue());
		intent.putExtra("TEST_LEVEL", level);
		startActivity(intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SoundManager.getInstance().startMusic();
	}

	@Override
	protected void onPause()
	{
		// Paused, not stopped, so that the music resumes where it was.
		SoundManager.getInstance().pauseMusic();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		SoundManager.getInstance().releaseMusic();
		SoundManager.getInstance().releaseSounds();
		super.onDestroy();
	}
}
