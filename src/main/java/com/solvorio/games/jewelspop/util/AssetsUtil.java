/*
 * Loads game images from the app's assets, scales them to the current screen, and keeps them in
 * two caches keyed by file name so they can be reused. The constructor picks one of three texture
 * folders and scale factors from the screen width. It then turns ScreenUtil's resolution scale
 * into one matrix for normal images and one for text images. initNormalBitmapsResources preloads
 * the normal images. updateTextBitmaps must run before any text lookup, because it builds the text
 * folder from the locale and screen size, clears the text cache and reloads it. The getters return
 * a cached bitmap or load it on first use, and return null when an asset can't be opened or
 * decoded.
 */
package com.solvorio.games.jewelspop.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

/**
 * A process-wide singleton: every caller shares the caches and scale matrices built by the first
 * getInstance call.
 */
public class AssetsUtil {

	private Context mContext;
	private AssetManager mAssetMgr;
	/**
	 * Cache of non-text images keyed by bare file name, without the folder prefix. The key carries
	 * no scale flag, so the first load of a name decides whether it is stored scaled.
	 */
	private HashMap<String, Bitmap> mNormalBitmaps;
	/**
	 * Cache of text images keyed by bare file name; updateTextBitmaps empties it whenever it picks
	 * a folder.
	 */
	private HashMap<String, Bitmap> mTextBitmaps;

	private String mNormalImagePathPrefix;
	/**
	 * Built by updateTextBitmaps as txt/<language>/<default|most>/; it stays null until then.
	 */
	private String mTextImagePathPrefix;

	private Matrix mNormalMatrix;
	private Matrix mTxtMatrix;
	/**
	 * The applied scale is the resolution scale divided by the native factor of the chosen asset
	 * folder.
	 */
	private float mNormalFinalScaleFactor;
	private float mTxtFinalScaleFactor;

	/**
	 * Divisors for the resolution scale: 1 for the default folder, 1.5 or 2.5 for the larger ones.
	 * Text uses 2.5 for both larger tiers because both read from the same most/ text folder.
	 */
	private float mNormalResNativeFactor;
	private float mTxtResNativeFactor;

	private int mScreenWidth;
	/**
	 * Holds one of the SCREEN_TYPE_PIXEL_* values; updateTextBitmaps reads it to pick the text
	 * size folder.
	 */
	private int mScreenType;

	private Paint mPaint;

	private static AssetsUtil sInstance;

	private static final String TAG = "AssetsUtil";

	private static final String FIRST_LAYER_TEXT = "txt/";
	private static final String SECOND_LAYER_EN = "en/";
	private static final String SECOND_LAYER_ZH_TW = "zh_TW/";
	private static final String SECOND_LAYER_ZH_CN = "zh_CN/";
	private static final String SECOND_LAYER_DE = "de/";
	private static final String SECOND_LAYER_JA = "ja/";
	private static final String SECOND_LAYER_FR = "fr/";
	private static final String SECOND_LAYER_ES = "es/";
	private static final String SECOND_LAYER_RU = "ru/";
	private static final String SECOND_LAYER_KO = "ko/";
	private static final String THIRD_LAYER_DEFAULT = "default/";
	private static final String THIRD_LAYER_MOST = "most/";

	/**
	 * Initial HashMap capacities, not limits; the maps grow past them.
	 */
	private static final int NORMAL_CAPACITY = 256;
	private static final int TEXT_CAPACITY = 32;

	private static final int SCREEN_TYPE_PIXEL_DEFAULT = 1;
	private static final int SCREEN_TYPE_PIXEL_MORE = 2;
	private static final int SCREEN_TYPE_PIXEL_MOST = 3;

	private static final String NORMAL_IMAGE_PATH_PREFIX_DEFAULT = "textures/default/";
	private static final String NORMAL_IMAGE_PATH_PREFIX_MORE = "textures/more/";
	private static final String NORMAL_IMAGE_PATH_PREFIX_MOST = "textures/most/";

	private AssetsUtil(Context context) {
		mContext = context;
		mPaint = new Paint();
		mPaint.setFilterBitmap(true);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);

		mNormalMatrix = new Matrix();
		mTxtMatrix = new Matrix();
		mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		// Width tiers: below 350 px gives default, 350 to 529 gives more, and 530 and up gives
		// most. For example, 320 picks textures/default/ with factors 1 and 1, 480 picks
		// textures/more/ with 1.5 and 2.5, and 720 picks textures/most/ with 2.5 and 2.5.
		if (mScreenWidth < 350) {
			mScreenType = SCREEN_TYPE_PIXEL_DEFAULT;
			mNormalImagePathPrefix = NORMAL_IMAGE_PATH_PREFIX_DEFAULT;
			mNormalResNativeFactor = 1f;
			mTxtResNativeFactor = 1f;
		} else if (mScreenWidth < 530) {
			mScreenType = SCREEN_TYPE_PIXEL_MORE;
			mNormalImagePathPrefix = NORMAL_IMAGE_PATH_PREFIX_MORE;
			mNormalResNativeFactor = 1.5f;
			mTxtResNativeFactor = 2.5f;
		} else {
			mScreenType = SCREEN_TYPE_PIXEL_MOST;
			mNormalImagePathPrefix = NORMAL_IMAGE_PATH_PREFIX_MOST;
			mNormalResNativeFactor = 2.5f;
			mTxtResNativeFactor = 2.5f;
		}

		ScreenUtil screenUtil = ScreenUtil.getInstance(mContext);
		float basicScale = screenUtil.getResolutionScale();
		// Worked example: if getResolutionScale returns 1.5 on a 480 px screen, normal images are
		// scaled by 1.5 / 1.5 = 1.0 and text by 1.5 / 2.5 = 0.6.
		mNormalFinalScaleFactor = basicScale / mNormalResNativeFactor;
		mTxtFinalScaleFactor = basicScale / mTxtResNativeFactor;

		// postScale on a fresh identity matrix gives a plain uniform scale, which
		// scaleNormalBitmap and scaleTxtBitmap apply to each loaded image.
		mNormalMatrix.postScale(mNormalFinalScaleFactor,
				mNormalFinalScaleFactor);
		mTxtMatrix.postScale(mTxtFinalScaleFactor, mTxtFinalScaleFactor);

		mAssetMgr = mContext.getAssets();
		mNormalBitmaps = new HashMap<String, Bitmap>(NORMAL_CAPACITY);
		mTextBitmaps = new HashMap<String, Bitmap>(TEXT_CAPACITY);
	}

	/**
	 * Creates the shared instance lazily; later calls ignore their context argument and return the
	 * first instance.
	 */
	public static AssetsUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AssetsUtil(context);
		}

		return sInstance;
	}

	/**
	 * Fills the normal cache ahead of time so later getNormalBitmap calls hit memory.
	 * background.jpg is stretched to the surface size, and the grid images are stored unscaled.
	 */
	public void initNormalBitmapsResources() {
		// Load the background image
		loadNormalBitmap("background.jpg");

		// Load the other images
		loadNormalBitmap("logo.png");
		loadNormalBitmap("blinking_star.png");
		loadNormalBitmap("btn_bg_default.png");
		loadNormalBitmap("btn_bg_pressed.png");
		loadNormalBitmap("btn_bg_disabled.png");
		loadNormalBitmap("btn2_bg_default.png");
		loadNormalBitmap("btn2_bg_pressed.png");
		loadNormalBitmap("sound_on.png");
		loadNormalBitmap("sound_off.png");
		loadNormalBitmap("high_scores_default.png");
		loadNormalBitmap("high_scores_pressed.png");
		loadNormalBitmap("help_default.png");
		loadNormalBitmap("help_pressed.png");
		loadNormalBitmap("menu_best_bg.png");
		loadNormalBitmap("pause_default.png");
		loadNormalBitmap("pause_pressed.png");
		loadNormalBitmap("bomb_default.png");
		loadNormalBitmap("bomb_selected.png");
		loadNormalBitmap("bomb_disabled.png");
		loadNormalBitmap("lightning_default.png");
		loadNormalBitmap("lightning_selected.png");
		loadNormalBitmap("lightning_disabled.png");
		loadNormalBitmap("tip_bomb_indicator.png");
		loadNormalBitmap("tip_lightning_indicator.png");
		loadNormalBitmap("scores_bg.png");
		loadNormalBitmap("digit_tip_0.png");
		loadNormalBitmap("digit_tip_1.png");
		loadNormalBitmap("digit_tip_2.png");
		loadNormalBitmap("digit_tip_3.png");
		loadNormalBitmap("digit_tip_4.png");
		loadNormalBitmap("digit_tip_5.png");
		loadNormalBitmap("digit_tip_6.png");
		loadNormalBitmap("digit_tip_7.png");
		loadNormalBitmap("digit_tip_8.png");
		loadNormalBitmap("digit_tip_9.png");
		loadNormalBitmap("digit_display_0.png");
		loadNormalBitmap("digit_display_1.png");
		loadNormalBitmap("digit_display_2.png");
		loadNormalBitmap("digit_display_3.png");
		loadNormalBitmap("digit_display_4.png");
		loadNormalBitmap("digit_display_5.png");
		loadNormalBitmap("digit_display_6.png");
		loadNormalBitmap("digit_display_7.png");
		loadNormalBitmap("digit_display_8.png");
		loadNormalBitmap("digit_display_9.png");
		loadNormalBitmap("digit_particle_0.png");
		loadNormalBitmap("digit_particle_1.png");
		loadNormalBitmap("digit_particle_2.png");
		loadNormalBitmap("digit_particle_3.png");
		loadNormalBitmap("digit_particle_4.png");
		loadNormalBitmap("digit_particle_5.png");
		loadNormalBitmap("digit_particle_6.png");
		loadNormalBitmap("digit_particle_7.png");
		loadNormalBitmap("digit_particle_8.png");
		loadNormalBitmap("digit_particle_9.png");
		loadNormalBitmap("digit_particle_sum_0.png");
		loadNormalBitmap("digit_particle_sum_1.png");
		loadNormalBitmap("digit_particle_sum_2.png");
		loadNormalBitmap("digit_particle_sum_3.png");
		loadNormalBitmap("digit_particle_sum_4.png");
		loadNormalBitmap("digit_particle_sum_5.png");
		loadNormalBitmap("digit_particle_sum_6.png");
		loadNormalBitmap("digit_particle_sum_7.png");
		loadNormalBitmap("digit_particle_sum_8.png");
		loadNormalBitmap("digit_particle_sum_9.png");
		loadNormalBitmap("digit_stage_display_0.png");
		loadNormalBitmap("digit_stage_display_1.png");
		loadNormalBitmap("digit_stage_display_2.png");
		loadNormalBitmap("digit_stage_display_3.png");
		loadNormalBitmap("digit_stage_display_4.png");
		loadNormalBitmap("digit_stage_display_5.png");
		loadNormalBitmap("digit_stage_display_6.png");
		loadNormalBitmap("digit_stage_display_7.png");
		loadNormalBitmap("digit_stage_display_8.png");
		loadNormalBitmap("digit_stage_display_9.png");
		loadNormalBitmap("digit_power_up_count_0.png");
		loadNormalBitmap("digit_power_up_count_1.png");
		loadNormalBitmap("digit_power_up_count_2.png");
		loadNormalBitmap("digit_power_up_count_3.png");
		loadNormalBitmap("digit_power_up_count_4.png");
		loadNormalBitmap("digit_power_up_count_5.png");
		loadNormalBitmap("digit_power_up_count_6.png");
		loadNormalBitmap("digit_power_up_count_7.png");
		loadNormalBitmap("digit_power_up_count_8.png");
		loadNormalBitmap("digit_power_up_count_9.png");
		loadNormalBitmap("digit_level_stats_0.png");
		loadNormalBitmap("digit_level_stats_1.png");
		loadNormalBitmap("digit_level_stats_2.png");
		loadNormalBitmap("digit_level_stats_3.png");
		loadNormalBitmap("digit_level_stats_4.png");
		loadNormalBitmap("digit_level_stats_5.png");
		loadNormalBitmap("digit_level_stats_6.png");
		loadNormalBitmap("digit_level_stats_7.png");
		loadNormalBitmap("digit_level_stats_8.png");
		loadNormalBitmap("digit_level_stats_9.png");
		loadNormalBitmap("plus_symbol.png");
		loadNormalBitmap("multiply_symbol.png");
		loadNormalBitmap("particle_type_1.png");
		loadNormalBitmap("particle_type_2.png");
		loadNormalBitmap("particle_type_3.png");
		loadNormalBitmap("particle_type_4.png");
		loadNormalBitmap("particle_type_5.png");
		loadNormalBitmap("lightning_frame_1.png");
		loadNormalBitmap("lightning_frame_2.png");
		loadNormalBitmap("lightning_frame_3.png");
		loadNormalBitmap("lightning_frame_4.png");
		loadNormalBitmap("lightning_frame_5.png");
		loadNormalBitmap("bomb_frame_1.png");
		loadNormalBitmap("bomb_frame_2.png");
		loadNormalBitmap("bomb_frame_3.png");
		loadNormalBitmap("bomb_frame_4.png");
		loadNormalBitmap("bomb_frame_5.png");
		loadNormalBitmap("bomb_frame_6.png");
		loadNormalBitmap("bomb_frame_7.png");
		loadNormalBitmap("bomb_frame_8.png");
		// Grid images load with needScale false and keep their decoded size; getNormalBitmap
		// passes the same flag for these names.
		loadNormalBitmap("grid_1.png", false);
		loadNormalBitmap("grid_2.png", false);
		loadNormalBitmap("grid_3.png", false);
		loadNormalBitmap("grid_4.png", false);
		loadNormalBitmap("grid_5.png", false);
		loadNormalBitmap("grid_default_bg.png", false);
		loadNormalBitmap("grid_selected_bg.png", false);
		loadNormalBitmap("grid_bomb_indicator.png", false);
		loadNormalBitmap("grid_lightning_indicator.png", false);
	}

	/**
	 * Rebuilds the text folder from the default locale and the screen tier, then clears and
	 * refills the text cache. Calling it again after a locale change therefore swaps every text
	 * image.
	 */
	public void updateTextBitmaps() {
		mTextImagePathPrefix = FIRST_LAYER_TEXT;

		Locale locale = Locale.getDefault();
		// Most languages match on the language code alone, so fr_CA picks fr/.
		if (localesEqualLanguage(locale, Locale.ENGLISH)) {
			mTextImagePathPrefix += SECOND_LAYER_EN;
		} else if (localesEqualLanguageAndLocation(locale,
				Locale.TRADITIONAL_CHINESE)) {
			// Chinese needs both language and country to match, zh_TW here and zh_CN below; any
			// other zh locale falls through to the English default.
			mTextImagePathPrefix += SECOND_LAYER_ZH_TW;
		} else if (localesEqualLanguageAndLocation(locale, Locale.CHINA)) {
			mTextImagePathPrefix += SECOND_LAYER_ZH_CN;
		} else if (localesEqualLanguage(locale, Locale.GERMAN)) {
			mTextImagePathPrefix += SECOND_LAYER_DE;
		} else if (localesEqualLanguage(locale, Locale.JAPANESE)) {
			mTextImagePathPrefix += SECOND_LAYER_JA;
		} else if (localesEqualLanguage(locale, Locale.FRENCH)) {
			mTextImagePathPrefix += SECOND_LAYER_FR;
		} else if (localesEqualLanguage(locale, new Locale("es"))) { // Spanish
			mTextImagePathPrefix += SECOND_LAYER_ES;
		} else if (localesEqualLanguage(locale, new Locale("ru"))) { // Russian
			mTextImagePathPrefix += SECOND_LAYER_RU;
		} else if (localesEqualLanguage(locale, Locale.KOREAN)) {
			mTextImagePathPrefix += SECOND_LAYER_KO;
		} else {
			// Any language not listed uses the English images.
			mTextImagePathPrefix += SECOND_LAYER_EN;
		}

		// Text has only two size folders: the smallest tier uses default/, and the other two share
		// most/. For example, an English device at 480 px gets txt/en/most/.
		if (mScreenType == SCREEN_TYPE_PIXEL_DEFAULT) {
			mTextImagePathPrefix += THIRD_LAYER_DEFAULT;
		} else {
			mTextImagePathPrefix += THIRD_LAYER_MOST;
		}

		// Clearing is required because the cache is keyed by bare name; without it, images from
		// the previous folder would still be returned.
		mTextBitmaps.clear();

		// Load text images
		loadTextBitmap("stage.png");
		loadTextBitmap("bonus.png");
		loadTextBitmap("jewels_remaining.png");
		loadTextBitmap("game_over.png");
		loadTextBitmap("best.png");
		loadTextBitmap("target.png");
		loadTextBitmap("scores.png");
		loadTextBitmap("jewels.png");
		loadTextBitmap("cool.png");
		loadTextBitmap("awesome.png");
		loadTextBitmap("excellent.png");
		loadTextBitmap("stage_clear.png");
		loadTextBitmap("high_scores.png");
		loadTextBitmap("level.png");
		loadTextBitmap("menu_new_game.png");
		loadTextBitmap("menu_resume.png");
		loadTextBitmap("menu_best_scores.png");
	}

	/**
	 * Sends grid names to the unscaled load so they match what initNormalBitmapsResources caches,
	 * whichever call loads them first. Every other name goes through the scaling path, and a name
	 * not yet cached is loaded on demand.
	 */
	public Bitmap getNormalBitmap(String fileName) {
		if ("grid_1.png".equals(fileName) || "grid_2.png".equals(fileName)
				|| "grid_3.png".equals(fileName) || "grid_4.png".equals(fileName)
				|| "grid_5.png".equals(fileName) || "grid_default_bg.png".equals(fileName)
				|| "grid_selected_bg.png".equals(fileName)
				|| "grid_bomb_indicator.png".equals(fileName)
				|| "grid_lightning_indicator.png".equals(fileName)) {
			return loadNormalBitmap(fileName, false);
		} else {
			return loadNormalBitmap(fileName);
		}
	}

	/**
	 * Requires updateTextBitmaps to have set the text folder first.
	 */
	public Bitmap getTextBitmap(String fileName) {
		return loadTextBitmap(fileName);
	}

	private Bitmap loadBitmap(String fileName, String resourceType) {
		if (null == fileName || fileName.length() == 0) {
			throw new RuntimeException("Error, fileName is not valid!");
		}

		Bitmap b = null;
		if (mNormalBitmaps.containsKey(fileName)) {
			b = mNormalBitmaps.get(fileName);
		} else {
			String fullFileName = mNormalImagePathPrefix + fileName;
			try {
				InputStream is = mAssetMgr.open(fullFileName);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int len = 0;
				while (-1 != (len = is.read())) {
					baos.write(len);
				}

				byte[] buffer = baos.toByteArray();
				b = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
				baos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (b == null) {
				return null;
			}

			b = scaleNormalBitmap(b);
			mNormalBitmaps.put(fileName, b);
		}

		return b;
	}

	/**
	 * Default overload: the image is scaled on first load.
	 */
	private Bitmap loadNormalBitmap(String fileName) {
		return loadNormalBitmap(fileName, true);
	}

	/**
	 * Returns the cached image if present. Otherwise it opens prefix plus name from the assets,
	 * decodes it, scales it if asked, and caches it. It throws on a null or empty name. If the
	 * asset can't be opened or decoded, it returns null without caching, so a later call tries the
	 * load again.
	 */
	private Bitmap loadNormalBitmap(String fileName, boolean needScale) {
		if (null == fileName || fileName.length() == 0) {
			throw new RuntimeException("Error, fileName is not valid!");
		}

		Bitmap b = null;
		if (mNormalBitmaps.containsKey(fileName)) {
			b = mNormalBitmaps.get(fileName);
		} else {
			String fullFileName = mNormalImagePathPrefix + fileName;
			try {
				InputStream is = mAssetMgr.open(fullFileName);
				// decodeStream returns null when the data isn't a decodable image, and the check
				// below handles that case.
				b = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (b == null) {
				return null;
			}

			if (needScale) {
				// The background skips the matrix and is stretched to the surface size instead.
				if ("background.jpg".equals(fileName)) {
					b = scaleBackgroundBitmap(b);
				} else {
					b = scaleNormalBitmap(b);
				}
			}

			mNormalBitmaps.put(fileName, b);
		}

		return b;
	}

	/**
	 * Follows the same caching pattern as loadNormalBitmap, but reads from the text folder and
	 * always applies the text matrix.
	 */
	private Bitmap loadTextBitmap(String fileName) {
		if (null == fileName || fileName.length() == 0) {
			throw new RuntimeException("Error, fileName is not valid!");
		}

		Bitmap b = null;
		if (mTextBitmaps.containsKey(fileName)) {
			b = mTextBitmaps.get(fileName);
		} else {
			String fullFileName = mTextImagePathPrefix + fileName;
			try {
				InputStream is = mAssetMgr.open(fullFileName);
				b = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (b == null) {
				return null;
			}

			b = scaleTxtBitmap(b);
			mTextBitmaps.put(fileName, b);
		}

		return b;
	}

	/**
	 * Makes a filtered copy with mTxtMatrix applied; for example, a 200×40 image with a 0.6 factor
	 * comes out at about 120×24.
	 */
	private Bitmap scaleTxtBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}

		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), mTxtMatrix, true);
		return bitmap;
	}

	/**
	 * Works like scaleTxtBitmap, but uses the normal-image matrix.
	 */
	private Bitmap scaleNormalBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}

		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), mNormalMatrix, true);
		return bitmap;
	}

	/**
	 * Stretches the image to exactly the surface width and height from ScreenUtil, so the source
	 * aspect ratio is not kept.
	 */
	private Bitmap scaleBackgroundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}

		ScreenUtil su = ScreenUtil.getInstance(mContext);
		int bgWidth = su.getSurfaceWidth();
		int bgHeight = su.getSurfaceHeight();
		bitmap = Bitmap.createScaledBitmap(bitmap, bgWidth, bgHeight, true);
		return bitmap;
	}

	/**
	 * Returns true when both locales are null or when their language codes match ignoring case;
	 * the country is not compared.
	 */
	private static boolean localesEqualLanguage(Locale la, Locale lb) {
		if ((la == null) && (lb == null)) {
			return true;
		}

		if ((la == null) || (lb == null)) {
			return false;
		}

		if (la.getLanguage().equalsIgnoreCase(lb.getLanguage())) {
			return true;
		}

		return false;
	}

	/**
	 * Works like localesEqualLanguage, but the country codes must also match ignoring case. For
	 * example, zh_TW equals TRADITIONAL_CHINESE while zh_CN does not.
	 */
	private static boolean localesEqualLanguageAndLocation(Locale la, Locale lb) {
		if ((la == null) && (lb == null)) {
			return true;
		}

		if ((la == null) || (lb == null)) {
			return false;
		}

		if (la.getLanguage().equalsIgnoreCase(lb.getLanguage())
				&& la.getCountry().equalsIgnoreCase(lb.getCountry())) {
			return true;
		}

		return false;
	}

}
