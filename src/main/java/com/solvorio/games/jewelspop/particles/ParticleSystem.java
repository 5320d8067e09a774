/*
 * Runs explosion effects from a fixed pool of reusable particles. startParticlesExplosion claims
 * dead slots and gives each particle a random direction, speed, starting offset and size.
 * processParticles, called once per frame, moves alive particles under gravity, fades them near
 * the end of their life and frees them when they expire or leave the working area. drawParticles
 * then draws each alive particle from bitmaps pre-scaled to five sizes per image type. Speeds and
 * offsets are multiplied by the screen's resolution scale.
 */
package com.solvorio.games.jewelspop.particles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.solvorio.games.jewelspop.util.AssetsUtil;
import com.solvorio.games.jewelspop.util.MathUtil;
import com.solvorio.games.jewelspop.util.RandomUtil;
import com.solvorio.games.jewelspop.util.ScreenUtil;

/**
 * ParticleSystem provides a particle system to draw some explosion particles on the scene.
 */
public class ParticleSystem {
	
	/**
	 * Added to yv once per frame after the move; a particle launched with yv = -5 stops rising
	 * after 25 frames.
	 */
	private static final float GRAVITY = 0.2f;
	private static final float WIND_X = 0.0f;
	private static final float WIND_Y = 0.0f;
	
	/**
	 * Size factors for indices 0 to 4, looked up by getScale.
	 */
	private static final float SCALE_SIZE_1 = 0.1875f;
	private static final float SCALE_SIZE_2 = 0.3125f;
	private static final float SCALE_SIZE_3 = 0.4375f;
	private static final float SCALE_SIZE_4 = 0.5f;
	private static final float SCALE_SIZE_5 = 0.6f;
	
	private static final int SCALE_SIZES_COUNT = 5;
	
	/**
	 * Base values for a resolution scale of 1; the constructor multiplies them by the screen's
	 * scale and rounds.
	 */
	private static final int MIN_VELOCITY_BASE = 3;
	private static final int VELOCITY_RANDOM_RANGE_BASE = 4;
	private static final int POSITION_RANGE_BASE = 16;
	
	/**
	 * Pool size; an explosion that finds no dead slot loses those particles instead of growing the
	 * pool.
	 */
	public static final int MAX_PARTICLES = 180;
	
	/* System resources */
	private Context mContext;
	
	/* Working resources */
	private int mWorkingWidth;
	private int mWorkingHeight;
	
	private ScreenUtil mScreenUtil;
	private RandomUtil mRandomUtil;
	
	private int mMinVelocity;		// This is based on resolution
	private int mPositionRange;		// This is based on resolution
	private int mVelocityRandomRange;		// This is based on resolution
	
	/* Particle/Bitmap */
	private Paint mPaint;
	
	// Particle pool
	private Particle[] mParticles;
	
	// Bitmap and its scaled bitmap array
	private Bitmap mBitmap1, mBitmap2, mBitmap3, mBitmap4, mBitmap5;
	private Bitmap[] mBitmap1Scaled, mBitmap2Scaled, mBitmap3Scaled, mBitmap4Scaled, mBitmap5Scaled;
	
	/**
	 * initBitmaps must finish before any drawParticles call, because drawing reads the scaled
	 * arrays it fills.
	 */
	public ParticleSystem(Context context) {
		mContext = context;
		
		mRandomUtil = RandomUtil.getInstance();
		mScreenUtil = ScreenUtil.getInstance(mContext);
		
		mPaint = new Paint();
		mPaint.setFilterBitmap(true);
		
		initBitmaps(context);
		
		// Example: with a resolution scale of 1.5 these become 5 (4.5 rounds up), 6 and 24.
		mMinVelocity = Math.round(MIN_VELOCITY_BASE * mScreenUtil.getResolutionScale());
		mVelocityRandomRange = Math.round(VELOCITY_RANDOM_RANGE_BASE * mScreenUtil.getResolutionScale());
		mPositionRange = Math.round(POSITION_RANGE_BASE * mScreenUtil.getResolutionScale());
		
		// Init explosion particle bitmap
		AssetsUtil au = AssetsUtil.getInstance(mContext);
		mBitmap1 = au.getNormalBitmap("particle_type_1.png");
		mBitmap2 = au.getNormalBitmap("particle_type_2.png");
		mBitmap3 = au.getNormalBitmap("particle_type_3.png");
		mBitmap4 = au.getNormalBitmap("particle_type_4.png");
		mBitmap5 = au.getNormalBitmap("particle_type_5.png");
		
		// Init working resources
		mWorkingWidth = mScreenUtil.getWorkingWidth();
		mWorkingHeight = mScreenUtil.getWorkingHeight();
		
		// Init particle pool
		mParticles = new Particle[MAX_PARTICLES];
		for (int index = 0; index < MAX_PARTICLES; index++) {
			mParticles[index] = new Particle();
		}
	}
	
	/**
	 * A number of zero or less falls back to 45 particles. Each particle gets a random angle out
	 * of 360 steps and a speed of mMinVelocity plus a random extra, split into x and y by the
	 * cosine and sine of that angle.
	 */
	public void startParticlesExplosion(int type, float x, float y, int number) {
		if (number <= 0) {
			number = 45;
		}
		
		float velocity = 0f;
		int angle = 0;
		float randomX = 0;
		float randomY = 0;
		
		for (int count = 0; count < number; count++) {
			// Start a particle
			angle = mRandomUtil.nextInt(360);
			velocity = (mMinVelocity + mRandomUtil.nextInt(mVelocityRandomRange));
			// Subtracting half the range centres the offset on the explosion point; with a range
			// of 16 each draw is shifted down by 8.
			randomX = mRandomUtil.nextInt(mPositionRange) - (mPositionRange >> 1);
			randomY = mRandomUtil.nextInt(mPositionRange) - (mPositionRange >> 1);
			
			startParticle(type, x + randomX, y + randomY, velocity * MathUtil.cos(angle), velocity * MathUtil.sin(angle));
		}
	}
	
	/**
	 * Linear scan for the first dead slot. When every slot is alive the particle is dropped and
	 * false is returned, which the explosion loop ignores.
	 */
	private boolean startParticle(int type, float x, float y, float xv, float yv) {
		if (mParticles == null) {
			return false;
		}
		
		int index = -1;
		
		// Find a dead particle
		for (int count = 0; count < MAX_PARTICLES; count++) {
			if (mParticles[count].getState() == Particle.STATE_DEAD) {
				index = count;
				break;
			}
		}
		
		// No dead particle found, fail
		if (index == -1) {
			return false;
		}
		
		Particle particle = mParticles[index];
		particle.setState(Particle.STATE_ALIVE);
		
		particle.x = x;
		particle.y = y;
		particle.xv = xv;
		particle.yv = yv;
		
		particle.setImageType(type);
		// Each particle gets a random size index, which getScaledBitmap uses to pick one of the
		// five pre-scaled bitmaps.
		particle.setScaleType(mRandomUtil.nextInt(SCALE_SIZES_COUNT));
		
		return true;
	}
	
	/**
	 * Position advances by the current velocity before gravity is added, so a new particle's first
	 * step uses its launch velocity unchanged.
	 */
	public void processParticles() {
		if (mParticles == null) {
			return;
		}
		
		Particle p;
		
		for (int count = 0; count < MAX_PARTICLES; count++) {
			p = mParticles[count];
			
			if (p.getState() == Particle.STATE_ALIVE) {
				
				p.x += p.xv;
				p.y += p.yv;
				p.xv += WIND_X;
				p.yv += GRAVITY;
				
				p.increaseCounter();
				
				// Past the fade threshold alpha drops every frame; the particle is freed at
				// MAX_COUNT or once fully transparent, whichever comes first.
				if (p.getCounter() > Particle.THRESHOLD_MANUALLY_REMOVE_COUNT) {
					p.decreaseAlpha();
				}
				
				if (p.getCounter() >= Particle.MAX_COUNT
						|| p.getAlpha() == 0) {
					// This particle is dead
					p.reset();
				}
			}
			
			// Out of visible region
			if (p.x < 0 || p.x > mWorkingWidth || p.y < 0 || p.y > mWorkingHeight) {
				p.reset();
			}
		}
	}
	
	public void drawParticles(Canvas canvas) {
		if (canvas == null || mParticles == null) {
			return;
		}
		
		Particle[] particles = mParticles;
		Particle p;
		
		for (int count = 0; count < MAX_PARTICLES; count++) {
			p = particles[count];
			
			if (p.getState() == Particle.STATE_ALIVE) {
				// Set alpha
				if (mPaint.getAlpha() != p.getAlpha()) {
					mPaint.setAlpha(p.getAlpha());
				}
				
				Bitmap bitmap = getScaledBitmap(p.getImageType(), p.getScaleType());
				// Half the bitmap width is subtracted on both axes to centre the image on the
				// particle's position.
				int offset = bitmap.getWidth() / 2;
				
				canvas.drawBitmap(bitmap, p.x - offset, p.y - offset, mPaint);
			}
		}
	}
	
	/**
	 * An out-of-range image type reaches the default branch, which uses type 1's bitmaps at the
	 * smallest size. A valid type uses the stored index, which must be 0 to 4 to stay inside the
	 * arrays.
	 */
	private Bitmap getScaledBitmap(int imageType, int scaleType) {
		
		if (imageType < 0 || imageType >= 5) {
			scaleType = 0;
		}
		
		Bitmap bitmap;
		
		// Which image type
		switch(imageType) {
			case Particle.IMAGE_TYPE_1:
				bitmap = mBitmap1Scaled[scaleType];
				break;
			case Particle.IMAGE_TYPE_2:
				bitmap = mBitmap2Scaled[scaleType];
				break;
			case Particle.IMAGE_TYPE_3:
				bitmap = mBitmap3Scaled[scaleType];
				break;
			case Particle.IMAGE_TYPE_4:
				bitmap = mBitmap4Scaled[scaleType];
				break;
			case Particle.IMAGE_TYPE_5:
				bitmap = mBitmap5Scaled[scaleType];
				break;
			default:
				bitmap = mBitmap1Scaled[scaleType];
				break;
		}
		
		return bitmap;
	}
	
	/**
	 * Picks a random size index and looks the bitmap up the same way as getScaledBitmap.
	 */
	private Bitmap getRandomScaledBitmap(int imageType) {
		// Get random scale
		int scaleType = mRandomUtil.nextInt(SCALE_SIZES_COUNT);
		
		Bitmap bitmap = getScaledBitmap(imageType, scaleType);
		
		return bitmap;
	}
	
	/**
	 * Builds five arrays of five bitmaps, one per image type and size, so drawing never scales at
	 * run time. Each size rounds the source dimensions times the factor: a 32 by 32 source at 0.6
	 * becomes 19 by 19.
	 */
	private void initBitmaps(Context context) {
		AssetsUtil au = AssetsUtil.getInstance(context);
		
		mBitmap1Scaled = new Bitmap[SCALE_SIZES_COUNT];
		mBitmap2Scaled = new Bitmap[SCALE_SIZES_COUNT];
		mBitmap3Scaled = new Bitmap[SCALE_SIZES_COUNT];
		mBitmap4Scaled = new Bitmap[SCALE_SIZES_COUNT];
		mBitmap5Scaled = new Bitmap[SCALE_SIZES_COUNT];
		
		mBitmap1 = au.getNormalBitmap("particle_type_1.png");
		mBitmap2 = au.getNormalBitmap("particle_type_2.png");
		mBitmap3 = au.getNormalBitmap("particle_type_3.png");
		mBitmap4 = au.getNormalBitmap("particle_type_4.png");
		mBitmap5 = au.getNormalBitmap("particle_type_5.png");
		
		// Pre-scale bitmaps to speed up drawing
		float originWidth;
		float originHeight;
		float scale;
		for (int count = 0; count < SCALE_SIZES_COUNT; count++) {
			originWidth = mBitmap1.getWidth();
			originHeight = mBitmap1.getHeight();
			
			scale = getScale(count);
			
			mBitmap1Scaled[count] = Bitmap.createScaledBitmap(mBitmap1, 
					Math.round(originWidth * scale), 
					Math.round(originHeight * scale), 
					true);
		}
		for (int count = 0; count < SCALE_SIZES_COUNT; count++) {
			originWidth = mBitmap2.getWidth();
			originHeight = mBitmap2.getHeight();
			
			scale = getScale(count);
			
			mBitmap2Scaled[count] = Bitmap.createScaledBitmap(mBitmap2, 
					Math.round(originWidth * scale), 
					Math.round(originHeight * scale), 
					true);
		}
		for (int count = 0; count < SCALE_SIZES_COUNT; count++) {
			originWidth = mBitmap3.getWidth();
			originHeight = mBitmap3.getHeight();
			
			scale = getScale(count);
			
			mBitmap3Scaled[count] = Bitmap.createScaledBitmap(mBitmap3, 
					Math.round(originWidth * scale), 
					Math.round(originHeight * scale), 
					true);
		}
		for (int count = 0; count < SCALE_SIZES_COUNT; count++) {
			originWidth = mBitmap4.getWidth();
			originHeight = mBitmap4.getHeight();
			
			scale = getScale(count);
			
			mBitmap4Scaled[count] = Bitmap.createScaledBitmap(mBitmap4, 
					Math.round(originWidth * scale), 
					Math.round(originHeight * scale), 
					true);
		}
		for (int count = 0; count < SCALE_SIZES_COUNT; count++) {
			originWidth = mBitmap5.getWidth();
			originHeight = mBitmap5.getHeight();
			
			scale = getScale(count);
			
			mBitmap5Scaled[count] = Bitmap.createScaledBitmap(mBitmap5, 
					Math.round(originWidth * scale), 
					Math.round(originHeight * scale), 
					true);
		}
	}
	
	/**
	 * Maps a size index to its factor; any index outside 0 to 4 gets the smallest factor.
	 */
	private float getScale(int scaleType) {
		float scale = SCALE_SIZE_1;
		
		switch (scaleType) {
			case 0:
				scale = SCALE_SIZE_1;
				break;
			case 1:
				scale = SCALE_SIZE_2;
				break;
			case 2:
				scale = SCALE_SIZE_3;
				break;
			case 3:
				scale = SCALE_SIZE_4;
				break;
			case 4:
				scale = SCALE_SIZE_5;
				break;
			default:
				scale = SCALE_SIZE_1;
				break;
		}
		
		return scale;
	}
}
