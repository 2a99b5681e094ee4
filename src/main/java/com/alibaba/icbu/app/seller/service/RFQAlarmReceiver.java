/*
 * Broadcast receiver that reads the current account's saved category list and, if it is non-empty,
 * asks a CategoryLoader for request type 703 with those categories. The reply goes to an
 * RFQHandler built around this receiver. showNotification uses the context that onReceive stores,
 * so it can only run after onReceive has issued a request.
 */
package com.alibaba.icbu.app.seller.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.AccountConfig;
import com.alibaba.icbu.app.seller.net.CategoryLoader;
import com.alibaba.icbu.app.seller.util.PreferenceManager;
import com.alibaba.icbu.app.seller.util.StringHelper;

public class RFQAlarmReceiver extends BroadcastReceiver {

    private CategoryLoader requestClient;
    int requestCode;
    Context context;
    private static NotificationManager notificationManager;
    private Handler handler = new RFQHandler(this);

    /**
     * Gets the notification manager from the stored context on each call and clears the previous
     * notification with this id. The time is set one second ahead, and the click opens cls with a
     * fromNotification extra.
     */
    final void showNotification(int id, String title, Class cls) {
        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 清除前一个
        notificationManager.cancel(id);

        Notification notification = new Notification(R.drawable.ic_launcher, title,
                System.currentTimeMillis() + 1000);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        Intent notifyIntent = new Intent(context, cls);
        notifyIntent.putExtra("fromNotification", true);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent appIntent = PendingIntent.getActivity(context.getApplicationContext(), id,
                notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, context.getResources().getString(R.string.app_name),
                title, appIntent);
        notificationManager.notify(id, notification);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Key is the account key plus "MY_CATEGORY"; a stored list [a, b] joins to "a,b".
        String category =
                StringHelper.join(PreferenceManager.getInstance().getList(AccountConfig.getAccountKey() + "MY_CATEGORY")
                        .toArray(), ",");
        // An empty category list sends no request and leaves context unset.
        if (null != category && category.length() != 0) {
            this.context = context;
            requestClient = new CategoryLoader(context);
            requestClient.request(handler, 703, "", category, "", "", false, false, false, false);
        }
    }
}
