/*
 * Collects timings, counts and flags for one chat screen load and reports them as one
 * "ChatLoadProcess" monitoring event. A single shared instance serves every chat. reset(chatHash)
 * clears it and starts a new business track, then callers feed timestamps and results through
 * setters, many of which keep only the first nonzero value. track() with the same hash stops the
 * layout counters, drops the report if intervals are inconsistent or login was missing on a
 * failure, and sends the event. Two main-looper runnables mark layout and height as stable after
 * 2000 ms without a change, and from then on change times and counts stop updating.
 */
package com.alibaba.hermes.im.util;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.ai.question.AIQuestionUtils;
import com.alibaba.hermes.im.ai.summary.AISummaryUtils;
import com.alibaba.hermes.im.conversation.ChatPerformanceManager;
import com.alibaba.hermes.im.conversation.ConversationPreLoadManager;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.model.track.ImBusinessFullTrack;
import com.alibaba.im.common.model.track.ImFullTrack;
import com.alibaba.im.common.utils.ImEngineStrategy;
import com.alibaba.im.common.utils.OrangeCache;
import com.alibaba.intl.android.network.util.NetworkUtil;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashMap;

public class ChattingPerformanceTrack {
    private static final String TAG = ChattingPerformanceTrack.class.getSimpleName();
    /**
     * Quiet period in milliseconds after the last layout or height change before the matching
     * stable flag is set.
     */
    private static final long SHAKE_INTERVAL = 2000;
    /**
     * Zero means setEnterTime was not called, and track() then reports nothing. It should use the
     * SystemClock.elapsedRealtime() clock, because setMsgCount, setTotalMsgCount and
     * setFirstLeaveTime compare it with that clock.
     */
    private long enterTime = 0;
    private long firstLeaveTime = 0;
    private long loadEndTime = 0;
    private long lastHeightChangeTime = 0;
    private long lastChangeTime = 0;
    private long startLoadConvTime = 0;
    private long endLoadConvTime = 0;
    private int loadConvResult = 0;
    private long startLoadMsgTime = 0;
    private long endLoadMsgTime = 0;
    private int loadMsgResult = 0;
    private int heightChangeCount = 0;
    private int translateHeightChangeCount = 0;
    private long msgConvertConsume = 0;
    private int msgCount = 0;
    private int msgCount2s = 0;
    private int totalMsgCount = 0;
    private int totalMsgCount2s = 0;

    /**
     * Starts at 2, the value reset() restores, and is reported as is if setBypassResult is never
     * called.
     */
    private int bypassResult = 2;
    private long bypassStartTime = 0;
    private long bypassEndTime = 0;
    private long msgShowTime = 0;

    private int createConvResult = 2; // 0 error, 1 success,  2 notInit
    private long createConvStartTime = 0;
    private long createConvEndTime = 0;

    /**
     * Keyed by trace name ("1000", "2000" or "3000" are read back). setWhite keeps the first value
     * per key, and only until messages are marked loaded.
     */
    private final HashMap<String, Boolean> isWhiteMap = new HashMap<>();

    private boolean isMsgLoaded = false;
    private String fromPage = "";
    private String fromBizType = "";
    private String schema = "";
    private String cid = "";
    /**
     * Both stable tasks are posted here, so they run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ShakeStableTask shakeStableTask = new ShakeStableTask();
    private final HeightStableTask heightStableTask = new HeightStableTask();
    private boolean isHeightStable = false;
    private boolean isStable = false; // 是否不再产生排版变化
    private boolean mHasShowQuickActions = false;
    private boolean mHasUpdateFloatCard = false;

    /**
     * Cached once per process; reset() does not clear it.
     */
    private static Boolean sCheckAccountStatus = null;

    /**
     * Reads the Orange switch on the first call only, so later config changes are not seen until
     * the process restarts.
     */
    public static boolean checkAccountStatusAb() {
        if (sCheckAccountStatus != null) {
            return sCheckAccountStatus;
        }
        boolean result = ImAbUtils.enableByOrangeConfigUnrelated("sendImageConfigs", "checkAccountStatus1", ImUtils.sellerApp());
        sCheckAccountStatus = result;
        return result;
    }

    /**
     * Holder class: INSTANCE is built when getInstance() first touches this class.
     */
    public static class SingletonInstance {
        private static final ChattingPerformanceTrack INSTANCE = new ChattingPerformanceTrack();

        private SingletonInstance() {
        }
    }

    public static ChattingPerformanceTrack getInstance() {
        return ChattingPerformanceTrack.SingletonInstance.INSTANCE;
    }

    private ChattingPerformanceTrack() {

    }

    /**
     * Goes negative when no show time was recorded. For example, enterTime 5000 and msgShowTime 0
     * give -5000; track() drops the event for this only when messages were loaded.
     */
    private long getMsgFirstShowDuring() {
        return msgShowTime - enterTime;
    }

    /**
     * Picks key "3000" when the white V2 switch is on, else "2000". A missing key counts as false.
     */
    private boolean getWhite() {
        final String traceName = ImAbUtils.getChatLoadWhiteV2() ? "3000" : "2000";
        Boolean b = isWhiteMap.get(traceName);
        return b != null && b;
    }

    private boolean isListConversationsAsyncEnabled() {
        return OrangeCache.load("ImSDKInitConfigs").getBoolean("listConversationsAsyncEnabled", false);
    }

    private boolean isLoginAsyncEnabled() {
        return OrangeCache.load("ImSDKInitConfigs").getBoolean("loginAsyncEnabled", false);
    }


    /**
     * Created lazily with the current chatHash, which is 0 if reset() has not run yet.
     */
    @NonNull
    public ImBusinessFullTrack getBusinessTrack() {
        if (mBusinessTrack == null) {
            generateBusinessTrack(chatHash);
        }
        return mBusinessTrack;
    }

    @VisibleForTesting
    public boolean getWhiteSecond() {
        Boolean b = isWhiteMap.get("1000");
        return  b != null && b;
    }

    /**
     * Counting stops once height is stable, either from HeightStableTask or from track().
     */
    public void heightChangeCountAdd() {
        if (!isHeightStable) {
            heightChangeCount++;
        }
    }

    /**
     * Returns false below Android M. It also returns false for the "inquiryProductSwitch" biz
     * type, which sends a separate no-track event with the first-show duration instead.
     */
    public boolean needTrack() {
        if (ImEngineStrategy.lessThanAndroidM()) {
            return false;
        }
        if ("inquiryProductSwitch".equals(fromBizType)) {
            ImUtils.monitorUT("ChatLoadProcessNoTrack", new TrackMap("fromBizType", fromBizType).addMap("fromPage", fromPage).addMap("schema" , schema).addMap("msgFirstShowDuring", getMsgFirstShowDuring()));

            return false;
        }

        return true;
    }

    /**
     * Call this on each chat entry before the other setters, because many of them keep only the
     * first nonzero value. It does not cancel pending stable tasks; setEnterTime reposts them.
     */
    public void reset(int chatHash) {
        generateBusinessTrack(chatHash);
        this.chatHash = chatHash;
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "reset");
        }

        mHasUpdateFloatCard = false;
        mHasShowQuickActions = false;
        isMsgLoaded = false;
        enterTime = 0;
        firstLeaveTime = 0;
        loadEndTime = 0;
        lastChangeTime = 0;
        lastHeightChangeTime = 0;
        startLoadConvTime = 0;
        endLoadConvTime = 0;
        startLoadMsgTime = 0;
        endLoadMsgTime = 0;
        msgConvertConsume = 0;
        heightChangeCount = 0;
        translateHeightChangeCount = 0;
        isWhiteMap.clear();
        fromPage = "";
        fromBizType = "";
        schema = "";
        cid = "";
        isHeightStable = false;
        isStable = false;

        msgCount = 0;
        totalMsgCount = 0;
        msgCount2s = 0;
        totalMsgCount2s = 0;

        bypassStartTime = 0;
        bypassEndTime = 0;
        bypassResult = 2;
        loadConvResult = 0;
        loadMsgResult = 0;
        createConvResult = 2;
        createConvStartTime = 0;
        createConvEndTime = 0;

        msgShowTime = 0;

        mEnterIsLogin = false;
        mFirstMsgShowIsLogin = false;
    }

    /**
     * First value wins. Passing 0 leaves the slot open for the next call, and the start-time,
     * msg-convert, msg-count and msg-loaded setters follow the same rule.
     */
    public void setEndLoadConvTime(long endLoadConvTime) {
        if (this.endLoadConvTime == 0) {
            this.endLoadConvTime = endLoadConvTime;
        }
    }

    public void setEndLoadMsgTime(long endLoadMsgTime) {
        if (this.endLoadMsgTime == 0) {
            this.endLoadMsgTime = endLoadMsgTime;
        }
    }

    private boolean mEnterIsLogin = false;
    /**
     * Always overwrites and stores the login state at entry. It then restarts both 2000 ms stable
     * timers, so the stability window begins at entry.
     */
    public void setEnterTime(String aliId, long enterTime) {
        this.enterTime = enterTime;

        mEnterIsLogin = ImEngine.withAliId(aliId).getLoginService().isLogin();
        mHandler.removeCallbacks(heightStableTask);
        mHandler.removeCallbacks(shakeStableTask);
        mHandler.postDelayed(heightStableTask, SHAKE_INTERVAL);
        mHandler.postDelayed(shakeStableTask, SHAKE_INTERVAL);
    }

    /**
     * Recorded once. track() also calls it, so if the user had not left yet, the report time is
     * used.
     */
    public void setFirstLeaveTime() {
        if (firstLeaveTime == 0) {
            firstLeaveTime = SystemClock.elapsedRealtime();
        }
    }

    public void setFromPageAndBizType(String fromPage, String fromBizType) {
        this.fromPage = fromPage;
        this.fromBizType = fromBizType;
    }

    /**
     * Each change pushes the stable deadline back by 2000 ms. For example, changes at 100 and 1500
     * ms after entry make layout stable at about 3500 ms, unless track() comes first.
     */
    public void setLastChangeTime(long lastChangeTime) {
        if (!isStable) {
            this.lastChangeTime = lastChangeTime;
            mHandler.removeCallbacks(shakeStableTask);
            mHandler.postDelayed(shakeStableTask, SHAKE_INTERVAL);
        }
    }

    /**
     * Same deadline rule as setLastChangeTime, but for height changes and heightStableTask.
     */
    public void setLastHeightChangeTime(long lastHeightChangeTime) {
        if (!isHeightStable) {
            this.lastHeightChangeTime = lastHeightChangeTime;
            mHandler.removeCallbacks(heightStableTask);
            mHandler.postDelayed(heightStableTask, SHAKE_INTERVAL);
        }
    }

    public void setMsgConvertConsume(long msgConvertConsume) {
        if (this.msgConvertConsume == 0) {
            this.msgConvertConsume = msgConvertConsume;
        }
    }

    /**
     * msgCount2s keeps the last value reported within 2000 ms of enterTime, and msgCount keeps the
     * first nonzero value. With enterTime 10000, calls at 11000 with 20 and at 11500 with 35 give
     * msgCount2s 35 and msgCount 20.
     */
    public void setMsgCount(int msgCount) {
        if (SystemClock.elapsedRealtime() - enterTime <= 2000) {
            msgCount2s = msgCount;
        }
        if (this.msgCount == 0) {
            this.msgCount = msgCount;
        }
    }

    /**
     * The loaded flag freezes setWhite and turns on the negative-interval checks in track().
     */
    public void setMsgLoaded(long loadTime) {
        isMsgLoaded = true;
        if (loadEndTime == 0) {
            this.loadEndTime = loadTime;
        }
    }

    /**
     * Only the first show time is kept. The login state is captured at that moment for the
     * not-logged-in checks in track().
     */
    public void setMsgShowTime(String aliId, long msgShowTime) {
        if (this.msgShowTime == 0) {
            this.msgShowTime = msgShowTime;

            mFirstMsgShowIsLogin = ImEngine.withAliId(aliId).getLoginService().isLogin();
            if (ImLog.debug()) {
                ImLog.dMsg(TAG, "setMsgShowTime=" + msgShowTime + ",cost=" + getMsgFirstShowDuring());
            }
        }
    }

    public void setStartLoadConvTime(long startLoadConvTime) {
        if (this.startLoadConvTime == 0) {
            this.startLoadConvTime = startLoadConvTime;
        }
    }

    public void setStartLoadMsgTime(long startLoadMsgTime) {
        if (this.startLoadMsgTime == 0) {
            this.startLoadMsgTime = startLoadMsgTime;
        }
    }

    /**
     * Same 2000 ms window and first-value rule as setMsgCount.
     */
    public void setTotalMsgCount(int totalMsgCount) {
        if (SystemClock.elapsedRealtime() - enterTime <= 2000) {
            totalMsgCount2s = totalMsgCount;
        }
        if (this.totalMsgCount == 0) {
            this.totalMsgCount = totalMsgCount;
        }
    }

    /**
     * Ignored once messages are loaded or the key already exists, so the earliest answer per trace
     * name is reported.
     */
    public void setWhite(boolean isWhite, String traceName) {
        if (!isMsgLoaded && !isWhiteMap.containsKey(traceName)) {
            isWhiteMap.put(traceName, isWhite);
        }
    }

    /**
     * Clears the business track cache on every call, even for a stale hash. A hash mismatch means
     * the call belongs to another chat and nothing is reported. Stability is forced and timers are
     * cancelled before any later check, so counters freeze even when the event is skipped.
     */
    public void track(int chatHash, String aliId) {
        if (mBusinessTrack != null) {
            mBusinessTrack.clearCache();
        }
        if (this.chatHash != chatHash) {
            return;
        }
        isHeightStable = true;
        isStable = true;
        mHandler.removeCallbacks(heightStableTask);
        mHandler.removeCallbacks(shakeStableTask);
        if (!needTrack()) {
            return;
        }

        if (enterTime == 0) {
            return;
        }
        // Stays 0 when no height change was counted, which avoids lastHeightChangeTime 0 minus
        // enterTime.
        long heightStableDuring = 0L;
        if (heightChangeCount + translateHeightChangeCount != 0) {
            heightStableDuring = lastHeightChangeTime - enterTime;
        }

        // Not checked for sign: it is negative if setLastChangeTime was never called.
        long during = lastChangeTime - enterTime;
        long loadConvDuring = endLoadConvTime - startLoadConvTime;
        // A negative interval with messages loaded means an end mark is missing or earlier than
        // its start, so the event is dropped. When messages were not loaded, negative values are
        // reported as they are.
        if (loadConvDuring < 0 && isMsgLoaded) {
            return;
        }

        long loadMsgDuring = endLoadMsgTime - startLoadMsgTime;
        if (loadMsgDuring < 0 && isMsgLoaded) {
            return;
        }

        long msgFirstShowDuring = getMsgFirstShowDuring();

        if (msgFirstShowDuring < 0 && isMsgLoaded) {
            return;
        }

        long loadEndDuring = loadEndTime - enterTime;

        if (loadEndDuring < 0 && isMsgLoaded) {
            return;
        }

        boolean hasSelfAliId = !TextUtils.isEmpty(aliId);

        // A load failure while not logged in at entry or at first show is reported under its own
        // event, and the main event is skipped.
        if (loadMsgResult < 0 && isLoadMsgEnterOrShowNotLogin()) {
            ImUtils.monitorUT("ImChatLoadMsgResultFailedNoLogin", new TrackMap("hasSelfAliId", hasSelfAliId).addMap("msgFirstShowDuring", msgFirstShowDuring).addMap("enterIsLogin", mEnterIsLogin).addMap("firstMsgShowIsLogin", mFirstMsgShowIsLogin));
            return;
        }

        // Catches 0 (error) and any negative result. The default 2 (notInit) passes through.
        if (createConvResult < 1 && isLoadMsgEnterOrShowNotLogin()) {
            ImUtils.monitorUT("ImChatCreateConvFailedNoLogin", new TrackMap("hasSelfAliId", hasSelfAliId).addMap("msgFirstShowDuring", msgFirstShowDuring).addMap("enterIsLogin", mEnterIsLogin).addMap("firstMsgShowIsLogin", mFirstMsgShowIsLogin));
            return;
        }

        // If no leave time is set yet, now is used, so firstStayDuring runs to the moment of
        // reporting.
        setFirstLeaveTime();
        // Read once here to decide the extra field added below. getWhite() reads the switch again
        // on its own.
        boolean isUseWhiteV2 = ImAbUtils.getChatLoadWhiteV2();
        TrackMap trackMap = new TrackMap();
        trackMap.addMap("heightStableDuring", heightStableDuring)
                .addMap("loadConvDuring", loadConvDuring)
                .addMap("loadConvResult", loadConvResult)
                .addMap("loadMsgDuring", loadMsgDuring)
                .addMap("loadMsgResult" , loadMsgResult)
                .addMap("during" , during)
                .addMap("msgConvertConsume", msgConvertConsume)
                .addMap("heightChangeCount" , heightChangeCount)
                .addMap("translateHeightChangeCount" , translateHeightChangeCount)
                .addMap("isWhite" , getWhite())
                .addMap("isWhite1" , getWhiteSecond())
                .addMap("useWhiteV2", isUseWhiteV2)
                .addMap("sourcePage" , fromPage)
                .addMap("fromBizType" , fromBizType)
                .addMap("fromPageBizType" , HermesBizUtil.uniqueFrom(fromPage, fromBizType))
                .addMap("schema" , schema)
                .addMap("isPreLoad" , ConversationPreLoadManager.getInstance().isPreload(cid))
                .addMap("isOpenPreload" , ChatPerformanceManager.getInstance().isOpenChatPreLoad())
                .addMap("preLoadDelay" , ChatPerformanceManager.getInstance().getPreLoadMessageDelay())
                .addMap("preLoadConvCount" , ChatPerformanceManager.getInstance().getPreLoadConversationCount())
                .addMap("preLoadMsgCount" , ChatPerformanceManager.getInstance().getPreLoadMsgCount())
                .addMap("cid" , cid)
                .addMap("isMsgLoaded" , isMsgLoaded)
                .addMap("msgCount2s" , msgCount2s)
                .addMap("totalMsgCount2s" , totalMsgCount2s)
                .addMap("msgCount" , msgCount)
                .addMap("totalMsgCount" , totalMsgCount)
                .addMap("bypassDuring" , bypassEndTime - bypassStartTime)
                .addMap("bypassResult" , bypassResult)
                .addMap("msgFirstShowDuring" , msgFirstShowDuring)
                .addMap("createConvDuring" , createConvEndTime - createConvStartTime)
                .addMap("createConvResult" , createConvResult)
                .addMap("loadEndDuring" , loadEndDuring)
                .addMap("firstStayDuring" , firstLeaveTime - enterTime)
                .addMap("isTribe" , ImUtils.isTribe(cid))
                .addMap("enableSyncWhenImDisconnected", ImAbUtils.enableSyncWhenImDisconnected())
                .addMap("enterIsLogin", mEnterIsLogin)
                .addMap("isLogin", mFirstMsgShowIsLogin)
                .addMap("hasSelfAliId", hasSelfAliId)
                .addMap("chatLoadLocalWhenFirst", ImAbUtils.chatLoadLocalWhenFirst())
                .addMap("loginGetCIdAfterTm", ImAbUtils.getLoginGetCIdAfterTm())
                .addMap("chatChainExeBeforeOnCreate", ImAbUtils.getChatChainExeBeforeOnCreate(fromPage))
                .addMap("checkAccountStatusAb", checkAccountStatusAb())
                .addMap("AIAQOpen" , AIQuestionUtils.isOpen(aliId))
                .addMap("AISummaryOpen", AISummaryUtils.isOpen(aliId))
                .addMap("requestTmBeforeChat", ImAbUtils.getRequestTmBeforeChat())
                .addMap("requestTmBeforeChatValidTime", TmByPassManager.getPreRequestValidTime())
                .addMap("chatChainExeBeforeFromList", ImAbUtils.getChatChainExeBeforeFromList())
                .addMap("sdkNetworkType", NetworkUtil.getNetworkType(SourcingBase.getInstance().getApplicationContext()))
                .addMap("updateChatCardDelay", ImBizAbUtils.getUpdateChatCardDelay())
                .addMap("isLoginAsyncEnabled", isLoginAsyncEnabled())
                .addMap("isListConversationsAsyncEnabled", isListConversationsAsyncEnabled())
                .addMap("compressVideoSequential", ImAbUtils.compressVideoSequential())
                .addMap("asyncAppForegroundBackground", ImAbUtils.shouldAsyncAppForegroundBackgroundHandler())
                .addMap("tmPassUseCache", ImBizAbUtils.getTmPassUseCache())
                .addMap("createConvFailedOpt", ImBizAbUtils.createConvFailedOpt())
                .addMap("getVideoPrecache", ImAbUtils.getVideoPrecache())
        ;
        if (msgFirstShowDuring > 1000 && ImUtils.buyerApp()) { // 消息加载超过1s，记录一下登录态
            trackMap.addMap("checkLoginSessionValid" , MemberInterface.getInstance().checkLoginSessionValid());
        }
        if (isUseWhiteV2) {
            trackMap.addMap("fixTrackChatWhiteV2", ImBizAbUtils.fixTrackChatWhiteV2());
        }

        // Any optional fields have been added above by this point.
        ImUtils.monitorUT("ChatLoadProcess", trackMap);

        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "ChatLoadProcess msgFistShowDuring=" + msgFirstShowDuring + ",fromPage=" + fromPage + ",schema=" + schema);
        }
    }

    public void translateHeightChangeCountAdd() {
        if (!isHeightStable) {
            translateHeightChangeCount++;
        }
    }

    /**
     * Sets isStable on the shared instance, after which setLastChangeTime is ignored until
     * reset().
     */
    public static class ShakeStableTask implements Runnable {
        private ShakeStableTask() {

        }

        @Override
        public void run() {
            ChattingPerformanceTrack.getInstance().isStable = true;
        }
    }

    /**
     * Sets isHeightStable on the shared instance, which freezes height times and both height
     * counters until reset().
     */
    public static class HeightStableTask implements Runnable {
        private HeightStableTask() {

        }

        @Override
        public void run() {
            ChattingPerformanceTrack.getInstance().isHeightStable = true;
        }
    }

    /**
     * Both snapshots start false, so a chat where setMsgShowTime never ran counts as not logged
     * in.
     */
    private boolean isLoadMsgEnterOrShowNotLogin() {
        return !mEnterIsLogin || !mFirstMsgShowIsLogin;
    }

    /**
     * Stays 0 until reset(). track() compares it with its argument to ignore calls from another
     * chat.
     */
    private int chatHash = 0;
    private ImBusinessFullTrack mBusinessTrack;

    /**
     * The trace id is the hash and the wall-clock millis joined by "-". For example, hash 42 at
     * 1000 ms gives "42-1000". A new track replaces the old one without clearing its cache.
     */
    public void generateBusinessTrack(int chatHash) {
        mBusinessTrack = new ImBusinessFullTrack(chatHash + "-" + System.currentTimeMillis());
    }

    /**
     * Returns the item for an OperateType name from the current business track, creating that
     * track if needed.
     */
    @NonNull
    public ImFullTrack getBlockChatTrack() {
        return getBusinessTrack().getTraceItem(OperateType.BLOCK_CHAT);
    }

    public boolean getHasShowQuickActions() {
        return mHasShowQuickActions;
    }

    public boolean getHasUpdateFloatCard() {
        return mHasUpdateFloatCard;
    }

    @NonNull
    public ImFullTrack getMsgLoadTrack() {
        return getBusinessTrack().getTraceItem(OperateType.LOAD_MESSAGES);
    }

    @NonNull
    public ImFullTrack getSendMsgTrack() {
        return getBusinessTrack().getTraceItem(OperateType.SEND_MESSAGE);
    }

    @NonNull
    public ImFullTrack getTmPassTrack() {
        return getBusinessTrack().getTraceItem(OperateType.TM_PASS);
    }

    @NonNull
    public ImFullTrack getTraceItem(String traceName) {
        return getBusinessTrack().getTraceItem(traceName);
    }

    /**
     * Unlike the first-value setters above, the bypass, create-conversation, result, cid and
     * schema setters overwrite on every call, so the last value before track() is reported.
     */
    public void setBypassEndTime(long bypassEndTime) {
        this.bypassEndTime = bypassEndTime;
    }

    public void setBypassResult(int bypassResult) {
        this.bypassResult = bypassResult;
    }

    public void setBypassStart(long bypassStartTime) {
        this.bypassStartTime = bypassStartTime;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCreateConvEndTime(long createConvEndTime) {
        this.createConvEndTime = createConvEndTime;
    }

    public void setCreateConvResult(int createConvResult) {
        this.createConvResult = createConvResult;
    }

    public void setCreateConvStartTime(long createConvStartTime) {
        this.createConvStartTime = createConvStartTime;
    }

    public void setHasShowQuickActions(boolean hasShowQuickActions) {
        mHasShowQuickActions = hasShowQuickActions;
    }

    public void setHasUpdateFloatCard(boolean hasUpdateFloatCard) {
        mHasUpdateFloatCard = hasUpdateFloatCard;
    }

    public void setLoadConvResult(int loadConvResult) {
        this.loadConvResult = loadConvResult;
    }

    public void setLoadMsgResult(int loadMsgResult) {
        this.loadMsgResult = loadMsgResult;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    private boolean mFirstMsgShowIsLogin = false;

    /**
     * Trace names passed to getTraceItem on the business track.
     */
    public interface OperateType {
        String INIT_RUNTIME_ENV = "initRuntimeEnv";
        String INIT_PRE_RUNTIME_ENV = "initPreRuntimeEnv";
        String SEND_MESSAGE = "sendMessage";
        String TM_PASS = "tmPass";
        String LOAD_MESSAGES = "loadMessages";
        String LOAD_CONVERSATION = "loadConversation";
        String LOAD_MORE_MESSAGES = "loadMoreMessages";
        String LOAD_NEW_MESSAGES = "loadNewMessages";
        String BLOCK_CHAT = "blockChat";
        String CONVERT_MESSAGES = "convertMessages";
        String CREATE_CONVERSATION = "createConversation";
        String SHOW_CHAT_ITEMS = "showChatItems";
    }
}
