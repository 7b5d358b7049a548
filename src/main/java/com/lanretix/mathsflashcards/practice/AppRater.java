/*
 * Decides when to ask the user to rate the app and shows that request. recordLaunch counts
 * launches in the "apprater" preferences and stores the first launch time. Once both thresholds
 * are met, it calls showRatePrompt with its open editor, and each dialog button writes the user's
 * choice through that same editor. A stored dontshowagain flag ends all further counting and
 * prompting.
 */
package com.lanretix.mathsflashcards.practice;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater
{
	/**
	 * Set by recordLaunch and reused by showRatePrompt to style the title, message and buttons.
	 */
	private static Typeface typeface;
    private static final String APP_PNAME = "com.lanretix.mathsflashcards";
       
    private final static int DAYS_UNTIL_PROMPT = 3;
    private final static int LAUNCHES_UNTIL_PROMPT = 3;
     
    public static void recordLaunch( Context mContext, Typeface tface )
    {
    	// Once the user picks either "Rate it" or "No, thanks", counting stops entirely, so
    	// launch_count stays frozen from then on.
    	SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if ( prefs.getBoolean("dontshowagain", false)) return ;
         
        typeface = tface;
        SharedPreferences.Editor editor = prefs.edit();
         
        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no first launch has been stored yet, so the current time becomes the start of
        // the waiting period.
        if (date_firstLaunch == 0)
        {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT)
        {
            // Three days is 3 × 86,400,000 = 259,200,000 ms, which fits in an int. Both conditions
            // must hold: a third launch two days after the first shows nothing, but the next
            // launch after day three does.
            if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000))
                showRatePrompt(mContext, editor);
        }
         
        // The dialog does not block, so this commit saves the new count before any button is
        // pressed; a button's later commit then overwrites single keys.
        editor.commit();
    }   
     
    /**
     * Builds a non-cancelable dialog, so it closes only through one of its three buttons. If
     * editor is null, the user's choice is not remembered.
     */
    public static void showRatePrompt( final Context mContext, final SharedPreferences.Editor editor )
    {
        AlertDialog.Builder   builder = new AlertDialog.Builder( mContext );
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
     		   LinearLayout.LayoutParams.MATCH_PARENT,
     		   LinearLayout.LayoutParams.WRAP_CONTENT);
        lparams.setMargins(30, 20, 30, 0);
        TextView title;
        title = new TextView(mContext);
        title.setText("Rate Flash Multiplication");
        title.setTextSize(Settings.largeTextSize);
        title.setTextColor(Color.parseColor("#f2eb9c"));
        title.setTypeface(typeface);
        builder.setCustomTitle(title);
        builder.setMessage("If you enjoy using Flash Multiplication, please take a moment to rate it. Thanks for your support!");
        builder.setCancelable(false);
   
       
        // The button slots do not match the labels: "Rate it" sits in the negative slot and "No,
        // thanks" in the positive one, and the styling after show() addresses them by slot.
        builder.setNegativeButton("Rate it", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
                if ( editor != null )
                {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                SoundManager.getInstance().playButton();
                Uri marketUri = Uri.parse("market://details?id=" + APP_PNAME);
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // If no app handles the market scheme, the same listing opens as a web page
                // instead.
                try {
                    mContext.startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + APP_PNAME)));
                }
            	dialog.cancel();
            }
        });
        builder.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SoundManager.getInstance().playButton();
            	if ( editor != null )
                {
                    // Only the count is reset and the first-launch time is kept, so the prompt
                    // reappears after three more launches.
                    editor.putLong("launch_count", 0);
                    editor.commit();
                }
            	dialog.cancel();
            }
        });
        builder.setPositiveButton("No, thanks", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SoundManager.getInstance().playButton();
            	if ( editor != null )
                {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit(); 
                }
            	dialog.cancel();
            }
        });
       

        // The message view and the buttons exist only once the dialog is shown, so these size and
        // font changes must come after show().
        AlertDialog alert = builder.create();
        alert.show();
        TextView messageText = alert.findViewById(android.R.id.message);
        messageText.setTextSize(Settings.smallTextSize);
        messageText.setTypeface(typeface);
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(Settings.smallTextSize);
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(typeface);
        
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(Settings.smallTextSize);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(typeface);
        
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).setTextSize(Settings.smallTextSize);
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).setTypeface(typeface);
        
        
    }
 
}
