/*
 * Adapter that lets the countdown's timer view answer the virtual-view framework's calls. Each
 * com* measure, layout and size query maps straight onto the matching Android View method of this
 * same view. The virtual view given to setVirtualView is linked back to it, and a click listener
 * is registered.
 */
package com.tmall.wireless.vaf.virtualview.view.countdown;

import android.content.Context;
import android.view.View;

import com.tmall.wireless.vaf.virtualview.core.IContainer;
import com.tmall.wireless.vaf.virtualview.core.IView;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.event.ClickHelper;

public class CountDownViewImpl extends CustomTimerView implements IView, IContainer {

    protected ViewBase mVirtualView = null;

    public CountDownViewImpl(Context context) {
        super(context);
    }

    @Override
    public void attachViews() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public View getHolderView() {
        return this;
    }

    @Override
    public int getType() {
        return -1;
    }

    @Override
    public ViewBase getVirtualView() {
        return mVirtualView;
    }

    @Override
    public void setVirtualView(ViewBase view) {
        // The view must be non-null, because it is dereferenced at once.
        mVirtualView = view;
        mVirtualView.setHoldView(this);
        ClickHelper.registerClickListener(this);
    }

    @Override
    public int getComMeasuredWidth() {
        return getMeasuredWidth();
    }

    @Override
    public int getComMeasuredHeight() {
        return getMeasuredHeight();
    }

    @Override
    public void comLayout(int l, int t, int r, int b) {
        layout(l, t, r, b);
    }

    @Override
    public void measureComponent(int widthMeasureSpec, int heightMeasureSpec) {
        // measure() runs the full Android measure pass, while onComMeasure calls onMeasure
        // directly and skips that pass.
        measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onComLayout(boolean changed, int l, int t, int r, int b) {
        // Calls onLayout without changing this view's frame; comLayout is the call that
        // repositions it.
        onLayout(changed, l, t, r, b);
    }

    @Override
    public void onComMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
