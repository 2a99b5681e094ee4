package com.alibaba.intl.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Base ImageView of the app's image widgets. It carries the names under which the images it
 * shows are tracked (business module, module, business name), which the image loaders copy into
 * requests that don't name them.
 */
public class AscCompatImageView extends AppCompatImageView {

    private String mBizModule;
    private String mModule;
    private String mBizName;

    public AscCompatImageView(Context context) {
        super(context);
    }

    public AscCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AscCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getBizModule() {
        return mBizModule;
    }

    public void setBizModule(String bizModule) {
        mBizModule = bizModule;
    }

    public String getModule() {
        return mModule;
    }

    public void setModule(String module) {
        mModule = module;
    }

    public String getBizName() {
        return mBizName;
    }

    public void setBizName(String bizName) {
        mBizName = bizName;
    }

    /**
     * Whether the view must be served as a plain ImageView. False here: an image engine may hand
     * it the engine's own drawables.
     */
    public boolean isUseAsOriginImageView() {
        return false;
    }
}
