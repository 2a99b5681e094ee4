package com.alibaba.mobileim.fundamental.widget.image.feature.load;

public class BaseImageLoadFeature {

    public static class LoadFailListener {
        public void onFail(android.widget.ImageView arg0, String arg1, int arg2) {}
    }

    public static class LoadProgressListener {
    }

    public static class LoadSuccListener {
        public void onSuccess(android.widget.ImageView arg0, String arg1, android.graphics.drawable.Drawable arg2, boolean arg3, Object[] arg4) {}
    }
}
