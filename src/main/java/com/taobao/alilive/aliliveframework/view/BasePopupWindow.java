/*
 * Sets up a themed Dialog from two subclass hooks: the constructor stores the context and side
 * flag, installs the view from onCreateContentView, measures the display, then applies
 * onCreateLayoutParams and lets outside touches cancel it.
 */
package com.taobao.alilive.aliliveframework.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.alilive.adapter.AliLiveAdapters;

public abstract class BasePopupWindow extends Dialog {
    protected Context mContext;
    protected boolean mbPopFromRight;

    public BasePopupWindow(Context context) {
        this(context, AliLiveAdapters.getResourceGetter().getDialogTheme(), false);
    }

    public BasePopupWindow(Context context, int theme) {
        this(context, theme, false);
    }

    public BasePopupWindow(Context context, int theme, boolean popFromRight) {
        super(context, theme);
        mContext = context;
        mbPopFromRight = popFromRight;
        // Called inside the constructor, so an override sees mContext and mbPopFromRight but not
        // its own subclass fields' initial values.
        setContentView(onCreateContentView());

        DisplayMetrics dm = new DisplayMetrics();
        // Activity contexts measure their window's display, while other contexts use resource
        // metrics.
        if (context instanceof Activity) {
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }
        WindowManager.LayoutParams lp = onCreateLayoutParams(dm);
        getWindow().setAttributes(lp);

        setCanceledOnTouchOutside(true);
    }

    public abstract View onCreateContentView();

    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics dm) {
        WindowManager.LayoutParams result = getWindow().getAttributes();
        // Right-side windows span the screen height and are square, e.g. a 1080x1920 display gives
        // 1920x1920; bottom ones take the full width and keep the height already in the
        // attributes.
        if (mbPopFromRight) {
            result.gravity = Gravity.TOP | Gravity.RIGHT;
            result.height = dm.heightPixels;
            result.width = result.height;
        } else {
            result.gravity = Gravity.BOTTOM | Gravity.LEFT;
            result.width = dm.widthPixels;
        }
        return result;
    }

}
