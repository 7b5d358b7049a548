/*
 * Runs one multiplication flash-card session. Questions come from a Quiz built from the tables,
 * per-table count and level in the launching intent. Each card is shown, optionally read aloud
 * clip by clip, and answered by typing, the d-pad, a swipe or arrow skip, or speech recognition.
 * Every answer goes through checkAnswer, which scores it on the Quiz, shows tick or cross feedback
 * and moves to the next card after a delay or after the feedback sound chain ends. Levels other
 * than 1 run a countdown and a timeout that moves on unanswered; level 1 instead restarts the
 * recognizer from a silence watchdog. Players, clip queues and the recognizer live from onResume
 * to onPause, onResume asks for a fresh card, and an empty Quiz hands off to ScoreActivity.
 */
package com.lanretix.mathsflashcards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanretix.mathsflashcards.practice.AppState;
import com.lanretix.mathsflashcards.practice.DeviceCapabilities;
import com.lanretix.mathsflashcards.practice.Question;
import com.lanretix.mathsflashcards.practice.Quiz;
import com.lanretix.mathsflashcards.practice.Settings;
import com.lanretix.mathsflashcards.practice.SoundManager;
import com.lanretix.mathsflashcards.practice.SwipeListener;

import java.io.IOException;
import java.util.ArrayList;

public class PracticeScreenActivity extends Activity implements
		TextView.OnEditorActionListener, MediaPlayer.OnCompletionListener,RecognitionListener, SwipeListener.SwipeCallback   {
	
	/**
	 * On timed levels nextRunnable is posted here for timeLimit ms so an unanswered card moves on;
	 * it is removed whenever an answer is scored, Back is pressed or the activity pauses.
	 */
	Handler timeoutHandler;
	/**
	 * Schedules listenRunnable to (re)start recognition, usually 500 ms after a card is ready or
	 * 100 ms after the silence watchdog cancels.
	 */
	Handler listenHandler;
	/**
	 * feedbackHandler delays the move to the next card after scoring; resumeHandler delays
	 * focusRunnable after a resume with speech off.
	 */
	Handler feedbackHandler,resumeHandler;
	Context appContext;
	
	SwipeListener gestureTracker;
	
	TextView firstNumberText,timerText = null,secondNumberText = null,operatorText = null,answerLabel = null; 
	ImageView messageImage = null;
	
	private Typeface typeface;
	
	AppState gameStore;
	
	private CountDownTimer countDownTimer;
	
	/**
	 * The current Quiz; its level decides between timed behaviour (level other than 1) and
	 * practice behaviour in almost every method below.
	 */
	Quiz session;
	/**
	 * Becomes null once the Quiz has no more questions.
	 */
	Question currentQuestion;
	 
	private ToggleButton speakToggle;
	private ImageView questionMarkImage,arrowImage;
	
	private KeyboardEditText answerInput = null;
	
	/**
	 * Set when nextQuestion finds no question; onBackPressed then does nothing.
	 */
	private boolean sessionOver;
	
	private AdView adView;
	
	LinearLayout answerLayout;
	
	/**
	 * effectPlayer plays the tick or cross sound and then, through onCompletion, the answer clips;
	 * numberPlayer reads the question. Both are created in onResume and released and nulled in
	 * onPause.
	 */
	private MediaPlayer effectPlayer,numberPlayer;
	/**
	 * Queues of raw resource names, consumed from the head by the completion listeners; they are
	 * null between onPause and the next onResume.
	 */
	private ArrayList<String> answerSounds,questionSounds;

	private Handler silenceHandler;
	/**
	 * Counts one-second watchdog checks on the practice level; reset per card and after each
	 * forced cancel.
	 */
	private int silenceCount;
	
	//speech api variables
	private SpeechRecognizer speechRecognizer = null;
	private Intent speechIntent;
	/**
	 * Mirrors the speak toggle; it starts true so the first resume turns speech on when
	 * recognition is available.
	 */
	private boolean speechEnabled = true;
	/**
	 * Suppresses the page-flip sound for the first card after each resume; onPause sets it back to
	 * true.
	 */
	boolean firstRun = true;
	/**
	 * True while a shown card has not been scored. nextQuestion records such a card as wrong, and
	 * onResume hands it back to the Quiz.
	 */
	boolean questionShown = false;
	/**
	 * Incremented for every card shown and decremented in onPause, so a pause and resume, which
	 * shows a new card, leave it unchanged.
	 */
	int questionCount = 0;
	
	/**
	 * Milliseconds per card; onCreate sets 50000 for level 1, 11000 for level 2 and 6000
	 * otherwise.
	 */
	int timeLimit = 5000;
	
	private ArrayList<Integer> selectedTables = new ArrayList<Integer>();
	/**
	 * Set by a swipe or the arrow just before checkAnswer, which then scores the card as skipped
	 * without reading the box.
	 */
	boolean skipped = false;
	
	/**
	 * True from nextQuestion until checkAnswer closes the card; every submit path and
	 * startListening check it.
	 */
	private boolean answerOpen = false;
	/**
	 * Lowercase words that onResults turns into the answer "12".
	 */
	private ArrayList<String> homophones = new ArrayList<String>();
	
    /**
     * Set by onEndOfSpeech and cleared by onReadyForSpeech; lets the watchdog restart at once
     * instead of counting.
     */
    private boolean speechEnded = false;

    private boolean permissionRequested = false;
    private boolean speechUnavailableShown = false;
    private boolean adHidden = false;
    private boolean dialogShowing = false;
    
    private Runnable listenRunnable = new Runnable(){
		@Override
    	public void run() {
				startListening();
    	}
	};
	/**
	 * nextRunnable and timeoutRunnable both call nextQuestion but are separate objects, so the
	 * timed-level timeout and the post-feedback delay can be removed independently.
	 */
	private Runnable nextRunnable = new Runnable(){
		@Override
    	public void run() {
            nextQuestion();
    	}
	};
	private Runnable timeoutRunnable = new Runnable(){
		@Override
    	public void run() {
			nextQuestion();
    	}
	};
	/**
	 * Moves focus from whatever view holds it into the answer box and raises the keyboard;
	 * onResume posts it 200 ms later when speech is off.
	 */
	private Runnable focusRunnable = new Runnable(){
		@Override
    	public void run() {
			if (getCurrentFocus() != null)
			{
				getCurrentFocus().clearFocus();
			}
			
            answerInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
            	imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
            }
            hideAd();
		}
	};
	/**
	 * Practice-level watchdog, acting only while speech is on and the card is open with an empty
	 * box. startListening first posts it at 6 s; without end-of-speech it reposts every second
	 * until silenceCount reaches 5, so the 6, 7, 8, 9 s checks count 1 to 4 and the 10 s check
	 * cancels and restarts listening.
	 */
	private Runnable silenceRunnable = new Runnable(){
		@Override
    	public void run() {
            if (speechEnabled == true && session.getLevel() == 1)
            {
            	if (answerOpen && (answerInput.getText().length() == 0))
            	{
            		speechAnimation.stop();
                    speakToggle.setBackgroundResource(R.drawable.speakbtn);
                    // The recognizer already heard speech but produced no answer, so it is
                    // cancelled and restarted without waiting.
                    if (speechEnded)
                    {
                    	if (speechRecognizer != null)
                    	{
                    		speechRecognizer.cancel();
                    	}
                    }
                    else
                    {
                    	silenceCount++;
                    	if (silenceCount < 5)
                    	{
                    		silenceHandler.removeCallbacks(silenceRunnable);
                    		silenceHandler.postDelayed(silenceRunnable, 1000);
                    		return;
                    	}
                    	else
                    	{
                    		if (speechRecognizer != null)
                    		{
                    			speechRecognizer.cancel();
                    		}
                    		silenceCount = 0;
                    	}
                    }  
                    // Restarts recognition for the same card after the cancel above.
                    listenHandler.postDelayed(listenRunnable, 100);
            	}
            }
		}
	};
	
	/**
	 * The speak toggle's animated background; onReadyForSpeech replaces it with a fresh instance.
	 */
	private AnimationDrawable speechAnimation;
	
	private AnimationDrawable feedbackAnimation;
	
	/**
	 * Notified when Back is released while the answer box holds the keyboard, with the box's
	 * current text.
	 */
	public interface ImeBackListener {
	    public void onImeBack(KeyboardEditText view, String text);
	}
	
	/**
	 * EditText that reports the Back key before the input method handles it. findViewById results
	 * for the answer box are cast to this type, so the layout has to declare it.
	 */
	public static class KeyboardEditText extends EditText {
	    private ImeBackListener imeBackListener;

		public KeyboardEditText(Context context) {
			super(context);
		}
		public KeyboardEditText(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public KeyboardEditText(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}

	/**
	 * Only the key-up of Back notifies the listener; every event, Back included, is then passed to
	 * the view's normal dispatch, whose result is returned.
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	        if (event.getAction() == KeyEvent.ACTION_UP && imeBackListener != null) {
	        	imeBackListener.onImeBack(this, this.getText().toString());
	        }
	    }
	    return super.dispatchKeyEvent(event);
	}
	public void setOnEditTextImeBackListener(ImeBackListener listener) {
	    imeBackListener = listener;
	}
	}

	/**
	 * Rebuilds the question clip list as four names: "empty", the table clip, "times" and the
	 * index clip, so 7 × 8 gives empty, s7, times, s8. nextQuestion plays the head and
	 * numberPlayer's completion listener plays the rest.
	 */
	private void queueQuestionSounds(int tableNum, int indexNum)
	{
		if (questionSounds != null)
		{
			questionSounds.clear(); 
		}
		
		questionSounds.add("empty");
		
		String sound = "s"+tableNum;
	    questionSounds.add(sound);

	    questionSounds.add("times");
	    
	    sound = "s"+indexNum;
	    questionSounds.add(sound);
	}
	
	/**
	 * Stops listening and the speech animation. When showKeyboard is true it also focuses the answer
	 * box and shows the keyboard; the toggle listener does this when speech is switched off.
	 */
	private void stopAnswering(boolean showKeyboard)
	{
		if (showKeyboard)
		{
			answerInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
            	imm.showSoftInput(answerInput, InputMethodManager.SHOW_IMPLICIT);
            }
            hideAd();
		}
		speechAnimation.stop();
        speakToggle.setBackgroundResource(R.drawable.speakbtn);
        if (speechRecognizer != null)
        {
            speechRecognizer.cancel();
        }
		listenHandler.removeCallbacks(listenRunnable);
        if (session.getLevel() == 1)
        {
			silenceHandler.removeCallbacks(silenceRunnable);
        }
	}
	
	/**
	 * Reads the answer box, or uses 0 when skipped, then closes the card, scores it on the Quiz,
	 * shows feedback and schedules the next card. An empty box or text that is not an integer,
	 * such as "12a", returns early and leaves the card open.
	 */
	private void checkAnswer()
	{	
		int answer;
	
		String value = answerInput.getText().toString();

		if ((skipped == false) && (value.trim().length() == 0))
        {
            return;
		} 

		try {
			answer=0;
            if (skipped == false) {
            	answer = Integer.parseInt(value);
            }
		} catch (Exception e) {
			 return;
		}

		// The answer is closed before it is scored so that a second submit (Done, d-pad, a swipe
		// or a speech result) cannot be checked twice.
		answerOpen = false;
		// Clearing the question queue and resetting numberPlayer stops any read-out still in
		// progress.
		questionSounds.clear();
		numberPlayer.reset();
		stopAnswering(false);

		// Timed levels stop the countdown and timeout so neither advances the card nor overwrites
		// the feedback text.
		if (session.getLevel() != 1)
		{
			timeoutHandler.removeCallbacks(nextRunnable);
			countDownTimer.cancel();
		}
		

		// Default 800 ms move to the next card. When sound is on both branches remove it, and
		// onCompletion advances after the effect sound chain instead.
		feedbackHandler.postDelayed(timeoutRunnable, 800);
		
		if (skipped == true)
		{
			if (currentQuestion != null)
			{
				currentQuestion.setSkipped(true);
				// A skip counts as not correct and skipped.
				session.recordAnswer(currentQuestion.getTable(), false,true);
				skipped = false;
			}
		}
		else
		{	
			if (answer == currentQuestion.getAnswer())
			{
				currentQuestion.setCorrect(true);
				session.recordAnswer(currentQuestion.getTable(), true,false);
				
				messageImage.setVisibility(View.VISIBLE);
				messageImage.setImageResource(R.drawable.tick_anim);
	    		feedbackAnimation = (AnimationDrawable) messageImage.getDrawable();
	    		
	    		if (SoundManager.getInstance().isSoundEnabled())
	    		{
	    			// answerSounds is cleared here, so after the correct sound onCompletion goes
	    			// straight to nextQuestion.
	    			feedbackHandler.removeCallbacks(timeoutRunnable);
	    		    effectPlayer.reset();
	    		    answerSounds.clear();
	   		   
	    		    try {
	   					effectPlayer.setDataSource(this, Uri.parse("android.resource://com.lanretix.mathsflashcards/raw/correct_message"));
	   					effectPlayer.prepare();
	   				} catch (IllegalArgumentException e) {
	   				} catch (SecurityException e) {
	   				} catch (IllegalStateException e) {
	   				} catch (IOException e) {
	   				}
	    		       effectPlayer.start();

	    		}
	    		timerText.setText("Correct!");
        		feedbackAnimation.start();

			}
			else 
			{
				currentQuestion.setCorrect(false);

				messageImage.setVisibility(View.VISIBLE);
				messageImage.setImageResource(R.drawable.cross_anim);
	    		feedbackAnimation = (AnimationDrawable) messageImage.getDrawable();
				
				session.recordAnswer(currentQuestion.getTable(), false,false);
	    		timerText.setText("Wrong! Correct Answer: " + currentQuestion.getAnswer());

	    		if (SoundManager.getInstance().isSoundEnabled())
	    		{
	    			// answerSounds is kept in this branch, so after the wrong sound onCompletion
	    			// reads the right answer: for 6 × 7 it plays s40 then s2 before the next card.
	    			feedbackHandler.removeCallbacks(timeoutRunnable);
	    			effectPlayer.reset();

	    			try {
	   					effectPlayer.setDataSource(this, Uri.parse("android.resource://com.lanretix.mathsflashcards/raw/wrong"));
	   					effectPlayer.prepare();
	   				} catch (IllegalArgumentException e) {
	   				} catch (SecurityException e) {
					} catch (IllegalStateException e) {
					} catch (IOException e) {
					}
	    		       effectPlayer.start();

	    		}
        		feedbackAnimation.start();

			}
		}	
		// Cleared so nextQuestion does not record this card again as wrong.
		questionShown = false;
	}

	/**
	 * Splits a product from 0 to 999 into clip names. 7 gives s7; 10 to 19 use one clip, so 12
	 * gives s12; 42 gives s40, s2; 40 gives s40; 144 gives s100, s40, s4; 108 gives s100, s8; 100
	 * gives only s100.
	 */
	private void queueAnswerSounds(int answerNum)
	{
		if (answerSounds != null)
		{
			answerSounds.clear(); 
		}
		
		String sound;
		String numStr = String.valueOf(answerNum);
		
		// The hundreds digit becomes one clip, and the remaining two digits go through the tens
		// logic below.
		if (numStr.length() == 3)
		{
			sound = "s"+numStr.charAt(0) + "00";
		    answerSounds.add(sound);
		    numStr = numStr.substring(1);
		}
		if (numStr.length() == 2)
		{
			if (numStr.charAt(0) == '0')
			{
				sound = "s" + numStr.charAt(1);
				// A whole hundred, such as 100, has no clip after s100.
				if (numStr.charAt(1) != '0')
				{
					answerSounds.add(sound);
				}
				return;
			}
			else
			{
				// A tens digit of 1 means a single teen clip, such as s13, added after the if.
				if (numStr.charAt(0) == '1')
				{
					sound = "s" + numStr.charAt(0) + numStr.charAt(1);
				}
				else
				{
					// Other tens get a tens clip, plus a units clip unless the units digit is 0,
					// as in 60.
					sound = "s" + numStr.charAt(0) + "0";	
					answerSounds.add(sound);

			        if (numStr.charAt(1) == '0')
			        {
				        return;
			        }
	
			        sound = "s" + numStr.charAt(1);
				}
			}
		}
		else
		{
			sound = "s"+numStr.charAt(0);
		}
		answerSounds.add(sound);
	}
	
	/**
	 * Pauses and hides the ad while the keyboard is up; adHidden lets the Back listener show it
	 * again when the keyboard is dismissed.
	 */
	private void hideAd()
	{
		adView.pause();
		adView.setVisibility(View.INVISIBLE);
    	adHidden = true;
	}
	/**
	 * Moves to the next card: stops recognition, records an unscored card as wrong, shows the next
	 * question and starts either its read-out or, with sound off, its timing and listening at
	 * once. An exhausted Quiz ends the session.
	 */
	private void nextQuestion()
	{
        if (speechRecognizer != null)
        {
            speechRecognizer.cancel();
            listenHandler.removeCallbacks(listenRunnable);
            silenceHandler.removeCallbacks(silenceRunnable);
        }
				
		answerOpen = true;
		
		// Reached with questionShown still true when the timeout fired without an answer, so that
		// card is recorded as wrong and not skipped.
		if (questionShown == true)
		{
			if (currentQuestion != null)
			{
				session.recordAnswer(currentQuestion.getTable(), false,false);
			}
			questionShown = false;
		}
		questionShown = true;
		feedbackAnimation.stop();
		messageImage.setVisibility(View.INVISIBLE);
		
		silenceCount = 0;
        answerInput.setText("");
		answerInput.requestFocus();
		answerInput.setCursorVisible(true);

		currentQuestion = session.nextQuestion();
		
		if (currentQuestion != null)
		{
			if (!firstRun)
			{
				SoundManager.getInstance().playPageFlip();
			}
			firstRun = false;
			firstNumberText.setText(Integer.toString(currentQuestion.getTable()));
			secondNumberText.setText(Integer.toString(currentQuestion.getIndex()));
			
			// Answer clips are queued now so they are ready if the answer turns out wrong.
			queueAnswerSounds(currentQuestion.getTable()*currentQuestion.getIndex());
			queueQuestionSounds(currentQuestion.getTable(),currentQuestion.getIndex());

			operatorText.setText("" + currentQuestion.getOperator());
			
			// With sound off, timing and listening start immediately. With sound on,
			// numberPlayer's completion listener starts them after the last question clip.
			if (!SoundManager.getInstance().isSoundEnabled())
			{
				if (session.getLevel() != 1)
				{
					countDownTimer.start();
					timeoutHandler.postDelayed(nextRunnable, timeLimit);
				}
				else
				{
				    timerText.setText("PRACTICE LEVEL");
				}
                listenHandler.postDelayed(listenRunnable,500);
			}
			else
			{
				numberPlayer.reset();
			    try {
					numberPlayer.setDataSource(this, Uri.parse("android.resource://com.lanretix.mathsflashcards/raw/"+questionSounds.get(0)));
	    			numberPlayer.prepare();
				} catch (IllegalArgumentException e) {
				} catch (SecurityException e) {
				} catch (IllegalStateException e) {
				} catch (IOException e) {
				}
			    // The head is removed so the completion listener continues with the table clip.
			    questionSounds.remove(0);
			    numberPlayer.start();
			}
			questionCount++;
		}
		else
		{
			sessionOver = true;
			if (session.getLevel() != 1)
			{
				timeoutHandler.removeCallbacks(nextRunnable);
			}
			endSession();
		}
	}

	/**
	 * Picks dp text sizes from the screen density and size bucket. Paddings are converted from dp
	 * to px with rounding, so 55 dp at density 2.0 gives 55 × 2 + 0.5 = 110.5, truncated to 110
	 * px.
	 */
	private void applyTextSizes()
	{
		int numberTextSize;
		int answerTextSize;
		int timerSize;
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    int densityDpi = metrics.densityDpi;
	    
	    float scale = getResources().getDisplayMetrics().density;
	    
	    // Low-density screens get one fixed set of sizes whatever their size bucket.
	    if (densityDpi <= DisplayMetrics.DENSITY_LOW)
	    {
	    	numberTextSize = 53;
	    	timerSize = 18;
		    answerTextSize = 22;	
		    answerLayout.setPadding((int) (55 * scale + 0.5f), 0, (int) (30 * scale + 0.5f), (int) (60 * scale + 0.5f));
	    }
	    else
	    {
	    	 int size = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
	 	 
	 			if (size
	 				== Configuration.SCREENLAYOUT_SIZE_SMALL) {
	 				numberTextSize = 52;
	 				timerSize = 15;
	 				answerTextSize = 20;
	 				// Small screens at any density but medium shrink the answer text to 12.
	 				if (densityDpi != DisplayMetrics.DENSITY_MEDIUM)
	 				{
	 				    answerTextSize = 12;
	 				}
	 			} else if (size
	 				== Configuration.SCREENLAYOUT_SIZE_NORMAL) {
	 				answerLayout.setPadding((int) (55 * scale + 0.5f), 0, (int) (30 * scale + 0.5f), (int) (60 * scale + 0.5f));
	 				if (densityDpi >= DisplayMetrics.DENSITY_XHIGH)
	 				{
	 					numberTextSize = 78;
	 					messageImage.setPadding(0, 0, 0, (int) (40 * scale + 0.5f));
	 					timerSize = 18;
	 					answerTextSize = 22;
	 				}
	 				else
	 				{
	 					numberTextSize = 60;
	 					messageImage.setPadding(0, 0, 0, (int) (20 * scale + 0.5f));
	 					timerSize = 18;
	 					answerTextSize = 20;
	 				}
	 			} else if (size
	 				== Configuration.SCREENLAYOUT_SIZE_LARGE) { //7 inch
	 				if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM)
	 				{
	 					numberTextSize = 92;
	 					timerSize = 26;
	 					answerTextSize = 32;
	 				}
	 				else
	 				{
	 					numberTextSize = 100;
	 					timerSize = 30;
	 					answerTextSize = 45;
	 				}
	 			} else if (size
	 				== Configuration.SCREENLAYOUT_SIZE_XLARGE) { //10 inch
	 				numberTextSize = 140;
	 				timerSize = 38;
	 				answerTextSize = 70;
	 			} else {
	 				numberTextSize = 88;
	 				timerSize = 16;
	 				answerTextSize = 20;

	 			}
	    }
	    
	    
		firstNumberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,numberTextSize);
		secondNumberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,numberTextSize);
		operatorText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,numberTextSize);

		answerLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,answerTextSize);
		answerInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, answerTextSize);
		
		timerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,timerSize);
	}
	private void showAd()
	{
    	adView.resume();
    	adView.setVisibility(View.VISIBLE);	
	}
    /**
     * Starts recognition only while speech is on and a card is open; on the practice level it also
     * arms the silence watchdog for 6 s.
     */
    private void startListening()
    {
        if (speechEnabled)
        {
            if (answerOpen)
            {
            	speechRecognizer.startListening(speechIntent);
            	if (session.getLevel() == 1)
            	{
            		silenceHandler.removeCallbacks(silenceRunnable);
            		silenceHandler.postDelayed(silenceRunnable, 6000);
            	}
            }
        }
    }
	/**
	 * Stores the Quiz in AppState for ScoreActivity and finishes this screen, so Back from the
	 * score does not return to the cards.
	 */
	private void endSession()
	{
		AppState.setQuiz(session);
		Intent intent = new Intent(PracticeScreenActivity.this, ScoreActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onDoubleTap() {}

	/**
	 * Guarded like the arrow, so a swipe cannot skip a card that is already closed or being
	 * skipped.
	 */
	@Override
	public void onSwipe(int direction) {
		// direction 3 skips the current question
		if (direction == 3)
		{
			if ((answerOpen) && (skipped == false))
			{
				skipped = true;
				checkAnswer();
			}	
		}	
	}

	/**
	 * Every touch reaches the swipe tracker before normal dispatch, so swipes are seen over any
	 * child view.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		gestureTracker.handleTouch(event);
		return super.dispatchTouchEvent(event);
	}
	/**
	 * During the first five cards (questionCount up to 4) Back leaves at once without scoring.
	 * Later it pauses answering and timing and asks for confirmation.
	 */
	@Override
	public void onBackPressed() {

		// Set before the dialog so numberPlayer's completion listener stops chaining question
		// clips while it is open.
		dialogShowing = true;
		
		if (questionCount > 4)
        {

	        if (sessionOver)
	        {
	        }
	        else
	        {
	        	stopAnswering(false);
	        	
    			if (session.getLevel() != 1)
    			{
    				timeoutHandler.removeCallbacks(nextRunnable);
    				countDownTimer.cancel();
    			}
	        	
	    		AlertDialog.Builder builder = new AlertDialog.Builder(PracticeScreenActivity.this);
	    		  
	    		if (session.getLevel() != 1)
	        	{
	        		builder.setMessage("Are you sure you want to exit this timed test? You haven't answered all the flash cards in it.");
	        	}
	        	else
	        	{
	        		builder.setMessage("Are you sure you want to exit this practice test? You haven't answered all the flash cards in it.");
	        	}

	    		builder.setCancelable(false); 
	    		 	    		
	    		TextView text = new TextView(this);
	    		text.setText("Confirmation!");
	    		text.setTextSize(Settings.largeTextSize);
	    		text.setTextColor(Color.parseColor("#f2eb9c"));
	    		text.setTypeface(typeface);
	    		builder.setCustomTitle(text);
	    		        		        		
	    		builder.setPositiveButton("Yes",
	    		        new DialogInterface.OnClickListener() {
	    		           public void onClick(DialogInterface dialog, int which) {
	    		    			SoundManager.getInstance().playButton();
	    		    			
	    	        			// The unanswered card is returned to the Quiz before the partial
	    	        			// session goes to ScoreActivity.
	    	        			session.revertQuestion(currentQuestion);

	                			if (session.getLevel() != 1)
	                			{
	                				timeoutHandler.removeCallbacks(nextRunnable);
	                			}
	    		            	endSession();
	    		           }
	    		       });
	    		builder.setNegativeButton("No",
	    		        new DialogInterface.OnClickListener() {
	    		           public void onClick(DialogInterface dialog, int which) {
	                   		   dialogShowing = false;
	    		    			SoundManager.getInstance().playButton();
	                            // Resumes listening. The countdown and timeout restart from the
	                            // full time limit, not from the time left.
	                            listenHandler.postDelayed(listenRunnable,500);
	                			if (session.getLevel() != 1)
	                			{
	                				countDownTimer.start();
	                				timeoutHandler.postDelayed(nextRunnable, timeLimit);
	                			}
	                			if (speakToggle.isChecked() == false)
	                			{
	                				answerInput.requestFocus();
	                	            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                	            if (imm != null)
	                	            {
	                	            	imm.showSoftInput(answerInput, InputMethodManager.SHOW_IMPLICIT);
	                	            }
	                	            hideAd();
	                			}  			
	    		                dialog.cancel();
	    		           }
	    		       });
	    		        		
	    		AlertDialog dialog = builder.create();
	    		dialog.show();
	            //set text to buttons and message
	            TextView msgTxt = dialog.findViewById(android.R.id.message);
	            msgTxt.setTextSize(Settings.smallTextSize);
	            msgTxt.setTypeface(typeface);
	            Button yes = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
	            yes.setTextSize(Settings.smallTextSize);
	            Button no = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
	            no.setTextSize(Settings.smallTextSize);
	            yes.setTypeface(typeface);
	            no.setTypeface(typeface);
	        }
        }
        else
        {
        	finish();
        }
	}

    @Override
    public void onBeginningOfSpeech() {
    
    }

    @Override
    public void onBufferReceived(byte[] buffer) { }

    /**
     * Completion listener of effectPlayer. Each finished clip is followed by the next answer clip,
     * and an empty queue moves to the next card, so with sound on the next card waits for the
     * whole feedback chain.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

    	mp.reset();
    	
        if(answerSounds == null || answerSounds.size() == 0)
        {
        	nextQuestion();
        }
        else 
        {
  			  try {
  				mp.setDataSource(this, Uri.parse("android.resource://com.lanretix.mathsflashcards/raw/"+answerSounds.get(0)));
  				mp.prepare();
			} catch (IllegalArgumentException e) {
			} catch (SecurityException e) {
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			}
  			mp.start();
        	answerSounds.remove(0);
        }
    }

    /**
     * Builds the views, speech intent, ads and timer and creates the Quiz from the intent extras;
     * the first card is shown by onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    appContext = getApplicationContext();
	    
	    homophones.add("trailer");
	    homophones.add("trout");
	    homophones.add("try");
	    homophones.add("throat");
	    homophones.add("troy");
	    homophones.add("fred");
	    homophones.add("pharrell");
	    homophones.add("craig");
	    homophones.add("chrome");
	    homophones.add("friend");
	    homophones.add("froze");
	    homophones.add("frog");
	    homophones.add("troll");
	    homophones.add("frozen");
	    homophones.add("drone");
	    homophones.add("drug");
	    homophones.add("dress");

	    homophones.add("tread");
	    homophones.add("thread");
	    homophones.add("trail");
	    homophones.add("true");
	    homophones.add("red");
	    homophones.add("run");
	    homophones.add("rose");
	    homophones.add("free");
	    homophones.add("trove");
	    homophones.add("pro");

		// Handlers built without a looper argument post to the UI thread that runs onCreate, so
		// all the runnables touch views on that thread.
		gestureTracker = new SwipeListener(this, this);
		silenceCount = 0;
		timeoutHandler = new Handler();
		feedbackHandler = new Handler();
		resumeHandler = new Handler();
		listenHandler = new Handler();
		
		silenceHandler = new Handler();
		
		gameStore = AppState.getInstance(appContext);
		
    	setContentView(R.layout.activity_practice_screen);  
    	
    	answerLayout = findViewById(R.id.answerLayout);

		// Type face used across app
		typeface = Typeface.createFromAsset(this.getAssets(), "fonts/kgfont.ttf");
		//Get references to textviews
		firstNumberText = findViewById(R.id.firstNumberPrac);
		secondNumberText = findViewById(R.id.secondNumberPrac); 
		operatorText = findViewById(R.id.operatorPrac);
		
		questionMarkImage = findViewById(R.id.questionMark);
		arrowImage = findViewById(R.id.arrow);
		
		firstNumberText.setTypeface(typeface);
		secondNumberText.setTypeface(typeface); 
		operatorText.setTypeface(typeface);
		
		messageImage = findViewById(R.id.message);
		
		// Assigning the tick drawable here gives feedbackAnimation a value before the first
		// nextQuestion calls stop() on it.
		messageImage.setImageResource(R.drawable.tick_anim);
		feedbackAnimation = (AnimationDrawable) messageImage.getDrawable();
		
		timerText = findViewById(R.id.timer);
		timerText.setTypeface(typeface);
		timerText.setTextColor(Color.WHITE);
		
		answerInput = findViewById(R.id.practiceAnswer);
		answerInput.setOnEditTextImeBackListener(new ImeBackListener() {
		    @Override
		    public void onImeBack(KeyboardEditText ctrl, String text) {
		    	if (adHidden == true)
		    	{
		    		adHidden = false;
		    		showAd();
		    	}
		    }
		});
		answerInput.setTextColor(Color.WHITE);
		
		answerLabel = findViewById(R.id.answerTxtPrac);
		answerLabel.setTypeface(typeface);

		answerInput.setTypeface(typeface);
		answerInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);

		sessionOver = false;
			
        // English is preferred and at most three candidate results are requested; onResults tries
        // them in order.
        speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
        speechIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName()); 
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        speechIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
        
        speakToggle = findViewById(R.id.speakBtn);
        
        speakToggle.setBackgroundResource(R.drawable.speech_anim);
	    speechAnimation = (AnimationDrawable) speakToggle.getBackground();

        adView= findViewById(R.id.adView);
        if (Settings.showAds)
        {
	        AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
        }
        else
        {
        	adView.setVisibility(View.INVISIBLE);
        	adView.destroy();
        }
    	
		getSharedPreferences("Maths_Flash_Cards_Saved_Game79", Context.MODE_PRIVATE);

        // setChecked calls elsewhere also reach this listener when they change the state, so
        // enabling the toggle in code starts listening too.
        speakToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    speechEnabled = true;
                    listenHandler.postDelayed(listenRunnable,500);
                }
                else
                {
                	speechEnabled = false;
                	stopAnswering(true);
                }
            }
        });
        
		answerInput.setOnEditorActionListener(this);

		//Get chosen tables + questions per table from bundle

		Bundle bundle = getIntent().getExtras();
		
		selectedTables.clear();
		selectedTables = bundle.getIntegerArrayList("SELECTED_TABLES");
		int questionsPerTable = bundle.getInt("TABLE_LIMIT");
		
		//Build new quiz
		session = new Quiz();
		session.setQuestionsPerTable(questionsPerTable); 
		session.setLevel(bundle.getInt("TEST_LEVEL"));
		session.buildTables(selectedTables);
			
		if (session.getLevel() == 1)
		{
			timeLimit = 50000;
	        timerText.setText("PRACTICE LEVEL");
		}
		else
		{
			if (session.getLevel() == 2)
			{
				timeLimit = 11000;
			}
			else
			{
				timeLimit = 6000;
			}		
		}

		// The screen stays on during the quiz, and the keyboard starts hidden until speech is
		// switched off.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		applyTextSizes();
					
        answerInput.requestFocus();
		
        // Tapping the answer box turns speech off through the toggle listener and raises the
        // keyboard.
        answerInput.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        	speakToggle.setChecked(false);
            answerInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
            	imm.showSoftInput(answerInput, InputMethodManager.SHOW_IMPLICIT);
            }
            hideAd();
        }
        });
		
		
		
        questionMarkImage.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
    		SoundManager.getInstance().playButton();
            dialogShowing = true;
        	Bundle bundle = new Bundle();
                
        	// Help type is 2 while the speak toggle is enabled, otherwise 3 on tablets and 1
        	// elsewhere.
        	int type = 1;
        	if (speakToggle.isEnabled())
			{
				type = 2;
			}
			else
			{
				if (DeviceCapabilities.isTablet())
				{
					type = 3;
				}
			}

            bundle.putInt("HELP_TYPE", type);
       	    final Intent i = new Intent(appContext, HelpActivity.class);
       	    i.putExtras(bundle);    
            startActivity(i);
        }});
        
        arrowImage.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        	SoundManager.getInstance().playButton();
    		if ((answerOpen) && (skipped == false))
    		{
    			skipped = true;
    			checkAnswer();
    		}
        }});
        // Runs 500 ms short of timeLimit with one-second ticks. On level 2 it lasts 10500 ms, the
        // first tick shows "10 seconds", and "Time finished!" appears 500 ms before nextRunnable
        // fires at 11000 ms.
        countDownTimer = new CountDownTimer(timeLimit-500,1000) {

			@Override
			public void onFinish() {
				if (session.getLevel() != 1)
				{
					timerText.setText("Time finished!");
				}
			}

			@Override
			public void onTick(long millisUntilFinished) {
				if (session.getLevel() != 1)
				{
					timerText.setText(millisUntilFinished/1000 + " seconds");
				}
			}
		    
		};
		// Enabled so the first onResume's check on the toggle allows a recognizer to be created.
		speakToggle.setEnabled(true);
    }
    
    /**
     * The players are normally already null from onPause; they are released here only if still
     * present.
     */
    @Override
    protected void onDestroy() {
    	homophones.clear();
    	homophones = null;
		selectedTables.clear();
		selectedTables = null;
		if (Settings.showAds)
		{
			if (adView != null)
	    	{
				adView.destroy();
	    	}
		}
		if(numberPlayer != null)
		{
			if(numberPlayer.isPlaying())
			{
				numberPlayer.stop();
			}
			numberPlayer.release();
			numberPlayer = null;
		}
		if(effectPlayer != null)
		{
			if(effectPlayer.isPlaying())
			{
				effectPlayer.stop();
			}
			effectPlayer.release();
			effectPlayer = null;
		}	    	
		super.onDestroy();
	}		

	/**
	 * Done, or Enter from a hardware keyboard (IME_NULL on key-down), submits a non-empty answer
	 * while the card is open. Both report the action as handled, and focus stays in the answer box
	 * either way.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	boolean handled = false;
	if (actionId == EditorInfo.IME_ACTION_DONE) {
		if (answerOpen)
		{
   		    if (answerInput.getText().length() != 0)
   		    {
   			    checkAnswer();
   		    }
		}
		handled = true;
	}
	else if (actionId==EditorInfo.IME_NULL 
				&& event.getAction()==KeyEvent.ACTION_DOWN) 
	{
		if (answerOpen)
		{
   		    if (answerInput.getText().length() != 0)
   			{
   			    checkAnswer();
   			}
		}
		handled = true;
	}
	    answerInput.requestFocus();
		return handled;
	}

    @Override
    public void onEndOfSpeech() {
        speechEnded = true;
    }

    @Override
    public void onError(int error) {
    	// The permission is requested only once. Request code 200 matches
    	// onRequestPermissionsResult.
    	if (error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS)
    	{
    		// Only the first permission error acts: tablets request the microphone permission, and
    		// other devices switch speech off and disable the toggle.
    		if (permissionRequested != true)
    		{
    			if (DeviceCapabilities.isTablet() == true)
    			{
    				requestPermissions(new String[]{ android.Manifest.permission.RECORD_AUDIO }, 200);	
    			}
    			else
    			{
    				speakToggle.setChecked(false);
        	        speakToggle.setEnabled(false);	
    			}
    			permissionRequested = true;
    		}
    	}
    	else
    	{
    		// Speech is switched off and typing is offered, only the first time.
    		if (error == SpeechRecognizer.ERROR_SERVER)
    		{
	    		// Errors other than the permission and server errors are not handled here.
	    		if (speechUnavailableShown != true)
	    		{
    	            speakToggle.setChecked(false);
    	    		speakToggle.setEnabled(false);
    	    		answerInput.requestFocus();
    	            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	            if (imm != null)
    	            {
    	            	imm.showSoftInput(answerInput, InputMethodManager.SHOW_IMPLICIT);
    	            }
    	            hideAd();
    	            speechUnavailableShown = true;
	    		}	
    		}
    	}
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        
    }
	/**
	 * The d-pad centre key submits like Done and is consumed even when nothing is submitted.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
		{

			if (answerOpen)
			{
		        if (answerInput.getText().length() != 0)
		        {
		   	        checkAnswer();
		        }
			}
		    return true;
		}
		return super.onKeyUp(keyCode, event);
	}
 
    @Override
    public void onPartialResults(Bundle partialResults) {
    	
    }
    /**
     * Releases both players, drops the clip queues, destroys the recognizer (any failure is
     * ignored) and cancels every pending timer and runnable, so nothing fires while paused;
     * onResume rebuilds them all.
     */
    @Override
    protected void onPause() {
		effectPlayer.release();
		effectPlayer = null;
		numberPlayer.release();
		numberPlayer = null;
		
    	if (Settings.showAds)
    	{
	    	if (adView != null)
	    	{
	    	   adView.pause();
	    	}
    	}
		answerSounds.clear();
		answerSounds = null;
		questionSounds.clear();
		questionSounds = null;
		if (speechRecognizer != null)
		{
	        try
	        {
	            speechRecognizer.cancel();
	            speechRecognizer.destroy();
	        } catch (Throwable t) {}
	        speechRecognizer = null;
		}
		
		firstRun = true;
    	if (session.getLevel() != 1)
    	{
    		timeoutHandler.removeCallbacks(nextRunnable);
    		countDownTimer.cancel();
    	}
		resumeHandler.removeCallbacks(focusRunnable);	
		feedbackHandler.removeCallbacks(timeoutRunnable);
		// The recognizer is already null here, so stopAnswering only stops the animation and
		// removes callbacks.
		stopAnswering(false);

		// Balances the count added by the card that onResume will show.
		questionCount--;
        super.onPause();
    } 
    /**
     * Restarts the speak animation on a fresh background and clears speechEnded for the new
     * utterance.
     */
    @Override
    public void onReadyForSpeech(Bundle params) {
    	
        speechAnimation.stop();
        speakToggle.setBackgroundResource(R.drawable.speech_anim);
        speechAnimation = (AnimationDrawable) speakToggle.getBackground();
        speechAnimation.start();
        speechEnded = false;
        
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results)
    {
        switch (requestCode) {
            case 200:
                if (results != null && results.length != 0)
                {
                	// Denied: speech is disabled for this screen and typing is offered. Granted:
                	// checking the toggle starts listening through its listener if the state
                	// changes.
                	boolean success = results[0] == PackageManager.PERMISSION_GRANTED;
                	if (!success)
                	{
                        speakToggle.setChecked(false);
            			answerInput.requestFocus();
            	        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            	        if (imm != null)
            	        {
            	          	imm.showSoftInput(answerInput, InputMethodManager.SHOW_IMPLICIT);
            	        }
            	        hideAd();
            	        speakToggle.setEnabled(false);
                		if (speechRecognizer != null)
                		{
                			speechRecognizer.cancel();
                			speechRecognizer.destroy();
                		}
                	}
                	else
                	{
                    	speakToggle.setChecked(true);
            			speakToggle.setEnabled(true);
                	}
                }
                return;
        }
    }

    /**
     * Takes the first candidate that, after word mapping, is numeric, fills the box with it and
     * submits. If none is numeric the card stays open. For candidates "true" and "hello", "true"
     * is in the homophone list, becomes "12" and is submitted.
     */
    @Override
    public void onResults(Bundle results) {
    	ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
   		       
        if (matches != null)
        {
            for (int i = 0; i < matches.size();i++)
            {
                String match = matches.get(i);
                // words the recognizer returns in place of "four" or "twelve"
                if (match.toLowerCase().equals("ford"))
                {
                	match = "4";
                }
                for (int a = 0; a < homophones.size();a++)
                {
                	// A candidate already mapped to "4" ends the homophone scan at once by jumping
                	// the index to the end.
                	if (match.equals("4"))
                	{
                		a = homophones.size();
                	}
                	else
                	{
	                    if (match.toLowerCase().equals(homophones.get(a)))
	                    {
	                    	match = "12";
	                    	a = homophones.size();
	                    }
                	}
                }
                if (DeviceCapabilities.isNumeric(match))
                {
                	answerInput.setText(match);
                    checkAnswer();
                    return;
                }
            }
        }
    }

    /**
     * Rebuilds the players, queues and recognizer, restores the speak toggle, returns any unscored
     * card to the Quiz and shows a new card.
     */
    @Override
    protected void onResume() {
    	effectPlayer = new MediaPlayer();
 	    numberPlayer = new MediaPlayer();
 
 	    questionSounds = new ArrayList<String>();
 	    dialogShowing = false;
 	    
		// Chains the question clips and, once the queue is empty, starts the countdown and timeout
		// (timed levels) and listening 500 ms later. It does nothing while the Back dialog is
		// showing.
		numberPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
		    	mp.reset();
		    	
		    	if (dialogShowing)
		    	{
		    	}
		    	else
		    	{
			        if(questionSounds == null || questionSounds.size() == 0)
			        {
						if (session.getLevel() != 1)
						{
							countDownTimer.start();
		                    timeoutHandler.postDelayed(nextRunnable, timeLimit);
						}
						else
						{
						    timerText.setText("PRACTICE LEVEL");
						}
		                listenHandler.postDelayed(listenRunnable,500);
			        }
			        else 
			        {
	
			  			  try {
							mp.setDataSource(PracticeScreenActivity.this, Uri.parse("android.resource://com.lanretix.mathsflashcards/raw/"+questionSounds.get(0)));
   			  				mp.prepare();
   			  				
						} catch (IllegalArgumentException e) {
						} catch (SecurityException e) {
						} catch (IllegalStateException e) {
						} catch (IOException e) {
						}
						mp.start();

						questionSounds.remove(0);
			        }
			  			  
		    	}
		    }
		});
 	    effectPlayer.setOnCompletionListener(this);
 	    
		answerSounds = new ArrayList<String>();

	    // No recognizer is created when the device brand is "generic" or the toggle was disabled
	    // earlier, for example after a refused permission.
	    if ((!Build.BRAND.toLowerCase().equals("generic")) && (speakToggle.isEnabled() == true))
	    {	
	        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
	        speechRecognizer.setRecognitionListener(this);
	        if (!SpeechRecognizer.isRecognitionAvailable(this))
	        {
	    		speechEnabled = false;
	        	speakToggle.setEnabled(false);
	        	speakToggle.setChecked(false);
	            answerInput.requestFocus();
	            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            if (imm != null)
	            {
	            	imm.showSoftInput(answerInput, InputMethodManager.SHOW_IMPLICIT);
	            }
	            hideAd();
	        }
	        else
	        {
	        	// The toggle returns to its state before the pause. With speech off, the keyboard
	        	// is raised after 200 ms through focusRunnable.
	        	if (speechEnabled == true)
	        	{
		        	speakToggle.setEnabled(true);
	        		speakToggle.setChecked(true);
	        	}
	        	else if (speechEnabled == false)
	        	{
	        		speakToggle.setEnabled(true);
	        		speakToggle.setChecked(false);
	        		resumeHandler.postDelayed(focusRunnable,200);
	        	}        
	        }
	    }
	    else
	    {
	    	speechEnabled = false;
    		speakToggle.setEnabled(false);
	    	speakToggle.setChecked(false);
	    }
	    
    	// An unanswered current question is handed back to the quiz before the next one is
    	// requested. questionShown is then cleared so that the re-shown card is not also recorded
    	// as wrong in nextQuestion.
    	if (questionShown)
    	{
    		session.revertQuestion(currentQuestion);
    	}
		questionShown = false;
		
    	if (Settings.showAds)
    	{
	    	if (adView != null)
	    	{
    	       adView.resume();
	    	}
    	}

		// A new card is shown on every resume, including the first one after onCreate.
		nextQuestion();
		super.onResume();
    }	
    @Override
    public void onRmsChanged(float rmsdB)
    {
    }
	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * Hides the keyboard when the screen is no longer visible.
	 */
	@Override
	protected void onStop() {
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    if (imm != null)
	    {
            imm.hideSoftInputFromWindow(answerInput.getWindowToken(), 0);
	    }
		super.onStop();
	}
}
