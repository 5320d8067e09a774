/*
 * Application subclass whose onCreate, run before any activity, calls getInstance with the
 * application context on several utility classes, so the games's screen, asset, digit, data,
 * preference, sound and services helpers are set up before any view or thread asks for them.
 */
package com.solvorio.games.jewelspop;

import android.app.Application;

import com.solvorio.games.jewelspop.util.AssetsUtil;
import com.solvorio.games.jewelspop.util.DigitsUtil;
import com.solvorio.games.jewelspop.util.GameDataUtil;
import com.solvorio.games.jewelspop.util.GmsRelatedUtil;
import com.solvorio.games.jewelspop.util.MathUtil;
import com.solvorio.games.jewelspop.util.OtherPrefsUtil;
import com.solvorio.games.jewelspop.util.ScreenUtil;
import com.solvorio.games.jewelspop.util.SoundPoolUtil;

public class PopApp extends Application {
    
    public static final boolean DEBUG = false;

    @Override
    public void onCreate() {
        super.onCreate();
        
        // init several utils up front
        MathUtil.init();
        // ScreenUtil is the only one given an extra init call after getInstance; AnimateDigitsPool
        // and AnimateDigits later read its working width and resolution scale.
        ScreenUtil.getInstance(this).init();
        AssetsUtil.getInstance(this);
        DigitsUtil.getInstance(this);
        GameDataUtil.getInstance(this);
        OtherPrefsUtil.getInstance(this);
        SoundPoolUtil.getInstance(this);
        GmsRelatedUtil.getInstance(this);
    }

}
