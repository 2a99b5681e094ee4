/*
 * An ImageView that keeps a corner radius, an image config and a placeholder bitmap passed to its
 * setters. Its drawing is inherited unchanged from ImageView.
 */
package com.alibaba.mobileim.fundamental.widget;

public class RoundedImageView extends android.widget.ImageView {
    /**
     * Stored exactly as given, with no unit conversion.
     */
    private int mCornerRadius;
    private com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig mImageUrl;
    private android.graphics.drawable.BitmapDrawable mPlaceHoldDrawable;

    public RoundedImageView(android.content.Context context) { super(context); }
    public RoundedImageView(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
    public RoundedImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
    public RoundedImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr, int defStyleRes) { super(context, attrs, defStyleAttr, defStyleRes); }
    /**
     * Stores the value only; none of these setters triggers a redraw or a relayout.
     */
    public void setCornerRadius(int cornerRadius) { mCornerRadius = cornerRadius; }
    public void setImageUrl(com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig imageUrl) { mImageUrl = imageUrl; }
    /**
     * Keeps the drawable reference itself, not a copy.
     */
    public void setPlaceHoldDrawable(android.graphics.drawable.BitmapDrawable placeHoldDrawable) { mPlaceHoldDrawable = placeHoldDrawable; }
}
