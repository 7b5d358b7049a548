package com.lanretix.mathsflashcards;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

/**
 * How to answer, by HELP_TYPE: 1 typing on a phone, 2 speaking or typing, 3 a tablet without
 * speech.
 */
public class HelpActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		int type = getIntent().getIntExtra("HELP_TYPE", 1);
		int text = R.string.help_typing;
		if (type == 2)
		{
			text = R.string.help_speech;
		}
		else if (type == 3)
		{
			text = R.string.help_tablet;
		}

		TextView helpText = findViewById(R.id.helpText);
		helpText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/kgfont.ttf"));
		helpText.setText(text);
	}
}
