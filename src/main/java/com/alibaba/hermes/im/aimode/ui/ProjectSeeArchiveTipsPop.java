/*
 * Shows a wrap-content, focusable popup with a transparent background below an anchor, and closes
 * it on a timer. showAsDropDown posts the dismiss task on a main-looper Handler, and dismiss
 * cancels that task first, so closing early leaves no pending timer behind.
 */
package com.alibaba.hermes.im.aimode.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.hermes.im.ui.SafePopupWindow;
import com.alibaba.icbu.app.seller.R;

public class ProjectSeeArchiveTipsPop extends SafePopupWindow {

    private static final long AUTO_DISMISS_DELAY = 5000; // 5秒后自动关闭
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks in dismiss matches the exact task that
     * showAsDropDown posted.
     */
    private final Runnable mAutoDismissRunnable = this::dismiss;

    public ProjectSeeArchiveTipsPop(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.hermes_view_project_see_archive_tips, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        
        // 设置透明背景
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void dismiss() {
        mHandler.removeCallbacks(mAutoDismissRunnable);
        super.dismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        showAsDropDown(anchor, 0, 0, Gravity.END | Gravity.TOP);
        // Posted after every show; removeCallbacks clears all pending copies of this Runnable, so
        // repeated shows leave none queued once the popup is dismissed.
        mHandler.postDelayed(mAutoDismissRunnable, AUTO_DISMISS_DELAY);
    }
}
