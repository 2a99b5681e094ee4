package com.taobao.taopai.business.bizrouter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Moves the taopai pages on: nextTo opens the page that a URL names (an intent that the
 * program's own activities answer, kept inside this package), with the given extras. A scene is
 * a flow of pages that decides the step after the current page; none is set unless the caller
 * sets one, and then next hands the result to its first page.
 */
public class TPControllerManager {

    private static final String TAG = "TPControllerManager";

    private static TPControllerManager sInstance;

    private WeakReference<Context> contextRef;
    private String sceneUrl;

    private TPControllerManager() {
    }

    public static synchronized TPControllerManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TPControllerManager();
        }
        sInstance.contextRef = new WeakReference<>(context);
        return sInstance;
    }

    public static synchronized boolean isDestroyed() {
        return sInstance == null;
    }

    /** Sets the page that next() goes on to, or none with null. */
    public void setScene(String url) {
        this.sceneUrl = url;
    }

    public boolean hasScene() {
        return sceneUrl != null;
    }

    /** Goes on to the scene's next page with the result; false when there is no scene. */
    public boolean next(Bundle bundle) {
        if (!hasScene()) {
            return false;
        }
        return nextTo(sceneUrl, bundle);
    }

    public boolean nextTo(String url, Bundle bundle) {
        return start(url, bundle, -1, null);
    }

    public boolean nextTo(String url, Bundle bundle, int requestCode) {
        return start(url, bundle, requestCode, null);
    }

    public boolean nextTo(String url, Bundle bundle, int[] flags) {
        return start(url, bundle, -1, flags);
    }

    private boolean start(String url, Bundle bundle, int requestCode, int[] flags) {
        Context context = contextRef == null ? null : contextRef.get();
        if (context == null || url == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (flags != null) {
            for (int flag : flags) {
                intent.addFlags(flag);
            }
        }
        try {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no page for " + url, e);
            return false;
        }
    }
}
