package com.alibaba.mobileim.fundamental.widget.image.feature.load;

public class BaseImageLoadFeature {

    public interface LoadFailListener {
        void onFail(android.widget.ImageView arg0, String arg1, int arg2);
    }

    public interface LoadProgressListener {
        void onProgress(android.widget.ImageView arg0, String arg1, int arg2);
    }

    public interface LoadSuccListener {
        void onSuccess(android.widget.ImageView arg0, String arg1, android.graphics.drawable.Drawable arg2, boolean arg3, Object... arg4);
    }
}
