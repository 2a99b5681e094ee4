/*
 * Draws a loaded bitmap as an inline image in styled text, and keeps the image's URL, its load
 * info and a fallback text with it so that code walking the spans can recover what each image
 * stands for.
 */
package com.alibaba.icbu.richtext.editor.core.widget.span;

import android.content.Context;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.icbu.richtext.editor.core.data.base.model.ImageUrl;
import com.alibaba.icbu.richtext.editor.core.widget.ImageLoadHelper;

public class RTImageSpan extends ImageSpan {
    private final String mFallbackText;
    private final ImageLoadHelper.BitmapInfo mBitmapInfo;
    private final ImageUrl mUrl;
    private boolean mHasGotten;

    public RTImageSpan(@NonNull Context context, @NonNull ImageLoadHelper.BitmapInfo bitmapInfo, ImageUrl url,
                       String fallbackText) {
        super(context, bitmapInfo.bitmap);
        mFallbackText = fallbackText;
        mBitmapInfo = bitmapInfo;
        mUrl = url;
    }

    @Nullable
    public ImageUrl getImageUrl(boolean onlyOnce) {
        // With onlyOnce set, the first call returns the URL and marks it as taken. The false path
        // neither reads nor changes the flag, so the calls true, true, false return the URL, then
        // null, then the URL.
        if (onlyOnce) {
            if (mHasGotten) {
                return null;
            } else {
                mHasGotten = true;
                return mUrl;
            }
        } else {
            return mUrl;
        }
    }

    public ImageLoadHelper.BitmapInfo getBitmapInfo() {
        return mBitmapInfo;
    }

    public String getFallbackText() {
        return mFallbackText;
    }
}
