/*
 * Base for each screen state; it holds the activity and declares show, hide, id and back-key
 * hooks, while showView and hideView ignore null views.
 */
package com.solvorio.games.jewelspop.states;

import android.view.View;

import com.solvorio.games.jewelspop.PopActivity;

public abstract class UIState {

	protected PopActivity mPopActivity;

	public UIState(PopActivity popActivity) {
		mPopActivity = popActivity;
	}

	public abstract void show();

	public abstract void hide();

	public abstract int toUIStateId();
	
	public abstract void handleBackKey();

	/**
	 * hideView uses GONE, which also frees the view's layout space, unlike INVISIBLE.
	 */
	protected void showView(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	protected void hideView(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public static interface OnUIStateChangeListener {
		void onStartAnimIn(int uiStateId);

		void onStartAnimOut(int uiStateId);

		void onUIStateChange(int newUIState);
	}

}
