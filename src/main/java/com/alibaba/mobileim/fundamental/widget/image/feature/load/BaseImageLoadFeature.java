/*
 * Holds three listener interfaces that an image load reports through: failure with an int code,
 * progress with an int, and success with the drawable and a from-cache flag.
 */
package com.alibaba.mobileim.fundamental.widget.image.feature.load;

public class BaseImageLoadFeature {

    public interface LoadFailListener {
        void onFail(android.widget.ImageView imageView, String url, int code);
    }

    public interface LoadProgressListener {
        void onProgress(android.widget.ImageView imageView, String url, int progress);
    }

    public interface LoadSuccListener {
        /**
         * args takes extra values of any type, and callers may pass none.
         */
        void onSuccess(android.widget.ImageView imageView, String url, android.graphics.drawable.Drawable drawable, boolean fromCache, Object... args);
    }
}
