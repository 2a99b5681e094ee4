/*
 * Hosts a dynamically rendered view inside a RelativeLayout. createWeexComponent builds a
 * TBLiveDynamicInstance for the hosting Activity, lets the subclass apply a size, registers this
 * view as the render listener and starts rendering. On success the rendered view is added as a
 * child, and both success and error are forwarded to one optional external listener.
 * fireGlobalEvent and destroy share the instance field, and both do nothing to the instance until
 * createWeexComponent has created it.
 */
package com.taobao.alilive.aliliveframework.weex;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Map;

public abstract class BaseWeexView extends RelativeLayout implements ITBLiveRenderListener {
    protected ITBLiveRenderListener mITBLiveWeexRenderListener;
    protected TBLiveDynamicInstance mTBLiveDynamicInstance;
    protected int mWidth;
    protected int mHeight;
    /**
     * Set only when the constructor's context is an Activity; otherwise it stays null and
     * createWeexComponent returns without rendering.
     */
    protected Activity mContext;
    public BaseWeexView(Context context) {
        super(context);
        if(context instanceof Activity){
            mContext = (Activity)context;
        }
    }

    public BaseWeexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(context instanceof Activity) {
            mContext = (Activity)context;
        }
    }

    public BaseWeexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(context instanceof Activity) {
            mContext = (Activity)context;
        }
    }

    public void createWeexComponent(String url, Map<String, String> param) {
        if(mContext == null) {
            return;
        }
        if(url == null) {
            return;
        }
        // The new instance is assigned before setWidthAndHeight runs, so a subclass implementation
        // can push its size into mTBLiveDynamicInstance before render starts.
        mTBLiveDynamicInstance = new TBLiveDynamicInstance(mContext);
        setWidthAndHeight();
        mTBLiveDynamicInstance.setRenderListener(this);
        mTBLiveDynamicInstance.render(url, param);
    }

    public abstract void setWidthAndHeight();

    public void registerITBLiveWeexRenderListener(ITBLiveRenderListener listener) {
        mITBLiveWeexRenderListener = listener;
    }

    /**
     * Stores the size and writes it into the current layout params in place; if the view has no
     * params yet, only the fields change. No layout request is made here.
     */
    public void setWidthAndHeight(int width, int height) {
        mWidth = width;
        mHeight = height;
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        if (lp != null) {
            lp.width = mWidth;
            lp.height = mHeight;
        }
    }

    public void destroy(){
        if (mTBLiveDynamicInstance != null) {
            mTBLiveDynamicInstance.destroy();
        }
        // Clearing the listener means any later render callback is handled only by this view and
        // not forwarded.
        mITBLiveWeexRenderListener = null;
    }

    @Override
    public void renderError(String info) {
        if (mITBLiveWeexRenderListener != null) {
            mITBLiveWeexRenderListener.renderError(info);
        }
    }

    @Override
    public void renderSuccess(View view) {
        // The rendered view is attached to this layout before the external listener is told of
        // success.
        this.addView(view);
        if (mITBLiveWeexRenderListener != null) {
            mITBLiveWeexRenderListener.renderSuccess(view);
        }
    }

    public void fireGlobalEvent(String name, Map<String, Object> params) {
        if (mTBLiveDynamicInstance != null) {
            mTBLiveDynamicInstance.fireGlobalEvent(name, params);
        }
    }
}
