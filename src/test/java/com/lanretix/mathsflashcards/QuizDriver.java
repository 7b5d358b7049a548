package com.lanretix.mathsflashcards;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.speech.RecognitionService;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives the app as a user does, from the launcher on; records the clips the host plays. */
class QuizDriver
{
	static final List<DataSource> played = new ArrayList<DataSource>();

	static ActivityController<MainActivity> launch()
	{
		played.clear();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			return new ShadowMediaPlayer.MediaInfo(300, 0);
		});
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Sets up a quiz on the launcher, presses Start and returns what it started (null if nothing). */
	static Intent choose(MainActivity main, boolean sound, int level, int cards, int... tables)
	{
		((CompoundButton) main.findViewById(R.id.soundSwitch)).setChecked(sound);
		GridLayout grid = main.findViewById(R.id.tablesGrid);
		for (int table : tables)
		{
			((CheckBox) grid.getChildAt(table - 2)).setChecked(true);
		}
		((NumberPicker) main.findViewById(R.id.cardsPicker)).setValue(cards);
		((RadioGroup) main.findViewById(R.id.levelGroup)).check(new int[] { R.id.level1, R.id.level2, R.id.level3 }[level - 1]);
		played.clear();
		main.findViewById(R.id.startBtn).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	static ActivityController<PracticeScreenActivity> startQuiz(boolean sound, int level, int cards, int... tables)
	{
		Intent quiz = choose(launch().get(), sound, level, cards, tables);
		return Robolectric.buildActivity(PracticeScreenActivity.class, quiz).setup();
	}

	static String text(Activity screen, int id)
	{
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static int shownAnswer(Activity quiz)
	{
		return Integer.parseInt(text(quiz, R.id.firstNumberPrac)) * Integer.parseInt(text(quiz, R.id.secondNumberPrac));
	}

	/** Types the text and sends it with Done. */
	static void type(Activity quiz, String answer)
	{
		EditText input = quiz.findViewById(R.id.practiceAnswer);
		input.setText(answer);
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/** Answers the card shown, right or wrong, and waits for the next one. */
	static void answer(Activity quiz, boolean right)
	{
		type(quiz, Integer.toString(shownAnswer(quiz) + (right ? 0 : 1)));
		idle(1000);
	}

	/** Registers a speech recognition service with the host, which has none. */
	static void registerRecognizer()
	{
		ComponentName service = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addServiceIfNotPresent(service);
		packages.addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
	}

	/** Reads a private field: the tests look at what SoundManager and the quiz screen hold. */
	static Object field(Object owner, String name) throws Exception
	{
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static void idle(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
