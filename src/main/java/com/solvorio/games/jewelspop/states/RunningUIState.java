/*
 * The in-game screen state: it shows no views of its own, and the back key requests the exit
 * confirmation state.
 */
package com.solvorio.games.jewelspop.states;

import com.solvorio.games.jewelspop.PopActivity;

public class RunningUIState extends UIState {

	private OnUIStateChangeListener mUIStateListener;

	public RunningUIState(PopActivity popActivity) {
		super(popActivity);

		mUIStateListener = popActivity;
	}

	/**
	 * Nothing to show or hide here.
	 */
	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public int toUIStateId() {
		return PopActivity.STATE_RUNNING;
	}

	@Override
	public void handleBackKey() {
		// 切换到暂停状态
		mUIStateListener.onUIStateChange(PopActivity.STATE_EXIT_RUNNING_CONFIRM);
	}

}
