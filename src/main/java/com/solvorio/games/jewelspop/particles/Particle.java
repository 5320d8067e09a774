/*
 * Holds the state of one pooled explosion particle: an alive flag, which image and size to draw, a
 * frame counter, alpha, and position and velocity. ParticleSystem updates position and velocity
 * directly through the package-visible fields. reset returns a slot to the dead, fully opaque
 * state so the pool can reuse it.
 */
package com.solvorio.games.jewelspop.particles;

/**
 * A single explosion particle managed by the ParticleSystem.
 */
public class Particle {
	
	public static final int STATE_DEAD = 0;
	public static final int STATE_ALIVE = 1;
	
	public static final int IMAGE_TYPE_1 = 0;
	public static final int IMAGE_TYPE_2 = 1;
	public static final int IMAGE_TYPE_3 = 2;
	public static final int IMAGE_TYPE_4 = 3;
	public static final int IMAGE_TYPE_5 = 4;
	
	/**
	 * With the counter rising once per frame, fading starts at frame 33 and alpha goes 255, 191,
	 * 127, 63, 0 over frames 33 to 36, so it reaches zero on the same frame as MAX_COUNT.
	 */
	public static final int THRESHOLD_MANUALLY_REMOVE_COUNT = 32;		// Decrease alpha from this counter
	public static final int MAX_COUNT = 36;								// Force remove from the particle system
	
	public static final int ALPHA_FADING_SPEED = 64;
	
	private int mState;
	private int mImageType;
	private int mCounter;
	private int mAlpha;
	/**
	 * Index 0 to 4 into ParticleSystem's pre-scaled bitmap sizes.
	 */
	private int mScaleType;
	
	protected float x;
	protected float y;
	protected float xv;
	protected float yv;

	public Particle() {
		mAlpha = 255;
	}
	
	public int getState() {
		return mState;
	}
	
	/**
	 * Any value other than STATE_ALIVE is stored as STATE_DEAD, so the state is always one of the
	 * two.
	 */
	public void setState(int state) {
		if (state == STATE_ALIVE) {
			mState = STATE_ALIVE;
		} else {
			mState = STATE_DEAD;
		}
	}
	
	public int getImageType() {
		return mImageType;
	}
	
	public void setImageType(int imageType) {
		mImageType = imageType;
	}
	
	public int getCounter() {
		return mCounter;
	}
	
	public void increaseCounter() {
		mCounter++;
	}
	
	public int getAlpha() {
		return mAlpha;
	}
	
	public void setAlpha(int alpha) {
		mAlpha = alpha;
	}
	
	/**
	 * Clamps at zero; ParticleSystem treats an alpha of zero as the end of a particle's life.
	 */
	public int decreaseAlpha() {
		mAlpha -= ALPHA_FADING_SPEED;
		if (mAlpha < 0) {
			mAlpha = 0;
		}
		
		return mAlpha;
	}
	
	public void setScaleType(int type) {
		mScaleType = type;
	}
	
	public int getScaleType() {
		return mScaleType;
	}
	
	public void reset() {
		mState = STATE_DEAD;
		mImageType = IMAGE_TYPE_1;
		mCounter = 0;
		
		x = 0;
		y = 0;
		xv = 0;
		yv = 0;
		
		mAlpha = 255;
		mScaleType = 0;
	}
}
