/*
 * Opens a draft-order confirmation page in a chat only the first time one is seen, using the
 * cached flag "OrderDialogFirstShow", which defaults to true when unset. On first message load
 * with an Activity context, a matching URI posts a runnable to the main thread 500 ms later. The
 * runnable jumps to the confirm route and clears the flag. Page destroy removes any pending
 * runnable and drops the context.
 */
package com.alibaba.hermes.im.businesssupport;

import android.alibaba.support.AppCacheSharedPreferences;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.hermes.im.presenter.PresenterChat;

public class OrderChatSupportBusiness extends ChatLifecycleObserver {

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;

    /**
     * True only for non-null inputs, a bizType of exactly "DraftOrder" and a cached flag still
     * set.
     */
    public static boolean needShowDialog(Context mContext, Uri uri) {
        if (mContext == null || uri == null) {
            return false;
        }
        boolean needShow = "DraftOrder".equals(uri.getQueryParameter("bizType"));
        if (needShow) {
            return AppCacheSharedPreferences.getCacheBoolean(mContext, "OrderDialogFirstShow", true);
        }
        return false;
    }

    private Runnable showDialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (mContext == null) {
                return;
            }
            Router.getInstance().getRouteApi().jumpPage(mContext, "enalibaba://chatOrderConfirm");
            // Clearing the flag after the jump makes needShowDialog return false for later chats.
            AppCacheSharedPreferences.putCacheBoolean(mContext, "OrderDialogFirstShow", false);
        }
    };

    @Override
    public void onChatPageDestroy(PresenterChat presenterChat) {
        mHandler.removeCallbacks(showDialogRunnable);
        // Nulling the context makes a runnable that already escaped removal return without
        // jumping.
        mContext = null;
    }

    @Override
    public void onMessagesFirstLoad(Uri uri, Context context, PresenterChat presenterChat) {
        mContext = context;
        if (uri == null || context == null || !(context instanceof Activity)) {
            return;
        }
        if (needShowDialog(context, uri)) {
            mHandler.postDelayed(showDialogRunnable, 500);
        }
    }
}
