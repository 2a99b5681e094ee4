/*
 * Wraps the view of one chat item and passes every size change to a listener, tagged with the item
 * type given at construction. Nothing is reported until a listener is set.
 */
package com.alibaba.hermes.im.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.hermes.im.model.ChattingMultiType;

/**
 * Wraps the view of one chat item and reports when its size changes, together with the item type.
 */
public class SizeChangeListenerView extends FrameLayout {

    public interface ISizeChangedListener {

        void onSizeChanged(ChattingMultiType type, int w, int h, int oldw, int oldh);
    }

    /**
     * The type is fixed at construction and is sent with every report.
     */
    private final ChattingMultiType mType;
    private ISizeChangedListener mListener;

    public SizeChangeListenerView(Context context, ChattingMultiType type) {
        super(context);
        mType = type;
    }

    public void setOnSizeChangedListener(ISizeChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The listener is called after the FrameLayout's own handling, with the new and old sizes.
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            mListener.onSizeChanged(mType, w, h, oldw, oldh);
        }
    }
}
