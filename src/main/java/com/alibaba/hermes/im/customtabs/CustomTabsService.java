/*
 * Finds the custom-tabs browser package once, in the constructor, and holds the activity only
 * through a weak reference. init binds that browser's service a single time. When it connects, the
 * browser is warmed up, a session is opened and the pending URL is hinted; later init calls only
 * change the hint. launchUrl opens the tab with or without a session and uses the session when
 * there is one. destroy unbinds and drops the session, after which init can bind again.
 */
package com.alibaba.hermes.im.customtabs;

import android.app.Activity;
import android.content.ComponentName;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import java.lang.ref.WeakReference;

/**
 * Opens links of a page in the browser's custom tab. The browser's service is bound by init,
 * which also lets the browser load the link ahead, and released by destroy.
 */
public class CustomTabsService {

    /**
     * Weak, so that holding this object doesn't keep a finished activity alive; init and launchUrl
     * do nothing once it is cleared.
     */
    private final WeakReference<Activity> mActivityRef;
    @Nullable
    private final String mPackageName;
    @Nullable
    private CustomTabsSession mSession;
    @Nullable
    private CustomTabsServiceConnection mConnection;
    @Nullable
    private String mPendingUrl;

    public CustomTabsService(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
        // Package of a browser that supports custom tabs, or null when the device has none;
        // isValid then stays false.
        mPackageName = activity != null ? CustomTabsClient.getPackageName(activity, null) : null;
    }

    /**
     * Whether a browser on the device offers custom tabs.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mPackageName) && mActivityRef.get() != null;
    }

    public void init(@Nullable String url) {
        Activity activity = mActivityRef.get();
        if (!isValid() || activity == null) {
            return;
        }
        // Stored before the connection checks, so a bind that is still in progress hints the
        // latest URL once it connects.
        mPendingUrl = url;
        if (mSession != null) {
            mayLaunch();
            return;
        }
        // A bind is already under way; only the pending URL was updated.
        if (mConnection != null) {
            return;
        }
        mConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(@NonNull ComponentName name, @NonNull CustomTabsClient client) {
                client.warmup(0L);
                // A session is opened only after the connection; until then mSession stays null,
                // and launchUrl falls back to a plain builder.
                mSession = client.newSession(null);
                mayLaunch();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mSession = null;
            }
        };
        if (!CustomTabsClient.bindCustomTabsService(activity, mPackageName, mConnection)) {
            // A failed bind clears the connection, so a later init can try again.
            mConnection = null;
        }
    }

    private void mayLaunch() {
        // No hint is sent when there is no session yet or the pending URL is empty.
        if (mSession != null && !TextUtils.isEmpty(mPendingUrl)) {
            mSession.mayLaunchUrl(Uri.parse(mPendingUrl), null, null);
        }
    }

    public void launchUrl(String url) {
        Activity activity = mActivityRef.get();
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Before the service connects, or if it never binds, the tab opens through a plain builder
        // without the session.
        CustomTabsIntent.Builder builder = mSession != null
                ? new CustomTabsIntent.Builder(mSession) : new CustomTabsIntent.Builder();
        CustomTabsIntent intent = builder.build();
        if (!TextUtils.isEmpty(mPackageName)) {
            // Setting the package sends the URL to the same browser that was bound, rather than to
            // the default browser or a chooser.
            intent.intent.setPackage(mPackageName);
        }
        intent.launchUrl(activity, Uri.parse(url));
    }

    public void destroy() {
        Activity activity = mActivityRef.get();
        if (mConnection != null && activity != null) {
            try {
                activity.unbindService(mConnection);
            } catch (IllegalArgumentException ignored) {
                // the service was never bound
            }
        }
        // Cleared even when the activity is gone, so a later init starts a new bind.
        mConnection = null;
        mSession = null;
    }
}
