package com.lanretix.mathsflashcards.practice;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Static checks on the device and on recognizer text.
 */
public class DeviceCapabilities
{
	/**
	 * True on a large (about 7 inch) or extra-large (10 inch) screen.
	 */
	public static boolean isTablet()
	{
		int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * True when the text is a whole number written in digits, such as "12"; false for "twelve" or "".
	 */
	public static boolean isNumeric(String text)
	{
		return text != null && text.matches("\\d+");
	}
}
