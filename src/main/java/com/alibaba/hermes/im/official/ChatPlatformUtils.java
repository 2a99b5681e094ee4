/*
 * Fetches a PlatformReception for a target account and optional product through BizChat as a
 * network task, and separately asks BizChat to send a reception message for a product.
 * asyncGetPlatformReception validates its input, shows a loading dialog for chat-before-router
 * launches and consults two lazily cached remote switches. It then either fires a plain request or
 * hands off to asyncGetPlatformReceptionWithCheckTimeout, which races the request against a 300 ms
 * main-thread timer. Once a request is fired, its outcome and elapsed time are reported through
 * ImUtils.monitorUT, and the callback gets null on error or timeout.
 */
package com.alibaba.hermes.im.official;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.intl.imbase.Callback;
import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.intl.imbase.chat.pojo.PlatformReception;
import com.alibaba.hermes.im.official.pojo.ReceptionMsg;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.util.UiUtils;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class ChatPlatformUtils {
    private static final String TAG = "ChatPlatformUtils";

    // 检查是否是需要展示是否接入平台客服判断的耗时阈值
    private static final long PLATFORM_RECEPTION_TIMEOUT_MS = 300;

    /**
     * Marks a ChatCoreParam whose fromBizType came from the chat-before router. Only such calls
     * show the loading dialog and may use the timeout path.
     */
    public static final String FROM_BIZ_TYPE_CHAT_BEFORE_ROUTER =
        "chatBeforeRouter";
    public static final String KEY_ORI_SELLER_ALI_ID =
        "oriSellerAliId";

    // 是否未登录需要获取平台接入，默认true
    private static Boolean sGetPlatformReceptionNoLogin;
    // 是否检查获取平台接入超时，默认true
    private static Boolean sNeedCheckTimeout;

    /**
     * 是否允许未登录进行平台接入判断，可通过线上开关控制
     */
    private static boolean allowGetPlatformReceptionNoLogin(String selfAliId) {
        // 有selfAliId，说明已登录
        if (!TextUtils.isEmpty(selfAliId)) {
            // A non-empty selfAliId always allows the request; only logged-out callers depend on
            // the remote switch.
            return true;
        }

        // 默认打开
        if (sGetPlatformReceptionNoLogin == null) {
            // The switch is read once and cached in the static field, defaulting to true. Later
            // calls reuse the cached value without consulting the config again.
            sGetPlatformReceptionNoLogin =
                ImAbUtils.enableByOrangeConfigUnrelated(
                    "chatConfig",
                    "GetPlatformReceptionNoLogin",
                    true
                );
        }

        return sGetPlatformReceptionNoLogin;
    }

    public static void asyncGetPlatformReception(
        final Context context,
        final ChatCoreParam param,
        Callback<PlatformReception> callback
    ) {
        // Without a param or a callback the call returns silently, so no callback fires and the
        // caller must not wait for one.
        if (null == param || null == callback) {
            return;
        }

        final String targetAliId = param.getTargetAliId();
        // An empty target id resolves immediately with null, and nothing is shown or reported.
        if (TextUtils.isEmpty(targetAliId)) {
            callback.onResult(null);
            return;
        }

        // elapsedRealtime is monotonic, so costTime values measured from this start are unaffected
        // by wall-clock changes. The start is taken before the dialog and the login check, so both
        // count toward the reported time.
        final long startTime = SystemClock.elapsedRealtime();
        boolean isFromChatBeforeRouter = FROM_BIZ_TYPE_CHAT_BEFORE_ROUTER.equals(param.getFromBizType());
        if (context != null && isFromChatBeforeRouter) {
            UiUtils.showDialogWorkingCompat(context);
        }

        final String productId = param.getProductId();
        // The logged-in account from MemberInterface, not any self id carried in the param,
        // decides both the login gate and whether the timeout is checked.
        String selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        if (!allowGetPlatformReceptionNoLogin(selfAliId)) {
            // The dialog shown above is dismissed before this early return so that it is not left
            // on screen.
            if (context != null && isFromChatBeforeRouter) {
                UiUtils.dismissDialogLoadingCompat(context);
            }
            callback.onResult(null);
            return;
        }

        // The timeout race is used only for chat-before-router launches by a logged-in user whose
        // remote switch (cached like the login switch, default true) is on. For example, a
        // logged-out caller from that router takes the plain path with no time limit.
        boolean needCheckTimeout =
            isFromChatBeforeRouter && needCheckTimeout(selfAliId);

        // The success or error handler extends this same TrackMap, so its entries accumulate. The
        // needCheckTimeout value recorded here tells the two paths apart in the reports.
        final TrackMap trackParams = new TrackMap("targetAliId", targetAliId)
                .addMap("productId", productId)
                .addMap("fromPage", param.getFromPage())
                .addMap("fromBizType", param.getFromBizType())
                .addMap("selfAliId", selfAliId)
                .addMap("hasSelfAliId", ImUtils.hasAliId(selfAliId))
                .addMap("needCheckTimeout", needCheckTimeout);

        if (needCheckTimeout) {
            asyncGetPlatformReceptionWithCheckTimeout(
                context,
                targetAliId,
                productId,
                param.getFromPage(),
                startTime,
                trackParams,
                callback
            );
        } else {
            // The plain path waits for the request however long it takes. The dialog is dismissed
            // only when isFromChatBeforeRouter is true, which matches when it was shown.
            Async.on(() -> BizChat.getInstance().getPlatformReception(targetAliId, productId, param.getFromPage()))
                    .success(reception -> {
                        final long costTime = SystemClock.elapsedRealtime() - startTime;
                        if (isFromChatBeforeRouter) {
                            UiUtils.dismissDialogLoadingCompat(context);
                        }
                        callback.onResult(reception);

                        ImUtils.monitorUT(
                                "ChatCheckNeedPlatformReceptionSuccess",
                                trackParams
                                        .addMap("costTime", costTime)
                                        .addMap("needReception", null != reception ? reception.needReception : null)
                                        .addMap("sellerBucketName", null != reception ? reception.sellerBucketName : null)
                        );
                    })
                    .error(e -> {
                        final long costTime = SystemClock.elapsedRealtime() - startTime;
                        if (isFromChatBeforeRouter) {
                            UiUtils.dismissDialogLoadingCompat(context);
                        }
                        // On any error the callback gets null. The MTOP error code is added to the
                        // report only when the exception is an MtopException.
                        callback.onResult(null);
                        if (e instanceof MtopException) {
                            trackParams.addMap("errorCode", ((MtopException)e).getErrorCode());
                        }
                        ImUtils.monitorUT(
                                "ChatCheckNeedPlatformReceptionError",
                                trackParams.addMap("costTime", costTime)
                                        .addMap("errorMsg", e.getMessage())
                        );
                    })
                    .fireNetworkAsync();
        }
    }

    /**
     * Races the reception request against a timer; whichever of timeout, success or error first
     * flips the AtomicBoolean from false to true is the only one that calls the callback. For
     * example, if the response arrives after 450 ms, the timer has already fired at 300 ms and
     * delivered null, so the late success only reports itself with timedOut=true. Each branch that
     * runs dismisses the loading dialog, so a late response dismisses it a second time.
     */
    private static void asyncGetPlatformReceptionWithCheckTimeout(
        final Context context,
        final String targetAliId,
        final String productId,
        final String fromPage,
        final long startTime,
        final TrackMap trackParams,
        final Callback<PlatformReception> callback
    ) {
        if (ImLog.debug()) {
            ImLog.e(TAG, "asyncGetPlatformReception checkTime begin. targetAliId=" + targetAliId + ",productId=" + productId);
        }

        // 并发控制，一次判断成功与失败或者超时只能执行其中一个分支
        final AtomicBoolean ab = new AtomicBoolean(false);
        // The timer is bound to the main looper, so the timeout callback and its dialog dismissal
        // run on the main thread whichever thread started this call.
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable timeoutRunnable = () -> {
            // 如果ab修改成功，说明没有并发冲突，继续外部逻辑
            if (ab.compareAndSet(false, true)) {
                // 超时返回空值
                final long timeoutCostTime = SystemClock.elapsedRealtime() - startTime;
                if (ImLog.debug()) {
                    ImLog.e(TAG, "asyncGetPlatformReception timeout! costTime=" + timeoutCostTime);
                }

                UiUtils.dismissDialogLoadingCompat(context);
                callback.onResult(null);

                ImUtils.monitorUT(
                    "ChatCheckNeedPlatformReceptionTimeout",
                    trackParams
                        .addMap("costTime", timeoutCostTime)
                );
            }
        };
        handler.postDelayed(timeoutRunnable, PLATFORM_RECEPTION_TIMEOUT_MS);

        Async.on(() -> BizChat.getInstance().getPlatformReception(targetAliId, productId, fromPage))
            .success(reception -> {
                // 如果成功了先移除runnable防止发生不必要的调用
                handler.removeCallbacks(timeoutRunnable);

                final long successCostTime = SystemClock.elapsedRealtime() - startTime;
                UiUtils.dismissDialogLoadingCompat(context);
                // compareAndSet succeeds only if the timer has not already claimed the result. Its
                // outcome both gates the callback and is reported as timedOut.
                boolean withoutRace = ab.compareAndSet(false, true);
                if (ImLog.debug()) {
                    ImLog.e(
                        TAG,
                        "asyncGetPlatformReception success. costTime=" + successCostTime
                            + ",needReception=" + (null != reception ? reception.needReception : null)
                            + ",alreadyTimedOut=" + !withoutRace
                    );
                }

                if (withoutRace) {
                    callback.onResult(reception);
                }

                // The success report is sent even when the result came too late to be delivered,
                // so late responses remain visible in monitoring.
                ImUtils.monitorUT(
                    "ChatCheckNeedPlatformReceptionSuccess",
                    trackParams
                        .addMap("costTime", successCostTime)
                        .addMap("needReception", null != reception ? reception.needReception : null)
                        .addMap("sellerBucketName", null != reception ? reception.sellerBucketName : null)
                        .addMap("timedOut", !withoutRace)
                );
            })
            .error(e -> {
                // 如果失败了也移除runnable
                handler.removeCallbacks(timeoutRunnable);

                final long errCostTime = SystemClock.elapsedRealtime() - startTime;
                UiUtils.dismissDialogLoadingCompat(context);
                // As in the success branch, an error that arrives after the timeout reports itself
                // but does not call the callback a second time.
                boolean withoutRace = ab.compareAndSet(false, true);
                if (ImLog.debug()) {
                    ImLog.e(
                        TAG,
                        "asyncGetPlatformReception error. costTime=" + errCostTime
                            + ",error=" + e.getMessage()
                            + ",alreadyTimedOut=" + !withoutRace
                    );
                }

                if (withoutRace) {
                    callback.onResult(null);
                }

                if (e instanceof MtopException) {
                    trackParams.addMap("errorCode", ((MtopException) e).getErrorCode());
                }
                ImUtils.monitorUT(
                    "ChatCheckNeedPlatformReceptionError",
                    trackParams
                        .addMap("costTime", errCostTime)
                        .addMap("errorMsg", e.getMessage())
                        .addMap("timedOut", !withoutRace)
                );
            })
            .fireNetworkAsync();
    }

    // 根据商品ID请求平台发送接待消息
    public static void asyncRequestPlatformSendMsg(
        String productId,
        @Nullable Callback<ReceptionMsg> callback
    ) {
        // With an empty product id the optional callback gets null at once, and no request or
        // report is made.
        if (TextUtils.isEmpty(productId)) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        final long startTime = SystemClock.elapsedRealtime();
        final TrackMap trackParams = new TrackMap("productId", productId);
        // The callback, when given, receives the message on success and null on error. The report
        // records the message id and timestamp, falling back to null and 0 when the response is
        // null.
        Async.on(() -> BizChat.getInstance().requestPlatformSendMsg(productId))
                .success(msg -> {
                    final long successCostTime = SystemClock.elapsedRealtime() - startTime;
                    if (callback != null) {
                        callback.onResult(msg);
                    }
                    ImUtils.monitorUT(
                            "ChatRequestPlatformReceptionSuccess",
                            trackParams
                                    .addMap("costTime", successCostTime)
                                    .addMap("msgId", null != msg ? msg.msgId : null)
                                    .addMap("timestamp", null != msg ? msg.timestamp : 0L)
                    );

                })
                .error(e -> {
                    final long errCostTime = SystemClock.elapsedRealtime() - startTime;
                    if (callback != null) {
                        callback.onResult(null);
                    }

                    if (e instanceof MtopException) {
                        trackParams.addMap("errorCode", ((MtopException) e).getErrorCode());
                    }
                    ImUtils.monitorUT(
                            "ChatRequestPlatformReceptionError",
                            trackParams
                                    .addMap("costTime", errCostTime)
                                    .addMap("errorMsg", e.getMessage())
                    );
                })
                .fireNetworkAsync();
    }

    /**
     * Returns true only for a non-empty product id combined with one of the two detail-page
     * fromPage values. For example, productId "123" with fromPage "product_detail" gives true,
     * while the same id with any other page gives false.
     */
    public static  boolean isFromProductDetailWithId(String productId, String fromPage) {
        if (TextUtils.isEmpty(productId)) {
            return false;
        }

        // 详情页
        boolean isFromPageProduct = "product_detail".equals(fromPage);
        boolean isFromPageSendInquiry = "detail_sendInquiry".equals(fromPage);
        return isFromPageProduct || isFromPageSendInquiry;
    }

    // 是否检查超时，仅已登录时检查
    private static boolean needCheckTimeout(String selfAliId) {
        // Logged-out users never get the timeout check, and in that case the remote switch is not
        // read.
        if (TextUtils.isEmpty(selfAliId)) {
            return false;
        }
        if (sNeedCheckTimeout == null) {
            sNeedCheckTimeout = ImAbUtils.enableByOrangeConfigUnrelated(
                    "chatConfig",
                    "GetReceptionCheckTimeout",
                    true
            );
        }
        return sNeedCheckTimeout;
    }
}
