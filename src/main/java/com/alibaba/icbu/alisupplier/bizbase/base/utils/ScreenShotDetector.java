package com.alibaba.icbu.alisupplier.bizbase.base.utils;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the media store for new images while started and tells the listener of each one, so a
 * page can react to a screenshot taken while it is shown.
 */
public class ScreenShotDetector {

    /** Told of an image added to the media store while the detector runs. */
    public interface OnScreenShotListener {
        void onScreenShot(Uri uri);
    }

    private final ContentResolver mResolver;
    private final OnScreenShotListener mListener;
    private final ContentObserver mObserver;
    private boolean mStarted;

    public ScreenShotDetector(ContentResolver resolver, OnScreenShotListener listener) {
        this.mResolver = resolver;
        this.mListener = listener;
        this.mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                if (mListener != null && uri != null) {
                    mListener.onScreenShot(uri);
                }
            }
        };
    }

    public void start() {
        if (mStarted || mResolver == null) {
            return;
        }
        mResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);
        mStarted = true;
    }

    public void stop() {
        if (!mStarted) {
            return;
        }
        mResolver.unregisterContentObserver(mObserver);
        mStarted = false;
    }
}
