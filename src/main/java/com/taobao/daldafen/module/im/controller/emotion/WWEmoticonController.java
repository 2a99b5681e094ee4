/*
 * Drives the emoticon-package features of the IM module: loading a user's packages, package
 * details, emoticon lists and the banner, changing visibility, purchasing with points, and
 * preparing (downloading) packages. Network and database work runs in jobs handed to the inherited
 * submitJob, and results reach the UI only as events posted on MsgBus, never as return values.
 * Package preparation is handed to the TaskCenter singleton, and getEmoticonPckStatus merges the
 * package's stored status, its on-disk download state and TaskCenter's task state into one code.
 * Purchases in flight are tracked by package id so the UI can query isPurchasing while the payment
 * job runs.
 */
package com.taobao.daldafen.module.im.controller.emotion;

import android.net.Uri;
import android.util.Pair;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.download.DownloadController;
import com.alibaba.icbu.alisupplier.bizbase.base.download.UserRightsManager;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.common.MultiAdvManager;
import com.alibaba.icbu.alisupplier.bizbase.domain.MultiAdvertisement;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheKey;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheProvider;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NumberUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.biz.EmotionUtils;
import com.taobao.daldafen.module.im.biz.WWEmoticonManager;
import com.taobao.daldafen.module.im.domain.WWEmoticon;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class WWEmoticonController extends BaseController {

    DownloadController downloadController = DownloadController.getInstance();
    UserRightsManager userRightsManager = new UserRightsManager();
    UniformUriExecutor uniformUriExecuteHelper = UniformUriExecutor.create();

    private WWEmoticonManager emoticonManager = new WWEmoticonManager();
    /** 多媒体位管理器 */
    private MultiAdvManager multiAdvManager = new MultiAdvManager();
    private CacheProvider cacheProvider = CacheProvider.getInstance();
    /**
     * Copy-on-write so the caller's thread (add, contains) and the job thread (remove) can use it
     * without extra locking.
     */
    private List<Long> purchasingPackageIds = new CopyOnWriteArrayList<Long>();

    private static final String PARAM_PACK_ID = "packid";

    static {
        ReportUtil.by(1125992308);
    }

    /**
     * 拉取用户已有表情包列表
     * @param account
     */
    public void loadUserEmoticonPackages(final IAccount account) {
        if (null == account) {
            return;
        }
        submitJob("loadUserEmoticonPckList", new Runnable() {
            @Override
            public void run() {
                long userId = account.getUserId();
                String longNick = account.getLongNick();

                List<WWEmoticonPackage> list = null;
                //如果已经拉取过，从本地读取
                Object loaded = cacheProvider.getMixedValue(longNick, CacheKey.IS_EMOTICON_LOADED);
                // A missing or false flag means the server is asked; the flag is set only when the
                // call succeeds with a non-null list, so a failure is retried next time.
                if (loaded == null || !(Boolean) loaded) {
                    APIResult<List<WWEmoticonPackage>> result = emoticonManager.getEmoticonPackages(account);
                    if (result != null && result.isSuccess()) {
                        list = result.getResult();
                        if (list != null) {
                            emoticonManager.insertEmoticonPackages(list);
                            cacheProvider.putMixedValue(longNick, CacheKey.IS_EMOTICON_LOADED, true);
                        }
                    }
                } else {
                    // The status value 2 here is the same value configEmoticonPackage writes when
                    // a package is made visible.
                    list = emoticonManager.queryEmoticonPackages(userId, 2);
                }

                List<Long> packageIds = new ArrayList<>();
                if (list != null) {
                    int size = list.size();
                    // Walking backwards lets undownloaded entries be removed in place without
                    // skipping indices. Example: [A downloaded, B not, C downloaded] gives i=2
                    // adding C, i=1 removing B, i=0 adding A, so list ends as [A, C] and
                    // packageIds as [C, A], in reverse order.
                    for (int i = size - 1; i >= 0; i--) {
                        WWEmoticonPackage pckg = list.get(i);
                        if (isPackageDownloaded(pckg)) {
                            packageIds.add(pckg.getPackageId());
                        } else {
                            list.remove(i);
                        }
                    }
                }

                // Posted even when loading failed, with a null list and empty packageIds, so
                // listeners always get an answer.
                EventLoadUserEmoticonPck event = new EventLoadUserEmoticonPck();
                event.userId = account.getUserId();
                event.packageIds = packageIds;
                event.packageList = list;
                MsgBus.postMsg(event);
            }
        });
    }

    public void loadEmoticonList(final long userId, final long packageId) {
        submitJob("loadEmoticonList", new Runnable() {
            @Override
            public void run() {
                // Local emoticon files come first; the server is asked for package details only
                // when nothing is found locally.
                List<WWEmoticon> list = EmotionUtils.loadEmoticons(packageId);
                if (list == null) {
                    APIResult<WWEmoticonPackage> result = emoticonManager.getEmoticonPackageDetail(accountManager.getAccount(userId), packageId);
                    if (result != null && result.isSuccess() && result.getResult() != null) {
                        list = result.getResult().getEmoticonList();
                    }
                }

                // Unlike the other loaders, nothing is posted when both sources fail, so listeners
                // get no event in that case.
                if (list == null) {
                    return;
                }

                EventGetEmoticonList event = new EventGetEmoticonList();
                event.userId = userId;
                event.list = list;
                MsgBus.postMsg(event);
            }
        });
    }

    public IAccount getAccount(String userId) {
        return null == userId ? null : accountManager.getAccount(userId);
    }

    public IAccount getAccountByNick(String nick) {
        return null == nick ? null : accountManager.getAccountByNick(nick);
    }

    /**
     * 拉取多媒体位
     * @param account
     */
    public void loadEmoticonBanner(final Account account) {
        if (null == account) {
            return;
        }

        submitJob("invokeGetEmoticonBanner", new Runnable() {

            @Override
            public void run() {
                MultiAdvertisement multiAdvertisement = null;
                // Uses the cached banner unless the ad cache for this account is reported expired;
                // the 6 is passed through as given.
                if (multiAdvManager.isAdvCacheExpired(account.getLongNick(), 6)) {
                    multiAdvertisement = emoticonManager.requestEmoticonBanner(account);
                } else {
                    multiAdvertisement = emoticonManager.queryCachedEmoticonBanner(account);
                }

                EventGetEmoticonBanner event = new EventGetEmoticonBanner();
                event.userId = account.getUserId();
                if (multiAdvertisement != null) {
                    event.url = multiAdvertisement.getImgUrl();
                    // The jump URL is read as a number only if it parses as one, and then becomes
                    // contentDigest; otherwise contentDigest keeps its default and only the image
                    // URL is sent.
                    if (multiAdvertisement.getJumpUrl() != null
                            && NumberUtils.isNumber(multiAdvertisement.getJumpUrl())) {
                        event.contentDigest = Long.parseLong(multiAdvertisement.getJumpUrl());
                    }
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 调起个人中心
     *
     * @param accountId
     */
    public void openUserCenter(final long accountId) {
        submitJob("invokeOpenUserCenter", new Runnable() {

            @Override
            public void run() {
                try {
                    boolean isInstalled = Utils.isAppInstalled("com.ali.money.shield");
                    JSONObject extraData = new JSONObject();
                    extraData.put("qianDunStatus", isInstalled ? 1 : 0);

                    JSONObject pluginParams = new JSONObject();
                    pluginParams.put("appkey", "YOUR_APP_KEY");
                    pluginParams.put("extraData", extraData);

                    Uri openUri = UniformUri.buildProtocolUri(
                            "openPlugin",
                            pluginParams.toString(),
                            "slide_menu");
                    // Any failure while building the JSON, building the URI or executing it is
                    // only logged; the caller gets no event.
                    uniformUriExecuteHelper.execute(openUri, UniformCallerOrigin.QN, accountId, null);
                } catch (Exception ex) {
                    LogUtil.e("BaseController",
                            "invokeOpenUserCenter failed!" + ex);
                }
            }
        });
    }

    /**
     * 检查勋章等级
     * @param account 当前所登陆用户
     * @param medalLevel 所需勋章等级
     * @return 返回是否满足 {@param medalLevel }所需勋章等级
     */
    public boolean checkMedalLevel(IAccount account, int medalLevel) {
        boolean result = true;
        // A required level of 0 always passes, even with no cached medal.
        if (medalLevel == 0) {
            return result;
        }

        Pair<Long, String> medalPair = userRightsManager.getMedalFromCache(account);
        // Reads only the cached medal, with no server call; no cache, or a cached level below the
        // required one, fails. Example: cached 3 and required 4 gives false, while cached 4 gives
        // true.
        if ((medalPair == null || medalPair.first < medalLevel)) {
            result = false;
        }
        return result;
    }

    public void onPackageClicked(WWEmoticonPackage wwep) {
    }

    /**
     * 设置表情包可见级别
     * @param account 当前所登录用户
     * @param wwep 操作的表情包
     * @param visible 可见级别
     */
    public void configEmoticonPackage(final IAccount account, final WWEmoticonPackage wwep, final boolean visible) {
        submitJob("config emoticon package", new Runnable() {
            @Override
            public void run() {
                boolean success;
                APIResult<Boolean> result = emoticonManager.setEmoticonPackageVisible(account,
                        wwep.getPackageId(), visible);
                // Success requires a non-null successful result whose payload is true; any other
                // outcome reports failure with the localized message.
                if (result != null && result.isSuccess() && result.getResult().booleanValue()) {
                    success = true;
                } else {
                    success = false;
                }
                EventConfigEmoticonPck event = new EventConfigEmoticonPck(
                        account.getUserId(),
                        success,
                        success ? null : AppContext.getInstance().getContext().getResources()
                                .getString(R.string.emoticon_set_failed),
                        visible,
                        wwep);

                if (success) {
                    wwep.setUserId(account.getUserId());
                    // Local state changes only after the server accepts; hiding writes status 1
                    // and deletes the local row, showing writes 2 and inserts it.
                    wwep.setStatus(visible ? 2 : 1);
                    if (!visible) {
                        emoticonManager.deleteEmoticonPackage(wwep);
                    } else {
                        emoticonManager.insertEmoticonPackage(wwep);
                    }
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 购买表情包
     * @param account
     * @param wwep
     */
    public void purchaseEmoticonPackage(final IAccount account, final WWEmoticonPackage wwep) {
        // Marked before the job is queued so isPurchasing is already true when this method
        // returns.
        addPurchasing(wwep);
        submitJob("purchase emoticon package", new Runnable() {

            @Override
            public void run() {
                boolean isSuccess = userRightsManager.payByScore(
                        account,
                        wwep.getPrice());

                EventPayEmoticonPck event = new EventPayEmoticonPck();
                event.result = isSuccess;
                event.userId = account.getUserId();
                // Set on success too; listeners should check result before showing it.
                event.errorTip = AppContext.getInstance().getContext().getResources()
                        .getString(R.string.emoticon_purchasing_failed);
                event.wwEmoticonPackage = wwep;

                // Cleared before the event is posted so listeners reacting to it see isPurchasing
                // as false.
                removePurchasing(wwep);
                if (isSuccess) {
                    wwep.setUserId(account.getUserId());
                    // Status 1 is the code getEmoticonPckStatus returns as-is; the medal is then
                    // refreshed from the server so later checkMedalLevel calls can see a changed
                    // level.
                    wwep.setStatus(1);
                    userRightsManager.getMedalFromServer(
                            account);
                }
                MsgBus.postMsg(event);
            }
        });
    }

    private void removePurchasing(final WWEmoticonPackage wwEmoticonPackage) {
        if (wwEmoticonPackage == null || wwEmoticonPackage.getPackageId() == null) {
            return;
        }
        purchasingPackageIds.remove(wwEmoticonPackage.getPackageId());
    }

    private void addPurchasing(final WWEmoticonPackage wwEmoticonPackage) {
        if (wwEmoticonPackage == null || wwEmoticonPackage.getPackageId() == null) {
            return;
        }
        // The contains check keeps each id in the list at most once, so a single remove clears it.
        if (!purchasingPackageIds.contains(wwEmoticonPackage.getPackageId())) {
            purchasingPackageIds.add(wwEmoticonPackage.getPackageId());
        }
    }

    public boolean isPurchasing(final WWEmoticonPackage wwEmoticonPackage) {
        return wwEmoticonPackage != null && wwEmoticonPackage.getPackageId() != null
                && purchasingPackageIds.contains(wwEmoticonPackage.getPackageId());
    }

    /**
     * 拉取更多表情包
     * @param account 当前所登录用户
     * @param gmtTime 已拉取表情包在服务器上的记录时间点
     */
    public void loadMoreEmoticonPackages(final Account account, final String gmtTime) {
        submitJob("loadMoreEmoticonPck", new Runnable() {
            @Override
            public void run() {
                APIResult<Pair<String, List<WWEmoticonPackage>>> result = emoticonManager.fetchEmoticonPackagesSince(
                        account, gmtTime);
                // On failure both list and gmtTime are null and hasMore is left as the event sets
                // it by default.
                boolean isSuccess = result != null && result.isSuccess();
                Pair<String, List<WWEmoticonPackage>> pair = isSuccess ? result.getResult() : null;
                EventLoadEmoticonPck event = new EventLoadEmoticonPck();
                event.userId = account.getUserId();
                event.list = pair != null ? pair.second : null;
                event.gmtTime = pair != null ? pair.first : null;
                // hasMore is cleared only when a successful reply gives no new time mark or
                // repeats the one sent. Example: asking with "T1" and getting back "T1" means the
                // end was reached.
                if (isSuccess && (event.gmtTime == null || StringUtils.equals(gmtTime, event.gmtTime))) {
                    event.hasMore = false;
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 返回表情包当前状态
     * @param wwEmoticonPackage 表情包实体
     */
    public int getEmoticonPckStatus(WWEmoticonPackage wwEmoticonPackage) {
        // Returns 0 for a missing package or a null or 0 status; status 1 is returned unchanged
        // before any disk or task check.
        int result = 0;
        if (wwEmoticonPackage == null || wwEmoticonPackage.getStatus() == null
                || wwEmoticonPackage.getStatus().intValue() == 0) {
            return result;
        }
        if (wwEmoticonPackage.getStatus().intValue() == 1) {
            return 1;
        }
        // Checked in order: files on disk give 3, a task held by TaskCenter gives 4, a paused task
        // gives 5, and only then does a stored status of 2 give 2; anything else yields 0.
        if (isPackageDownloaded(wwEmoticonPackage)) {
            result = 3;
        } else if (isPreparing(wwEmoticonPackage)) {
            result = 4;
        } else if (isPrepareePaused(wwEmoticonPackage)) {
            result = 5;
        } else if (wwEmoticonPackage.getStatus().intValue() == 2) {
            result = 2;
        }
        return result;
    }

    public boolean prepareEmoticonPackage(long userId, WWEmoticonPackage wwEmoticonPackage) {
        TaskCenter taskCenter = TaskCenter.getInstance();
        // The shared controller is pushed into TaskCenter on each call, and only tasks created by
        // this submit pick it up.
        taskCenter.setDownloadController(downloadController);
        return taskCenter.submitTask(userId, wwEmoticonPackage);
    }

    public void resumePrepare(WWEmoticonPackage wwEmoticonPackage) {
        TaskCenter.getInstance().resumeTask(wwEmoticonPackage);
    }

    public void addPrepareListener(WWEmoticonPackage wwEmoticonPackage, AbsEmoticonPackagePrepareListener listener) {
        TaskCenter.getInstance().addPrepareListener(wwEmoticonPackage, listener);
    }

    public void removePrepareListener(WWEmoticonPackage wwEmoticonPackage, AbsEmoticonPackagePrepareListener listener) {
        TaskCenter.getInstance().removePrepareListener(wwEmoticonPackage, listener);
    }

    public void openEmoticonPackageDetail(final IAccount account, final String uri) {
        // Only the "packid" query parameter is used; a missing parameter ends the call here.
        String packId = getPackIdFromUri(uri);

        if (packId == null) {
            return;
        }
        try {
            // A non-numeric id makes parseLong throw, which is swallowed, so no detail load or
            // event happens.
            loadEmoticonPackageDetail(account, Long.parseLong(packId));
        } catch (Exception ex) {
        }
    }

    public void loadEmoticonPackageDetail(final IAccount account, final long packageId) {

        submitJob("invokeGetEmoticonPackageDetail", new Runnable() {

            @Override
            public void run() {
                APIResult<WWEmoticonPackage> result = emoticonManager.getEmoticonPackageDetail(
                        account,
                        packageId);
                EventEmoticonPackageInfo infoEvent = new EventEmoticonPackageInfo();
                boolean success = result != null && result.isSuccess() && result.getResult() != null;
                // Taken from the result even when isSuccess is false, so the event may carry a
                // package while suc is false.
                WWEmoticonPackage wwEmoticonPackage = result == null ? null : result.getResult();
                List<WWEmoticon> list = wwEmoticonPackage == null ? null : wwEmoticonPackage.getEmoticonList();

                if (list != null && list.size() > 0) {
                    for (WWEmoticon wwEmoticon : list) {
                        if (null != wwEmoticon) {
                            // Each emoticon gets local dynamic and preview paths built from
                            // packageId and its name, plus the packageId itself, before the event
                            // is posted.
                            wwEmoticon.setDynamicPath(EmotionUtils.getDynamicPath(packageId, wwEmoticon.getName()));
                            wwEmoticon.setPreviewPath(EmotionUtils.getPreviewPath(packageId, wwEmoticon.getName()));
                            wwEmoticon.setPackageId(packageId);
                        }
                    }
                }

                infoEvent.userId = account.getUserId();
                infoEvent.suc = success;
                // The error text is set only on failure; on success errorTip stays null.
                infoEvent.errorTip = success ? null : AppContext.getInstance().getContext().getResources()
                        .getString(R.string.emoticon_list_failed);
                infoEvent.wwEmoticonPackage = wwEmoticonPackage;
                infoEvent.list = list;
                MsgBus.postMsg(infoEvent);
            }
        });
    }

    public String getPackIdFromUri(String uri) {
        if (uri == null) {
            return null;
        }

        try {
            Uri u = Uri.parse(uri);
            return u.getQueryParameter(PARAM_PACK_ID);

        } catch (Exception ex) {
            return null;
        }
    }

    public int getPreparePercent(WWEmoticonPackage wwEmoticonPackage) {
        return TaskCenter.getInstance().getPercent(wwEmoticonPackage);
    }

    private boolean isPackageDownloaded(WWEmoticonPackage emoticonPackage) {
        return EmotionUtils.isPackageDownloaded(emoticonPackage);
    }

    /**
     * "Preparing" means only that TaskCenter still holds an entry for the package, whether the
     * task is running, waiting or paused.
     */
    private boolean isPreparing(WWEmoticonPackage wwEmoticonPackage) {
        return TaskCenter.getInstance().hasTask(wwEmoticonPackage);
    }

    private boolean isPrepareePaused(WWEmoticonPackage wwEmoticonPackage) {
        return TaskCenter.getInstance().isTaskPaused(wwEmoticonPackage);
    }
}
