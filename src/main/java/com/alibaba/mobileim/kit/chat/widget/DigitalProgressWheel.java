/*
 * A view holding only a weak link to an image view, so the wheel outliving that image view does
 * not stop it from being collected.
 */
package com.alibaba.mobileim.kit.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;

import java.lang.ref.WeakReference;

/** The upload progress shown over a picture bubble; it keeps the bubble's image view only weakly. */
public class DigitalProgressWheel extends View {
    private WeakReference<WXNetworkImageView> mBubbleImageView;

    public DigitalProgressWheel(Context context) {
        super(context);
    }

    public DigitalProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBubbleImageViewWeakReference(WXNetworkImageView imageView) {
        // Passing null clears the link.
        mBubbleImageView = imageView == null ? null : new WeakReference<>(imageView);
    }

    public WXNetworkImageView getBubbleImageView() {
        // Null both when nothing was set and when the image view has been collected, so callers
        // must check the result on every call.
        return mBubbleImageView == null ? null : mBubbleImageView.get();
    }
}
