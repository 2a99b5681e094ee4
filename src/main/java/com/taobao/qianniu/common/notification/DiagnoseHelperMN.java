/*
 * Runs a set of notification-health checks and turns each problem found into a displayable item
 * with a remedy action. diagnose walks the single-item checks in dsArray, then the list-producing
 * checks in mdsArray, collects their DP results and caches the list for one minute under the
 * dsArray lock. diagnoseAsync runs this on a ThreadManager thread and then posts a
 * DiagnoseResultEvent, so callers can read getLastDiagnoseResult afterwards. Automatic runs start
 * from login and from patrol events. They are gated by a persisted on/off flag with a snooze
 * deadline and by a one-hour minimum gap. Each DP delegates its action to an IOP, which either
 * opens a settings screen or changes a setting directly.
 */
package com.taobao.qianniu.common.notification;

import com.taobao.daldafen.common.notification.NHook;

import com.taobao.daldafen.common.notification.Util;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.api.event.DiagnoseResultEvent;
import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.bizbase.base.domain.WWSettings;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.notice.NoticeExtSettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.notice.NoticeSettingsManager;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.coreplugin.utils.PluginUtils;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.TOP_API;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.preference.FileStoreProxy;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.qianniu.android.base.NetworkUtils;
import com.taobao.qianniu.common.notification.as.ASHelperMN;
import com.taobao.daldafen.common.notification.nl.NLHelper;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.mc.adapter.base.AliveEnvMN;
import com.taobao.daldafen.mc.adapter.base.NotificationEnvMN;
import com.taobao.daldafen.ui.setting.messageattention.MsgAttentionSettingsActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 风险检查
 */
public class DiagnoseHelperMN implements LoginJdyCallback {

    private static final String TAG = "DiagnoseHelperMN";

    /**
     * Last diagnose result and the time it was stored. Both are read and written only inside
     * synchronized(dsArray); a null list with a zero timestamp means there is no cache.
     */
    private List<DP> cacheResult;
    private long cacheTimestamp;
    /**
     * Start time of the latest diagnose call, set even when that call is served from cache.
     * diagnoseAsync uses it to keep non-forced runs at least AUTO_DIAGNOSE_DURATION apart.
     */
    private long lastDiagnoseTime;

    /**
     * Codes returned through getCode by the built-in IOP implementations. Sub-account items use
     * the server-supplied return_code instead.
     */
    private static final int TYPE_PHONE_VOLUME = 100;
    private static final int TYPE_PHNOE_ALIVE_SETTING = 101;
    private static final int TYPE_PHONE_NOTIFY_SETTING = 102;
    private static final int TYPE_APP_DISTURB_SETTING = 201;
    private static final int TYPE_APP_SYS_NOTIFY_SETTING = 202;
    private static final int TYPE_APP_IM_NOTIFY_SETTING = 203;
    private static final int TYPE_APP_TRADE_NOTIFY_SWITCH = 204;
    private static final int TYPE_APP_IM_PCONLINE = 200;
    /**
     * 60*60*1000 = 3,600,000 ms, which fits in an int.
     */
    private static final int AUTO_DIAGNOSE_DURATION = 60 * 60 * 1000;//1h
    /**
     * Cached results older than 60,000 ms are ignored by both diagnose and getLastDiagnoseResult.
     */
    private static final int CACHE_EXPIRED = 60 * 1000;

    /**
     * One event instance, created in the static block, is reused for every doPatrol post.
     */
    private static DiagnosePatrolEvent diagnosePatrolEvent;

    /**
     * Local copy of the persisted close counter; -1 means it has not yet been read from storage.
     */
    private int markSilentCount = -1;

    @Override
    public void onPostLogin(IAccount account, boolean justInstalled) {
        if (!justInstalled) {
            // Defaults to true, so auto diagnosis stays on until markSilent or
            // setAutoDiagnose(false, ...) stores otherwise.
            autoDiagnose = FileStoreProxy.getBoolean("mc_diagnose_auto", true, "MC_SP");
            // The -1 default is always in the past, so if the stored flag were false,
            // isAutoDiagnose would switch it back on at its first call.
            autoDiagnoseDisabledBefore = FileStoreProxy.getLong("mc_diagnose_auto_canceled_expired", -1L, "MC_SP");
            MsgBus.register(this);
            if (autoDiagnose) {
                //自动触发一次状态检查
                diagnoseAsync(true);
            }
        }
    }

    @Override
    public void onPreLogout(IAccount account, boolean killapp) {
    }

    @Override
    public void onPostLogoutAll() {
        autoDiagnose = false;
        autoDiagnoseDisabledBefore = Long.MAX_VALUE;
        MsgBus.unregister(this);
    }

    static {
        diagnosePatrolEvent = new DiagnosePatrolEvent();
    }

    /**
     * Posts the shared patrol event. It only leads to a run if this instance is registered (after
     * onPostLogin) and the auto and one-hour checks in diagnoseAsync pass.
     */
    public static void doPatrol() {
        MsgBus.postMsg(diagnosePatrolEvent);
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches Holder, and class
     * initialization guarantees that happens once.
     */
    private static class Holder {
        static DiagnoseHelperMN instance = new DiagnoseHelperMN();
    }

    public static class DiagnosePatrolEvent extends MsgRoot {

    }

    /**
     * Remedy behind one DP. getCode identifies the check, and action performs the remedy and
     * reports whether it did anything. Among the implementations here, only SubAccOP and
     * OPPcOnline return true from io; effectImmediately varies per op.
     */
    private interface IOP {
        int getCode();

        boolean io();

        boolean effectImmediately();

        boolean action();
    }

    private DiagnoseHelperMN() {
    }

    public static DiagnoseHelperMN getInstance() {
        return Holder.instance;
    }

    /**
     * Handles the patrol event while this instance is registered. It calls a non-forced
     * diagnoseAsync only when auto diagnosis is on, so the one-hour gap still applies.
     */
    public void onEventBackgroundThread(DiagnosePatrolEvent event) {
        if (isAutoDiagnose()) {
            diagnoseAsync(false);
        }
    }

    /**
     * The order here is the order of items in the result. The array also serves as the lock object
     * for the cache fields.
     */
    private final IDS[] dsArray = new IDS[]{
            new NetWorkUseLess(),
            new DSPhoneVolume(),
            new DSPCOnline(),
            new DSDisturb(),
            new DSNotify(),
            new DSAlive(),
            new DSSysNotify(),
            new DSWWNotify(),
    };

    /**
     * Checks that may yield several items at once; their items follow all dsArray items.
     */
    private final MIDS[] mdsArray = new MIDS[]{
            new DSSubAccountSetting(),
    };

    /**
     * Returns one item when its condition is found, or null when all is well.
     */
    private interface IDS {
        DP diagnose();
    }

    private interface MIDS {
        List<DP> diagnose();
    }

    /**
     * Base of one diagnose item. The delegating methods fall back to false and -1 when built
     * without an op, as NetWorkUseLess does.
     */
    public abstract static class DP {
        private IOP op;

        DP(IOP op) {
            this.op = op;
        }

        public boolean effectImmediately() {
            return op != null && op.effectImmediately();
        }

        public boolean action() {
            return op != null && op.action();
        }

        public boolean io() {
            return op != null && op.io();
        }

        public int getCode() {
            return op != null ? op.getCode() : -1;
        }

        public abstract String getActionStr();

        public abstract String getContentStr();

        public abstract String getTitleStr();

    }

    private boolean autoDiagnose = false;
    private long autoDiagnoseDisabledBefore = -1;

    /**
     * Snoozes auto diagnosis for a period that grows with how often the user has closed it. The
     * first close gives 1 day (86,400,000 ms), the second 3 days, and the third and later 7 days
     * (604,800,000 ms, still within int range).
     */
    public void markSilent() {
        long duration;
        boolean count = true;

        if (markSilentCount == -1) {
            markSilentCount = FileStoreProxy.getInt("mc_diagnose_close_count", 0, "MC_SP");
        }
        // The stored counter moves 0 -> 1 -> 2 and then stops, because the default branch does not
        // increment it, so every later close maps to 7 days.
        switch (markSilentCount) {
            case 0:
                count = true;
                duration = 24 * 60 * 60 * 1000;
                break;
            case 1:
                count = true;
                duration = 24 * 60 * 60 * 1000 * 3;
                break;
            default:
                count = false;
                duration = 24 * 60 * 60 * 1000 * 7;
        }
        if (count)
            FileStoreProxy.commitInt("mc_diagnose_close_count", ++markSilentCount, "MC_SP");
        setAutoDiagnose(false, duration);
    }

    /**
     * Persists the flag. When disabling, it also stores an absolute deadline of now + duration,
     * after which isAutoDiagnose switches auto back on. Enabling resets the deadline to -1 and
     * ignores duration.
     */
    public void setAutoDiagnose(boolean autoDiagnose, long duration) {
        Util.logD(TAG, "setAutoDiagnose " + autoDiagnose);
        this.autoDiagnose = autoDiagnose;
        FileStoreProxy.commitBoolean("mc_diagnose_auto", autoDiagnose, "MC_SP");
        if (!autoDiagnose) {
            long now = System.currentTimeMillis();
            autoDiagnoseDisabledBefore = now + duration;
            // For example, a duration of Long.MAX_VALUE makes the sum wrap to a negative value,
            // which this check catches.
            if (autoDiagnoseDisabledBefore < now)
                autoDiagnoseDisabledBefore = Long.MAX_VALUE; //防止溢出，关闭一次按long.max处理
            FileStoreProxy.setValue("mc_diagnose_auto_canceled_expired", autoDiagnoseDisabledBefore, "MC_SP");
        } else {
            autoDiagnoseDisabledBefore = -1;
            FileStoreProxy.setValue("mc_diagnose_auto_canceled_expired", -1L, "MC_SP");
        }
    }

    /**
     * Once the snooze deadline is reached, this re-enables and persists auto mode as a side
     * effect, so calling it can write storage. Example: disabled at time T for one day, a call at
     * T + 1 day returns true and stores true.
     */
    public boolean isAutoDiagnose() {
        if (autoDiagnose)
            return true;
        long now = System.currentTimeMillis();
        if (now >= autoDiagnoseDisabledBefore) {
            setAutoDiagnose(true, -1);
            return true;
        }
        // autoDiagnose is false at this point, so this always returns false.
        return autoDiagnose;
    }

    /**
     * Returns 0 when there is no fresh non-empty cache. With fore set, it also starts a forced
     * background run.
     */
    public int getLastDiagnoseResultSize(boolean fore) {
        List<DP> dps = getLastDiagnoseResult(fore);
        return dps == null ? 0 : dps.size();
    }

    /**
     * Only a non-empty list younger than CACHE_EXPIRED counts, so an empty result from the last
     * run yields null. When fore is true, a forced diagnoseAsync is started; its completion is
     * announced by DiagnoseResultEvent, and the caller can ask again then.
     */
    public List<DP> getLastDiagnoseResult(boolean fore) {
        synchronized (dsArray) {
            if (cacheResult != null && cacheResult.size() > 0 && (System.currentTimeMillis() - cacheTimestamp) < CACHE_EXPIRED) {
                return cacheResult;
            }
        }
        if (fore) {
            diagnoseAsync(true);
        }
        return null;
    }

    /**
     * Runs every check synchronously on the calling thread. Checks may hit the database and, for
     * sub-accounts, the network, so diagnoseAsync is the usual entry point. Without force, a fresh
     * non-empty cache is returned instead.
     */
    public List<DP> diagnose(boolean force) {
        Util.logD(TAG, "diagnose begin, force " + force);
        lastDiagnoseTime = System.currentTimeMillis();
        synchronized (dsArray) {
            if (!force) {
                if (cacheResult != null && cacheResult.size() > 0 && (System.currentTimeMillis() - cacheTimestamp) < CACHE_EXPIRED) {
                    Util.logD(TAG, "diagnose begin, use cache ");
                    return cacheResult;
                }
            }
        }
        // The cache is cleared before the checks run, so readers during a run get null rather than
        // old items.
        clearCache();
        List<DP> dpList = new ArrayList<>(5);

        // The checks run outside the lock and only the cache hand-off below is synchronized. Each
        // run stores its own list, and the last one to finish is what stays cached.
        for (IDS ds : dsArray) {
            DP dp = ds.diagnose();
            if (dp != null)
                dpList.add(dp);
        }
        if (mdsArray != null && mdsArray.length > 0) {
            for (MIDS ds : mdsArray) {
                List<DP> dps = ds.diagnose();
                if (dps != null && dps.size() > 0)
                    dpList.addAll(dps);
            }
        }
        synchronized (dsArray) {
            // The list is stored even when empty; the readers above then treat it as no cache.
            cacheResult = dpList;
            cacheTimestamp = System.currentTimeMillis();
        }
        return dpList;
    }

    /**
     * Also called by diagnose. Resetting the timestamp to 0 makes any age check fail.
     */
    public void clearCache() {
        synchronized (dsArray) {
            cacheTimestamp = 0;
            cacheResult = null;
        }
    }

    /**
     * Non-forced calls return at once when auto is off or when less than an hour has passed since
     * lastDiagnoseTime. For example, with lastDiagnoseTime = t, a patrol at t + 30 min is dropped.
     * Forced calls always run, and every run posts DiagnoseResultEvent on the default EventBus
     * after diagnose returns.
     */
    public void diagnoseAsync(final boolean force) {
        if (!force && (!isAutoDiagnose() || (System.currentTimeMillis() - lastDiagnoseTime) < AUTO_DIAGNOSE_DURATION))
            return; //1小时内只诊断一次
        Util.logD(TAG, "diagnoseAsync begin ");
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                diagnose(force);
                DiagnoseResultEvent event = new DiagnoseResultEvent();
                EventBus.getDefault().post(event);
            }
        }, "diagnoseAsync", true);
    }

    /**
     * Reports an item with no remedy op when NetworkUtils returns a blank network name.
     */
    private class NetWorkUseLess implements IDS {
        @Override
        public DP diagnose() {
            Context context = AppContext.getInstance().getContext();
            String networkName = NetworkUtils.getNetworkName(context);

            if (StringUtils.isBlank(networkName)) {
                return new NaDP(R.string.net_work_useless, R.string.net_work_useless_tips, R.string.net_work_useless_action, null);
            }
            return null;

        }
    }

    /**
     * Item whose texts are given as strings; used for server-sent sub-account checks.
     */
    public static class StrDP extends DP {
        public String titleStr, descStr, opTagStr;

        public StrDP(String titleStr, String descStr, String opTagStr, IOP op) {
            super(op);
            this.titleStr = titleStr;
            this.descStr = descStr;
            this.opTagStr = opTagStr;
        }

        @Override
        public String getTitleStr() {
            return titleStr;
        }

        @Override
        public String getContentStr() {
            return descStr;
        }

        @Override
        public String getActionStr() {
            return opTagStr;
        }
    }

    /**
     * Item whose texts are string resource ids, resolved against the app context on each getter
     * call.
     */
    public static class NaDP extends DP {
        public int titleStrId, descStrId, opTagStrId;

        public NaDP(int titleStrId, int descStrId, int opTagStrId, IOP op) {
            super(op);
            this.titleStrId = titleStrId;
            this.descStrId = descStrId;
            this.opTagStrId = opTagStrId;
        }

        @Override
        public String getTitleStr() {
            return AppContext.getInstance().getContext().getResources().getString(titleStrId);
        }

        @Override
        public String getContentStr() {
            return AppContext.getInstance().getContext().getResources().getString(descStrId);
        }

        @Override
        public String getActionStr() {
            return AppContext.getInstance().getContext().getResources().getString(opTagStrId);
        }
    }

    /**
     * Gives an item when Util reports the notification volume as muted.
     */
    private class DSPhoneVolume implements IDS {

        private OPPhoneVolume op = new OPPhoneVolume();

        @Override
        public DP diagnose() {
            if (Util.isNotificationVolumeMute()) {
                return new NaDP(R.string.mc_diagnose_volume_title, R.string.mc_diagnose_volume_desc, R.string.mc_diagnose_action_do, op);
            }
            return null;
        }
    }

    /**
     * No item when there is no foreground account, or when the IM service says PC-online
     * notification is on. A missing IM service is treated as off and yields an item.
     */
    private class DSPCOnline implements IDS {
        private OPPcOnline op = new OPPcOnline();

        @Override
        public DP diagnose() {
            String accountId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
            if (accountId == null)
                return null;
            IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);

            if (openImService != null && openImService.isNotifyWhenPCOnline(accountId)) {
                return null;
            }
            return new NaDP(R.string.mc_diagnose_pc_title, R.string.mc_diagnose_pc_desc, R.string.mc_diagnose_action_do, op);
        }
    }

    /**
     * Gives an item when the foreground account exists with a user id and the current time is
     * outside its notice duration. The settings manager is created on first use and kept in the
     * outer field.
     */
    private class DSDisturb implements IDS {
        OPDisturb op = new OPDisturb();

        @Override
        public DP diagnose() {
            IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();

            if (account != null){
                Long userId = account.getUserId();
                if (userId != null) {
                    if (noticeExtSettingManagerLazy == null) {
                        noticeExtSettingManagerLazy = new NoticeExtSettingManager();
                    }

                    if (!noticeExtSettingManagerLazy.isInNoticeDuration(userId)){
                        return new NaDP(R.string.mc_diagnose_disturb_title, R.string.mc_diagnose_disturb_desc, R.string.mc_diagnose_action_do, op);
                    }
                }
            }

            return null;
        }
    }

    /**
     * Gives an item when the stored notice model for the foreground account equals 3.
     * NoticeSettingsManager is fetched once and kept in the outer field.
     */
    private class DSSysNotify implements IDS {
        OPSysNotifyGuide op = new OPSysNotifyGuide();

        @Override
        public DP diagnose() {
            if (noticeSettingsManagerLazy == null) {
                noticeSettingsManagerLazy = NoticeSettingsManager.getInstance();
            }
            int msgModel = noticeSettingsManagerLazy.getUserNoticeModelSettings(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick());
            if (msgModel == 3) {
                return new NaDP(R.string.mc_diagnose_sys_notify_disable, R.string.mc_diagnose_sys_notify_disable_desc, R.string.mc_diagnose_action_do, op);
            }
            return null;
        }
    }


    /**
     * Created lazily by the checks that use them and kept for later runs.
     */
    NoticeSettingsManager noticeSettingsManagerLazy;
    NoticeExtSettingManager noticeExtSettingManagerLazy;

    /**
     * Missing WW settings are read as mode 0, so only a stored mode of 3 gives an item.
     */
    private class DSWWNotify implements IDS {
        OPWWNotifyGuide op = new OPWWNotifyGuide();

        @Override
        public DP diagnose() {
            WWSettings wwSettings = getUserWWSettings(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick());
            int currentMsgModel = null == wwSettings ? 0 : wwSettings.getNoticeMode();
            if (currentMsgModel == 3) {
                return new NaDP(R.string.mc_diagnose_ww_notify_disable, R.string.mc_diagnose_ww_notify_disable_desc, R.string.mc_diagnose_action_do, op);
            }

            return null;
        }

    }

    /**
     * 旺旺消息方式
     */
    public WWSettings getUserWWSettings(String accountId) {
        // A null or empty account id returns null without touching the database.
        if (StringUtils.isEmpty(accountId)) {
            return null;
        }

        // Looks up the row whose LONG_NICK equals the account id.
        return DBManager.getDBProvider().queryForObject(WWSettings.class, "LONG_NICK = ? ", new String[]{accountId});
    }

    /**
     * Items come from a server check and are cached per account in PriviVel. DIAGNOSE_KEY holds
     * the time after which a refetch is due, not the time of the last fetch.
     */
    private class DSSubAccountSetting implements MIDS {
        final static String DIAGNOSE_KEY = "ds_subacc_time";
        final static String DIAGNOSE_RESULT_KEY = "ds_subacc_result";
        /**
         * 6 h = 21,600,000 ms.
         */
        final static long DIAGNOSE_INTERVAL = 1000 * 60 * 60 * 6;

        @Override
        public List<DP> diagnose() {
            IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
            if (account != null) {
                long now = System.currentTimeMillis();
                // A missing key reads as 0, so the first run for an account always fetches.
                boolean fetchRemote = now > PriviVel.account(account.getLongNick()).getLong(DIAGNOSE_KEY, 0);
                JSONObject result = null;

                if (fetchRemote) {
                    APIResult apiResult = NetProviderProxy.getInstance().requestTopApi(account.getUserId(), TOP_API.DIAGNOSE_MSG_DISPATCH, null, null);
                    result = apiResult.getJsonResult();
                    // Only a successful response moves the deadline forward and replaces the
                    // stored JSON, so after a failure the next diagnose fetches again.
                    if (result != null && apiResult.isSuccess()) {
                        //success
                        PriviVel.account(account.getLongNick()).putLong(DIAGNOSE_KEY, System.currentTimeMillis() + DIAGNOSE_INTERVAL);
                        PriviVel.account(account.getLongNick()).putString(DIAGNOSE_RESULT_KEY, result.toString());
                    }
                } else {
                    //use cache
                    String resultStr = PriviVel.account(account.getLongNick()).getString(DIAGNOSE_RESULT_KEY, null);
                    LogUtil.d(TAG, "subaccount diagnose use privivel");
                    if (resultStr != null) {
                        // A stored string that fails to parse leaves result null, which yields no
                        // items.
                        try {
                            result = new JSONObject(resultStr);
                        } catch (JSONException e) {
                            //ignore
                        }
                    }
                }

                if (result == null)
                    return null;
                // Items sit under
                // daldafen_dispatch_setting_check_response.check_list.dispatch_check_do; any
                // missing level yields null rather than an empty list.
                JSONObject checkRep = result.optJSONObject("daldafen_dispatch_setting_check_response");
                if (checkRep == null)
                    return null;
                JSONObject checkList = checkRep.optJSONObject("check_list");
                if (checkList == null)
                    return null;
                JSONArray checkDo = checkList.optJSONArray("dispatch_check_do");
                if (checkDo == null)
                    return null;

                // Each entry becomes a StrDP with a SubAccOP holding its action URL, its
                // return_code (-1 when absent) and the account. The op can later open the page and
                // prune this entry from the stored JSON.
                List<DP> list = new ArrayList<>(checkDo.length());
                for (int i = 0; i < checkDo.length(); i++) {
                    // Entries that are not JSON objects are skipped.
                    JSONObject object = checkDo.optJSONObject(i);
                    if (object != null) {
                        String actionUrl = object.optString("action_url");
                        String actionName = object.optString("action_name");
                        String content = object.optString("content");
                        String title = object.optString("title");
                        int code = object.optInt("return_code", -1);

                        if (title != null && content != null) {
                            SubAccOP op = new SubAccOP();
                            op.url = actionUrl;
                            op.code = code;
                            op.accountId = account.getLongNick();
                            op.userId = account.getUserId();
                            list.add(new StrDP(title, content, actionName, op));
                        }
                    }
                }
                return list;
            }
            // Returns null when there is no foreground account.
            return null;
        }
    }

    /**
     * Remedy for a server-sent item: opens its URL and removes the handled code from the stored
     * result.
     */
    class SubAccOP implements IOP {
        String url;
        int code;
        String accountId;
        long userId;

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public boolean io() {
            return true;
        }

        @Override
        public boolean effectImmediately() {
            return false;
        }

        @Override
        public boolean action() {
            // Returns false without side effects when url is null or empty.
            if (!TextUtils.isEmpty(url)) {
                if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                PluginUtils.openWithWebview(url, UniformCallerOrigin.QN, userId);
                // Sets the refetch deadline to 30 minutes from now, so the stored list is reused
                // for that time and the server is asked again afterwards.
                PriviVel.account(accountId).putLong(DSSubAccountSetting.DIAGNOSE_KEY, System.currentTimeMillis() + 1000 * 60 * 30);

                String resultStr = PriviVel.account(accountId).getString(DSSubAccountSetting.DIAGNOSE_RESULT_KEY, null);
                if (resultStr == null)
                    return true;
                try {
                    JSONObject result = new JSONObject(resultStr);
                    JSONObject checkRep = result.optJSONObject("daldafen_dispatch_setting_check_response");
                    if (checkRep == null)
                        return true;
                    JSONObject checkList = checkRep.optJSONObject("check_list");
                    if (checkList == null)
                        return true;
                    JSONArray checkDo = checkList.optJSONArray("dispatch_check_do");
                    if (checkDo == null)
                        return true;
                    // Rebuilds the stored JSON with only the nesting keys and the entries whose
                    // return_code differs. For example, stored codes 5, 7, 5 with this code 5
                    // leave just 7. Entries that are not JSON objects are dropped.
                    JSONArray newCheckDo = new JSONArray(); //remove current item
                    for (int i = 0; i < checkDo.length(); i++) {
                        JSONObject object = checkDo.optJSONObject(i);
                        if (object != null) {
                            int code = object.optInt("return_code", -1);
                            if (code != this.code) {
                                newCheckDo.put(object);
                            }
                        }
                    }
                    if (newCheckDo.length() > 0) {
                        JSONObject newCheckList = new JSONObject();
                        newCheckList.put("dispatch_check_do", newCheckDo);
                        JSONObject newCheckRep = new JSONObject();
                        newCheckRep.put("check_list", newCheckList);
                        JSONObject temp = new JSONObject();
                        temp.put("daldafen_dispatch_setting_check_response", newCheckRep);

                        PriviVel.account(accountId).putString(DSSubAccountSetting.DIAGNOSE_RESULT_KEY, temp.toString());
                    } else {
                        // When nothing remains, the stored string is set to null, so later cache
                        // reads find no result.
                        PriviVel.account(accountId).putString(DSSubAccountSetting.DIAGNOSE_RESULT_KEY, null);
                    }

                } catch (JSONException e) {
                    //ignore
                }
                // Returns true once the page has been opened, whether or not the stored JSON could
                // be updated.
                return true;
            }
            return false;
        }
    }

    private class DSAlive implements IDS {
        OPAliveGuide op = new OPAliveGuide();

        @Override
        public DP diagnose() {
            boolean killedInHours = AliveEnvMN.checkKilledInHours(24);

            if (!killedInHours)
                return null;
            LogUtil.d(TAG, "千牛后台被杀检测：true");
            return null;
        }
    }

    private class OPTradeNotifyGuide implements IOP {
        @Override
        public int getCode() {
            return TYPE_APP_TRADE_NOTIFY_SWITCH;
        }

        @Override
        public boolean io() {
            return false;
        }

        @Override
        public boolean effectImmediately() {
            return true;
        }

        @Override
        public boolean action() {
            Bundle bundle = new Bundle();
            bundle.putString("categoryName", "trade");
            bundle.putBoolean("showCheckMsg", false);
            bundle.putLong("key_user_id", CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId());
            UIPageRouter.startActivity(AppContext.getInstance().getContext(), "setting_msg_category", bundle);
            return true;
        }
    }

    /**
     * Remedy for the background-kill check.
     */
    private class OPAliveGuide implements IOP {
        @Override
        public int getCode() {
            return TYPE_PHNOE_ALIVE_SETTING;
        }

        @Override
        public boolean io() {
            return false;
        }

        @Override
        public boolean effectImmediately() {
            return true;
        }

        @Override
        public boolean action() {
            // Guide page 1 is tried first. Only if it cannot open and the notification-listener
            // setting is off does it show a toast and open that settings screen, with a second
            // toast when opening fails. The kill record is cleared in every case.
            if (!GuidePageHelperMN.tryOpenGuidePage(1)) {
                if (!NLHelper.isNLEnabled(AppContext.getInstance().getContext())) {
                    ToastUtils.showLong(AppContext.getInstance().getContext(), R.string.toast_mc_settings_nl_open);
                    if (!NLHelper.openNLSettings(AppContext.getInstance().getContext())) {
                        ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.toast_nl_settings_open_failed);
                    }
                }
            }
            AliveEnvMN.clearKilledInHours();
            return true;
        }
    }

    private class DSNotify implements IDS {
        OPNotificationGuide op = new OPNotificationGuide();

        @Override
        public DP diagnose() {
            // enable holds whether NotificationEnvMN has recorded notifications as forbidden;
            // without that record, no item is made.
            boolean enable = NotificationEnvMN.checkNotificationForbidden();

            Util.logD(TAG, "DSNotify forbidden " + enable);

            if (!enable)
                return null;

            // Only a return value of 1 is taken as disabled by the system.
            int phoneNotifyEnable = Util.isNotificationDisabledByPhone();
            boolean forbidden = phoneNotifyEnable == 1;
            Util.logD(TAG, "DSNotify sysForbidden " + forbidden);
            // An item is made when the system blocks notifications or a guide page exists
            // (hasGuidePage(0, true) >= 0).
            if (!forbidden && GuidePageHelperMN.hasGuidePage(0, true) < 0)
                return null;
            // The action label is mc_diagnose_action_do only when the system blocks and there is
            // no guide page. Blocked with a guide page, or not blocked with one, shows
            // mc_diagnose_action_how.
            return new NaDP(
                    R.string.mc_diagnose_notify_forbidden_title,
                    R.string.mc_diagnose_notify_forbidden_desc,
                    (forbidden && GuidePageHelperMN.hasGuidePage(0, true) < 0) ? R.string.mc_diagnose_action_do : R.string.mc_diagnose_action_how,
                    op);
        }
    }

    /**
     * Remedy for DSNotify.
     */
    private class OPNotificationGuide implements IOP {
        @Override
        public int getCode() {
            return TYPE_PHONE_NOTIFY_SETTING;
        }

        @Override
        public boolean io() {
            return false;
        }

        @Override
        public boolean effectImmediately() {
            return true;
        }

        @Override
        public boolean action() {
            // Guide page 0 is tried first; its result decides below whether the settings screen is
            // opened as a fallback.
            boolean openRet = GuidePageHelperMN.tryOpenGuidePage(0);

            QnTrackUtil.commitCustomUTEvent("Page_diagnose_guide", "a21ah.8240020", 0, new TrackMap().addMap("OPNotificationGuide", "action"));

            int sdk = Build.VERSION.SDK_INT;

            boolean forbidden = Util.isNotificationDisabledByPhone() == 1;
            Util.logD(TAG, "OPNotificationGuide begin, guide " + openRet + " sys " + forbidden + " as " + ASHelperMN.isEnabled() + " sdk " + sdk);

            if (forbidden) {
                // On API levels 18 and 19 (JELLY_BEAN_MR2 to KITKAT) it calls NHook instead. On
                // other levels, it uses the accessibility route when that is enabled on API 16+,
                // and otherwise opens the settings screen only if the guide page did not open.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    if (ASHelperMN.isEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { //如果使用了Accessibility操作打开
                        ASHelperMN.openNotificationSettingsActivity16(true);
                    } else if (!openRet) {
                        QnTrackUtil.commitCustomUTEvent("Page_diagnose_guide", "a21ah.8240020", 0, new TrackMap().addMap("OPNotificationGuide", "false"));
                        ASHelperMN.openNotificationSettingsActivity16(false);
                    }
                } else {
                    NHook.tryEnableNotification18_19(AppContext.getInstance().getContext());
                }
            }
            // The forbidden record is cleared and true is returned whether or not anything was
            // opened.
            NotificationEnvMN.clearNotificationForbidden();
            return true;
        }
    }

    /**
     * Opens the system sound settings.
     */
    private class OPPhoneVolume implements IOP {
        @Override
        public int getCode() {
            return TYPE_PHONE_VOLUME;
        }

        @Override
        public boolean io() {
            return false;
        }

        @Override
        public boolean effectImmediately() {
            return false;
        }

        @Override
        public boolean action() {
            try {
                Intent intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getInstance().getContext().startActivity(intent);
            } catch (Exception e) {
                Util.logE(TAG, e);
            }
            return true;
        }
    }

    /**
     * Turns PC-online notification on directly through the IM service.
     */
    private class OPPcOnline implements IOP {
        @Override
        public int getCode() {
            return TYPE_APP_IM_PCONLINE;
        }

        @Override
        public boolean io() {
            return true;
        }

        @Override
        public boolean effectImmediately() {
            return true;
        }

        @Override
        public boolean action() {
            String accountId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
            if (accountId == null)
                return false;
            IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);

            if (openImService != null) {
                // Synchronous call whose result is returned. False is returned when there is no
                // account or no service.
                boolean result = openImService.syncSetNotifyWhenPCOnline(accountId, true);
                return result;
            }
            return false;
        }
    }

    /**
     * OPWWNotifyGuide, OPDisturb and OPSysNotifyGuide open the same settings activity for the
     * foreground user id. They differ only in code and effectImmediately.
     */
    private class OPWWNotifyGuide implements IOP {
        @Override
        public int getCode() {
            return TYPE_APP_IM_NOTIFY_SETTING;
        }

        @Override
        public boolean io() {
            return false;
        }

        @Override
        public boolean effectImmediately() {
            return true;
        }

        @Override
        public boolean action() {
            Utils.startActivity(AppContext.getInstance().getContext(), MsgAttentionSettingsActivity.class, CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId());
            return true;
        }
    }

    /**
     * Here effectImmediately is false, unlike in the other two ops that open this activity.
     */
    private class OPDisturb implements IOP {
        @Override
        public int getCode() {
            return TYPE_APP_DISTURB_SETTING;
        }

        @Override
        public boolean io() {
            return false;
        }

        @Override
        public boolean effectImmediately() {
            return false;
        }

        @Override
        public boolean action() {
            Utils.startActivity(AppContext.getInstance().getContext(), MsgAttentionSettingsActivity.class, CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId());
            return true;
        }
    }

    private class OPSysNotifyGuide implements IOP {
        @Override
        public int getCode() {
            return TYPE_APP_SYS_NOTIFY_SETTING;
        }

        @Override
        public boolean io() {
            return false;
        }

        @Override
        public boolean effectImmediately() {
            return true;
        }

        @Override
        public boolean action() {
            Utils.startActivity(AppContext.getInstance().getContext(), MsgAttentionSettingsActivity.class, CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId());
            return true;
        }
    }
}
