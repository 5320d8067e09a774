package com.solvorio.games.jewelspop.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.solvorio.games.jewelspop.util.DigitsUtil;
import com.solvorio.games.jewelspop.util.ScreenUtil;

/**
 * One floating score number. It pops in by scaling up, then shrinks back while rising, then fades
 * until it marks itself STATE_DEAD.
 */
public class AnimateDigits {

    /* digits util, fetch digits immediately by value and type */
    private DigitsUtil mDigitsUtil;

    /*
     * pixels the digits move upward in one update frame while animating out.
     */
    private final float mPixelDelta;
    /*
     * the digits object is lifted up by this distance from its center
     * position when it starts.
     */
    private final int mLiftUp;
    private final int mWorkingWidth;

    /* digits bitmap array */
    private Bitmap mDigitBitmaps[];
    /* if animate in, then scale up */
    private boolean mIsAnimIn;
    /* record current scales */
    private float mScale;
    private static final float MAX_SCALE = 1.8f;
    private static final float FINAL_SCALE = 1.0f;
    private static final float SCALE_DELTA = 0.1f;

    /* fade out as well */
    private int mAlpha;
    private static final int ALPHA_DELTA = 5;

    /* draw position on the view */
    private int left;
    private int top;
    private int width;
    private int height;

    /* STATE SWITCH MACHINE OF THE DIGITS ANIMATION */
    public static final int STATE_DEAD = 0;
    public static final int STATE_ALIVE = 1;
    /*
     * State switched between STATE_DEAD and STATE_ALIVE
     */
    private int mState;

    public AnimateDigits(Context context, float pixelDelta, int liftUp) {
        mDigitsUtil = DigitsUtil.getInstance(context);
        mPixelDelta = pixelDelta;
        mLiftUp = liftUp;
        mWorkingWidth = ScreenUtil.getInstance(context).getWorkingWidth();
    }

    public void setState(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }

    /**
     * start animate digit by center position.
     * 
     * @param digitNum
     *            the digits number
     * @param centerX
     * @param centerY
     */
    public void startAnimateDigit(int digitNum, int centerX, int centerY) {
        // A null result means the value or type was rejected, and it is thrown instead of drawn.
        mDigitBitmaps = mDigitsUtil.getDigits(digitNum, DigitsUtil.DIGIT_TYPE_SCORE_PARTICLE_SUM);
        if (mDigitBitmaps == null) {
            throw new RuntimeException(
                    "Error, not valid digit or digit type.");
        }

        // calculate width and height of all the digits
        int length = mDigitBitmaps.length;
        width = 0;
        height = 0;
        for (int i = 0; i < length; i++) {
            width += mDigitBitmaps[i].getWidth();
            if (height < mDigitBitmaps[i].getHeight()) {
                height = mDigitBitmaps[i].getHeight();
            }
        }
        // Centered horizontally, e.g. centerX 100 with width 60 gives left 70, then clamped into
        // the working width.
        left = centerX - (width >> 1);
        
        // keep left/right border inside the working width
        if (left < 0) {
            left = 0;
        } else if (left + width > mWorkingWidth) {
            left = mWorkingWidth - width;
        }
        top = centerY - (height >> 1) - mLiftUp;

        // Starts invisible: scale goes 0 to 1.8 in 0.1 steps (about 18 frames), back to 1.0 (about
        // 8 frames), then alpha 255 drops by 5 over 51 frames.
        mScale = 0;
        mAlpha = 255;
        mIsAnimIn = true;
    }

    public void process() {
        if (mIsAnimIn) {
            mScale += SCALE_DELTA;
            if (mScale >= MAX_SCALE) {
                mScale = MAX_SCALE;
                mIsAnimIn = false;
            }
        } else {
            // top is an int, so the compound assignment truncates. For example, top 100 with delta
            // 1.5 becomes 98.
            top -= mPixelDelta;
            if (mScale > FINAL_SCALE) {
                mScale -= SCALE_DELTA;
            } else {
                if (mAlpha > 0) {
                    mAlpha -= ALPHA_DELTA;
                    if (mAlpha <= 0) {
                        mAlpha = 0;
                        mState = STATE_DEAD; // switch state once animate out
                                             // complete.
                    }
                }
            }
        }
    }

    public void draw(Canvas canvas, Paint paint) {
        // The paint is shared by the whole pool, so each digit sets its own alpha before drawing.
        paint.setAlpha(mAlpha);

        canvas.save();
        // Scaling about the block's center makes the number grow and shrink in place instead of
        // from its corner.
        canvas.scale(mScale, mScale, left + (width >> 1), top + (height >> 1));

        int length = mDigitBitmaps.length;
        float dx = 0;
        for (int i = 0; i < length; i++) {
            canvas.drawBitmap(mDigitBitmaps[i], left + dx, top, paint);
            dx += mDigitBitmaps[i].getWidth();
        }

        canvas.restore();
    }

}
