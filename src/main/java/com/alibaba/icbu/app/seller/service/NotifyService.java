/*
 * Background service that pulls data from the server through a CategoryLoader and posts status-bar
 * notifications. onCreate gets the notification manager, builds the request client and registers a
 * NotifyActionReceiver for six actions. onStartCommand starts a NotifyWorker thread if none
 * exists, and both start callbacks wake a thread waiting on lock. syncCount calls fetchData and
 * reports how much the message count stored in AccountConfig grew. The notification manager and
 * the expired flag are static, so cancelNotification and isExpired work without an instance, but
 * the manager is only set after onCreate.
 */
package com.alibaba.icbu.app.seller.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.net.CategoryLoader;
import com.alibaba.icbu.app.seller.net.ResponseData;
import com.alibaba.icbu.app.seller.AccountConfig;
import com.alibaba.icbu.app.seller.atm.core.AtmInitializer;
import com.alibaba.icbu.app.seller.network.ResponseParser;
import com.alibaba.icbu.app.seller.util.PreferenceManager;
import com.alibaba.icbu.app.seller.util.LogHelper;
import com.alibaba.icbu.app.seller.util.StringHelper;

import org.json.JSONObject;

public class NotifyService extends Service {

    private final String tag = "NotifyService";

    private int icon = R.drawable.ic_launcher;
    /**
     * Time value given to notifications built by showNotification; this class never writes it.
     */
    long when;

    private BroadcastReceiver msgReceiver;

    private CategoryLoader requestClient;

    int count = 0;
    /**
     * Null until onCreate runs, which is why cancelNotification checks it.
     */
    static NotificationManager notificationManager;

    /**
     * Written by fetchData on the worker side and read through isExpired from other threads;
     * volatile makes the write visible, and nothing here resets it to false.
     */
    static volatile boolean expired = false;
    /**
     * Zero-length array used only as a monitor; the start callbacks call notify on it to wake one
     * waiting thread, if any.
     */
    byte[] lock = new byte[0];
    /**
     * Set by syncCount to AccountConfig's last message, or "" when that is empty, so it is null
     * only before the first successful sync.
     */
    String lastMessage = null;

    /**
     * Cancels any notification with the same id first, and builds a default auto-cancel one when
     * none is passed. A passed-in notification still has its content and click target replaced.
     */
    final void showNotification(int id, String title, Class cls,
            Notification notification) {
        // 清除前一个
        notificationManager.cancel(id);

        if (null == notification) {
            notification = new Notification(icon, title, when);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }

        Intent notifyIntent = new Intent(this, cls);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The flag goes into preferences when the notification is posted, not when it is tapped,
        // so it reads true before the user opens anything.
        PreferenceManager.getInstance().put("fromNotification", true);

        // Using id as the request code with FLAG_UPDATE_CURRENT keeps one pending intent per id;
        // reposting an id updates the existing one.
        PendingIntent appIntent = PendingIntent.getActivity(getApplicationContext(), id,
                notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification
                .setLatestEventInfo(this, getResources().getString(R.string.app_name), title, appIntent);
        notificationManager.notify(id, notification);

        LogHelper.debug(tag, "send over");
    }

    /**
     * Cancels only notification id 0.
     */
    public static void cancelNotification() {
        if (null != notificationManager)
            notificationManager.cancel(0);
    }

    public static boolean isExpired() {
        return expired;
    }

    Thread workerThread = null;

    /**
     * Creates a new worker only when there is none or the previous one has finished, so two
     * workers never run together from this path.
     */
    private void startWorkerThread() {
        if (null == workerThread || !workerThread.isAlive()) {
            workerThread = new Thread(new NotifyWorker(this));
            workerThread.start();
        }
    }

    /**
     * Result is the stored count after the fetch minus the count before. For example, 5 before and
     * 8 after returns 3 and broadcasts; 8 and 8 returns 0 with no broadcast; a drop returns a
     * negative value with no broadcast. A failed fetch throws out of this method rather than
     * returning 0.
     */
    public int syncCount() {
        int result = 0;

        int lastCount = AccountConfig.getMessageCount();
        JSONObject respJSON = fetchData();
        if (null != respJSON) {
            String retMessage = AccountConfig.getLastMessage();
            lastMessage = StringHelper.isEmpty(retMessage) ? "" : retMessage;

            result = AccountConfig.getMessageCount() - lastCount;
            LogHelper.debug(tag, "count = " + result);
            if (result > 0) {
                sendBroadcast(new Intent("17"));
            }
        }

        return result;
    }

    /**
     * Only status 901 counts as success; any other status, or a null response, becomes an
     * exception. Every throwable is rethrown unchanged, including checked ones, though the method
     * declares none.
     */
    public JSONObject fetchData() {
        try {
            ResponseData respData = ResponseParser.parse(requestClient);
            if (null == respData) {
                throw new Exception("notify service respData is null");
            }
            JSONObject respJSON = respData.data;
            int statusCode = respData.statusCode;
            if (statusCode != 901) {
                if (statusCode == 100100 ||
                        statusCode == 100101 ||
                        statusCode == 100104 ||
                        statusCode == 100105) {
                    // These four codes also mark the session expired before the throw; other
                    // non-901 codes only throw.
                    expired = true;
                }
                throw new Exception("notify service get data error，status:" + statusCode);
            }

            return respJSON;
        } catch (Throwable t) {
            // rethrow throws by itself; the outer throw only satisfies the compiler's check that
            // the method returns or throws.
            throw rethrow(t);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogHelper.debug(tag, "NotifyService=====onBind====");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogHelper.debug(tag, "NotifyService:onCreate");
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        requestClient = new CategoryLoader(this.getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("1");
        intentFilter.addAction("3");
        intentFilter.addAction("2");
        intentFilter.addAction("4");
        intentFilter.addAction("20");
        intentFilter.addAction("16");
        msgReceiver = new NotifyActionReceiver(this);
        registerReceiver(msgReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        LogHelper.debug(tag, "=====onDestroy()====");
        // The receiver registered in onCreate must be unregistered here to avoid leaking it.
        unregisterReceiver(msgReceiver);
        workerThread = null;
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LogHelper.debug(tag, "NotifyService=====onStart====");
        synchronized (lock) {
            lock.notify();
        }
        AtmInitializer.initialize(getApplication());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogHelper.debug(tag, "NotifyService=====onStartCommand====");
        // Only a null field starts a worker; startWorkerThread repeats the liveness check.
        if (null == workerThread) {
            LogHelper.debug(tag, "NotifyService=====onStartCommand====startWorkerThread");
            startWorkerThread();
        }
        synchronized (lock) {
            lock.notify();
        }
        AtmInitializer.initialize(getApplication());
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so this unchecked cast lets the
        // original throwable propagate as is.
        throw (T) thrown;
    }

}
