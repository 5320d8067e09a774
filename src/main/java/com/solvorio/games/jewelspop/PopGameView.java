package com.solvorio.games.jewelspop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solvorio.games.jewelspop.util.GameDataUtil;

public class PopGameView extends SurfaceView implements SurfaceHolder.Callback {
    
    private static final String TAG = "PopGameView";
    
    private Context mContext;
    private PopActivity mPopActivity;
    
    private WorkingThread mWorkingThread;
    
    private int mWidth;
    private int mHeight;
    
    /* these member variables used for operate game */
    private float mLastX;
    private float mLastY;
    
    public PopGameView(Context context) {
        super(context);
        init(context);
    }

    public PopGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    /**
     * Must be called before the surface is created: surfaceCreated and surfaceDestroyed
     * dereference mPopActivity without a null check.
     */
    public void setPopActivity(PopActivity popActivity) {
        mPopActivity = popActivity;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isContinue;
        
        // getAction() is compared unmasked, so secondary-pointer events fall to the default branch
        // and are consumed with no effect.
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch(action) {
        case MotionEvent.ACTION_DOWN:
            isContinue = actionDown(x, y);
            break;
        case MotionEvent.ACTION_UP:
            isContinue = actionUp(x, y);
            break;
        case MotionEvent.ACTION_MOVE:
            isContinue = actionMove(x, y);
            break;
        default:
            isContinue = true;
            break;
        }
        
        return isContinue;
    }
    
    private boolean actionDown(float x, float y) {
        // Only the press is forwarded to the game. Move and up still return true so the view keeps
        // receiving the rest of the gesture.
        mWorkingThread.onPlayBoardTouched(x, y);
        return true;
    }

    private boolean actionMove(float x, float y) {
        return true;
    }

    private boolean actionUp(float x, float y) {
        return true;
    }
    
    public WorkingThread getWorkingThread() {
        return mWorkingThread;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mWorkingThread.isStaled()) {
            /* A staled thread can't be started again, so recreate it. */
            mWorkingThread = new WorkingThread(mContext, holder);
            
            /* update working thread under popActivity */
            mPopActivity.updateWorkingThread(mWorkingThread);
        }
        
        // A saved exit confirm state restores the saved game, paused. Any other UI state starts
        // the thread with the logo.
        if (mPopActivity.loadUIState() == PopActivity.STATE_EXIT_RUNNING_CONFIRM) {
            mWorkingThread.setState(WorkingThread.STATE_PAUSED);
            mWorkingThread.restoreGame(false);
        } else {
            mWorkingThread.setState(WorkingThread.STATE_LOGO_AND_BG);
        }
        mWorkingThread.setRunning(true);
        mWorkingThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        // cache surface width and height
        mWidth = width;
        mHeight = height;
        // Called again whenever the surface size changes, so the thread always receives the latest
        // dimensions.
        mWorkingThread.setSurfaceSize(mWidth, mHeight);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        /* Force the thread to exit. */
        mWorkingThread.setRunning(false);
        // Blocks until the thread has really ended, swallowing interrupts. Returning earlier would
        // let the thread keep drawing into a surface that is being released.
        boolean retry = true;
        while (retry) {
            try {
                mWorkingThread.join();
                retry = false;
            } catch (InterruptedException e) {
                // we will try it again and again...
            }
        }
        // The thread is marked staled only after it has finished. The next surfaceCreated then
        // builds a new one, because a finished Thread cannot be started again. Game data is saved
        // and committed after the join, so no running frame changes it during the save.
        mWorkingThread.setStaled();
        
        // check UI state when work thread destroyed
        if (mPopActivity.saveUIStateNotCommit() == PopActivity.STATE_EXIT_RUNNING_CONFIRM) {
            // responsible for persist game data
            mWorkingThread.saveGameNotCommit(false);
        }
        // commit game data
        GameDataUtil.getInstance(mContext).commit();
        
        // clear the failed tip dialog if it is showing
        mPopActivity.dismissFailedTipDialogIfHaveAny();
    }
    
    private void init(Context context) {
        mContext = context;
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        // Created here so getWorkingThread() is never null, even before the surface exists.
        mWorkingThread = new WorkingThread(context, holder);
    }
    
}
