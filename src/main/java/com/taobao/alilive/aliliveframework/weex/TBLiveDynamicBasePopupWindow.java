/*
 * A Dialog base that anchors its window to a corner and lets a subclass supply the content. The
 * constructor sets the gravity to top-right when ifFromRight is true and to bottom-left otherwise,
 * then applies the attributes. It then takes the view from onCreateContentView, widens it to the
 * screen width, sets it as content and enables cancel on outside touch.
 */
package com.taobao.alilive.aliliveframework.weex;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.icbu.app.seller.R;

public abstract class TBLiveDynamicBasePopupWindow extends Dialog{
    protected Context mContext;
    public TBLiveDynamicBasePopupWindow(Context context) {
        this(context, R.style.tb_live_weex_dialog, false);
    }

    public TBLiveDynamicBasePopupWindow(Context context, int style, boolean ifFromRight) {
        super(context, style);
        mContext = context;
        //设置样式
        //gravity
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if(ifFromRight){
            lp.gravity = Gravity.RIGHT | Gravity.TOP;
        } else {
            lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
        }
        //设置window属性
        onWindowAttributesChanged(lp);
        // Called from inside this constructor, before a subclass's own constructor body runs; an
        // implementation can rely on mContext, which is assigned above.
        View view = onCreateContentView();
        if(view != null){
            // The minimum width is the display width in pixels, so the content spans the screen.
            view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        }
        setContentView(view);
        setCanceledOnTouchOutside(true);
    }

    public abstract View onCreateContentView();
}
