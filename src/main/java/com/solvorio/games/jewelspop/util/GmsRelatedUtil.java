package com.solvorio.games.jewelspop.util;

import android.content.Context;
import android.os.Build;

/**
 * Speaking to GMS related things utility class.
 *
 */
public class GmsRelatedUtil {

	//-----------------------------------------------------------
	// Constants
	//-----------------------------------------------------------
	private static final int EXTRA_ROOM_FOR_SIGN_IN_BUTTON_BASE = 6;
	
	private static GmsRelatedUtil sInstance;
	
	//-----------------------------------------------------------
	// Members
	//-----------------------------------------------------------
	private Context mContext;
	
	//-----------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------
	private GmsRelatedUtil(Context context){
		mContext = context;
	}
	
	public static GmsRelatedUtil getInstance(Context context){
		if(sInstance == null){
			sInstance = new GmsRelatedUtil(context);
		}
		return sInstance;
	}
	
	//-----------------------------------------------------------
	// Check if use GMS SDK-related features (API level 9 and up)
	//-----------------------------------------------------------
	public boolean isUseGMS(){
		// True on API level 9 (GINGERBREAD) and above.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD);
	}
	
	/**
	 * Extra layout room for the sign-in button, in pixels; 0 when GMS is not used.
	 */
	public int extraRoomForSignInButton(){
		// Scales 6 density-independent units to whole pixels, e.g. density 1.5 gives 9 and density
		// 2.0 gives 12.
		return isUseGMS() ? Math.round(EXTRA_ROOM_FOR_SIGN_IN_BUTTON_BASE * mContext.getResources().getDisplayMetrics().density) : 0;
	}
}
