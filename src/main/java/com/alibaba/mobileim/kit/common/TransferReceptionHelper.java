/*
 * Opens the reception transfer page and answers whether an account may use it. On the opening path
 * a remote switch picks either a native activity or a router schema, and a remote config picks
 * either a meta page or an H5 page. When the login id is missing, it is first fetched
 * asynchronously from the ali id. On the support path, a singleton keeps a per-account flag in a
 * memory map backed by shared preferences. A network query fills that flag, and a list of
 * in-flight keys keeps the same query from running twice. preCheck is meant to run before
 * isAccountSupport; until a query succeeds, the answer is the stored value or false.
 */
package com.alibaba.mobileim.kit.common;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;

import androidx.annotation.AnyThread;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.mobileim.chat.api.SellerChatBiz;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.orange.OrangeConfig;
import com.taobao.daldafen.module.im.pojo.TransferResult;
import com.taobao.qianniu.module.im.ui.openim.chat.TransferToReceptionActivity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TransferReceptionHelper {

    private static final String TAG = "TransferReception";
    private static final String TAG_MONITOR = "transferSubTransferRec";
    private static final String ACCOUNT_SUPPORT_CACHE_KEY = "_im_transfer_support_key";
    public static final String TRANSFER_RECEPTION_H5_URL = "https://air.alibaba.com/app/icbu-im/im-app-inquiry/pages/sub-transfer/index.html";
    public static final String TRANSFER_RECEPTION_META_URL = "enalibaba://metaPage?pageId=383502&page=sub_transfer";

    /**
     * Boxed so that null marks "not read yet". After the first read it keeps the first config
     * answer for the rest of the process, so later config changes are not seen.
     */
    private static Boolean sEnableTransferToReceptionToNative;

    public static boolean enableTransferToReceptionToNativeOrange() {
        if (sEnableTransferToReceptionToNative == null) {
            // Reads the transferToNative switch of the chatConfig group, with true as the default.
            sEnableTransferToReceptionToNative = ImAbUtils.
                    enableByOrangeConfigUnrelated(
                            "chatConfig",
                            "transferToNative",
                            true);
        }
        return sEnableTransferToReceptionToNative;
    }

    /**
     * Starts the native transfer page at once when the target has a login id. Otherwise it fetches
     * the login id from the target ali id using the chat token. It then either starts the page or
     * shows a retry toast and reports the failure. The callback checks isFinishing because it may
     * run after the activity has closed.
     */
    private static void jumpTransferNative(final Activity activity, ImTarget imTarget, String lastMsgTime) {
        if (activity == null) {
            return;
        }
        String selfAliId = imTarget.getSelfAliId();
        String loginId = imTarget.loginId;
        final String aliId  = imTarget.getTargetAliId();
        if (ImUtils.hasLoginId(loginId)) {
            TransferToReceptionActivity.start(activity, selfAliId, loginId, lastMsgTime);
        } else {
            ApiTokenParam param = new ApiTokenParam().chatToken(imTarget.chatToken)
                    .trackFrom(new TrackFrom("openSubTransfer"));
            ImIdHelper.getInstance().asyncFetchLoginIdByAliId(aliId, param, new AFunc1<String>() {
                @Override
                public void call(final String s) {
                    if (activity.isFinishing()) {
                        return;
                    }
                    if (ImUtils.hasLoginId(s)) {
                        TransferToReceptionActivity.start(activity, selfAliId, s, lastMsgTime);
                    } else {
                        ToastUtil.showToastMessage(activity, R.string.common_failed_retry);
                        ImUtils.monitorUT("ClickInputTransferIdGetFail", (new TrackMap("targetAliId", aliId)).addMap("selfAliId", selfAliId).addMap("loginId", loginId));
                    }
                }
            });
        }

    }

    /**
     * 打开转接待页面
     */
    public static void openSubTransfer(final Activity activity, final String schema) {
        // The schema is expected to carry targetLoginId or targetAliId. The private overload reads
        // lastMsgTime and selfAliId from the same uri later.
        if (TextUtils.isEmpty(schema)) {
            return;
        }
        final Uri uri = Uri.parse(schema);
        if (uri == null) {
            return;
        }
        final String loginId = uri.getQueryParameter("targetLoginId");
        if (ImUtils.hasLoginId(loginId)) {
            openSubTransfer(activity, uri, loginId);
        } else {
            final String aliId = uri.getQueryParameter("targetAliId");
            // Unlike the native path, this request carries no chat token, only the track source.
            ApiTokenParam param = new ApiTokenParam().trackFrom(new TrackFrom("openSubTransfer"));
            ImIdHelper.getInstance().asyncFetchLoginIdByAliId(aliId, param, new AFunc1<String>() {
                @Override
                public void call(final String s) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (ImUtils.hasLoginId(s)) {
                        openSubTransfer(activity, uri, s);
                    } else {
                        ToastUtil.showToastMessage(activity, R.string.common_failed_retry);
                        ImUtils.monitorUT("ClickInputTransferIdGetFail", (new TrackMap("targetAliId", aliId)).addMap("schema", schema));
                    }
                }
            });
        }
    }

    public static void openTransferReception(final Activity activity, ImTarget imTarget, String lastMsgTime) {
        if (enableTransferToReceptionToNativeOrange()) {
            jumpTransferNative(activity, imTarget, lastMsgTime);
        } else {
            String loginId = imTarget.loginId;
            String aliId  = imTarget.getTargetAliId();
            String selfAliId = imTarget.getSelfAliId();
            // Builds a router schema from the target's ids. For example, login id a, ali id 1,
            // self ali id 2 and time 3 give
            // "...targetLoginId=a&targetAliId=1&selfAliId=2&lastMsgTime=3". The values are joined
            // exactly as they are.
            String transferSchema = "enalibaba://assignInquiry?targetLoginId=" + loginId + "&targetAliId=" + aliId + "&selfAliId=" + selfAliId + "&lastMsgTime=" + lastMsgTime;

            Router.getInstance().getRouteApi().jumpPage(activity, transferSchema);
        }
    }

    /**
     * Holder is only initialised on the first getInstance, and JVM class initialisation makes sure
     * the instance is created once across threads.
     */
    public static class Holder {
        static TransferReceptionHelper INSTANCE = new TransferReceptionHelper();
    }

    private TransferReceptionHelper() {

    }

    public static TransferReceptionHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Self ali ids whose support query is in flight, so that repeated asyncGetImTransferResult
     * calls for one id do not start duplicate requests. An id is removed from the list on both
     * success and error.
     */
    private final List<String> mRequestingList = Collections.synchronizedList(new LinkedList<>());
    /**
     * In-memory layer over the shared-preferences cache, keyed by self ali id.
     * hasTransferReception fills it lazily from preferences.
     */
    private final Map<String, Boolean> mAccountSupportMap = new ConcurrentHashMap<>();

    /**
     * Writes both layers so that the answer survives a process restart. The preferences key is the
     * id plus a fixed suffix.
     */
    private void setAccountSupportCache(String key, boolean isSupport) {
        mAccountSupportMap.put(key, isSupport);
        AppCacheSharedPreferences.putCacheBoolean(getAppContext(), getSupportCacheKey(key), isSupport);
    }

    /**
     * Picks the meta page when the SubTransferMetaPage config group has available set to "true",
     * and the H5 page otherwise. It then appends buyerLoginId, lastMsgTime and selfAliId as query
     * parameters, which Uri.Builder encodes, and routes to the result.
     */
    private static void openSubTransfer(final Activity activity, Uri uri, final String buyerLoginId) {
        final String lastMsgTime = uri.getQueryParameter("lastMsgTime");
        final String selfAliId = uri.getQueryParameter("selfAliId");
        TrackMap trackMap = new TrackMap("selfAliId", selfAliId);
        String url;
        Map<String, String> configs = OrangeConfig.getInstance().getConfigs("SubTransferMetaPage");
        if (configs != null && "true".equals(configs.get("available"))) {
            trackMap.addMap("type", "metaPage");
            url = TRANSFER_RECEPTION_META_URL;
        } else {
            trackMap.addMap("type", "h5");
            url = TRANSFER_RECEPTION_H5_URL;
        }
        Uri.Builder uriBuilder = Uri.parse(url)
                .buildUpon()
                .appendQueryParameter("buyerLoginId", buyerLoginId)
                .appendQueryParameter("lastMsgTime", lastMsgTime)
                .appendQueryParameter("selfAliId", selfAliId);
        ContainerRouter.getsInstance().router(activity, uriBuilder.build().toString());
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "转接待 execute URL=" + uriBuilder.build());
        }
        ImUtils.monitorUT("click_assignInquiry_transfer_reception", trackMap.addMap("url", uriBuilder.toString()));
    }

    /**
     * Key is the self ali id. The method resolves the login id, then the account's vaccountId, and
     * then runs the support query off the main thread. On success it stores the result in both
     * cache layers.
     */
    public void asyncGetImTransferResult(String key) {
        if (TextUtils.isEmpty(key) || mRequestingList.contains(key)) {
            return;
        }
        // The early returns here happen before the key enters mRequestingList, so a later call
        // tries again.
        String loginId = ImIdHelper.getInstance().loginIdBySelfAliId(key);
        if (TextUtils.isEmpty(loginId)) {
            ImUtils.monitorUT(TAG_MONITOR, new TrackMap("case", "SubTransferRecNoSelfLoginId")
                    .addMap("selfAliId", TextUtils.isEmpty(key) ? "selfAliIdEmpty" : key));
            return;
        }
        AccountInfo accountInfo = MemberInterface.getInstance().getAccountInfoByLoginId(loginId);
        if (accountInfo == null || accountInfo.vaccountId == 0) {
            ImUtils.monitorUT(TAG_MONITOR, new TrackMap("case", "SubTransferRecNoVaccountId").addMap("selfId", key));
            return;
        }
        // The company id is vaccountId written as a decimal string, so 88 becomes "88".
        final String companyId = String.valueOf(accountInfo.vaccountId);
        mRequestingList.add(key);
        final String selfAliId = key;
        // fireNetworkAsync runs doJob on a network thread. success or error then runs with the
        // result or the thrown exception.
        Async.on(new Job<TransferResult>() {
            @Override
            public TransferResult doJob() throws Exception {
                boolean isUseNewApi;
                try {
                    // If this query throws, the job falls back to the sub-account list check
                    // instead of failing as a whole.
                    isUseNewApi = SellerChatBiz.getInstance().getSubTransferRec(selfAliId, companyId);
                } catch (Exception e) {
                    isUseNewApi = false;
                    ImUtils.monitorUT(TAG_MONITOR, new TrackMap("companyId", companyId).addMap("selfAliId",
                            selfAliId).addMap("case", "GetSubTransferMtopError").addMap("error", e.getMessage()));
                }
                // The support flag comes from the all-account list when the new API is used, and
                // from the sub-account list otherwise. An exception here goes to the error
                // callback.
                boolean isSupportSubTransfer =  isUseNewApi ? SellerChatBiz.getInstance().getAllAccountList(selfAliId) : SellerChatBiz.getInstance().getSubAccountList(selfAliId);
                return new TransferResult(isSupportSubTransfer, isUseNewApi);
            }
        }).success(new Success<TransferResult>() {
            @Override
            public void result(TransferResult result) {
                mRequestingList.remove(selfAliId);
                setAccountSupportCache(selfAliId, result.support);
                ImUtils.monitorUT(TAG_MONITOR, new TrackMap("companyId", companyId).addMap("selfAliId",
                        selfAliId).addMap("support", result.support).addMap("useNewApi", result.useNewApi)
                        .addMap("case", "asyncGetImTransferResult"));
                if (ImLog.debug()) {
                    ImLog.d(TAG, "asyncGetImTransferResult result. selfAliId=" + selfAliId + ",companyId=" + companyId + ",result=" + result);
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception error) {
                // The error path writes no cache, so hasTransferReception keeps returning the
                // earlier stored answer, or false.
                mRequestingList.remove(selfAliId);
                ImUtils.monitorUT(TAG_MONITOR, new TrackMap("companyId", companyId).addMap("selfAliId",
                        selfAliId).addMap("result", false).addMap("case", "asyncGetImTransferResult").addMap("error", error.getMessage()));
                if (ImLog.debug()) {
                    ImLog.e(TAG, "asyncGetImTransferResult error. selfAliId=" + selfAliId + ",companyId=" + companyId + ",error=" + error.getMessage());
                }
            }
        }).fireNetworkAsync();

    }


    /**
     * Checks memory first, then preferences with false as the default, and stores what it finds in
     * memory. Every call, including one that hits memory, sends a monitor event.
     */
    @AnyThread
    public boolean hasTransferReception(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        Boolean isSupport = mAccountSupportMap.get(key);
        if (isSupport == null) {
            isSupport = AppCacheSharedPreferences.getCacheBoolean(getAppContext(),
                    getSupportCacheKey(key), false);
            mAccountSupportMap.put(key, isSupport);
        }
        ImUtils.monitorUT(TAG_MONITOR, new TrackMap("case", "supportTransferReception")
                .addMap("selfAliId", key).addMap("support", isSupport.booleanValue()));
        return isSupport;
    }

    /**
     * Example: key "123" gives "123_im_transfer_support_key".
     */
    private String getSupportCacheKey(String key) {
        return key + ACCOUNT_SUPPORT_CACHE_KEY;
    }

    private Context getAppContext() {
        return SourcingBase.getInstance().getApplicationContext();
    }

    /**
     * Starts the query of whether the account (a long id) may transfer receptions, so that a later
     * isAccountSupport answers from the cache.
     */
    public void preCheck(String accountId) {
        asyncGetImTransferResult(aliIdOfLongId(accountId));
    }

    /**
     * The cached answer of whether the account (a long id) may transfer receptions.
     */
    public boolean isAccountSupport(String accountId) {
        return hasTransferReception(aliIdOfLongId(accountId));
    }

    /**
     * Maps a long id to a login id and then to an ali id. It returns null when any step is empty,
     * which makes asyncGetImTransferResult return at once and hasTransferReception return false.
     */
    private static String aliIdOfLongId(String longId) {
        if (TextUtils.isEmpty(longId)) {
            return null;
        }
        String loginId = ImUtils.getLoginIdByLongId(longId);
        return TextUtils.isEmpty(loginId) ? null : MemberInterface.getInstance().getAliIdByLoginId(loginId);
    }

}
