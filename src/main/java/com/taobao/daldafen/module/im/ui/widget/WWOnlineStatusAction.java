/*
 * Shows the chat online status (online, hidden, offline or logging in) as an action-bar item and
 * lets the user pick a new status from a drop-down menu. One constructor builds the action-bar
 * layout with a login button and a loading spinner; the other builds a compact switch with an icon
 * and a text label. Tapping the item toggles the menu, and choosing a row reports the status
 * through Callback. setStatus records the status, updates the label and icon, and marks the
 * matching menu row. The menu is built when it is shown and dropped on every dismiss, so each
 * opening inflates a fresh one.
 */
package com.taobao.daldafen.module.im.ui.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.login.WWOnlineStatus;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.popupwindow.BasePopupWindow;
import com.taobao.daldafen.common.track.QnTrackUtil;

public class WWOnlineStatusAction extends ActionBar.AbstractCustomAction {

    /**
     * Receives the status picked in the menu; the action itself does not change currentStatus, so
     * the marks move only when setStatus is called next.
     */
    public interface Callback {
        void onSelectWWOnlineStatus(WWOnlineStatus status);
    }

    /**
     * View the menu drops down from: the whole inflated item in the action-bar constructor, only
     * the text label in the switch constructor.
     */
    private View anchorView;
    /**
     * Null whenever the menu is not open, because dismissStatusPopWindow clears it.
     */
    private PopupWindow selectStatusPopupWindow;
    /**
     * Read by updateStatusPopWindow to choose which menu row is marked; starts as OFFLINE until
     * setStatus is called.
     */
    private WWOnlineStatus currentStatus = WWOnlineStatus.OFFLINE;
    private Callback callback;
    /**
     * Only CENTER_HORIZONTAL changes menu placement; any other value leaves paddingLeft at 0.
     */
    private int gravity = Gravity.LEFT;
    /**
     * Horizontal offset passed to showAsDropDown, recomputed in initSelectPopupWnd for centred
     * menus.
     */
    private int paddingLeft = 0;
    private int menuBgRes = R.drawable.popup_menu_left;


    /**
     * mStatusLyt and mLoading are found only by the action-bar constructor and stay null in the
     * switch constructor, so the loading methods skip them there.
     */
    View mStatusLyt;
    View mLoading;
    Animation mLoadingAnimation;
    private ImageView imageStatus;
    /**
     * btnLogin exists only in the action-bar layout and textStatus only in the switch layout;
     * setStatus writes to whichever one is non-null.
     */
    private TextView btnLogin;
    private TextView textStatus;

    public WWOnlineStatusAction(Activity activity, ActionBar actionbar, Callback callback) {
        super();

        // Inflated against the action bar for its layout params but not attached to it
        // (attachToRoot is false).
        mView = LayoutInflater.from(activity).inflate(R.layout.ww_frag_action_bar_status, actionbar, false);
        mStatusLyt = mView.findViewById(R.id.actionbar_home_lyt);
        mLoading = mView.findViewById(R.id.img_refresh);
        imageStatus = (ImageView) mView.findViewById(R.id.img_my_online_status);
        btnLogin = (TextView) mView.findViewById(R.id.btn_login_ww);
        this.anchorView = mView;
        this.callback = callback;
    }

    public WWOnlineStatusAction(Activity activity, Callback callback, int menuBgRes, int gravity) {
        super();
        // Inflated with no parent, so the root layout params from the XML are not applied.
        this.mView = LayoutInflater.from(activity).inflate(R.layout.e_ww_online_switch, null, false);
        this.imageStatus = (ImageView) mView.findViewById(R.id.actionbar_ww_state);
        this.textStatus =(TextView) mView.findViewById(R.id.actionbar_ww_state_tv);
        this.anchorView = textStatus;
        this.callback = callback;
        this.gravity = gravity;
        this.menuBgRes = menuBgRes;
    }

    @Override
    public void performAction(View view) {
        toggleStatusPopupWindow();
        QnTrackUtil.ctrlClick("Page_message", "a2141.7631765", "button-status");
    }


    /**
     * Hides the status layout and spins the refresh image in its place until stopLoading reverses
     * both steps.
     */
    public void startLoading() {


        if (this.mStatusLyt != null) {
            mStatusLyt.setVisibility(View.INVISIBLE);
        }

        if (mLoadingAnimation == null) {
            // One full turn around the image centre every 1000 ms, repeated with no end at a
            // constant speed; built once and reused on later calls.
            mLoadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mLoadingAnimation.setInterpolator(new LinearInterpolator());
            mLoadingAnimation.setRepeatCount(Animation.INFINITE);
            mLoadingAnimation.setFillAfter(true);
            mLoadingAnimation.setDuration(1000);
        }
        if (this.mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
            mLoading.startAnimation(mLoadingAnimation);
        }
    }

    public void stopLoading() {

        // Cancelling the animation and clearing it from the view both stop the spin before the
        // image is set to GONE.
        if (this.mLoadingAnimation != null) {
            mLoadingAnimation.cancel();
        }

        if (this.mLoading != null) {
            mLoading.clearAnimation();
            mLoading.setVisibility(View.GONE);
        }

        if (this.mStatusLyt != null) {
            mStatusLyt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * imageStatus must be non-null, since every case except offline-fallback logging-in writes to
     * it without a check.
     */
    public void setStatus(WWOnlineStatus status) {
        currentStatus = status;
        // Re-enabled first so that leaving LOGINING undoes its disabled state.
        if (btnLogin != null) {
            btnLogin.setEnabled(true);
        }
        switch (status) {
            case ONLINE:
                if (btnLogin != null) {
                    btnLogin.setText(R.string.online);
                } else if(textStatus != null){
                    textStatus.setText(R.string.online);
                }
                imageStatus.setVisibility(View.VISIBLE);
                imageStatus.setImageResource(R.drawable.message_title_online);

                break;
            case LOGINING:
                if (NetworkUtils.checkNetworkStatus(AppContext.getInstance().getContext())) {
                    if (btnLogin != null) {
                        btnLogin.setVisibility(View.VISIBLE);
                        btnLogin.setText(R.string.ww_loging);
                        // Disabled only while logging in; every other status enables it again.
                        btnLogin.setEnabled(false);
                    } else if(textStatus != null){
                        textStatus.setText(R.string.ww_loging);
                    }
                    imageStatus.setVisibility(View.GONE);

                    break;
                }
                // Without network, show the offline state instead
            case OFFLINE:
                if (btnLogin != null) {
                    btnLogin.setText(R.string.offline);
                } else if(textStatus != null){
                    textStatus.setText(R.string.offline);
                }

                imageStatus.setVisibility(View.VISIBLE);
                imageStatus.setImageResource(R.drawable.message_title_offline);

                break;
            case HIDDEN:
                if (btnLogin != null) {
                    btnLogin.setText(R.string.hidden);
                } else if(textStatus != null){
                    textStatus.setText(R.string.hidden);
                }
                imageStatus.setVisibility(View.VISIBLE);
                imageStatus.setImageResource(R.drawable.message_title_hidden);

                break;
        }

        // Keeps the open menu's marks in step with the new status; it returns without work if the
        // menu is closed.
        updateStatusPopWindow();
    }

    private void toggleStatusPopupWindow() {
        try {
            // A null reference means the menu is closed, so it is rebuilt before showing; an open
            // menu is dismissed instead.
            if (selectStatusPopupWindow == null || !selectStatusPopupWindow.isShowing()) {
                if (selectStatusPopupWindow == null) {
                    initSelectPopupWnd();
                }
                // initSelectPopupWnd must run before this line, because it sets paddingLeft for
                // centred menus.
                selectStatusPopupWindow.showAsDropDown(anchorView, paddingLeft, 0);
                LogUtil.d("paddingLeft", "paddingLeft: " + paddingLeft);
                selectStatusPopupWindow.update();
            } else {
                dismissStatusPopWindow();
            }
        } catch (Exception e) {
            LogUtil.e("WWOnlineStatus", e.getMessage(), e);
        }
    }

    /**
     * Holds the three menu rows; it is stored as the content view's tag so updateStatusPopWindow
     * can find the rows again.
     */
    private static class StatusPopWindowHolder {

        private WWStatusSwitchPopupItem popupItemOnline;
        private WWStatusSwitchPopupItem popupItemHidden;
        private WWStatusSwitchPopupItem popupItemOffline;

        StatusPopWindowHolder(View statusPopupView, View.OnClickListener onClickListener) {
            popupItemOnline = (WWStatusSwitchPopupItem) statusPopupView.findViewById(R.id.sspi_ww_status_popup_online);
            popupItemOnline.setOnClickListener(onClickListener);
            popupItemHidden = (WWStatusSwitchPopupItem) statusPopupView.findViewById(R.id.sspi_ww_status_popup_hidden);
            popupItemHidden.setOnClickListener(onClickListener);
            popupItemOffline = (WWStatusSwitchPopupItem) statusPopupView.findViewById(R.id.sspi_ww_status_popup_offline);
            popupItemOffline.setOnClickListener(onClickListener);
        }
    }

    private void initSelectPopupWnd() {
        if (selectStatusPopupWindow == null) {

            // Inflated with the application context from AppContext rather than the activity.
            View selectView = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.widget_ww_conv_status_switch_popup,
                    null, false);

            selectView.setBackgroundResource(menuBgRes);
            selectStatusPopupWindow = new BasePopupWindow(selectView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            selectStatusPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            selectStatusPopupWindow.setOutsideTouchable(false);
            selectStatusPopupWindow.setFocusable(true);
            selectStatusPopupWindow.setTouchable(true);
            selectStatusPopupWindow.setAnimationStyle(-1);
            // 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
            selectStatusPopupWindow.setBackgroundDrawable(new BitmapDrawable());

            selectStatusPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Outside taps and back presses also end here, so the reference is cleared
                    // however the menu closes.
                    dismissStatusPopWindow();
                }
            });

            View.OnClickListener onStatusItemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the callback runs, whichever row was tapped.
                    dismissStatusPopWindow();
                    WWOnlineStatus status = null;
                    int id = v.getId();
                    if (id == R.id.sspi_ww_status_popup_hidden) {
                        status = WWOnlineStatus.HIDDEN;
                    } else if (id == R.id.sspi_ww_status_popup_offline) {
                        status = WWOnlineStatus.OFFLINE;
                    } else if (id == R.id.sspi_ww_status_popup_online) {
                        status = WWOnlineStatus.ONLINE;
                    }

                    // An id outside the three rows leaves status null, and no callback is made.
                    if (status != null && callback != null) {
                        callback.onSelectWWOnlineStatus(status);
                    }
                }
            };
            StatusPopWindowHolder holder = new StatusPopWindowHolder(selectView, onStatusItemClickListener);
            selectView.setTag(holder);
        }


        // Marks the row for currentStatus before the menu is shown.
        updateStatusPopWindow();

        if (gravity == Gravity.CENTER_HORIZONTAL) {
            // Measuring with unspecified specs gives the menu's natural width. For example, an
            // anchor 200 px wide and a menu 120 px wide give (200 - 6 - 120) / 2 = 37 px to the
            // right.
            selectStatusPopupWindow.getContentView().measure(0, 0);
            int width = selectStatusPopupWindow.getContentView().getMeasuredWidth();
            // 向右偏移量
            paddingLeft = (anchorView.getWidth() - 6 - width) / 2;
        }

    }

    /**
     * dismiss() fires the dismiss listener, which calls this method again; on that second pass
     * isShowing is false, so only the reference is cleared.
     */
    private void dismissStatusPopWindow() {
        try {
            if (selectStatusPopupWindow != null && selectStatusPopupWindow.isShowing()) {
                selectStatusPopupWindow.dismiss();
            }
            //清楚引用方便GC
            selectStatusPopupWindow = null;
        } catch (Exception e) {
            LogUtil.e("", e.getMessage());
        }
    }

    private void updateStatusPopWindow() {
        if (selectStatusPopupWindow == null) {
            return;
        }

        // A null holder means the content view was not built by initSelectPopupWnd, and nothing is
        // marked.
        StatusPopWindowHolder holder = (StatusPopWindowHolder) selectStatusPopupWindow.getContentView().getTag();
        if (holder == null) {
            return;
        }

        // Exactly one row is marked for ONLINE, HIDDEN or OFFLINE; during LOGINING no row is
        // marked.
        holder.popupItemOnline.setSelected(currentStatus == WWOnlineStatus.ONLINE);
        holder.popupItemHidden.setSelected(currentStatus == WWOnlineStatus.HIDDEN);
        holder.popupItemOffline.setSelected(currentStatus == WWOnlineStatus.OFFLINE);
    }

    public void setEnableSuspend(boolean enable) {
        updateStatusPopWindow();
    }

    public void setSuspendStatus(boolean isSuspend) {
        updateStatusPopWindow();
    }
}
