/*
 * Decides whether and how the guest leads popup is shown. needShow checks account state, a stored
 * submission flag and the last close time kept in PriviVel. For a Chinese default language,
 * showLeadsDialog either shows at once or first asks a remote endpoint on the network queue; when
 * the answer allows it, it shows the popup on the main thread 2 seconds later. Other languages go
 * straight to showLeadsPopupWindow with isGGS set to true. Both preference keys are
 * package-visible so LeadsPopUpWindow writes the same entries this class reads.
 */
package com.alibaba.icbu.app.seller.helper.dialog;

import android.alibaba.support.util.TimeUtil;
import android.app.Activity;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.language.LanguageCode;
import com.alibaba.icbu.alisupplier.language.LanguageHelper;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.ut.device.UTDevice;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class LeadsPopupWindowHelper {
    static final String KEY_GUEST_LAST_CLOSE_TIME = "KEY_GUEST_LAST_CLOSE_TIME";
    static final String KEY_LEADS_SUBMITTED       = "KEY_LEADS_SUBMITTED";
    /**
     * Activities are weak keys and windows weak values, so the map keeps neither alive;
     * checkValidate reads it to avoid a second popup.
     */
    private WeakHashMap<Activity, WeakReference<LeadsPopUpWindow>> mPopWindowMap = new WeakHashMap<>();

    private boolean checkValidate(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            // activity 无效
            return false;
        }

        // Returns false only when a window is recorded for this activity and is still showing.
        if (mPopWindowMap.get(activity) != null && mPopWindowMap.get(activity).get() != null
                && mPopWindowMap.get(activity).get().isShowing()) {
            // 弹窗已显示
            return false;
        }

        return true;
    }

    private void guestPatchedCheckAndShowTip(Activity activity, final ILeadsRemoteCheckCallback callback) {
        try {
            // The request runs synchronously inside the Async task, which fire puts on the network
            // queue; an exception while building or submitting the task calls onFailed at once.
            Async.on(activity, () -> MtopClient.syncRequest(createLeadsCommittedMtopReq(activity), JSONObject.class))
                    .success(
                            jsonResponse -> {
                                try {
                                    if (jsonResponse == null || jsonResponse.has("data")) {
                                        callback.onFailed();
                                    } else {
                                        // 返回结果中没有 data 字段时才展示
                                        callback.onSuccess();
                                    }
                                } catch (Exception e) {
                                    callback.onFailed();
                                    e.printStackTrace();
                                }
                            })
                    .error(e -> {
                        callback.onFailed();
                        e.printStackTrace();
                    })
                    .fire(Queues.obtainNetworkQueue());
        } catch (Exception e) {
            callback.onFailed();
            e.printStackTrace();
        }
    }

    public static boolean needShow() {
        // Any current account stops here, so only guest sessions go on to the checks below.
        if (!(CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount() == null)) {
            return false;
        }
        if (PriviVel.global().getBoolean(KEY_LEADS_SUBMITTED, false)) {
            // 已经成功提交了询盘
            return false;
        }

        // A stored 0 means the popup was never closed; otherwise it stays hidden while
        // TimeUtil.getDateOffset between now and the last close is below 1.
        long lastCloseTime = PriviVel.global().getLong(KEY_GUEST_LAST_CLOSE_TIME, 0);
        if (lastCloseTime > 0) {
            if (TimeUtil.getDateOffset(System.currentTimeMillis(), lastCloseTime) < 1) {

                return false;
            }
        }
        return true;
    }

    private LeadsPopupWindowHelper() {
    }

    public static LeadsPopupWindowHelper getInstance() {
        // The holder class is initialised on the first getInstance call, and class initialisation
        // makes creating the single instance thread-safe.
        return LeadsPopupWindowHelper.SingletonHolder.sInstance;
    }

    public static class SingletonHolder {
        private static final LeadsPopupWindowHelper sInstance = new LeadsPopupWindowHelper();

        private SingletonHolder() {
        }
    }

    public MtopRequestWrapper createLeadsCommittedMtopReq(final Context context) {
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.com.alibaba.icbu.helicarrier.hasPatched", "1.0", "POST");
        // Only without a foreground account is the device id sent as the account, with a fixed
        // tenantId and accountType "deviceId"; otherwise no parameters are added.
        if (CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount() == null) {
            // 游客身份时以设备号作为账号
            mtopRequestWrapper.addRequestParameters("tenantId", "10000001");
            mtopRequestWrapper.addRequestParameters("accountType", "deviceId");
            // Concatenating with "" turns a null device id into the string "null".
            mtopRequestWrapper.addRequestParameters("account", "" + UTDevice.getUtdid(context));
        }

        return mtopRequestWrapper;
    }

    public interface ILeadsPopWindowCallback {
        void dismiss();
    }

    public interface ILeadsRemoteCheckCallback {
        void onSuccess();

        void onFailed();
    }

    public static boolean isChinese() {
        // True when the default language is either ZH or ZT.
        return LanguageCode.ZH.equalLang(LanguageHelper.getInstance().getDefaultLang()) || LanguageCode.ZT.equalLang(LanguageHelper.getInstance().getDefaultLang());
    }

    /**
     * An invalid activity or an already showing popup returns without calling the callback; on the
     * remote-check path a failure calls callback.dismiss, so the callback must be non-null there.
     */
    public void showLeadsDialog(@Nullable Activity activity, String openUrl, ILeadsPopWindowCallback callback, boolean showImmediately) {
        if (!checkValidate(activity)) {
            return;
        }

        if (isChinese()) {

            if (showImmediately) {
                showLeadsPopupWindow(activity, callback, false);
                return;
            }

            guestPatchedCheckAndShowTip(activity, new ILeadsRemoteCheckCallback() {
                @Override
                public void onSuccess() {
                    // Posted to the main looper so the popup is built on the UI thread, 2000 ms
                    // after the remote check succeeds.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> showLeadsPopupWindow(activity, callback, false), 2000);
                }

                @Override
                public void onFailed() {
                    callback.dismiss();
                }
            });
        } else {
            showLeadsPopupWindow(activity, callback, true);
        }
    }

    /**
     * This overload always passes true for isGGS.
     */
    public void showLeadsPopupWindow(@Nullable Activity activity, ILeadsPopWindowCallback callback) {
        showLeadsPopupWindow(activity, callback, true);
    }

    public void showLeadsPopupWindow(@Nullable Activity activity, ILeadsPopWindowCallback callback, boolean isGGS) {
    }
}
