/*
 * Opens a one-time dialog page for chats reached through a draft-order route. onCreate checks the
 * route and a cached flag, then posts a delayed runnable on the main looper. The runnable jumps to
 * a fixed route and clears the flag, so the page is shown once per cached-preference lifetime.
 * onDestroy cancels any pending post and drops the context.
 */
package android.alibaba.hermes.im.businesssupport;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.support.AppCacheSharedPreferences;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.os.Handler;
import android.os.Looper;

public class OrderChatSupportBusiness extends ChatSupportBusiness {
    private Context mContext;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public OrderChatSupportBusiness(){

    }

    @Override
    public void onCreate(Uri mCurrentRoute, Context context, PresenterChat presenterChat) {
        // The context is stored before the checks, so an early return still replaces the previous
        // chat's context.
        mContext = context;
        if (mCurrentRoute == null || mContext == null) {
            return;
        }
        if (!(mContext instanceof Activity)) {
            return;
        }
        if (!OrderChatSupportBusiness.needShowDialog(mContext,mCurrentRoute)) {
            return;
        }
        // The 500 ms delay lets onDestroy cancel the jump if the chat closes quickly, because
        // removeCallbacks targets this same runnable.
        mHandler.postDelayed(showDialogRunnable, 500);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(showDialogRunnable);
        mContext = null;
    }

    private Runnable showDialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (mContext == null) {
                return;
            }
            Router.getInstance().getRouteApi().jumpPage(mContext,"enalibaba://chatOrderConfirm");
            // The flag is cleared only after the jump, so a cancelled or skipped run leaves it
            // true and the page can still appear later.
            AppCacheSharedPreferences.putCacheBoolean(mContext, "OrderDialogFirstShow", false);
        }
    };

    public static boolean needShowDialog(Context context,Uri currentRoute) {
        if (context == null || currentRoute == null) {
            return false;
        }
        // Only a bizType query value of exactly "DraftOrder" qualifies; a missing parameter gives
        // null and returns false.
        if (!"DraftOrder".equals(currentRoute.getQueryParameter("bizType"))) {
            return false;
        }
        return AppCacheSharedPreferences.getCacheBoolean(context, "OrderDialogFirstShow", true);
    }



}
