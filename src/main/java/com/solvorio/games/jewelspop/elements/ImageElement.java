/*
 * Draws a static bitmap at a position, sized to the bitmap and never clickable. The setters for
 * enabled, clickable and pressed are empty, so that state cannot change after construction.
 */
package com.solvorio.games.jewelspop.elements;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class ImageElement extends Element {
	
	private Bitmap mBitmap;
	
	private ImageElement() {
		mClickable = false;
		mEnabled = true;
		mPressed = false;
	}
	public ImageElement(Bitmap bitmap, float x, float y) {
		this();
		
		mBitmap = bitmap;
		
		// With a null bitmap the size stays zero and draw skips it.
		if (mBitmap != null) {
			width = mBitmap.getWidth();
			height = mBitmap.getHeight();
		}
		
		left = x;
		top = y;
	}
	
	/**
	 * Replaces the bitmap and updates the element size to match it.
	 */
	public void setBitmap(Bitmap bitmap) {
		// A null bitmap keeps the previous width and height, and draw then shows nothing.
		mBitmap = bitmap;
		
		if (mBitmap != null) {
			width = mBitmap.getWidth();
			height = mBitmap.getHeight();
		}
	}
	
	public void draw(Canvas canvas) {
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, left, top, null);
		}
	}
	
	public void setEnabled(boolean b) {
		
	}
	
	public void setClickable(boolean b) {
		
	}
	
	public void setPressed(boolean b) {
		
	}
}
