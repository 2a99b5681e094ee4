package com.alibaba.icbu.openatm.activity;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * What an ImageBuilder may ask of its ImagePreviewActivity.
 */
public class ImageBuilderCallback {
    private static final Map<ImagePreviewActivity, WeakReference<ImageBuilderCallback>> CALLBACKS =
            new WeakHashMap<ImagePreviewActivity, WeakReference<ImageBuilderCallback>>();

    private final ImagePreviewActivity activity;
    /** The builder this callback was given to. */
    ImageBuilder builder;

    ImageBuilderCallback(ImagePreviewActivity activity) {
        this.activity = activity;
        synchronized (CALLBACKS) {
            CALLBACKS.put(activity, new WeakReference<ImageBuilderCallback>(this));
        }
    }

    /**
     * The callback made for the screen, or null.
     */
    static ImageBuilderCallback of(ImagePreviewActivity activity) {
        synchronized (CALLBACKS) {
            WeakReference<ImageBuilderCallback> ref = CALLBACKS.get(activity);
            return ref == null ? null : ref.get();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The URL (or local path) of the image shown.
     */
    public String getCurrentUrl() {
        return activity.pagerAdapter == null ? null
                : activity.pagerAdapter.getUrl(activity.viewPager.getCurrentItem());
    }

    public int getCurrentIndex() {
        return activity.viewPager.getCurrentItem();
    }

    /**
     * Closes the screen with RESULT_OK and the index of the image shown.
     */
    public void finishWithSelection() {
        Intent data = new Intent();
        data.putExtra("extra_image_index", getCurrentIndex());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
