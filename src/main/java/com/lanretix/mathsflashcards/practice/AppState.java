/*
 * Holds one process-wide Quiz in a static field so that screens can share it; getInstance lazily
 * creates a single AppState.
 */
package com.lanretix.mathsflashcards.practice;

import android.content.Context;

public class AppState
{
	private static Quiz quiz;
	private static AppState instance;
	
	public static synchronized AppState getInstance(Context c) {
		if ( instance == null ) {
			instance = new AppState();
		}
		
		return instance;
	}
	
	public static Quiz getQuiz() {
		return AppState.quiz;
	}
	
	public static void setQuiz(Quiz q) {
		AppState.quiz = q;
	}
}
