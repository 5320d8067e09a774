/*
 * Base for on-screen widgets: a public bounding box, the enabled, clickable and pressed flags that
 * subclasses set in their constructors, and an optional press listener. Subclasses supply draw and
 * may override process and isTouched.
 */
package com.solvorio.games.jewelspop.elements;

import android.graphics.Canvas;

public abstract class Element {
	
	@SuppressWarnings("unused")
	private static final String TAG = "Element";
	
	public float left;
	public float top;
	public float width;
	public float height;
	
	protected boolean mEnabled;
	protected boolean mClickable;
	protected boolean mPressed;

	protected OnElementPressedListener mPressedListener;
	
	/**
	 * Callback that subclasses may call when a press completes; this class only stores it.
	 */
	public static interface OnElementPressedListener {
		public void onPressed(Element element);
	}
	
	/**
	 * Per-frame hook that does nothing here; subclasses with timed behaviour override it.
	 */
	public void process() {
		
	}
	
	public abstract void draw(Canvas canvas);
	
	/**
	 * Edges count as inside: with left 10 and width 50, any x from 10 through 60 hits. A disabled
	 * or non-clickable element never reports a touch.
	 */
	public boolean isTouched(float x, float y) {
		if (mEnabled && mClickable) {
			return (x >= left)
					&& (x <= (left + width))
					&& (y >= top)
					&& (y <= (top + height));
		}
		
		return false;
	}
	
	public void setOnElementPressedListener(OnElementPressedListener l) {
		mPressedListener = l;
	}
	
	public boolean isEnabled() {
		return mEnabled;
	}

	public void setEnabled(boolean b) {
		mEnabled = b;
	}

	public boolean isClickable() {
		return mClickable;
	}

	public void setClickable(boolean b) {
		mClickable = b;
	}

	public boolean isPressed() {
		return mPressed;
	}

	public void setPressed(boolean b) {
		mPressed = b;
	}

}
