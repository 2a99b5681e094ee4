// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

public class NetworkUtil {
    /** Whether the device has a connected network. */
    public static boolean isNetworkConnected() {
        Context context = DataProviderFactory.getApplicationContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
