/*
 * Plays a one-shot bomb explosion as a bitmap flipbook centered on a point. startEffect arms it
 * and resets the counter, each process call advances one tick and picks the bitmap for that tick,
 * and draw paints the picked bitmap centered on the stored point. After twelve ticks the effect
 * hides itself until startEffect is called again.
 */
package com.solvorio.games.jewelspop.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.solvorio.games.jewelspop.util.AssetsUtil;

public class BombExplosionEffects {

    /**
     * Twelve slots, one per tick, backed by eight distinct images; several slots share a bitmap so
     * those images stay on screen longer.
     */
    private Bitmap mFrame1;
    private Bitmap mFrame2;
    private Bitmap mFrame3;
    private Bitmap mFrame4;
    private Bitmap mFrame5;
    private Bitmap mFrame6;
    private Bitmap mFrame7;
    private Bitmap mFrame8;
    private Bitmap mFrame9;
    private Bitmap mFrame10;
    private Bitmap mFrame11;
    private Bitmap mFrame12;
    
    /**
     * Set only by process and read by draw, so draw shows nothing new until process has run at
     * least once after startEffect.
     */
    private Bitmap mCurrFrame;

    // current frame count
    private int mFrameCount;
    
    /**
     * Tick 13 is the first count above this limit, so frames 1 to 12 are shown and the thirteenth
     * process call hides the effect.
     */
    private static final int MAX_FRAME_COUNT = 12;
    
    // if it's showing now
    private boolean mIsShowing;
    
    // the center position of bomb object
    private int mCenterX;
    private int mCenterY;
    
    public BombExplosionEffects(Context context) {
        AssetsUtil au = AssetsUtil.getInstance(context);
        
        mFrame1 = au.getNormalBitmap("bomb_frame_1.png");
        mFrame2 = au.getNormalBitmap("bomb_frame_2.png");
        mFrame3 = au.getNormalBitmap("bomb_frame_3.png");
        
        mFrame4 = au.getNormalBitmap("bomb_frame_4.png");
        // Slots 4 and 5, 6 and 7, 8 and 9, 10 and 11 share a bitmap, so the middle four images
        // each last two ticks while the first three and the last last one.
        mFrame5 = mFrame4;
        
        mFrame6 = au.getNormalBitmap("bomb_frame_5.png");
        mFrame7 = mFrame6;
        
        mFrame8 = au.getNormalBitmap("bomb_frame_6.png");
        mFrame9 = mFrame8;
        
        mFrame10 = au.getNormalBitmap("bomb_frame_7.png");
        mFrame11 = mFrame10;
        
        mFrame12 = au.getNormalBitmap("bomb_frame_8.png");
    }
    
    /**
     * Calling this while an explosion is showing restarts it from the first tick at the new
     * center.
     */
    public void startEffect(int centerX, int centerY) {
        mIsShowing = true;
        mFrameCount = 0;
        
        mCenterX = centerX;
        mCenterY = centerY;
    }
    
    public void process() {
        if (mIsShowing) {
            mFrameCount++;
            if (mFrameCount > MAX_FRAME_COUNT) {
                mIsShowing = false;
            } else {
                switch (mFrameCount) {
                case 1:
                    mCurrFrame = mFrame1;
                    break;
                case 2:
                    mCurrFrame = mFrame2;
                    break;
                case 3:
                    mCurrFrame = mFrame3;
                    break;
                case 4:
                    mCurrFrame = mFrame4;
                    break;
                case 5:
                    mCurrFrame = mFrame5;
                    break;
                case 6:
                    mCurrFrame = mFrame6;
                    break;
                case 7:
                    mCurrFrame = mFrame7;
                    break;
                case 8:
                    mCurrFrame = mFrame8;
                    break;
                case 9:
                    mCurrFrame = mFrame9;
                    break;
                case 10:
                    mCurrFrame = mFrame10;
                    break;
                case 11:
                    mCurrFrame = mFrame11;
                    break;
                case 12:
                    mCurrFrame = mFrame12;
                    break;
                default:
                    mCurrFrame = null;
                    break;
                }
            }
        }
    }
    
    public void draw(Canvas canvas) {
        if (mIsShowing && mCurrFrame != null) {
            // Half the bitmap size is taken off the center, so a 100 pixel wide frame at centerX
            // 300 is drawn from left 250.
            int left = mCenterX - (mCurrFrame.getWidth() >> 1);
            int top = mCenterY - (mCurrFrame.getHeight() >> 1);
            canvas.drawBitmap(mCurrFrame, left, top, null);
        }
    }
    
}
