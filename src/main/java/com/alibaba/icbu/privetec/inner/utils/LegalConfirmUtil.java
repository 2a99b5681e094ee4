/*
 * Gates an action behind a user agreement, backed by a per-user SharedPreferences flag and a
 * server query. checkLegalConfirm shows a full-screen wait popup and confirms at once if the
 * cached flag is set. Otherwise it runs the strategy's query on a network thread and either caches
 * a confirmed answer or opens the agreement popup. The agree button records the agreement through
 * the strategy and caches it, while disagree only reports back. LegalConfirmStrategy supplies the
 * query, the confirmed test, the cache file name and the agree recording, with a call variant and
 * a multi-meeting variant.
 */
package com.alibaba.icbu.privetec.inner.utils;

import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.nirvana.core.async.Async;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.inner.mtop.PriveTecMtopManager;
import com.alibaba.icbu.cloudmeeting.inner.mtop.MeetingApi_ApiWorker;
import com.alibaba.icbu.privetec.inner.mtop.pojo.CheckAgreementResponseData;
import com.alibaba.icbu.cloudmeeting.inner.ui.CallMakeWaitingActivityForAliRtc;
import com.alibaba.icbu.privetec.inner.ui.view.LegalConfirmView;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;
import com.alibaba.openatm.util.ImUtils;

/**
 * 协议确认逻辑：
 * 1、先读SP里面缓存的user
 * 2、如果查不到，调用Mtop接口去查， 把结果展示到界面上
 * 3、选择执行出结果后，写SP，写服务端
 */
public class LegalConfirmUtil {

    /**
     * These name SharedPreferences files; inside each, the entry key is the user id and the value
     * is a confirmed boolean. CallStrategy appends the id to the buyer or seller name, while the
     * multi-meeting name is shared by all users.
     */
    public static final String LEGAL_SP_KEY = "privetec_legal_buyer_v4";
    public static final String LEGAL_SP_V2_KEY = "privetec_legal_seller_v4";
    public static final String LEGAL_SP_MULTI_MEETING = "privetec_legal_multi_meeting";

    public static final String TRUE = "true";

    /**
     * A check ends in onConfirmed, onDisagree or onNetworkFailed, or in nothing while the
     * agreement popup stays open. When the query succeeds, onNetworkSuccess comes first, before
     * onConfirmed or the popup. A cache hit sends onConfirmed alone.
     */
    public interface ILegalConfirmCheckCallback {

        void onConfirmed();

        void onDisagree();

        void onNetworkSuccess();

        void onNetworkFailed();
    }

    /**
     * The finishing check runs when the posted task runs, so an activity that finishes in the
     * meantime gets no popup. Any exception from showing is swallowed.
     */
    private static void showPopupWindow(Activity activity, PopupWindow popupWindow) {
        final View rootView = activity.getWindow().getDecorView();
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                try {
                    popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Here the finishing check is made before posting, not inside the task; the dismiss itself
     * runs later on the decor view's queue.
     */
    private static void dismissPopupWindow(Activity activity, PopupWindow popupWindow) {
        if (activity.isFinishing()) {
            return;
        }
        activity.getWindow().getDecorView().post(new Runnable() {

            @Override
            public void run() {
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private static boolean isConfirmed(CheckAgreementResponseData checkAgreementResponseData) {
        if (checkAgreementResponseData == null) {
            return false;
        }
        return TRUE.equals(checkAgreementResponseData.accessAgreement);
    }

    /**
     * An absent entry reads as false, so a new user or a new file means not confirmed.
     */
    private static boolean checkConfirmedFromSp(Activity activity, String userId, String spKey) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(spKey, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(userId, false);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * later check in the same process already sees true.
     */
    private static void saveConfirmToSp(Activity activity, String userId, String spKey) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(spKey, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(userId, true).apply();
    }

    /**
     * activity, strategy and callback are used without null checks. The wait popup's show is
     * posted before the cache is read, so on a cache hit the show and the dismiss are both queued
     * on the decor view and run in that order.
     */
    public static void checkLegalConfirm(final Activity activity,
                                         String userId,
                                         LegalConfirmStrategy strategy,
                                         final ILegalConfirmCheckCallback callback) {
        // 等待弹窗
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_legal_wait, null);
        // Full-screen, not focusable and not touchable outside. Turning clipping off lets it
        // extend past the screen bounds.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setClippingEnabled(false);
        showPopupWindow(activity, popupWindow);

        if (checkConfirmedFromSp(activity, userId, strategy.getSaveSPKey(userId))) {
            dismissPopupWindow(activity, popupWindow);
            callback.onConfirmed();
            return;
        }

        // This lambda runs off the main thread through fireNetworkAsync. A null wrapper or an
        // unsuccessful API result is turned into an HttpException carrying the localized
        // network-error text, so it ends in the error branch with onNetworkFailed.
        Async.on(() -> {
                    MtopResponseWrapper wrapper = strategy.getMtopResponse(userId);
                    if (wrapper == null || !wrapper.isApiSuccess()) {
                        throw new HttpException(SourcingBase.getInstance().getApplicationContext().getString(R.string.aliuser_network_error));
                    }
                    return wrapper.getDataAsJsonString();
                }
        ).success(s -> {
            callback.onNetworkSuccess();
            dismissPopupWindow(activity, popupWindow);
            // If the payload has no "object" field, data is null. Both strategies treat null as
            // unconfirmed, so the agreement popup opens with null data.
            CheckAgreementResponseData data = JSON.parseObject(s).getObject("object", CheckAgreementResponseData.class);
            if (strategy.isConfirmed(data)) {
                // 1、如果服务端已经返回同意过，记录SP，调用通话
                saveConfirmToSp(activity, userId, strategy.getSaveSPKey(userId));
                callback.onConfirmed();
            } else {
                // 2、服务端返回没有同意过，帮用户弹窗选，选择后根据选择记录服务端，记录SP.
                showLegalConfirmPopupWindow(activity, data, new ILegalConfirmSelectCallback() {
                    @Override
                    public void onAgree() {
                        // recordAgree runs before the flag is cached and onConfirmed is called;
                        // neither step depends on any result from it.
                        strategy.recordAgree(userId);
                        // 3.1 同意，记录SP
                        saveConfirmToSp(activity, userId, strategy.getSaveSPKey(userId));
                        callback.onConfirmed();
                        // page is "call" only when the activity is
                        // CallMakeWaitingActivityForAliRtc; any other activity reports "answer".
                        TrackUtil.track("2020MC_CallProtocol_Agree",
                                new TrackMap("page", activity instanceof CallMakeWaitingActivityForAliRtc ? "call" : "answer"));
                    }

                    // Disagree writes nothing, so the next check queries the server again and
                    // shows the popup again while the user is still unconfirmed.
                    @Override
                    public void onDisagree() {
                        // 3.2 不同意，回调上层
                        callback.onDisagree();
                        TrackUtil.track("2020MC_CallProtocol_Disagree",
                                new TrackMap("page", activity instanceof CallMakeWaitingActivityForAliRtc ? "call" : "answer"));
                    }
                });
            }
        }).error(throwable -> {
            // 4、调用协议查询接口失败，关闭等待弹窗，回调上层
            dismissPopupWindow(activity, popupWindow);
            // The dismissal is only posted, so this callback runs before the wait popup has
            // actually closed.
            callback.onNetworkFailed();
        }).fireNetworkAsync();
    }

    /**
     * Each button press closes the popup first, then calls exactly one of these methods.
     */
    public interface ILegalConfirmSelectCallback {
        void onAgree();

        void onDisagree();
    }

    /**
     * The agreement popup uses the same full-screen, non-focusable settings as the wait popup, and
     * data may be null. The buttons close it directly rather than through dismissPopupWindow. A
     * null callback just closes the popup.
     */
    private static void showLegalConfirmPopupWindow(Activity activity, CheckAgreementResponseData data, final ILegalConfirmSelectCallback callback) {

        LegalConfirmView legalConfirmView = new LegalConfirmView(activity);
        legalConfirmView.setCheckAgreementResponseData(data);
        final PopupWindow popupWindow = new PopupWindow(legalConfirmView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setClippingEnabled(false);

        legalConfirmView.findViewById(R.id.btn_legal_confirm_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                if (callback != null) {
                    callback.onDisagree();
                }
            }
        });

        legalConfirmView.findViewById(R.id.btn_legal_confirm_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (callback != null) {
                    callback.onAgree();
                }
            }
        });

        showPopupWindow(activity, popupWindow);
    }

    // 不同业务场景的协议确认策略
    public interface LegalConfirmStrategy {

        // 检查条款服务端API数据
        boolean isConfirmed(CheckAgreementResponseData data);

        // 保存条款同意记录的 sharedpreferences key
        String getSaveSPKey(String userId);

        // 同意后调用对应的协议Agree接口记录到服务端
        void recordAgree(String userId);

        /**
         * Called on the network thread inside checkLegalConfirm; returning null or an unsuccessful
         * wrapper is reported as a network failure.
         */
        MtopResponseWrapper getMtopResponse(String userId);
    }

    // 多人会议协议的业务逻辑
    public static class MultiMeetingStrategy implements LegalConfirmStrategy {

        @Override
        public boolean isConfirmed(CheckAgreementResponseData data) {
            if (data == null) {
                return false;
            }
            return TRUE.equals(data.accessAgreement);
        }

        /**
         * Every user shares one file, and entries stay separate because the key inside is the user
         * id: user "123" is stored under key "123" in "privetec_legal_multi_meeting".
         */
        @Override
        public String getSaveSPKey(String userId) {
            return LEGAL_SP_MULTI_MEETING;
        }

        /**
         * Sends a monitoring event tagged with the user id, timestamp and business line. success
         * is "YES" when the background task completes and "NO" when it fails.
         */
        @Override
        public void recordAgree(String userId) {
            TrackMap trackMap = new TrackMap("api", "userAgreeMent")
                    .addMap("currentTimestamp", System.currentTimeMillis())
                    .addMap("businessLine", "zoomMeeting")
                    .addMap("aliId", userId);
            Async.on(() -> null).success(o -> {
                trackMap.addMap("success", "YES");
                MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Zoom_Meeting_Requet_Result", trackMap);
            }).error(throwable -> {
                trackMap.addMap("success", "NO");
                MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Zoom_Meeting_Requet_Result", trackMap);
            }).fireNetworkAsync();
        }

        @Override
        public MtopResponseWrapper getMtopResponse(String userId) {
            return null;
        }
    }

    /**
     * The call variant picks the cache file by buyer or seller app, queries the server and records
     * agreement through the meeting API.
     */
    public static class CallStrategy implements LegalConfirmStrategy {

        @Override
        public boolean isConfirmed(CheckAgreementResponseData checkAgreementResponseData) {
            if (checkAgreementResponseData == null) {
                return false;
            }
            return TRUE.equals(checkAgreementResponseData.accessAgreement);
        }

        @Override
        public String getSaveSPKey(String aliId) {
            // One file per user: aliId "123" in the buyer app gives
            // "privetec_legal_buyer_v4123", with the entry inside keyed by "123" as well.
            return (ImUtils.buyerApp() ? LEGAL_SP_KEY : LEGAL_SP_V2_KEY) + aliId;
        }

        @Override
        public void recordAgree(String userId) {
            PriveTecMtopManager.recordAgree(userId, true, null);
        }

        /**
         * A MtopException becomes null, which checkLegalConfirm treats like an unsuccessful
         * response; other exceptions are not caught here.
         */
        @Override
        public MtopResponseWrapper getMtopResponse(String aliId) {
            MeetingApi_ApiWorker apiWorker = new MeetingApi_ApiWorker();
            MtopResponseWrapper wrapper = null;
            try {
                wrapper = apiWorker.checkVideoServiceAgreement3(aliId);
            } catch (MtopException e) {
                return null;
            }
            return wrapper;
        }
    }
}
