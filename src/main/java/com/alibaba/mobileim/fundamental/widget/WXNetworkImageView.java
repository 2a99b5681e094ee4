package com.alibaba.mobileim.fundamental.widget;

public class WXNetworkImageView extends android.widget.ImageView {
    private Object mDefaultImageResId;
    private int mDefaultWidth;
    private boolean mEnable;
    private com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature.LoadFailListener mFailListener;
    private Object mIMErrorImageResId;
    private String mIMImageUrl;
    private com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig mImageUrl;
    private String mImageViewUrl;
    private int mLoadFeatureType;
    private com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature.LoadProgressListener mProgressListener;
    private com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature.LoadSuccListener mSuccListener;
    private com.alibaba.mobileim.kit.chat.ImageDetailFragment mTouchCallBack;

    public WXNetworkImageView(android.content.Context arg0) { super(arg0); }
    public WXNetworkImageView(android.content.Context arg0, android.util.AttributeSet arg1) { super(arg0, arg1); }
    public WXNetworkImageView(android.content.Context arg0, android.util.AttributeSet arg1, int arg2) { super(arg0, arg1, arg2); }
    public WXNetworkImageView(android.content.Context arg0, android.util.AttributeSet arg1, int arg2, int arg3) { super(arg0, arg1, arg2, arg3); }
    private final java.util.List<com.alibaba.mobileim.fundamental.widget.image.feature.extend.BubbleFeature> mFeatures = new java.util.ArrayList<>();

    /** Adds a feature (touch, bubble...) to the view; findIMFeature gives it back by its class. */
    public void addFeature(com.alibaba.mobileim.fundamental.widget.image.feature.extend.BubbleFeature feature) { if (feature != null) mFeatures.add(feature); }
    /** The first added feature of the class; null when the view has none. */
    public <T extends com.alibaba.mobileim.fundamental.widget.image.feature.extend.BubbleFeature> T findIMFeature(Class<T> featureClass) {
        for (com.alibaba.mobileim.fundamental.widget.image.feature.extend.BubbleFeature feature : mFeatures) {
            if (featureClass.isInstance(feature)) return featureClass.cast(feature);
        }
        return null;
    }
    public void setDefaultImageResId(Object arg0) { mDefaultImageResId = arg0; }
    public void setDefaultWidth(int arg0) { mDefaultWidth = arg0; }
    public void setEnable(boolean arg0) { mEnable = arg0; }
    public void setFailListener(com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature.LoadFailListener arg0) { mFailListener = arg0; }
    public void setIMErrorImageResId(Object arg0) { mIMErrorImageResId = arg0; }
    public void setIMImageUrl(String arg0) { mIMImageUrl = arg0; }
    public void setImageUrl(com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig arg0) { mImageUrl = arg0; }
    public void setImageViewUrl(String arg0) { mImageViewUrl = arg0; }
    public void setLoadFeatureType(int arg0) { mLoadFeatureType = arg0; }
    public void setProgressListener(com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature.LoadProgressListener arg0) { mProgressListener = arg0; }
    public void setSuccListener(com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature.LoadSuccListener arg0) { mSuccListener = arg0; }
    public void setTouchCallBack(com.alibaba.mobileim.kit.chat.ImageDetailFragment arg0) { mTouchCallBack = arg0; }
}
