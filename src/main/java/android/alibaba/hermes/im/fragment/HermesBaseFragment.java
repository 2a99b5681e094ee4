/*
 * Tells ImNotificationController, keyed by the concrete fragment class, when this home page
 * becomes visible and when it stops being visible. It combines resume and pause with hide and show
 * changes.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.hermes.im.notification.ImNotificationController;
import android.alibaba.support.base.fragment.HomeBaseFragment;

/**
 * Homepage Base Fragment with Open IM/Messenger
 *
 */

public class HermesBaseFragment extends HomeBaseFragment {

    @Override
    public void onResume() {
        super.onResume();

        // Resume is reported only while the page is shown, but pause is always reported.
        if (isShown) {
            ImNotificationController.onNoImNotificationPageResume(getClass());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        ImNotificationController.onNoImNotificationPagePause(getClass());
    }

    @Override
    public void onHiddenChanged(boolean shown) {
        // isShown is read before and after super updates it, so only a real change is reported;
        // for example, true then false reports a pause.
        boolean wasShown = isShown;
        super.onHiddenChanged(shown);
        boolean currentShown = isShown;

        // visibility changed
        if (wasShown != currentShown) {
            if (currentShown) {
                ImNotificationController.onNoImNotificationPageResume(getClass());
            } else {
                ImNotificationController.onNoImNotificationPagePause(getClass());
            }
        }

    }
}
