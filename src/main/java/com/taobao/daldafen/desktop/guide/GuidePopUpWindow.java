/*
 * Defines a full-screen, focusable popup that inflates a given layout and fades in and out. It
 * keeps an animation type, a rectangle and a click listener for later use. Its show methods log
 * any exception instead of throwing it, so a failed show leaves the popup hidden without crashing
 * the caller.
 */
package com.taobao.daldafen.desktop.guide;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;

public class GuidePopUpWindow extends PopupWindow {

    public static final int TYPE_X = 0;
    public static final int TYPE_Y = 1;
    public static final int TYPE_NONE = 2;

    private View.OnClickListener listener;
    private int type = 0;
    private Rect mRect;

    /**
     * When listener is null, the field falls back to mListener, which closes the popup. mListener
     * is already set at that point because instance field initializers run before the constructor
     * body.
     */
    public GuidePopUpWindow(Context context, final int contentViewId, Rect mRect, int animationType, View.OnClickListener listener) {
        this.type = animationType;
        this.mRect = mRect;

        if (listener == null) {
            this.listener = mListener;
        } else {
            this.listener = listener;
        }
        // The layout is inflated without a parent, so layout params on its root are not applied.
        // The MATCH_PARENT size set next makes the popup cover the whole window.
        View v = LayoutInflater.from(context).inflate(contentViewId, null);
        this.setContentView(v);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable());

        this.setAnimationStyle(R.style.dialog_anim_fade);
        initView(v);

        // The input method is marked as needed and the window resizes for the keyboard, so a soft
        // keyboard opened from the content shrinks the popup instead of covering it.
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Any exception from the framework's show call is caught and only its message is logged.
        try {
            super.showAtLocation(parent, gravity, x, y);
        }catch (Exception e){
            LogUtil.e("GuidePopUpWindow",e.getMessage());
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        try {
            super.showAsDropDown(anchor);
        }catch (Exception e){
            LogUtil.e("GuidePopUpWindow",e.getMessage());
        }
    }

    private void initView(View v) {

    }

    /**
     * This is the default click action used when the constructor is given no listener, and it only
     * dismisses the popup.
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

}
