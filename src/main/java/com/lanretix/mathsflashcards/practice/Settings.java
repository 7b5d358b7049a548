/*
 * Global mutable settings shared across the app, including the text sizes the rating dialog uses.
 */
package com.lanretix.mathsflashcards.practice;

public class Settings
{
	public static boolean showAds = true;
	
	public static int smallTextSize = 12;
	public static int largeTextSize = 22;
	public static boolean enabled = false;
	
	public static int count;
	
}
