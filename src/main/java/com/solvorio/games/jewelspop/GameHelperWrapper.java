/*
 * Keeps one GoogleApiClient for PopActivity and turns its connection callbacks into the activity's
 * onSignInSucceeded and onSignInFailed calls. The client is built in onCreate with this object as
 * both callback and failure listener, so onCreate must run before any other method here. Starting
 * and a player's sign-in both call connect, while stopping and sign-out both call disconnect. A
 * failure that carries a resolution intent is started for a result, and the activity must pass
 * that result back through onActivityResult.
 */
package com.solvorio.games.jewelspop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Keeps the Play Games sign-in client for PopActivity and reports each sign-in outcome to it.
 */
public class GameHelperWrapper implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Request code that links the resolution started in onConnectionFailed to its answer in
	 * onActivityResult; results with any other code are ignored there.
	 */
	private static final int RC_RESOLVE_SIGN_IN = 9001;

	private PopActivity mPopActivity;
	private GoogleApiClient mApiClient;

	public GameHelperWrapper(PopActivity popActivity) {
		mPopActivity = popActivity;
	}

	public void onCreate() {
		// The wrapper is passed twice, as connection callbacks and as failure listener, so every
		// connect outcome returns to onConnected or onConnectionFailed.
		mApiClient = new GoogleApiClient(mPopActivity, this, this);
	}

	public void onStart() {
		mApiClient.connect();
	}

	public void onStop() {
		mApiClient.disconnect();
	}

	public void beginUserInitiatedSignIn() {
		// A sign-in the player asks for is the same connect that onStart makes.
		mApiClient.connect();
	}

	public void signOut() {
		mApiClient.disconnect();
	}

	public boolean isSignedIn() {
		// Signed-in state is just the client's connection, so signOut's disconnect makes this
		// false.
		return mApiClient.isConnected();
	}

	public GoogleApiClient getApiClient() {
		return mApiClient;
	}

	public void showAlert(String title, String message) {
		new AlertDialog.Builder(mPopActivity)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, null)
			.create()
			.show();
	}

	/**
	 * The result of the resolution started from onConnectionFailed: OK connects again, anything
	 * else is a failed sign-in.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RC_RESOLVE_SIGN_IN) {
			if (resultCode == Activity.RESULT_OK) {
				mApiClient.connect();
			} else {
				mPopActivity.onSignInFailed();
			}
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		mPopActivity.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(Intent resolution) {
		// With no resolution there is nothing to show the player, so the failure is reported at
		// once.
		if (resolution != null) {
			mPopActivity.startActivityForResult(resolution, RC_RESOLVE_SIGN_IN);
		} else {
			mPopActivity.onSignInFailed();
		}
	}
}
