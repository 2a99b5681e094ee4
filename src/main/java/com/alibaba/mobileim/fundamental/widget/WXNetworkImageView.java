/*
 * An ImageView that holds its loading setup (three image URL or config fields, default and error
 * images, a load feature type, and success, failure and progress listeners) plus an ordered list
 * of attached features. The setters only store values. findIMFeature scans the feature list in the
 * order features were added and returns the first one that matches the requested class.
 */
package com.alibaba.mobileim.fundamental.widget;

public class WXNetworkImageView extends android.widget.ImageView {
    /**
     * Typed as Object, so this class enforces no type on the stored value.
     */
    private Object mDefaultImageResId;
    private int mDefaultWidth;
    private boolean mEnable;
    /**
     * The listener types come from BaseImageLoadFeature; their callbacks receive the view and the
     * URL.
     */
    private com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature.LoadFailListener mFailListener;
    private Object mIMErrorImageResId;
    /**
     * This field, mImageUrl and mImageViewUrl are set on their own; setting one leaves the other
     * two unchanged.
     */
    private String mIMImageUrl;
    private com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig mImageUrl;
    private String mImageViewUrl;
    private int mLoadFeatureType;
    private com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature.LoadProgressListener mProgressListener;
    private com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature.LoadSuccListener mSuccListener;
    /**
     * Typed as that fragment class, so only an instance of it can be the touch callback.
     */
    private com.alibaba.mobileim.kit.chat.ImageDetailFragment mTouchCallBack;

    public WXNetworkImageView(android.content.Context context) { super(context); }
    public WXNetworkImageView(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
    public WXNetworkImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
    public WXNetworkImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr, int defStyleRes) { super(context, attrs, defStyleAttr, defStyleRes); }
    /**
     * The list keeps the order features were added, so an earlier feature wins a lookup; the same
     * instance added twice appears twice.
     */
    private final java.util.List<com.alibaba.mobileim.fundamental.widget.image.feature.extend.BubbleFeature> mFeatures = new java.util.ArrayList<>();

    /** Adds a feature (touch, bubble...) to the view; findIMFeature gives it back by its class. */
    public void addFeature(com.alibaba.mobileim.fundamental.widget.image.feature.extend.BubbleFeature feature) { if (feature != null) mFeatures.add(feature); }
    /** The first added feature of the class; null when the view has none. */
    public <T extends com.alibaba.mobileim.fundamental.widget.image.feature.extend.BubbleFeature> T findIMFeature(Class<T> featureClass) {
        for (com.alibaba.mobileim.fundamental.widget.image.feature.extend.BubbleFeature feature : mFeatures) {
            // isInstance also matches subclasses, so asking for BubbleFeature returns the first
            // feature of any subtype. A null featureClass throws here once the list has an entry;
            // with no features the method returns null.
            if (featureClass.isInstance(feature)) return featureClass.cast(feature);
        }
        return null;
    }
    public void setDefaultImageResId(Object defaultImageResId) { mDefaultImageResId = defaultImageResId; }
    public void setDefaultWidth(int defaultWidth) { mDefaultWidth = defaultWidth; }
    public void setEnable(boolean arg0) { mEnable = arg0; }
    public void setFailListener(com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature.LoadFailListener failListener) { mFailListener = failListener; }
    public void setIMErrorImageResId(Object imErrorImageResId) { mIMErrorImageResId = imErrorImageResId; }
    public void setIMImageUrl(String imImageUrl) { mIMImageUrl = imImageUrl; }
    public void setImageUrl(com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig imageUrl) { mImageUrl = imageUrl; }
    public void setImageViewUrl(String imageViewUrl) { mImageViewUrl = imageViewUrl; }
    /**
     * Stored as given, with no range check.
     */
    public void setLoadFeatureType(int loadFeatureType) { mLoadFeatureType = loadFeatureType; }
    public void setProgressListener(com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature.LoadProgressListener progressListener) { mProgressListener = progressListener; }
    public void setSuccListener(com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature.LoadSuccListener succListener) { mSuccListener = succListener; }
    public void setTouchCallBack(com.alibaba.mobileim.kit.chat.ImageDetailFragment touchCallBack) { mTouchCallBack = touchCallBack; }
}
