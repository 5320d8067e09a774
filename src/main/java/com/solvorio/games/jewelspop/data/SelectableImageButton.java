/*
 * A toggle button drawn from a default, a selected and an optional disabled bitmap. isTouched
 * hit-tests a point against bounds taken from the default bitmap, flips the selected flag on a hit
 * and tells the listener. While disabled it ignores touches and draw shows the disabled bitmap, or
 * the default one if none was given.
 */
package com.solvorio.games.jewelspop.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

public class SelectableImageButton {
	private static final String TAG = "SelectableImageButton";
	
	private boolean mEnabled;
	private boolean mSelected;
	private Bitmap mDefaultBitmap;
	private Bitmap mSelectedBitmap;
	private Bitmap mDisabledBitmap;
	
	public float left;
	public float top;
	public float width;
	public float height;

	private OnSelectedChangeListener mOnSelectedChangeListener;
	
	public interface OnSelectedChangeListener {
		public void onSelectedChange(SelectableImageButton button);
	}
	
	public SelectableImageButton(Bitmap defaultBitmap, 
			Bitmap selectedBitmap, Bitmap disabledBitmap, 
			float left, float top) {
		mDefaultBitmap = defaultBitmap;
		mSelectedBitmap = selectedBitmap;
		mDisabledBitmap = disabledBitmap;
		
		// Returning early leaves mEnabled false and the bounds at zero, so the button never
		// reports a touch.
		if (mDefaultBitmap == null || mSelectedBitmap == null) {
			Log.e(TAG, "Error, not valid bitmap in constructor.");
			return;
		}
		
		mEnabled = true;
		this.left = left;
		this.top = top;
		this.width = mDefaultBitmap.getWidth();
		this.height = mDefaultBitmap.getHeight();
	}
	
	public boolean isSelected() {
		return mSelected;
	}
	
	/**
	 * Clears the flag without calling the listener.
	 */
	public void clearSelected() {
		mSelected = false;
	}
	
	public boolean isTouched(float x, float y) {
		if (!mEnabled) return false;
		
		boolean touched = false;
		
		// Edges count as inside, so a touch exactly on left + width still hits.
		touched = (x >= left && x <= (left + width));
		touched = touched && (y >= top && y <= (top + height));
		if (touched) {
			// Each hit toggles the selection, and the listener runs after the flip so it sees the
			// new state.
			mSelected = !mSelected;

 			if (mOnSelectedChangeListener != null) {
 				mOnSelectedChangeListener.onSelectedChange(this);
 			}
		}
		
		return touched;
	}
	
	/**
	 * Disabling keeps the selected flag; it shows again once the button is re-enabled.
	 */
	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}
	
	public void draw(Canvas canvas) {
		if (!mEnabled) {
			if (mDisabledBitmap != null) {
				canvas.drawBitmap(mDisabledBitmap, left, top, null);
			}
			else {
				canvas.drawBitmap(mDefaultBitmap, left, top, null);
			}
			return;
		}

		if (mSelected) {
			canvas.drawBitmap(mSelectedBitmap, left, top, null);
		}
		else {
			canvas.drawBitmap(mDefaultBitmap, left, top, null);
		}
	}
	
	public void setOnSelectedChangeListener(OnSelectedChangeListener onSelectedChangeListener) {
		mOnSelectedChangeListener = onSelectedChangeListener;
	}
}
