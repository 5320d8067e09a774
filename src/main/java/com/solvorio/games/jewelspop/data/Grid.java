/*
 * Holds one grid entry's coordinates, motion fields, type id, selection flag and life state, plus
 * a two-step shrink-and-fade look used while it disappears. Callers advance the disappear frame
 * with increaseDisappearAnimFrame and read getScale and getAlpha when drawing. Outside the
 * disappearing state both stay at full size and full opacity.
 */
package com.solvorio.games.jewelspop.data;

public class Grid {

	//Grid state
	public static final int STATE_DEAD = 0;
	public static final int STATE_ALIVE = 1;
	public static final int STATE_DISAPPEARING = 2;
	
	//Grid's anim
	public static final int MAX_ANIM_FRAME = 2;
	private static final float SCALE_1 = 0.80f;
	private static final float SCALE_2 = 0.65f;
	private static final int ALPHA_1 = 207;
	private static final int ALPHA_2 = 128;
	
	//Grid type
	public static final int TYPE_ID_1 = 0x0;
	public static final int TYPE_ID_2 = 0x1;
	public static final int TYPE_ID_3 = 0x2;
	public static final int TYPE_ID_4 = 0x3;
	public static final int TYPE_ID_5 = 0x4;
	
	public int c;
	public int r;
	public float currX;
	public float currY;
	public float destX;
	public float destY;
	public float xv;
	public float yv;
	private int mTypeId;
	private int mState;
	private int mAnimFrame;
	private boolean mIsSelected;
	
	public Grid(){
		
	}
	
	public Grid(int c, int r){
		this.c = c;
		this.r = r;
	}
	
	public int getState(){
		return mState;
	}
	
	/**
	 * Any value other than alive or disappearing is stored as dead.
	 */
	public void setState(int state){
		if (state == STATE_ALIVE) {
			mState = STATE_ALIVE;
		} else if (state == STATE_DISAPPEARING) {
			mState = STATE_DISAPPEARING;
		} else {
			mState = STATE_DEAD;
		}
	}
	
	public int getTypeId(){
		return mTypeId;
	}
	
	public void setTypeId(int typeId){
		mTypeId = typeId;
	}
	
	/**
	 * The selection flag and xv, yv are left unchanged.
	 */
	public void reset(){
		mState = STATE_DEAD;
		r = 0;
		c = 0;
		currX = 0;
		currY = 0;
		destX = 0;
		destY = 0;
		mTypeId = TYPE_ID_1;
		mAnimFrame = 0;
	}
	
	public void setSelected(boolean isSelected){
		mIsSelected = isSelected;
	}
	
	public boolean isSelected(){
		return mIsSelected;
	}
	
	public void increaseDisappearAnimFrame(){
		mAnimFrame++;
	}
	
	public int getDisappearAnimFrame(){
		return mAnimFrame;
	}
	
	public float getScale(){
		float scale = 1.0f;
		if (mState == STATE_DISAPPEARING) {
			// Frame 1 gives scale 0.80 with alpha 207 and frame 2 gives scale 0.65 with alpha 128.
			// Frame 0, or any frame past 2, keeps 1.0 and 255.
			switch (mAnimFrame) {
				case 1:
					scale = SCALE_1;
					break;
				case MAX_ANIM_FRAME:
					scale = SCALE_2;
					break;
				default:
					break;
			}
		}
		return scale;
	}
	
	public int getAlpha(){
		int alpha = 255;
		if (mState == STATE_DISAPPEARING) {
			switch (mAnimFrame) {
				case 1:
					alpha = ALPHA_1;
					break;
				case MAX_ANIM_FRAME:
					alpha = ALPHA_2;
					break;
				default:
					break;
			}
		}
		return alpha;
	}
}
