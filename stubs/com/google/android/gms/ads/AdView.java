// Stand-in for Google Play services' ads: a banner that shows a plain placeholder and fetches
// nothing. It keeps whether it has loaded and whether it is paused.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private boolean mLoaded;
    private boolean mPaused;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void loadAd(AdRequest request) {
        mLoaded = true;
        setText("Ad");
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public void destroy() {
        mLoaded = false;
        setText(null);
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public boolean isPaused() {
        return mPaused;
    }
}
