/*
 * Base class for dialogs pinned to the bottom of the window, using the BottomDialogAnimation
 * window animation. Subclasses supply a layout and an init step. onCreate sets the content view
 * before calling init, so init can look up views. show stretches the dialog_content view to the
 * full screen width when the context is an Activity.
 */
package com.alibaba.icbu.app.seller.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.ui.ScreenSizeInfo;

/**
 * 从屏幕底部弹出的对话框，带动画效果，可关闭。
 */
public abstract class BottomDialog extends Dialog {
    protected Context context;

    public BottomDialog(Context context) {
        super(context, R.style.BottomMenuDialog);
        this.context = context;

        // Gravity and animation are set on the window in the constructor, before the dialog is
        // first shown.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        init();
    }

    @Override
    public void show() {
        super.show();
        // super.show() runs first so that onCreate has set the content view. The layout needs a
        // dialog_content view inside a FrameLayout, or the cast fails.
        View view = findViewById(R.id.dialog_content);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        // For a non-Activity context the width from the layout is left as it is.
        if (context instanceof Activity) {
            layoutParams.width = ScreenSizeInfo.getInstance().getWidthPixels();
            view.setLayoutParams(layoutParams);
        }
    }

    protected abstract int getLayoutResId();

    protected abstract void init();
}
