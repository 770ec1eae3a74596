/*
 * Shows the privacy text in its layout, drawn with the font bundled in the app's assets.
 */
package com.garvevex.theftalarm.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.garvevex.theftalarm.R;

/**
 * Shows the app's privacy statement; Home opens it from privacy_policy.
 */
public class Privacy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // The font is read from assets on each create and is applied only to txt_privacy, so other
        // text keeps the theme font.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
        ((TextView) findViewById(R.id.txt_privacy)).setTypeface(custom_font);
    }
}
