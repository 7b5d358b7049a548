// Stand-in for the ad service's banner view: no registry here serves it, and the ad service is
// not rebuilt. It shows a plain box once an ad is loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView
{
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
		setText("Ad");
	}

	/** Destroys the ad. */
	public void destroy() {
		setBackgroundColor(Color.TRANSPARENT);
		setText("");
	}

	/** Pauses the ad; the stand-in has nothing to pause. */
	public void pause() {
	}

	/** Resumes the ad; the stand-in has nothing to resume. */
	public void resume() {
	}
}
