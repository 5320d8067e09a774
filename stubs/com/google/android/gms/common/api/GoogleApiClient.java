// Stand-in for Google Play services' sign-in client: connecting signs in at once, with no account
// and no network, and reports it to the connection callbacks.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {
        /**
         * @param resolution an activity that can resolve the failure, or null
         */
        void onConnectionFailed(Intent resolution);
    }

    private final ConnectionCallbacks mConnectionCallbacks;
    private boolean mConnected;

    public GoogleApiClient(Context context, ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener failedListener) {
        mConnectionCallbacks = connectionCallbacks;
    }

    public void connect() {
        if (!mConnected) {
            mConnected = true;
            mConnectionCallbacks.onConnected(null);
        }
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }
}
