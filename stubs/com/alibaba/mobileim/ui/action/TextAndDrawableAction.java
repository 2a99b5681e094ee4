// Stand-in for the OpenIM (mobileim) SDK: TextAndDrawableAction, a title bar action that shows either
// an icon (status 0) or a text (status 1), switched by the caller.
package com.alibaba.mobileim.ui.action;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.taobao.qui.component.titlebar.Action;

public class TextAndDrawableAction extends Action {
    public static final int STATUS_DRAWABLE = 0;
    public static final int STATUS_TEXT = 1;

    private final int mTextResId;
    private final int mDrawableResId;
    private int mStatus = STATUS_DRAWABLE;

    public TextAndDrawableAction(int textResId, int drawableResId) {
        mTextResId = textResId;
        mDrawableResId = drawableResId;
    }

    @Override
    protected View buildContentView(Context context) {
        TextView view = new TextView(context);
        int pad = Math.round(10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, 0, pad, 0);
        view.setGravity(Gravity.CENTER);
        show(view);
        return view;
    }

    /** STATUS_DRAWABLE shows the icon, STATUS_TEXT the text. */
    public void switchStatus(int status) {
        mStatus = status;
        View v = getView();
        if (v instanceof TextView) {
            show((TextView) v);
        }
    }

    private void show(TextView view) {
        if (mStatus == STATUS_TEXT) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            view.setText(mTextResId);
        } else {
            view.setText(null);
            view.setCompoundDrawablesWithIntrinsicBounds(mDrawableResId, 0, 0, 0);
        }
    }
}
