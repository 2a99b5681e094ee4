/*
 * Shows a floating sales-contact prompt near the bottom of an activity window, with the sales
 * person's avatar and a localized line carrying their name. Tapping it logs a click and routes to
 * the sales contact page. The activity is held weakly. On a ComponentActivity, a lifecycle
 * observer dismisses the popup on destroy, and dismiss removes that observer again. Exceptions
 * while showing or dismissing are reported through the callback's dismiss.
 */
package com.daldafen.workbench.business.rcmd;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.taobao.taopai.business.util.ScreenUtils;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

class SalesPopUpWindow extends PopupWindow {
    private WeakReference<Activity> activityRef;
    private float windowBottom;
    private CircleImageView saleHeaderImage;
    private TextView saleNameView;
    private SalesPoplayerWidgetHelper.ILeadsPopWindowCallback mCallback;
    /**
     * Unregisters itself first, then closes the popup only if it is still showing.
     */
    private final LifecycleEventObserver mDestroyObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull @NotNull LifecycleOwner source, @NonNull @NotNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.getLifecycle().removeObserver(this);
                safeDismiss();
            }
        }
    };


    public SalesPopUpWindow(Activity activity, String saleHeader, String saleName, SalesPoplayerWidgetHelper.ILeadsPopWindowCallback callback) {
        super(activity);
        this.activityRef = new WeakReference<>(activity);
        this.mCallback = callback;

        // The y offset from the window bottom used by show: the main_tab_height dimension plus
        // 56dp.
        windowBottom = activity.getResources().getDimension(R.dimen.main_tab_height) + Utils.dp2px(56);
        setContentView(prepareView(activity));
        // Leaves a 16dp margin per side, because the width is the screen width less 32dp and show
        // centres the popup horizontally.
        setWidth(ScreenUtils.getScreenWidth(activity) - Utils.dp2px(32));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setOutsideTouchable(false);
        setClippingEnabled(false);
        setAnimationStyle(R.style.PopupAnimationQuick);
        setBackgroundDrawable(new ColorDrawable(0));


        // Only a ComponentActivity exposes a lifecycle here; other activities get no automatic
        // dismiss on destroy.
        if (activity instanceof ComponentActivity) {
            ((ComponentActivity) activity).getLifecycle().addObserver(mDestroyObserver);
        }
        saleHeaderImage.load(saleHeader);
        // The {{}} placeholder in the localized string is replaced with the sales name.
        String saleContactStr = activity.getString(R.string.sellerapp_salescontact_pop_window).replace("{{}}", saleName);
        saleNameView.setText(saleContactStr);
    }

    private View prepareView(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_sales_float_layout, null);
        view.setOnClickListener(v -> {
            BusinessTrackInterface.getInstance().

                    onClickEvent(new PageTrackInfo("page_alisupplier_home"), "page_alisupplier_home_recommend_sales_float", new TrackMap("ascutVer", "3"));
            ContainerRouter.getsInstance().router(activity, "enalibaba://supplier_sales_contact?from=recommendFloatingView");
        });
        saleNameView = view.findViewById(R.id.float_sale_contact_info);
        saleHeaderImage = view.findViewById(R.id.float_sale_header);
        return view;
    }

    /**
     * An exception from dismiss is not rethrown; the callback's dismiss is invoked instead.
     */
    private void safeDismiss() {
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
     * Removes the destroy observer before the normal dismiss. If the activity has already been
     * collected, the observer is left in place.
     */
    @Override
    public void dismiss() {
        Activity activity = activityRef.get();
        if (activity != null && activity instanceof ComponentActivity) {
            ((ComponentActivity) activity).getLifecycle().removeObserver(mDestroyObserver);
        }
        super.dismiss();
    }

    public void show() {

        try {
            // If the activity has been collected or has no window, this call throws and the
            // callback's dismiss runs instead. With bottom gravity, windowBottom is the offset up
            // from the bottom edge.
            showAtLocation(activityRef.get().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) windowBottom);
        } catch (Exception e) {
            if (mCallback != null) {
                mCallback.dismiss();
            }
        }
    }

    /**
     * Returns a new map on every call, carrying isGGS set to true.
     */
    public TrackMap getTrackMap() {
        return new TrackMap("isGGS", "true");
    }

}
