/*
 * Turns touch events into swipe, double-tap and tap notifications for an activity through
 * SwipeCallback. handleTouch feeds each event to a GestureDetector bound to this listener. It then
 * rewrites the event's action in place according to mode, so later handlers see a cancel for
 * gestures already consumed here.
 */
package com.lanretix.mathsflashcards.practice;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeListener extends GestureDetector.SimpleOnGestureListener
{
	private Activity act;
	private GestureDetector gd;
	private SwipeCallback cb;
	private int minDistance = 100;
	private int maxDistance = 500;
	private int minVelocity = 75;
	private int mode = 2;
	private boolean enabled = true;
	private boolean tapPending = false;
	
	public SwipeListener(Activity ctx, SwipeCallback callback) {
		this.act = ctx;
		this.gd = new GestureDetector(ctx, this);
		this.cb = callback;
	}
	
	/**
	 * In mode 1 every event becomes a cancel. In mode 2 a consumed gesture becomes a cancel, a
	 * pending single tap turns the next unconsumed event into a down, and the -13 event becomes an
	 * up.
	 */
	public void handleTouch(MotionEvent e) 
	{
		if (!enabled) return;
		
		boolean handled = gd.onTouchEvent(e);
		switch(mode) {
		
			case 1:
				e.setAction(MotionEvent.ACTION_CANCEL);
				break;

			case 2:
				// -13 marks a tap re-dispatched from onSingleTapConfirmed
				if (e.getAction() == -13) 
				{
						e.setAction(MotionEvent.ACTION_UP);
						break;
				}
				
				if (!handled)
				{
					if (tapPending) 
					{
						e.setAction(MotionEvent.ACTION_DOWN);
						tapPending = false;
					}
				}
				else
					e.setAction(MotionEvent.ACTION_CANCEL);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) 
	{
		float deltaX = Math.abs(e1.getX()-e2.getX());
		float deltaY = Math.abs(e1.getY()-e2.getY());
		
		// Movements longer than 500 pixels on either axis are ignored. When both axes qualify,
		// horizontal wins: a move of 200 across and 150 down at speed 300 counts as a horizontal
		// swipe.
		if ((deltaX > maxDistance) || (deltaY > maxDistance))
			return false;
		
		velocityX = Math.abs(velocityX);
		velocityY = Math.abs(velocityY);
		boolean result = false;

		if(velocityX > minVelocity && deltaX > minDistance){

			if(e1.getX() > e2.getX()) // right to left swipe
				cb.onSwipe(3);
			else // left to right swipe
				cb.onSwipe(4);

			result = true;
		}

		else if(velocityY > minVelocity && deltaY > minDistance){

			if(e1.getY() > e2.getY()) // lower to upper swipe
				cb.onSwipe(1);

			else // upper to lower swipe
				cb.onSwipe(2);

			result = true;
		}

		return result;
	}
	
	public boolean onDoubleTapEvent(MotionEvent e) 
	{
		return true;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) 
	{
		cb.onDoubleTap();
		return true;
	}

	public boolean onSingleTapConfirmed(MotionEvent e) 
	{
		// Sends the same event back through the activity, tagged so that handleTouch recognises
		// it.
		if (mode == 2)
		{
		  e.setAction(-13);
		  act.dispatchTouchEvent(e);
		}
		return false;
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		
		tapPending = true;
		return false;
	}
	
	public interface SwipeCallback 
	{
		void onDoubleTap();
		// direction: 1 up, 2 down, 3 leftwards, 4 rightwards
		void onSwipe(int direction);
	}
}
