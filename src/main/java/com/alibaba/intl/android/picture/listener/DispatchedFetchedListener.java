/*
 * Both callbacks wrap the caller's listener call in a runnable and pass it to dispatch. dispatch
 * runs it at once on the main thread, or posts it to a shared main-looper handler from any other
 * thread. The runnable checks matched when it runs, after any thread hop. If the view was rebound
 * to another url in the meantime, the result is dropped.
 */
package com.alibaba.intl.android.picture.listener;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.widget.IImageTargetView;

import java.lang.ref.WeakReference;

/**
 * Hands a load result to the caller's listener on the main thread, and only while the target view
 * still shows the url the load was started for; a late result for an earlier url is dropped.
 */
public class DispatchedFetchedListener implements IImageLoader.FetchedListener {

    /**
     * One handler serves all instances and is bound to the main looper when the class loads, so
     * listeners can be built on any thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final String mUrl;
    /**
     * Held weakly so that a pending load doesn't keep the view alive. Once the view is collected,
     * every result is dropped.
     */
    private final WeakReference<IImageTargetView> mTargetRef;
    private final IImageLoader.FetchedListener mListener;

    public DispatchedFetchedListener(String url, IImageTargetView target, IImageLoader.FetchedListener listener) {
        mUrl = url;
        mTargetRef = new WeakReference<>(target);
        mListener = listener;
    }

    @Override
    public void onSuccess(final BasicImageLoaderParams params, final Bitmap bitmap) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                if (matched()) {
                    mListener.onSuccess(params, bitmap);
                }
            }
        });
    }

    @Override
    public void onFailed(final BasicImageLoaderParams params, final String reason, final Throwable throwable) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                if (matched()) {
                    mListener.onFailed(params, reason, throwable);
                }
            }
        });
    }

    private boolean matched() {
        IImageTargetView target = mTargetRef.get();
        // The constructor accepts a null listener; in that case results are quietly ignored here.
        return mListener != null && target != null && target.isTargetViewMatched(mUrl);
    }

    private static void dispatch(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
