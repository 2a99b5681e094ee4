/*
 * Receives the pin-request callback and reports the outcome. It rebuilds an AccessWidgetImpl from
 * the class name extra and checks whether an instance of that provider now exists. It then tracks
 * success or failure and shows the matching toast. A missing extra makes the constructor throw.
 */
package android.alibaba.support.widget.access;

import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.icbu.app.seller.R;

public class AddWidgetBroadcastReceiver extends BroadcastReceiver {
    public final static String EXTRA_DATA = "android.alibaba.support.widget.access.widgetClass";
    @Override
    public void onReceive(Context context, Intent intent) {
        String widgetClass = intent.getStringExtra(EXTRA_DATA);
        AccessWidgetImpl accessWidget = new AccessWidgetImpl(context, widgetClass);
        // Presence is checked directly, since receiving the callback alone does not show that this
        // provider's widget was placed.
        if(accessWidget.hasWidgetAdded()) {
            BusinessTrackInterface.getInstance().onClickEvent("widget_oneclickcard",
                    "added_successfully", null);
            ToastUtil.showToastMessage(context, context.getString(R.string.mcms_logm0awhomh__),500);
        } else {
            BusinessTrackInterface.getInstance().onClickEvent("widget_oneclickcard",
                    "added_failed", null);
            // Shows the same failure string that AccessWidgetImpl shows when a pin request is
            // rejected.
            ToastUtil.showToastMessage(context, context.getString(R.string.mcms_r4cm0awhvpi__), 500);
        }
    }

}
