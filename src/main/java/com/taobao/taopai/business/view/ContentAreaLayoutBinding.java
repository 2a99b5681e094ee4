package com.taobao.taopai.business.view;

import android.view.Gravity;
import android.view.View;

import com.taobao.taopai.android.widget.DelegateLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Places the visible content area (the viewfinder) inside the camera frame and tells listeners
 * how much of the frame lies outside it on each side, in pixels of the frame.
 */
public class ContentAreaLayoutBinding implements View.OnLayoutChangeListener {

    private final DelegateLayout layout;
    private final List<OnInsetChangeListener> listeners = new ArrayList<>();
    private int mGravity = Gravity.CENTER;
    private int contentWidth;
    private int contentHeight;
    private int frameWidth;
    private int frameHeight;
    private int marginTop;

    public ContentAreaLayoutBinding(DelegateLayout layout) {
        this.layout = layout;
        layout.addOnLayoutChangeListener(this);
    }

    public void addOnInsetChangeListener(OnInsetChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * @param contentWidth  width of the visible area, in frame pixels
     * @param contentHeight height of the visible area, in frame pixels
     * @param frameWidth    width of the whole frame
     * @param frameHeight   height of the whole frame
     * @param marginTop     distance of the visible area from the top of the view, in view pixels
     */
    public void setContentArea(int contentWidth, int contentHeight, int frameWidth, int frameHeight, int marginTop) {
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.marginTop = marginTop;
        dispatchInsets();
    }

    /**
     * FILL lets the visible area take the whole view; CENTER keeps it centred below the margin.
     */
    public void setGravity(int gravity) {
        this.mGravity = gravity;
        dispatchInsets();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            dispatchInsets();
        }
    }

    private void dispatchInsets() {
        int viewWidth = layout.getWidth();
        int viewHeight = layout.getHeight();
        if (viewWidth == 0 || viewHeight == 0 || frameWidth == 0 || frameHeight == 0) {
            return;
        }
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        if (mGravity != Gravity.FILL) {
            float scale = viewWidth / (float) frameWidth;
            int visibleWidth = Math.round(contentWidth * scale);
            int visibleHeight = Math.round(contentHeight * scale);
            left = Math.max(0, (viewWidth - visibleWidth) / 2);
            right = left;
            top = Math.max(0, Math.min(marginTop, viewHeight - visibleHeight));
            bottom = Math.max(0, viewHeight - top - visibleHeight);
        }
        for (OnInsetChangeListener listener : new ArrayList<>(listeners)) {
            listener.onInsetChange(layout, left, top, right, bottom);
        }
    }

    public interface OnInsetChangeListener {
        void onInsetChange(View host, int left, int top, int right, int bottom);
    }
}
