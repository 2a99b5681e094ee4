/*
 * Builds its whole view in the constructor: a FrameLayout with a centred 18sp "@" text and a 6dp
 * red oval at the top end corner, which starts hidden. The FrameLayout is handed to the action bar
 * through mView. setRedIconVisible shows or hides the dot, and performAction passes each tap on to
 * the callback if one is set.
 */
package com.taobao.daldafen.module.im.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;

/**
 * The "@" button of a group chat's action bar: it opens the messages that mention the user, and a
 * red dot on it tells that some are unread.
 */
public class WWAtAction extends ActionBar.AbstractCustomAction {

    public interface AtActionClickCallBack {
        void atActionClick();
    }

    private final View redIcon;
    private AtActionClickCallBack atActionCallBack;

    public WWAtAction(Activity activity) {
        FrameLayout layout = new FrameLayout(activity);
        TextView at = new TextView(activity);
        at.setText("@");
        at.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        at.setGravity(Gravity.CENTER);
        layout.addView(at, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        redIcon = new View(activity);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redIcon.setBackground(dot);
        // 6dp converted to pixels for this screen, for example 12 pixels at density 2.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                activity.getResources().getDisplayMetrics());
        layout.addView(redIcon, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        // Hidden until setRedIconVisible(true); GONE rather than INVISIBLE, so it takes no space.
        redIcon.setVisibility(View.GONE);
        mView = layout;
    }

    public void setAtActionCallBack(AtActionClickCallBack atActionCallBack) {
        this.atActionCallBack = atActionCallBack;
    }

    public void setRedIconVisible(boolean visible) {
        redIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void performAction(View view) {
        // Without a callback a tap does nothing.
        if (atActionCallBack != null) {
            atActionCallBack.atActionClick();
        }
    }
}
