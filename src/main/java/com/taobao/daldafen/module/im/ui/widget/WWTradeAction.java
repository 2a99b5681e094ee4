/*
 * An action bar item showing an order icon, an optional "new" badge and a short popup tip. The
 * constructor inflates the item view into mView, tints the icon, and keeps a Handler and the
 * context for the tip. performAction forwards clicks to the listener set through
 * setOnClickListener. showTips creates the popup once, shows it under the item through the icon's
 * message queue, and schedules dismissTips three seconds later.
 */
package com.taobao.daldafen.module.im.ui.widget;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 千牛消息订单action
 */
public class WWTradeAction extends ActionBar.AbstractCustomAction {

    static final String sTAG = "WWTradeAction";

    private ImageView newBadge;

    /**
     * 千牛信息列表状态码图片
     */
    private ImageView icon;

    /**
     * toast 用到的popuWindow
     */
    private PopupWindow popupWindow;

    private View.OnClickListener mOnClickListener;
    private Handler mHandler;

    private Context mContext;

    static {
        ReportUtil.by(-2118655307);
    }

    public WWTradeAction(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.actionbar_ww_order, null);

        icon = (ImageView) mView.findViewById(R.id.trade_icon);
        // The multiply color zeroes the red, green and blue channels and the add color then sets
        // them to 255, so every icon pixel becomes white while its alpha is kept.
        icon.setColorFilter(new LightingColorFilter(0xFF000000, 0xFFFFFFFF));

        newBadge = (ImageView) mView.findViewById(R.id.trade_new_badge);

        // new Handler() binds to the looper of the constructing thread, so the constructor must
        // run on a thread that has one, such as the main thread.
        mHandler = new Handler();
        mContext = context;
    }

    @Override
    public void performAction(View view) {
        // With no listener set, a click does nothing.
        if (mOnClickListener != null) {
            mOnClickListener.onClick(view);
        }
    }

    /**
     * 显示new消息提示
     */
    public void showNewBadge() {
        newBadge.setVisibility(View.VISIBLE);

    }

    /**
     * 设置千牛信息列表显示状态码
     * @param status
     */
    public void setStatusIcon(String status) {
        // Finished and closed statuses, like any unmatched one, keep the default order icon.
        // status must not be null, because a switch on a null String throws NullPointerException.
        int icon = R.drawable.ic_mxdc_order;
        int statue = R.string.messenger_chatlist_lastwordorder;
        switch (status) {
            case "WAIT_BUYER_PAY":
            case "TRADE_NO_CREATE_PAY":
            case "ALL_WAIT_PAY":
                icon = R.drawable.ic_mxdc_waitpay;
                statue = R.string.trade_statue_short_have_bought;
                break;
            case "TRADE_FINISHED":
            case "TRADE_CLOSED":
            case "TRADE_CLOSED_BY_TAOBAO":
            case "ALL_CLOSED":
                break;
            case "WAIT_SELLER_SEND_GOODS":
                icon = R.drawable.ic_mxdc_payed;
                statue = R.string.trade_statue_short_have_payed;
                break;
            case "WAIT_BUYER_CONFIRM_GOODS":
                icon = R.drawable.ic_mxdc_send;
                statue = R.string.trade_statue_short_wait_buyer_confirm;
                break;
            case "refund":
                icon = R.drawable.ic_mxdc_refund;
                statue = R.string.trade_statue_short_refunding;
                break;
        }
        this.icon.setImageResource(icon);
    }

    public void showTips() {

        try {
            // Created on the first call and reused afterward. The final false argument makes the
            // popup not focusable.
            if (popupWindow == null) {
                View popuView = LayoutInflater.from(mContext).inflate(R.layout.ww_new_trade_tips, null);
                popupWindow = new PopupWindow(popuView, WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT, false);

                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
            }

            // The show runs later from the icon's message queue. Any failure there is logged with
            // only its message and is not thrown.
            icon.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        popupWindow.showAsDropDown(mView, 0, 0);
                        popupWindow.update();
                    } catch (Exception e) {
                        LogUtil.e(sTAG, e.getMessage());
                    }
                }
            });

            // Each call schedules its own dismissal, 3000 ms after the call.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissTips();
                }
            }, 3 * 1000);

        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage(), e);
        }
    }

    /**
     * 关闭提示
     */
    public void dismissTips() {
        try {
            // Does nothing if the popup was never created or is already hidden.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage(), e);
        }

    }

    /**
     * 隐藏new消息小红点
     */
    public void hideNewBadge() {
        if (newBadge != null) {
            newBadge.setVisibility(View.GONE);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }
}
