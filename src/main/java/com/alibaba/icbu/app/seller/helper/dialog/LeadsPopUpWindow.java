/*
 * Shows a non-focusable popup at the bottom of a guest page. It has close, start-selling and chat
 * buttons, and each logs a "guestTip" click event tagged with isGGS; the latter two route through
 * ContainerRouter. Building the view registers a local broadcast receiver for
 * "leads_form_close_event". A broadcast whose "params" map has submitted set to "true" records the
 * submission in PriviVel and closes the window. The receiver is unregistered in dismiss, after a
 * failed show and on the host's ON_DESTROY. The callback's dismiss is reached from dismiss, from a
 * failed show and from a failed safeDismiss.
 */
package com.alibaba.icbu.app.seller.helper.dialog;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.ContainerRouter;
import com.taobao.taopai.business.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

class LeadsPopUpWindow extends PopupWindow {
    private WeakReference<Activity>                                                   activityRef;
    private boolean                                                                   isGGS;
    private float                                                                     windowBottom;
    private LeadsPopupWindowHelper.ILeadsPopWindowCallback mCallback;

    public LeadsPopUpWindow(Activity activity, boolean isGGS, LeadsPopupWindowHelper.ILeadsPopWindowCallback callback) {
        super(activity);
        this.activityRef = new WeakReference<>(activity);
        this.isGGS = isGGS;
        mCallback = callback;

        // 窗口底部距离 = tabHeight + 12dp
        windowBottom = activity.getResources().getDimension(R.dimen.main_tab_height) + Utils.dp2px(12.0F);

        setContentView(prepareView(activity));
        // Screen width minus 32 dp leaves 16 dp on each side; a 1080 px screen at density 3 gives
        // 1080 − 96 = 984 px.
        setWidth(ScreenUtils.getScreenWidth(activity) - Utils.dp2px(32.0F)); // 16 padding
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // Neither focusable nor outside-touchable, so touches outside the popup go to the activity
        // and do not close it.
        setFocusable(false);
        setOutsideTouchable(false);
        // With clipping off, showAtLocation places the window without clamping it to the screen
        // bounds.
        setClippingEnabled(false);
        setAnimationStyle(R.style.PopupAnimationQuick);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Only a ComponentActivity gets the destroy observer; for other activities the ON_DESTROY
        // cleanup never runs.
        if (activity instanceof ComponentActivity) {
            ((ComponentActivity) activity).getLifecycle().addObserver(mDestroyObserver);
        }
    }

    private View prepareView(final Activity activity) {
        View rootView = activity.getLayoutInflater().inflate(R.layout.dialog_leads_float_layout, null);

        ImageView closeBtn = rootView.findViewById(R.id.guest_tip_close_icon);
        closeBtn.setOnClickListener((v) -> {
            BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("GuestHomePage"),
                    "guestTip", getTrackMap().addMap("Action", "close"));
            // Storing the close time under KEY_GUEST_LAST_CLOSE_TIME is what lets
            // LeadsPopupWindowHelper.needShow hold the popup back later.
            PriviVel.global().putLong(LeadsPopupWindowHelper.KEY_GUEST_LAST_CLOSE_TIME, System.currentTimeMillis());
            safeDismiss();
        });

        TextView startSellingBtn = rootView.findViewById(R.id.guest_tip_btn_start_selling);
        startSellingBtn.setOnClickListener((v) -> {
            BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("GuestHomePage"),
                    "guestTip", getTrackMap().addMap("Action", "startSelling"));
            // Routing does not close the popup; the leadsType=ggs parameter is appended only when
            // isGGS is set.
            ContainerRouter.getsInstance().router(activity, "enalibaba://supplier_leads_form?from=freeLogin" + (isGGS ? "&leadsType=ggs" : ""));
        });

        TextView chatBtn = rootView.findViewById(R.id.guest_tip_btn_chat);
        chatBtn.setOnClickListener((v) -> {
            BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("GuestHomePage"),
                    "guestTip", getTrackMap().addMap("Action", "startRobot"));
            // Both the host and the "from" value depend on isGGS.
            ContainerRouter.getsInstance().router(activity,
                    (isGGS ? "https://ai.alimebot.taobao" : "https://ai.alimebot.alibaba") + ".com/intl/index.htm" +
                            "?from=" + (isGGS ? "Egh3QTHpa4" : "cvQAJtt4Qe"));
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("leads_form_close_event");
        // Registered when the view is built in the constructor, and unregistered in dismiss, on a
        // failed show, or on destroy.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter);

        return rootView;
    }

    /**
     * Dismisses only while showing, so a hidden window gets no callback from here; if dismiss
     * throws, the callback is called directly because the one inside dismiss may not have been
     * reached.
     */
    private void safeDismiss() {
        // 安全关闭，关闭异常时仍通知回调
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            if (mCallback != null) {
                mCallback.dismiss();
            }
        }
    }

    /**
     * Removes itself first, so one ON_DESTROY runs the cleanup once; unregistering afterwards also
     * covers a popup that was never shown, which safeDismiss skips.
     */
    private final LifecycleEventObserver mDestroyObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull @NotNull LifecycleOwner source, @NonNull @NotNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.getLifecycle().removeObserver(this);

                // 页面销毁时关闭弹窗
                safeDismiss();
                unregisterReceiver();
            }
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "leads_form_close_event")) {
                BaseBundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                // Only a HashMap "params" whose "submitted" equals the String "true" counts; a
                // Boolean true or any other value is ignored.
                if (bundle.get("params") instanceof HashMap) {
                    Object submitted = ((HashMap<?, ?>) bundle.get("params")).get("submitted");

                    if ("true".equals(submitted)) {
                        PriviVel.global().putBoolean(LeadsPopupWindowHelper.KEY_LEADS_SUBMITTED, true);
                        safeDismiss();
                    }
                }
            }
        }
    };

    /**
     * Removes the observer and unregisters the receiver before the real dismiss, skipping both if
     * the activity has been collected; the callback is told after the window is gone.
     */
    @Override
    public void dismiss() {
        Activity activity = activityRef.get();
        if (activity != null) {
            if (activity instanceof ComponentActivity) {
                ((ComponentActivity) activity).getLifecycle().removeObserver(mDestroyObserver);
            }

            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }

        super.dismiss();
        if (mCallback != null) {
            mCallback.dismiss();
        }
    }

    private void unregisterReceiver() {
        Activity activity = activityRef.get();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
    }

    /**
     * A collected activity throws a NullPointerException here, which falls into the same cleanup
     * as any other failure to show.
     */
    public void show() {
        // 展示失败时通知回调
        try {
            Activity activity = activityRef.get();
            // Anchored to the decor view at bottom centre, raised by windowBottom pixels truncated
            // to int.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, (int) windowBottom);
        } catch (Exception e) {
            unregisterReceiver();
            if (mCallback != null) {
                mCallback.dismiss();
            }
        }
    }

    public TrackMap getTrackMap() {
        // Builds a new map for each click, with isGGS as the string "true" or "false".
        TrackMap params = new TrackMap("isGGS", isGGS ? "true" : "false");
        return params;
    }
}
