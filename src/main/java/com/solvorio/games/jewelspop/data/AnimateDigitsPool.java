package com.solvorio.games.jewelspop.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.solvorio.games.jewelspop.util.ScreenUtil;

/**
 * a filler class for animate digits pool, maintain a pool holds 5 Digits
 * objects which could be used for drawing a combo digits or some other
 * cumulation...
 * 
 */
public class AnimateDigitsPool {

    private static final int LENGTH = 5;

    /* array of animate digits */
    private AnimateDigits[] mAnimateDigitsArray;
    
    /* 
     * paint being used for digits drawing
     */
    private Paint mPaint;
    
    /* 
     * animate lift up pixel distance. the digits object will float up by 
     * this pixel distance. it's value was caculated by working width.
     */
    private final int mLiftUp;
    
    /* 
     * animate move up pixel delta value. this specified the size of pixels
     * that the digits object should move upward in one update frame. 
     * it's value caculated by screen resolution.
     */
    private static final int PIXEL_DELTA_BASE = 1;

    /**
     * All five digit objects are built once and reused. A new object's state field defaults to 0,
     * STATE_DEAD, so every slot starts free.
     */
    public AnimateDigitsPool(Context context) {
        ScreenUtil su = ScreenUtil.getInstance(context);
        // Move speed scales with resolution, e.g. scale 1.5 gives 1.5 px per frame.
        float pixelDelta = PIXEL_DELTA_BASE * su.getResolutionScale();
        // For example, a working width of 720 lifts each number 72 px above its start point.
        mLiftUp = su.getWorkingWidth() / 10;
        
        mAnimateDigitsArray = new AnimateDigits[LENGTH];

        for (int i = 0; i < LENGTH; i++) {
            mAnimateDigitsArray[i] = new AnimateDigits(context, pixelDelta, mLiftUp);
        }

        mPaint = new Paint();
        // Filtering smooths the digit bitmaps while they are scaled up and down.
        mPaint.setFilterBitmap(true);
    }

    public void startAnimateDigits(int digitNum, float centerX,
            float centerY) {
        // Takes the first free slot. When all five are alive, the request is dropped without
        // drawing anything.
        for (int i = 0; i < LENGTH; i++) {
            if (mAnimateDigitsArray[i].getState() == AnimateDigits.STATE_DEAD) {
                mAnimateDigitsArray[i].setState(AnimateDigits.STATE_ALIVE);
                mAnimateDigitsArray[i].startAnimateDigit(digitNum,
                        (int) centerX, (int) centerY);
                break;
            }
        }
    }
    
    public void process() {
        for (int i = 0; i < LENGTH; i++) {
            if (mAnimateDigitsArray[i].getState() == AnimateDigits.STATE_ALIVE) {
                mAnimateDigitsArray[i].process();
            }
        }
    }
    
    public void draw(Canvas canvas) {
        for (int i = 0; i < LENGTH; i++) {
            if (mAnimateDigitsArray[i].getState() == AnimateDigits.STATE_ALIVE) {
                mAnimateDigitsArray[i].draw(canvas, mPaint);
            }
        }
    }

}
