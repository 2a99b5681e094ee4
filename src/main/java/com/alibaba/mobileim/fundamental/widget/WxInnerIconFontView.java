package com.alibaba.mobileim.fundamental.widget;

public class WxInnerIconFontView {
    private boolean mChecked;
    private CharSequence mContentDescription;
    private android.graphics.Bitmap mImageBitmap;
    private int mImageResource;
    private String mImageViewUrl;
    private android.view.View.OnClickListener mOnClickListener;
    private int mText;
    private int mVisibility;

    public void initResId(int arg0, int arg1) {}
    public Object isChecked() { return null; }
    public Object performClick() { return null; }
    public void setChecked(boolean arg0) { mChecked = arg0; }
    public void setContentDescription(CharSequence arg0) { mContentDescription = arg0; }
    public void setImageBitmap(android.graphics.Bitmap arg0) { mImageBitmap = arg0; }
    public void setImageResource(int arg0) { mImageResource = arg0; }
    public void setImageViewUrl(String arg0) { mImageViewUrl = arg0; }
    public void setOnClickListener(android.view.View.OnClickListener arg0) { mOnClickListener = arg0; }
    public void setText(int arg0) { mText = arg0; }
    public void setVisibility(int arg0) { mVisibility = arg0; }

    public interface IWxInnerIconFontView {
    }
}
