package com.alibaba.mobileim.fundamental.widget;

public class RoundedImageView extends android.widget.ImageView {
    private int mCornerRadius;
    private com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig mImageUrl;
    private android.graphics.drawable.BitmapDrawable mPlaceHoldDrawable;

    public RoundedImageView(android.content.Context arg0) { super(arg0); }
    public RoundedImageView(android.content.Context arg0, android.util.AttributeSet arg1) { super(arg0, arg1); }
    public RoundedImageView(android.content.Context arg0, android.util.AttributeSet arg1, int arg2) { super(arg0, arg1, arg2); }
    public RoundedImageView(android.content.Context arg0, android.util.AttributeSet arg1, int arg2, int arg3) { super(arg0, arg1, arg2, arg3); }
    public void setCornerRadius(int arg0) { mCornerRadius = arg0; }
    public void setImageUrl(com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig arg0) { mImageUrl = arg0; }
    public void setPlaceHoldDrawable(android.graphics.drawable.BitmapDrawable arg0) { mPlaceHoldDrawable = arg0; }
}
