// Stand-in for Google Play services (not served as a single jar): no Google service is present; sign-in answers "not signed in". Only the members the program calls, written from its callers.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public void a(FragmentActivity arg0) {}
    public boolean j() {
        return false;
    }

    public interface ConnectionCallbacks {
        default void getSignInResultFromIntent(Intent arg0) {}
        void onConnected(Bundle arg0);
        void onConnectionFailed(ConnectionResult arg0);
        void onConnectionSuspended(int arg0);
    }

    public interface OnConnectionFailedListener {
        default void a(FragmentActivity arg0, GoogleApiClient.ConnectionCallbacks arg1) {}
        default void getStatusCode() {}
        default void getStatusMessage() {}
        void onConnectionFailed(ConnectionResult arg0);
        default void signIn(AppCompatActivity arg0) {}
        default void signIn(Fragment arg0) {}
        default void signOut(AppCompatActivity arg0) {}
        default void signOut(Fragment arg0) {}
    }

    public static class Builder {
        public Builder(Context arg0) {}

        /** Ties the client to the activity's life; the listener hears of failed connections. */
        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Object api, Object options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }

    public static class a {
        public a(Context arg0) {}

        public GoogleApiClient.a a(AppCompatActivity arg0, int arg1, GoogleApiClient.OnConnectionFailedListener arg2) {
            return this;
        }
        public GoogleApiClient.a a(GoogleApiClient.ConnectionCallbacks arg0) {
            return this;
        }
        /** Ties the client to the activity's life; the listener hears of failed connections. */
        public GoogleApiClient.a a(FragmentActivity activity, GoogleApiClient.OnConnectionFailedListener listener) {
            return this;
        }
        public GoogleApiClient.a a(String api) {
            return this;
        }
        public GoogleApiClient.a a(Object api, com.google.android.gms.auth.api.signin.GoogleSignInOptions options) {
            return this;
        }
        public GoogleApiClient c() {
            return null;
        }
    }
}
