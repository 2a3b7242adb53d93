/*
 * STAND-IN for Google Play services' client (sign-in is not rebuilt). connect() signs in later, on
 * the main thread, as the local player named by the system property "playgames.player", and fails
 * with no resolution when that property is unset.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListener = listener;
            return this;
        }

        /**
         * The API and scope are ignored, so build() returns the same client whatever was added; a
         * real client connects only the APIs and scopes added here.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(Object scope) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConnectionCallbacks callbacks;
    private OnConnectionFailedListener failedListener;
    private String playerName;

    public void connect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String name = System.getProperty("playgames.player");
                if (name != null && !name.isEmpty()) {
                    playerName = name;
                    if (callbacks != null) callbacks.onConnected(null);
                } else if (failedListener != null) {
                    failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                }
            }
        });
    }

    public void disconnect() {
        playerName = null;
    }

    public boolean isConnected() {
        return playerName != null;
    }

    /** The signed-in player's name, or null. */
    public String getPlayerName() {
        return playerName;
    }
}
