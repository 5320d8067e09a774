package com.solvorio.games.jewelspop.util;

/**
 * Math utilities.
 *
 */
public class MathUtil {

	//-----------------------------------------------------------
	// Constants
	//-----------------------------------------------------------
	private static final float PI = 3.14f;
	
	//-----------------------------------------------------------
	// Members
	//-----------------------------------------------------------
	private static float sin[] = null;
	private static float cos[] = null;
	
	//-----------------------------------------------------------
	// Methods
	//-----------------------------------------------------------
	/**
	 * Initialize sin and cos lookup tables for whole degrees 0..359,
	 * computing 0..90 and mirroring the rest.
	 */
	public static void init(){
		// The tables are built once. Later calls return at once.
		if(sin != null)
			return;
		sin = new float[360];
		cos = new float[360];
		int i = 0;
		// Converts one degree to radians using the class's own PI.
		float delta = PI/180;
		for(i = 0; i <= 90; i++){
			sin[i] = (float)Math.sin(delta*i);
		}
		// Uses sin(180-x) = sin(x), e.g. sin[120] = sin[60].
		for(i = 90; i < 180; i++){
			sin[i] = sin[180-i];
		}
		// Uses sin(x) = -sin(x-180), e.g. sin[200] = -sin[20].
		for(i = 180; i < 270; i++){
			sin[i] = -sin[i-180];
		}
		// Uses sin(x) = -sin(360-x), e.g. sin[300] = -sin[60].
		for(i = 270; i < 360; i++){
			sin[i] = -sin[360-i];
		}
		for(i = 0; i <= 90; i++){
			cos[i] = sin[90-i];
		}
		// Uses cos(x) = sin(450-x), which keeps the index within 91..359, e.g. cos[120] =
		// sin[330].
		for(i = 91; i < 360; i++){
			cos[i] = sin[450-i];
		}
	}
	
	/**
	 * Angle value could be negative, 
	 * Also could also be larger than 360.
	 * Math processing is done internally.
	 */
	public static float sin(int degree){
		if(sin == null)	init();
		// Only whole degrees are supported. Java's % keeps the sign, so -30 % 360 is -30, and
		// adding 360 gives 330. A value of 725 maps to 5.
		int temp = degree % 360;
		if(temp < 0) temp += 360;
		return sin[temp];
	}
	
	/**
	 * Angle value could be negative, 
	 * Also could also be larger than 360.
	 * Math processing is done internally.
	 */
	public static float cos(int degree){
		if(cos == null) init();
		int temp = degree % 360;
		if(temp < 0) temp += 360;
		return cos[temp];
	}
}
