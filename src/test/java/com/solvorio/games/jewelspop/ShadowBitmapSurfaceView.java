package com.solvorio.games.jewelspop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's surface: Robolectric's SurfaceView holder hands out no canvas, so this one draws
 * into a Bitmap once the host has created and sized it.
 */
@Implements(SurfaceView.class)
public class ShadowBitmapSurfaceView extends ShadowSurfaceView {

	private final BitmapHolder mHolder = new BitmapHolder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return mHolder;
	}

	public static class BitmapHolder extends FakeSurfaceHolder {
		private final ReentrantLock mLock = new ReentrantLock();
		private volatile Bitmap mBitmap;
		private volatile int mFrames;

		/** Creates and sizes the surface and tells the view, as the window system would. */
		public void create(int width, int height) {
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			for (Callback callback : getCallbacks()) {
				callback.surfaceCreated(this);
				callback.surfaceChanged(this, android.graphics.PixelFormat.RGBA_8888, width, height);
			}
		}

		/** Takes the surface away and tells the view, which ends its working thread. */
		public void destroy() {
			mLock.lock();
			try {
				mBitmap = null;
			} finally {
				mLock.unlock();
			}
			for (Callback callback : getCallbacks()) {
				callback.surfaceDestroyed(this);
			}
		}

		@Override
		public Canvas lockCanvas() {
			mLock.lock();
			if (mBitmap == null) {
				mLock.unlock();
				return null;
			}
			return new Canvas(mBitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			mFrames++;
			mLock.unlock();
		}

		public int frames() {
			return mFrames;
		}

		/** A copy of the last frame posted. */
		public Bitmap snapshot() {
			mLock.lock();
			try {
				return mBitmap == null ? null : mBitmap.copy(Bitmap.Config.ARGB_8888, false);
			} finally {
				mLock.unlock();
			}
		}
	}
}
