// Stand-in for the OpenIM (mobileim) SDK: IImageLoader, written from what the program's callers use.
package com.alibaba.mobileim.fundamental.widget.image.load;

public interface IImageLoader<T> {
    default Void load(android.widget.ImageView arg0, String arg1, Object arg2) { return null; }
    default String load(android.widget.ImageView arg0, String arg1, com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader.LoadParmas arg2) { return null; }

    public static class LoadParmas {
        public boolean considerExif;
        public android.graphics.drawable.Drawable defaultDrawable;
        public int defaultId;
        public java.util.List<com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect> effectList;
        public Object errorDrawable;
        public int errorId;
        public com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature.LoadFailListener failListener;
        public boolean grey;
        public int imageQuality;
        public int limitHeight;
        public int limitWidth;
        public Object object;
        public boolean skipCache;
        public com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature.LoadSuccListener succListener;
        public void onFail(android.widget.ImageView arg0, String arg1, int arg2) {}
        public void onSuccess(android.widget.ImageView arg0, String arg1, android.graphics.drawable.Drawable arg2, boolean arg3, Object[] arg4) {}
    }
}
