package com.alibaba.mobileim.fundamental.widget;

public class RoundedImageView {
    private int mCornerRadius;
    private com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig mImageUrl;
    private android.graphics.drawable.BitmapDrawable mPlaceHoldDrawable;

    public void setCornerRadius(int arg0) { mCornerRadius = arg0; }
    public void setImageUrl(com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig arg0) { mImageUrl = arg0; }
    public void setPlaceHoldDrawable(android.graphics.drawable.BitmapDrawable arg0) { mPlaceHoldDrawable = arg0; }
}
