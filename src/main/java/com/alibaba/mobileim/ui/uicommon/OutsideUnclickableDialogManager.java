/*
 * Shows an alert dialog together with a full-screen cover popup so that touches outside the dialog
 * do not reach the activity beneath. init builds the cover once and must run before showDialog, or
 * only the dialog appears. showDialog posts its work to the main thread, while both dismiss
 * methods act at once on the calling thread.
 */
package com.alibaba.mobileim.ui.uicommon;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.popupwindow.BasePopupWindow;
import com.taobao.qui.component.CoAlertDialog;

/**
 * 自定义点击wangxin界面以外的区域不可点击的dialog
 */
public class OutsideUnclickableDialogManager {
    private PopupWindow mPopupWindow;

    private View view;
    private Handler UIhandler = new Handler(Looper.getMainLooper());
    private final Activity activity;

    public OutsideUnclickableDialogManager(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        if (mPopupWindow == null) {
            if (view == null) {
                view = View.inflate(activity, R.layout.aliwx_pure_cover_popupview, null);
            }
            if (view != null) {
                // The cover is created only once; later init calls reuse this popup and the
                // inflated view.
                mPopupWindow = new BasePopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());//这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
                mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }


    public void showDialog(final CoAlertDialog dialog) {

        UIhandler.post(new Runnable() {
            @Override
            public void run() {
                // A finishing activity can no longer host new windows, so nothing is shown in that
                // case.
                if (!activity.isFinishing()) {
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                    if (mPopupWindow != null && !mPopupWindow.isShowing()) {
                        try {
                            // The activity's content view serves as the anchor for the cover's
                            // window. If showing throws, the dialog stays up without the cover.
                            mPopupWindow.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });

    }


    /**
     * Hides the dialog and the cover together; either may be null or already hidden.
     */
    public void dismissDialog(CoAlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void dismissmPopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }


}
