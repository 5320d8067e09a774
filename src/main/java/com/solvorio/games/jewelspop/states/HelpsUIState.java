/*
 * Looks up the help layout and places a bomb and a lightning indicator image beside their
 * description texts. show makes the view visible and runs the fade-in. The fade-out is started
 * only by the back key, and its end callback requests the menu state.
 */
package com.solvorio.games.jewelspop.states;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.solvorio.games.jewelspop.PopActivity;
import com.solvorio.games.jewelspop.R;
import com.solvorio.games.jewelspop.util.AssetsUtil;

/**
 * Help screen, with no buttons. The back key is its only exit, and it fades out and
 * then returns to the main menu.
 */
public class HelpsUIState extends UIState {
	private View mHelp;
	private TextView mBombInfo;
	private TextView mLightningInfo;
	private OnUIStateChangeListener mUIStateListener;
	private Animation mFadeInAnim;
	private Animation mFadeOutAnim;
	private Animation.AnimationListener mAnimListener;

	public HelpsUIState(PopActivity popActivity) {
		super(popActivity);
		mUIStateListener = popActivity;

		mHelp = popActivity.findViewById(R.id.helpsUI);
		mBombInfo = (TextView) mHelp.findViewById(R.id.powerUpBombInfo);
		mLightningInfo = (TextView) mHelp
				.findViewById(R.id.powerUpLightningInfo);
		// These resources and the asset loader come from the application context, and are used
		// only here to build the two indicator drawables.
		Resources res = popActivity.getApplicationContext().getResources();
		AssetsUtil assetsUtil = AssetsUtil.getInstance(popActivity
				.getApplicationContext());
		Drawable lightningDrawable = new BitmapDrawable(res,
				assetsUtil.getNormalBitmap("tip_lightning_indicator.png"));
		Drawable bombDrawable = new BitmapDrawable(res,
				assetsUtil.getNormalBitmap("tip_bomb_indicator.png"));
		// With intrinsic bounds, each bitmap is drawn at its natural size on the left side, with
		// no setBounds call needed; the other three sides stay empty.
		mBombInfo.setCompoundDrawablesWithIntrinsicBounds(bombDrawable, null,
				null, null);
		mLightningInfo.setCompoundDrawablesWithIntrinsicBounds(
				lightningDrawable, null, null, null);

		mFadeInAnim = AnimationUtils.loadAnimation(mPopActivity,
				R.anim.fade_in);
		mFadeOutAnim = AnimationUtils.loadAnimation(mPopActivity,
				R.anim.fade_out);
		mAnimListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The menu switch waits until the fade-out ends, so the help view stays visible
				// while it fades.
				if (animation == mFadeOutAnim) {
					// back to the main menu
					mUIStateListener.onUIStateChange(PopActivity.STATE_MENU);
				}

			}
		};
		// Only the fade-out carries the listener; the fade-in started in show triggers nothing
		// when it ends.
		mFadeOutAnim.setAnimationListener(mAnimListener);
	}

	@Override
	public void show() {

		showView(mHelp);
		mHelp.startAnimation(mFadeInAnim);

	}

	@Override
	public void hide() {

		hideView(mHelp);

	}

	@Override
	public int toUIStateId() {
		return PopActivity.STATE_HELP;
	}

	@Override
	public void handleBackKey() {
		mHelp.startAnimation(mFadeOutAnim);

	}
}
