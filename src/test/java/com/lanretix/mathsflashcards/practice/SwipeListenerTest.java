/*
 * Checks how SwipeListener's onFling classifies gestures: the fling helper builds a listener whose
 * callback appends each reported direction to a shared list, then feeds it a down and an up event.
 * Each test asserts onFling's return value and the recorded directions.
 */
package com.lanretix.mathsflashcards.practice;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwipeListenerTest
{
	/**
	 * JUnit makes a new instance per test, so this starts empty in each one.
	 */
	private final List<Integer> swipes = new ArrayList<Integer>();

	private boolean fling(float x1, float y1, float x2, float y2, float velocity)
	{
		SwipeListener listener = new SwipeListener(Robolectric.buildActivity(Activity.class).get(), new SwipeListener.SwipeCallback() {
			public void onDoubleTap() {}
			public void onSwipe(int direction) { swipes.add(direction); }
		});
		// The same speed goes in as negative x velocity and positive y velocity.
		return listener.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0),
				MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, x2, y2, 0), -velocity, velocity);
	}

	@Test
	public void flingsReportTheirDirection()
	{
		assertTrue(fling(300, 200, 100, 200, 1000));
		assertTrue(fling(100, 200, 300, 200, 1000));
		assertTrue(fling(200, 300, 200, 100, 1000));
		assertTrue(fling(200, 100, 200, 300, 1000));
		// A diagonal fling long enough both ways counts as sideways.
		assertTrue(fling(300, 300, 150, 100, 1000));
		// Leftward gives 3, rightward 4, upward 1 and downward 2.
		assertEquals("[3, 4, 1, 2, 3]", swipes.toString());
	}

	@Test
	public void tooLongShortOrSlowFlingsAreIgnored()
	{
		// A 550-pixel move, an 80-pixel move and a speed of 50 each return false.
		assertFalse(fling(600, 200, 50, 200, 1000));
		assertFalse(fling(200, 200, 120, 200, 1000));
		assertFalse(fling(300, 200, 100, 200, 50));
		assertTrue(swipes.isEmpty());
	}
}
