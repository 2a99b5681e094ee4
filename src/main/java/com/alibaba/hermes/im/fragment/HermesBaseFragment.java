/*
 * Tells ImNotificationController when an IM page starts or stops being shown, keyed by the
 * concrete subclass, so the controller can track which such page is on screen.
 */
package com.alibaba.hermes.im.fragment;

import android.alibaba.support.base.fragment.HomeBaseFragment;

import com.alibaba.hermes.im.notification.ImNotificationController;

public class HermesBaseFragment extends HomeBaseFragment {

    @Override
    public void onHiddenChanged(boolean hidden) {
        // isShown is read before and after the base class updates it, and the controller is called
        // only when that value actually changed.
        boolean preHidden = isShown;
        super.onHiddenChanged(hidden);
        boolean isHidden = isShown;
        if (preHidden != isHidden) {
            if (isHidden) {
                ImNotificationController.onNoImNotificationPageResume(getClass());
            } else {
                ImNotificationController.onNoImNotificationPagePause(getClass());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ImNotificationController.onNoImNotificationPagePause(getClass());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShown()) {
            ImNotificationController.onNoImNotificationPageResume(getClass());
        }
    }

}
