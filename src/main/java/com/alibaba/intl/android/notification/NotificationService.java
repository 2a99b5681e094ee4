/*
 * Posts and cancels system notifications in two ways: directly in the calling process through a
 * weakly held Context, or for other processes through a bound Binder whose calls use the service's
 * own NotificationManager. Local callers either pass a Context to the constructor or call
 * attachContext before notify or cancel; otherwise notify returns false and cancel does nothing.
 * On the Binder path, a missing NotificationManager or a null notification is reported as a custom
 * tracking event instead of being thrown back to the caller.
 */
package com.alibaba.intl.android.notification;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * 通知服务（通知托管）
 */

public class NotificationService extends Service {

    private static final String TAG = "NotificationService";

    /**
     * Runs the service side of NotifyServer calls. It looks up the manager from the service
     * itself, not from mWeakRefContext, so it works without attachContext.
     */
    public class ContentBinder extends NotifyServer.Stub {
        @Override
        public void notify(final String tag, final int id, final Notification notification) throws RemoteException {
            final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // A null notification arrives when the remote proxy wrote the 0 presence flag; it
                // is tracked and not posted.
                if (notification == null) {
                    BusinessTrackInterface.getInstance().onCustomEvent(TAG, new TrackMap("notify", "null"));
                } else {
                    // A null or empty tag both select the id-only overload, so "" and null behave
                    // the same.
                    if (TextUtils.isEmpty(tag)) {
                        notificationManager.notify(id, notification);
                    } else {
                        notificationManager.notify(tag, id, notification);
                    }
                }
            } else {
                BusinessTrackInterface.getInstance().onCustomEvent(TAG, new TrackMap("notificationManager", "null"));
            }
        }

        @Override
        public void cancel(int id) throws RemoteException {
            final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(id);
            } else {
                BusinessTrackInterface.getInstance().onCustomEvent(TAG, new TrackMap("notificationManager", "null"));
            }
        }
    }

    private ContentBinder mContentBinder;
    /**
     * Weak, so this object does not keep the given context alive; once the context is collected,
     * notify returns false and cancel is a silent no-op.
     */
    private WeakReference<Context> mWeakRefContext;

    // 无参构造函数不能删除，否则系统起服务时会报错
    public NotificationService() {

    }

    public NotificationService(Context context) {
        mWeakRefContext = new WeakReference<Context>(context);
    }

    public boolean notify(int id, final Notification notification) {
        // A null tag makes notifyCurrentProcess use the id-only overload.
        return notify(null, id, notification);
    }

    public boolean notify(String tag, int id, final Notification notification) {
        // The result tells callers whether the notification reached a NotificationManager in this
        // process.
        return notifyCurrentProcess(tag, id, notification);
    }

    public void attachContext(Context context) {
        // Replaces any earlier context; needed before notify or cancel when the no-argument
        // constructor was used.
        mWeakRefContext = new WeakReference<Context>(context);
    }

    public void cancel(int id) {
        cancelCurrentProcess(id);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Created lazily, and the same binder instance is returned for every bind.
        if (null == mContentBinder) {
            mContentBinder = new ContentBinder();
        }
        return mContentBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private boolean notifyCurrentProcess(String tag, int id, final Notification notification) {
        // True only when a context is set, still reachable, and yields a NotificationManager;
        // every other path falls through to false.
        if (null != mWeakRefContext) {
            final Context context = mWeakRefContext.get();
            if (null != context) {
                final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (null != notificationManager) {
                    PushCenter.logMsg(TAG, "notifyCurrentProcess. notifyTag=" + tag);
                    if (TextUtils.isEmpty(tag)) {
                        notificationManager.notify(id, notification);
                    } else {
                        notificationManager.notify(tag, id, notification);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private void cancelCurrentProcess(int id) {
        // Same lookup chain as notifyCurrentProcess, but each failure is silent because nothing is
        // returned.
        if (null != mWeakRefContext) {
            final Context context = mWeakRefContext.get();
            if (null != context) {
                final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (null != notificationManager) {
                    PushCenter.logMsg(TAG, "cancelCurrentProcess. notifyId=" + id);
                    notificationManager.cancel(id);
                }
            }
        }
    }

}
