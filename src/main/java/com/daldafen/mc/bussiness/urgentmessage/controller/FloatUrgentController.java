/*
 * Shows an urgent message as a floating card at the top of the screen, above other windows, and
 * removes it again. A show event from the message bus stores its model in urgentModel and calls
 * showUrgentCard. That method adds the card to the WindowManager only when four checks pass: the
 * app is in the foreground, the message is unread, this is the main process, and the model's user
 * is the foreground account. Login callbacks, logout callbacks and card taps post MSG_SHOW or
 * MSG_HIDE to a main-looper Handler instead of touching the window directly. The read state is
 * stored per account in PriviVel under the message id, and both card actions set it so the same
 * message is not shown again.
 */
package com.daldafen.mc.bussiness.urgentmessage.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.SwitchAccountEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.mc.domain.UrgentModel;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.UUidUtils;
import com.daldafen.mc.api.MCApi;
import com.daldafen.mc.bussiness.urgentmessage.view.UrgentGuideActivity;
import com.daldafen.mc.bussiness.urgentmessage.view.UrgentTopCardView;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.HashMap;

public class FloatUrgentController implements LoginJdyCallback, UrgentTopCardView.OnUrgentTopCardListener {

    /**
     * Global preference flag that is set the first time the card is closed, so UrgentGuideActivity
     * is launched at most once while the flag stays stored.
     */
    private final String guideKey = "urgent_guide";
    private final static String TAG = "FloatUrgentController";

    private static FloatUrgentController instance;

    private WindowManager mWindowManager;

    private UrgentTopCardView topCardView;

    /**
     * The last model received in a show event; showUrgentCard, onClickDetail and onClose all read
     * it.
     */
    private UrgentModel urgentModel;

    static {
        ReportUtil.reportClassLoad(-958346046);
        ReportUtil.reportClassLoad(-283843279);
        ReportUtil.reportClassLoad(-1921502448);
    }

    /**
     * The Handler runs on the main looper, so MSG_SHOW and MSG_HIDE sent from any thread end up in
     * WindowManager calls on the UI thread. Registering with MsgBus here is what routes events to
     * the onEventMainThread methods until destroy unregisters.
     */
    public FloatUrgentController() {
        mHandler = new Handler(AppContext.getInstance().getContext().getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == MSG_SHOW) {
                    showUrgentCard();
                } else if (message.what == MSG_HIDE) {
                    hideFloatView();
                }
                // Returning false leaves the message to the Handler's own handleMessage, which
                // does nothing for a plain Handler.
                return false;
            }
        });
        LogUtil.d(TAG, "register eventBus...");
        MsgBus.register(this);
        mWindowManager = (WindowManager) AppContext.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);

        mNetProviderProxy = NetProviderProxy.getInstance();
    }

    public static FloatUrgentController getInstance() {
        if (instance == null) {
            LogUtil.d(TAG, "new instance...");
            instance = new FloatUrgentController();
        }
        return instance;
    }

    private void showUrgentCard() {
        // With no model loaded or no foreground account there is nothing to match against, so
        // nothing is shown.
        if (urgentModel == null || (AccountManager.getInstance().getForeAccount() == null)) {
            return;
        }
        // A message loaded for one account is not shown after a switch to another account, because
        // the user ids then differ.
        boolean isSameUserId = urgentModel.getUserId() == (AccountManager.getInstance().getForeAccount().getUserId().longValue());

        // The card is only shown in the process whose name equals the hard-coded main process
        // name, so other app processes never add a second overlay.
        boolean isMainProcess = AppContext.getInstance().getProcessName().equals("com.alibaba.icbu.app.seller");
        boolean isForeground = Utils.isQnOnForeground(AppContext.getInstance().getContext());
        LogUtil.d(TAG, "isForeground  : " + isForeground + "  isReaded : " + isMessageRead(urgentModel) + " isSameUserId : " + isSameUserId + " isMainProcess : " + isMainProcess);
        if (isForeground && !isMessageRead(urgentModel) && isMainProcess && isSameUserId) {
            // On Android O and later, the overlay window type needs the draw-over-apps permission;
            // without it the card is skipped instead of calling addView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !Settings.canDrawOverlays(AppContext.getInstance().getContext())) {
                return;
            }
            // Full width with height wrapping the content; FLAG_NOT_FOCUSABLE keeps keys and the
            // input method with the app underneath, and versions before O fall back to TYPE_TOAST.
            final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_TOAST, LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                    LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            // The view is created once and reused on later shows, since hideFloatView detaches it
            // but keeps the reference.
            if (topCardView == null) {
                topCardView = new UrgentTopCardView(AppContext.getInstance().getContext());
                topCardView.setOnUrgentTopCardListener(this);
            }
            params.flags |= 0x01000000; // FLAG_HARDWARE_ACCELERATED
            params.windowAnimations = android.R.style.Animation_Translucent;
            // A null parent means the view is not attached, so repeated show events only refresh
            // its content and never add it twice.
            if (topCardView.getParent() == null) {
                mWindowManager.addView(topCardView, params);
                topCardView.setVisibility(View.VISIBLE);
            }
            // The content is refreshed and the topic reported on every passing call, even when the
            // card was already visible.
            topCardView.setBeaconTowerInfo(urgentModel);
            reportTopic(urgentModel.getUserId(), urgentModel.getTopic(), Long.toString(urgentModel.getBizId()));
        }
    }

    /**
     * Sends the display report through ThreadManager so the MCApi network call stays off the main
     * thread; the UUID makes each task name unique.
     */
    public void reportTopic(final long userId, final String topic, final String bizId) {
        String taskName = getClass().getSimpleName() + " " + UUidUtils.getUUID();
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("topics", topic);
                params.put("biz_id", bizId);
                LogUtil.e(TAG, "apiResult :  " + MCApi.reportUrgentTopic(userId, params).toString());
            }
        }, taskName, true);
    }

    /**
     * Looks up the per-account store named by the user id, using the message id as the key; the
     * default of false makes unknown messages count as unread, and a null model also counts as
     * unread.
     */
    private boolean isMessageRead(UrgentModel model) {
        if (model == null) {
            return false;
        }
        boolean isRead = PriviVel.account(String.valueOf(model.getUserId())).getBoolean(String.valueOf(model.getMsgId()), false);
        LogUtil.d("UrgentMessage", "check isMessageRead..." + isRead + ", " + model.getMsgId());
        return isRead;
    }

    /**
     * Drops show events for messages already read before they reach the bus; hide events, and show
     * events whose model is null, are posted unchanged.
     */
    public void postLoadEvent(UrgentMessageController.EventLoadUrgentMessage event) {
        if (event.status == UrgentMessageController.EventLoadUrgentMessage.STATUS_SHOW) {
            if (isMessageRead(event.model)) {
                return;
            }
        }
        if (event.model != null) {
            LogUtil.d("UrgentMessage", "post event..." + event.model.getMsgId());
        }
        MsgBus.postMsg(event);
    }

    public void onEventMainThread(UrgentMessageController.EventLoadUrgentMessage event) {
        if (event == null) {
            return;
        }
        // A show event without a model is ignored, so the current card stays as it is.
        if (event.status == UrgentMessageController.EventLoadUrgentMessage.STATUS_SHOW && event.model != null) {
            LogUtil.d("UrgentMessage", "on event... show " + event.model.getMsgId());
            urgentModel = event.model;
            showUrgentCard();
        } else if (event.status == UrgentMessageController.EventLoadUrgentMessage.STATUS_HIDE) {
            LogUtil.d("UrgentMessage", "on event... hide");
            hideFloatView();
        }
    }

    /**
     * On an account switch, the old account's card is removed and the newest message for the new
     * foreground account is reloaded; the result comes back as a show event through postLoadEvent.
     */
    public void onEventMainThread(SwitchAccountEvent switchAccountEvent) {
        if (switchAccountEvent != null) {
            hideFloatView();
            UrgentMessageController.getInstance().loadLatestMessage();
        }
    }

    private final int MSG_SHOW = 1;
    private final int MSG_HIDE = 2;

    private Handler mHandler;

    /**
     * Lets callers that are not on the main thread hide the card, since the removal runs later on
     * the main looper.
     */
    public void requestHideFloatView() {
        mHandler.sendEmptyMessage(MSG_HIDE);
    }

    /**
     * Detaches the card but keeps topCardView for reuse; within this class it is reached from the
     * Handler or from bus events on the main thread.
     */
    public void hideFloatView() {
        if (isAdded()) {
            mWindowManager.removeView(topCardView);
        }
    }


    /**
     * Unregisters from MsgBus and drops the view only if it is attached; a detached view stays
     * referenced.
     */
    public void destroy() {
        LogUtil.d("UrgentMessage", "unregister eventBus...");
        MsgBus.unregister(this);
        if (isAdded()) {
            mWindowManager.removeView(topCardView);
            topCardView = null;
        }
    }

    /**
     * True only while the card is attached to a window, that is while its parent is non-null.
     */
    public boolean isAdded() {
        return topCardView != null && topCardView.getParent() != null && mWindowManager != null;
    }


    NetProviderProxy mNetProviderProxy;

    @Override
    public void onPostLogin(IAccount account, boolean isAutoLogin) {
        LogUtil.e(TAG, "onPostLogin()");
        mHandler.sendEmptyMessage(MSG_SHOW);
    }

    @Override
    public void onPreLogout(IAccount account, boolean isProcessExist) {
        LogUtil.e(TAG, "onPreLogout()");
        mHandler.sendEmptyMessage(MSG_HIDE);
    }

    @Override
    public void onPostLogoutAll() {
        LogUtil.e(TAG, "onPostLogoutAll()");
        mHandler.sendEmptyMessage(MSG_HIDE);
    }

    @Override
    public void onClickDetail() {
        mHandler.sendEmptyMessage(MSG_HIDE);
        if (urgentModel == null) {
            return;
        }
        PriviVel.account(Long.toString(urgentModel.getUserId())).putBoolean(Long.toString(urgentModel.getMsgId()), true);
        Uri parseData = Uri.parse(urgentModel.getAction());
        if (parseData != null) {
            long foreAccountId = AccountManager.getInstance().getForeAccountUserId();
            UniformUriExecutor.create().execute(parseData, UniformCallerOrigin.QN, foreAccountId, null);
        }
        QnTrackUtil.ctrlClickWithParamMap("Page_notifycard",
                "a21ah.8936781", "button-setup",
                "topic", urgentModel.getTitle());
    }

    @Override
    public void onClose() {
        mHandler.sendEmptyMessage(MSG_HIDE);
        if (urgentModel != null) {
            PriviVel.account(Long.toString(urgentModel.getUserId())).putBoolean(Long.toString(urgentModel.getMsgId()), true);
        }
        if (!PriviVel.global().getBoolean(guideKey, false)) {
            PriviVel.global().putBoolean(guideKey, true);
            Intent intent = new Intent(AppContext.getInstance().getContext(), UrgentGuideActivity.class);
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext().startActivity(intent);
        }
    }
}
