package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An icon drawn from the icon font: its text is the glyph of the unchecked or the checked string
 * resource (initResId), switched by setChecked. An image set instead stands before the text.
 */
public class WxInnerIconFontView extends TextView {
    private boolean mChecked;
    private int mUncheckedResId;
    private int mCheckedResId;
    private String mImageViewUrl;

    public WxInnerIconFontView(Context context) {
        super(context);
    }

    public WxInnerIconFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WxInnerIconFontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initResId(int uncheckedResId, int checkedResId) {
        mUncheckedResId = uncheckedResId;
        mCheckedResId = checkedResId;
        showGlyph();
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        showGlyph();
    }

    private void showGlyph() {
        int resId = mChecked && mCheckedResId != 0 ? mCheckedResId : mUncheckedResId;
        if (resId != 0) {
            setText(resId);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        setCompoundDrawablesWithIntrinsicBounds(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap), null, null, null);
    }

    public void setImageResource(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /** The address of the remote image of this icon; kept for the image loader that shows it. */
    public void setImageViewUrl(String url) {
        mImageViewUrl = url;
    }

    public interface IWxInnerIconFontView {
    }
}
