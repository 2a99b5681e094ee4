/*
 * Loads, pre-renders and reports message-list data for one message category, using tasks handed to
 * ThreadManager or submitJob, with results posted as events on MsgBus. bindCategory resolves the
 * category, account and sub-type subscriptions and builds the MsgListQuery. loadInitialData and
 * loadData pass that query through a Producer holding one JobLoadNet, which moves the query's time
 * window according to the direction and fetches through MCBizManager. Successful lists go through
 * preFormat for HTML spannables, comment text and formatted times. The oldest and newest message
 * times are also reported, so a caller can use them as the edges of its next request. Events carry
 * the caller's reqId so a listener can match replies to requests.
 */
package com.daldafen.mc.bussiness.message.controller;

import android.os.Build;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Pair;
import android.util.Patterns;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.api.circles.entity.FMCategory;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.daldafen.mc.api.MCApi;
import com.alibaba.icbu.alisupplier.mc.api.MCApiParser;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategory;
import com.alibaba.icbu.alisupplier.mc.domain.Message;
import com.alibaba.icbu.alisupplier.mc.domain.MsgListQuery;
import com.alibaba.icbu.alisupplier.mc.domain.MsgSubScribe;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.track.TrackSpHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.mc.bussiness.manager.MCBizManager;
import com.daldafen.mc.bussiness.message.view.MsgListAdapter;
import com.daldafen.mc.bussiness.monitor.AppMonitorMessage;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qui.util.QuStringFormater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 消息公共服务
 */
public class MCMessageListController extends BaseController {
    /**
     * Serves both as the log tag and as the task group name passed to ThreadManager.submitTask.
     */
    private static final String TAG = "MessageListController";

    /**
     * The JobLoadNet workers created in loadData and loadInitialData are given this same manager,
     * so every fetch here goes through one MCBizManager instance.
     */
    protected MCBizManager mcBizManager = new MCBizManager();

    /**
     * Reports how long a list request took by subtracting a start time kept in TrackSpHelper from
     * SystemClock.elapsedRealtime(). The difference is only meaningful if the stored value came
     * from that same clock. For example, a stored 1000 and a current 1350 commit a time of 350. A
     * stored value of 0 is treated as "no pending measurement" and nothing is committed.
     */
    public static void getMsgTrackLog(boolean isRefreshMsgList, int dir) {
        long msgListReqTime_local = SystemClock.elapsedRealtime();
        // Refresh requests are split by direction: 0 uses the pull-down key, and any other value
        // uses the pull-up key.
        if (isRefreshMsgList) {
            if (dir == 0) {
                long reqTime = TrackSpHelper.removeLongValue("downRefreshMessageListReqTime");
                if (reqTime != 0) {
                    Map<String, String> dimension = new HashMap<>();
                    dimension.put("dimension", "pullDownRefreshMsgListTime");
                    Map<String, Double> measure = new HashMap<>();
                    measure.put("time", (double)(msgListReqTime_local - reqTime));
                    AppMonitorMessage.commit(dimension, measure);
                }
            } else {
                long reqTime = TrackSpHelper.removeLongValue("upRefreshMessageListReqTime");
                if (reqTime != 0) {
                    Map<String, String> dimension = new HashMap<>();
                    dimension.put("dimension", "pullUPRefreshMsgListTime");
                    Map<String, Double> measure = new HashMap<>();
                    measure.put("time", (double)(msgListReqTime_local - reqTime));
                    AppMonitorMessage.commit(dimension, measure);
                }
            }
        } else {
            long messageListReqTime = TrackSpHelper.getLongValue("messageListReqTime");
            if (messageListReqTime != 0) {
                Map<String, String> dimension = new HashMap<>();
                dimension.put("dimension", "getLocalMsgListTime");
                Map<String, Double> measure = new HashMap<>();
                measure.put("time", (double)(msgListReqTime_local - messageListReqTime));
                AppMonitorMessage.commit(dimension, measure);
                TrackSpHelper.setLongValue("messageListReqTime", 0L);
            }
        }
    }


    /**
     * Returns (smallest, largest) msgTime, so "top" is the oldest time and "bottom" the newest.
     * For times 5000, 3000 and 8000 the result is (3000, 8000). Messages with a null time are
     * skipped. A null list, an empty list or a list with no times gives a pair of nulls, never a
     * null Pair.
     */
    private Pair<Long, Long> getTimeAreaFromList(List<Message> messageList) {
        Long topTime = null, bottomTime = null;
        if (messageList != null && !messageList.isEmpty()) {
            for (Message message : messageList) {
                if (message.getMsgTime() == null) {
                    continue;
                }
                if (bottomTime == null || message.getMsgTime() > bottomTime) {
                    bottomTime = message.getMsgTime();
                }
                if (topTime == null || message.getMsgTime() < topTime) {
                    topTime = message.getMsgTime();
                }
            }
        }
        return new Pair<>(topTime, bottomTime);
    }


    /**
     * The only IWorker used here: it adjusts the shared MsgListQuery in place for the requested
     * direction, then performs one network refresh through MCBizManager.
     */
    public static class JobLoadNet implements IWorker<Param, Result> {

        private MCBizManager mcBizManager;

        public JobLoadNet(MCBizManager mcBizManager) {
            this.mcBizManager = mcBizManager;
        }

        @Override
        public Result doJob(Param param) {
            // Called before the query is sent, so the refresh timing covers the span up to the
            // start of this fetch.
            getMsgTrackLog(true, param.dir);
            switch (param.dir) {
            case 0:
                // 下拉：从bottomTime之后请求新数据
                param.msgListQuery.setBottomTime(param.bottomTime == null ? null : param.bottomTime + 1000);
                param.msgListQuery.setTopTime(null);
                break;
            case 1:
                // 上拉：从topTime之前请求历史数据
                param.msgListQuery.setBottomTime(null);
                // One second is subtracted before the oldest known time. A topTime of 3000 asks
                // for messages before 2000. Direction values other than 0 and 1 leave both edges
                // of the query as they were.
                param.msgListQuery.setTopTime(param.topTime == null ? null : param.topTime - 1000);
                break;
            }
            // The direction itself is also sent, so the query carries both the time edge and its
            // orientation.
            param.msgListQuery.setOrien(param.dir);
            LogUtil.i(TAG, "load from net, begin " + param.msgListQuery.getTopic());
            APIResult<List<Message>> messagesRes = mcBizManager.refreshMessages(param.msgListQuery);
            LogUtil.i(TAG, "load from net, end " + param.msgListQuery.getTopic());
            // The APIResult is copied field by field into this package's Result, so Producer can
            // test success through IResult.
            Result result = new Result();
            result.error = messagesRes.getErrorString();
            result.suc = messagesRes.isSuccess();
            result.list = messagesRes.getResult();
            return result;
        }
    }

    public interface IWorker<T extends IParam, J extends IResult> {
        J doJob(T param);
    }

    /**
     * Runs its workers in insertion order with the same parameter, collecting each result. The
     * constructor is private, so only code in the enclosing class can create one.
     */
    public static class Producer<T extends IParam, J extends IResult> {

        private List<IWorker<T, J>> workers;

        private Producer() {
            workers = new ArrayList<>(2);
        }

        /**
         * Returns null when no worker was added. Otherwise it stops after the first null or
         * unsuccessful result; that result is still included, so the last element tells why the
         * chain ended. Callers here add a single worker and read element 0.
         */
        public List<J> produce(T param) {
            int size = workers.size();
            if (size == 0) {
                return null;
            }
            List<J> result = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                IWorker<T, J> worker = workers.get(i);
                J json = worker.doJob(param);
                result.add(json);
                if (json == null || !json.isSuccess()) {
                    break;
                }
            }
            return result;
        }

        public void addWorker(IWorker<T, J> worker) {
            workers.add(worker);
        }
    }

    public interface IParam {

    }

    public interface IResult {

        boolean isSuccess();

    }

    /**
     * Inputs for one fetch. The fields are package-private and read directly by JobLoadNet.
     * topTime and bottomTime are the current edges of the list, which doJob turns into the query's
     * request window.
     */
    public static class Param implements IParam {
        int dir;
        String accountId;
        String categoryName;
        MsgListQuery msgListQuery;
        Long topTime;
        Long bottomTime;

        public Param(int dir, String accountId, String categoryName, MsgListQuery msgListQuery, Long topTime, Long bottomTime) {
            this.dir = dir;
            this.accountId = accountId;
            this.categoryName = categoryName;
            this.msgListQuery = msgListQuery;
            this.topTime = topTime;
            this.bottomTime = bottomTime;
        }
    }

    /**
     * Its constructor is private, so only the enclosing class can create results. suc mirrors
     * APIResult.isSuccess and list may be null even on success.
     */
    public static class Result implements IResult {
        String error;
        boolean suc;
        List<Message> list;

        private Result() {
        }

        @Override
        public boolean isSuccess() {
            return suc;
        }
    }

    /**
     * 事件，绑定消息回来
     */
    public static class EventBindData extends MsgRoot {
        /**
         * Set only after the category and account have both loaded. On those early failure paths
         * the event is posted with reqId 0 and success false.
         */
        public long reqId;
        public boolean success;
        public IAccount account;
        public MsgListQuery msgListQuery;
        public HashMap<String, MsgSubScribe> msgSubScribeHashMap;
        public MCCategory mcCategory;
        public String errorMsg;
    }

    /**
     * 加载数据事件
     */
    public static class LoadDataEvent extends MsgRoot {
        public long reqId;
        public int dir;
        public String error;
        public List<Message> list;
        public boolean result;
        /**
         * topTime and bottomTime are the oldest and newest msgTime in list, as computed by
         * getTimeAreaFromList. htmlCache and formatTimes are keyed by msgId and stay null when the
         * list is null or empty.
         */
        public Long topTime;
        public Long bottomTime;
        public boolean netStatus;
        public HashMap<String, Spannable> htmlCache;
        public HashMap<String, String> formatTimes;
    }

    /**
     * 初始化数据事件
     */
    public static class InitialLoadDataEvent extends MsgRoot {
        /**
         * Filled the same way as LoadDataEvent, but without a direction, because the initial load
         * always fetches with direction 0. fromNet is set to true on every path in
         * loadInitialData.
         */
        public long reqId;
        public String error;
        public boolean fromNet;
        public List<Message> list;
        public boolean result;
        public Long topTime;
        public Long bottomTime;
        public boolean netStatus;
        public HashMap<String, Spannable> htmlCache;
        public HashMap<String, String> formatTimes;
    }

    public static class MsgSubCategoryUnSubscribeEvent extends MsgRoot {
        public APIResult result;
        public boolean isDisplayToast;
    }

    public static class MessageCheckResultEvent extends MsgRoot {
        public ArrayList<FMCategory> checkedListList;
    }



    /**
     * 请求该消息类型的所有子类型信息，按子类型建立索引
     */
    private HashMap<String, MsgSubScribe> initSubTypeList(String accountId, MCCategory category) {
        // Tries the stored sub-types first and falls back to a network refresh when the first call
        // fails or returns nothing. If the refresh also returns null, an empty list is used, so
        // the category never gets a null list.
        APIResult<List<MsgSubScribe>> tmp = mcBizManager.getMCCategoriesSubTypes(accountId, category.getCategoryName());
        if (!tmp.isSuccess() || tmp.getResult() == null || tmp.getResult().size() == 0) {
            tmp = mcBizManager.refreshMCCategoriesSubTypes(accountId, category.getCategoryName());
        }
        List<MsgSubScribe> subScribeList = tmp.getResult();
        if (subScribeList == null) {
            subScribeList = new ArrayList<>();
        }
        // The category object is changed in place, so whoever holds this MCCategory sees the
        // resolved sub-types.
        category.setMsgSubScribes(subScribeList);
        HashMap<String, MsgSubScribe> result = new HashMap<>(subScribeList.size());
        for (MsgSubScribe subScribe : subScribeList) {
            MsgSubScribe valueItem = subScribe;
            // Indexed by sub-message type; if two entries share a type, the later one replaces the
            // earlier in the map, while the category's list keeps both.
            result.put(valueItem.getSubMsgType(), valueItem);
        }
        return result;
    }



    /**
     * 加载消息
     */
    public void bindCategory(String accountId, String categoryName, long reqId) {
        LogUtil.i(TAG, "bindCategory: " + categoryName);
        // All work below runs in the submitted task. Every run posts exactly one EventBindData:
        // either on an early return, or once at the end after success or a caught exception.
        ThreadManager.getInstance().submitTask(TAG, "bindCategory", true, false, true, new Runnable() {
            @Override
            public void run() {
                final EventBindData eventBindData = new EventBindData();
                LogUtil.i(TAG, "bindCategory, task begin: " + categoryName);
                try {
                    APIResult<MCCategory> mcCategoryRes = mcBizManager.getMCCategory(accountId, categoryName);
                    // A failed or empty category lookup ends the task with the default event,
                    // which has success false and no reqId.
                    if (!mcCategoryRes.isSuccess() || mcCategoryRes.getResult() == null) {
                        MsgBus.postMsg(eventBindData);
                        return;
                    }
                    IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
                    if (account == null) {
                        MsgBus.postMsg(eventBindData);
                        return;
                    }
                    eventBindData.success = true;
                    eventBindData.account = account;
                    eventBindData.mcCategory = mcCategoryRes.getResult();
                    eventBindData.reqId = reqId;
                    // This makes a blocking call that may reach the network, inside the try. An
                    // exception here still ends with a posted event, but that event has reqId,
                    // account and category set and success false.
                    eventBindData.msgSubScribeHashMap = initSubTypeList(accountId, eventBindData.mcCategory);
                    MsgListQuery msgListQuery = new MsgListQuery(accountId);
                    msgListQuery.setTopic(categoryName);
                    msgListQuery.setUserId(account.getUserId());
                    // The category's mark time becomes a forced lower bound on message time,
                    // separate from the bottomTime that JobLoadNet later sets.
                    msgListQuery.setForceBottomTime(eventBindData.mcCategory.getMessageMarkTime());
                    eventBindData.msgListQuery = msgListQuery;
                } catch (Exception e) {
                    // Any field filled before the exception stays on the event; listeners should
                    // go by success alone.
                    eventBindData.success = false;
                    QnTrackUtil.commitCustomUTEvent("Page_notifycard", "a21ah.8936781", 0L, new TrackMap().addMap("EventBindData", "exception"));
                }
                MsgBus.postMsg(eventBindData);
                LogUtil.i(TAG, "bindCategory, task end: " + categoryName);
            }
        });
    }



    /**
     * 从网络加载消息数据
     *
     * @param dir                 如果当前时从0开始加载，那么bottom_time根据query传进来的bottom_time决定
     */
    public void loadData(final int dir, final MsgListQuery query, final long reqId, final MsgListAdapter adapterWeakReference) {
        LogUtil.d(TAG,
                "loadData -- begin categoryName " + query.getTopic()
                        + " dir " + dir
                        + " top " + query.getTopTime()
                        + " bottom " + query.getBottomTime());
        ThreadManager.getInstance().submitTask(TAG, "loadData", true, false, true, new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG,
                        "loadData -- run begin");
                try {
                    LoadDataEvent dataEvent = new LoadDataEvent();
                    dataEvent.reqId = reqId;
                    dataEvent.dir = dir;
                    dataEvent.netStatus = NetworkUtils.checkNetworkStatus(AppContext.getInstance().getContext());
                    @SuppressWarnings("unchecked")
                    Producer<Param, Result> producer = new Producer();
                    producer.addWorker(new JobLoadNet(mcBizManager));
                    // The query's current edges are passed as the Param times, and JobLoadNet then
                    // overwrites those edges on the same query object. The caller's query
                    // therefore holds the shifted window after this call.
                    List<Result> results = producer.produce(new Param(dir, query.getAccountId(), query.getTopic(),
                            query, query.getTopTime(), query.getBottomTime()));
                    // Only the first result is used; with one worker it is the only one, and a
                    // null results list is treated as failure.
                    Result res = results != null && results.size() > 0? results.get(0): null;
                    dataEvent.error = res == null ? null : res.error;
                    boolean result = (res != null && res.suc);
                    dataEvent.result = result;
                    dataEvent.list = res == null? null: res.list;
                    // A failed fetch is posted with any error text and list, but without html
                    // caches or time range.
                    if (!result) {
                        MsgBus.postMsg(dataEvent);
                        return;
                    }
                    if (dataEvent.list != null && dataEvent.list.size() > 0) {
                        int s = dataEvent.list.size();
                        dataEvent.htmlCache = new HashMap<>(s);
                        dataEvent.formatTimes = new HashMap<>(s);
                        // Pre-rendering happens here on the worker task, so the adapter receives
                        // ready Spannables and formatted times keyed by msgId.
                        preFormat(dataEvent.list, dataEvent.htmlCache, dataEvent.formatTimes, adapterWeakReference);
                    }
                    // For a successful but empty list both edges are null, which the caller can
                    // use to tell that nothing newer or older was returned.
                    Pair<Long, Long> timeArea = getTimeAreaFromList(dataEvent.list);
                    dataEvent.topTime = timeArea.first;
                    dataEvent.bottomTime = timeArea.second;
                    MsgBus.postMsg(dataEvent);
                } catch (Exception e){
                    // An exception, including one from preFormat, is tracked, and a failed
                    // LoadDataEvent is posted for this request.
                    QnTrackUtil.commitCustomUTEvent("Page_notifycard", "a21ah.8936781", 0L, new TrackMap().addMap("LoadDataEvent", "exception"));
                    LoadDataEvent failEvent = new LoadDataEvent();
                    failEvent.reqId = reqId;
                    failEvent.netStatus = NetworkUtils.checkNetworkStatus(AppContext.getInstance().getContext());
                    failEvent.dir = dir;
                    failEvent.result = false;
                    MsgBus.postMsg(failEvent);
                }
            }
        });
    }

    /**
     * Converts a message's HTML into a Spannable. The pos argument is the message's index in the
     * list being formatted, and it goes to AsyncImageGetter along with the adapter.
     */
    private Spannable preBuildHtmlSpannable(Message msg, MsgListAdapter adapterWeakReference, int pos) {
        LogUtil.i(TAG, "loadInitialData, preBuildHtml fromHtml: " + msg.getMsgTitle());
        Spanned spanned = null;
        // FROM_HTML_MODE_COMPACT is only available from API 24 (N); older devices use the
        // two-extra-argument overload without a mode flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(
                    resetMessageHtmlContent(msg),
                    Html.FROM_HTML_MODE_COMPACT,
                    new AsyncImageGetter(adapterWeakReference, pos), null);
        } else {
            spanned = Html.fromHtml(resetMessageHtmlContent(msg), new AsyncImageGetter(adapterWeakReference, pos), null);
        }
        LogUtil.i(TAG, "loadInitialData, preBuildHtml urlSpans: " + msg.getMsgTitle());
        // Html.fromHtml returns a Spanned; the copy into a Spannable is what allows Linkify and
        // setSpan below to add spans.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(spanned);
        URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        // Start and end offsets are saved in the same order as urlSpans, so index i in both arrays
        // refers to urlSpans[i].
        int[] urlSpanS = null, urlSpanE = null;
        if (urlSpans != null && urlSpans.length > 0) {
            // 储存超链接的位置
            urlSpanS = new int[urlSpans.length];
            urlSpanE = new int[urlSpans.length];
            int i = 0;
            for (URLSpan urlSpan : urlSpans) {
                urlSpanS[i] = spannable.getSpanStart(urlSpan);
                urlSpanE[i] = spannable.getSpanEnd(urlSpan);
                i++;
            }
        }
        // Linkify scans the text for bare web URLs and adds link spans for them; no scheme prefix
        // is given.
        Linkify.addLinks(spannable, Patterns.WEB_URL, null);
        if (urlSpans != null && urlSpans.length > 0 && urlSpanE != null) {
            // 重新添加上超链接, 如果不重新放回去。那么调用api生成的超链接都不带下划线
            int i = 0;
            for (URLSpan urlSpan : urlSpans) {
                // Each saved span is set again at its original range; i is advanced inside the
                // call, after both arrays have been read for that span.
                spannable.setSpan(urlSpan, urlSpanS[i], urlSpanE[i++], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        LogUtil.i(TAG, "loadInitialData, preBuildHtml end: " + msg.getMsgTitle());
        return spannable;
    }

    /**
     * Returns null for a null message. Content under 200 characters is returned unchanged, so a
     * 150-character body keeps its style and script tags and only longer bodies are stripped.
     */
    private String resetMessageHtmlContent(Message msg) {
        if (msg == null) {
            return null;
        }
        String content = msg.getHtmlContent();
        if (content != null && content.length() >= 200) {
            // 如果html太长，那么进行格式化
            content = Utils.removeHtmlStyleTag(content);
            content = Utils.removeHtmlScriptTag(content);
            content = Utils.removeHtmlStrikeTag(content);
            content = Utils.removeHtmlTitleTag(content);
        }
        return content;
    }

    /**
     * Fills the two maps and also changes the Message objects in place (avatar, nick, origin
     * content, content). A duplicate msgId replaces the earlier entry in each map. JSON parse
     * errors are not caught here and reach the caller's catch block.
     */
    private void preFormat(List<Message> list, HashMap<String, Spannable> htmlCache, HashMap<String, String> formatTimes, MsgListAdapter adapterWeakReference) {
        int size = list.size();
        LogUtil.i(TAG, "loadInitialData, preFormat start: " + size);
        for (int i = 0; i < size; i++) {
            Message msg = list.get(i);
            // Show type 2 with non-blank HTML takes the HTML path; otherwise a non-empty extend
            // string is read as a JSON object describing a comment. Messages matching neither only
            // get a formatted time.
            if (msg.getShowType() != null && msg.getShowType() == 2 && StringUtils.isNotBlank(msg.getHtmlContent())) {
                Spannable spannable = preBuildHtmlSpannable(msg, adapterWeakReference, i);
                htmlCache.put(msg.getMsgId(), spannable);
            } else if (!TextUtils.isEmpty(msg.getExtend())) {
                JSONObject msgInfo = JSON.parseObject(msg.getExtend());
                String commentContent = msgInfo.getString("originContent");
                msg.setUserAvatar(msgInfo.getString("userAvatar"));
                msg.setUserNick(msgInfo.getString("userNick"));
                String commentNick = msgInfo.getString("originNick");
                if (StringUtils.isNotEmpty(commentContent)) {
                    // The colored span covers the nick and the ": " separator, not the comment.
                    // With nick "Ann" and content "hi" the text is "Ann: hi" (length 7) and the
                    // color runs over offsets 0 to 5.
                    SpannableString tempSpan = new SpannableString(commentNick + ": " + commentContent);
                    tempSpan.setSpan(
                            new ForegroundColorSpan(AppContext.getInstance().getContext().getResources().getColor(R.color.qn_0894ec)), 0,
                            tempSpan.length() - commentContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    msg.setOriginContent(tempSpan);
                }
                // msgContent is read as a JSON array, and its second element becomes the displayed
                // content only when the array has at least two entries.
                JSONArray jsonArray = JSON.parseArray(msg.getMsgContent());
                if (jsonArray != null && jsonArray.size() > 1) {
                    msg.setContent(jsonArray.getString(1));
                }
            }
            // Every message gets a formatted time, whichever branch ran before.
            formatTimes.put(msg.getMsgId(), QuStringFormater.formatTimePoint(msg.getMsgTime(), true));
        }
        LogUtil.i(TAG, "loadInitialData, preFormat end: " + size);

    }

    /**
     * 初始化数据
     */
    public void loadInitialData(final MsgListQuery query, final long reqId, final MsgListAdapter adapter) {
        // Only the log line is guarded; the task below reads query directly.
        if (query != null) {
            LogUtil.i(TAG, "loadInitialData: " + query.getTopic());
        }
        ThreadManager.getInstance().submitTask(TAG, "loadInitialData", true, false, true, new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "loadInitialData, task begin: " + query.getTopic());
                try {
                    // This only queues a separate job, and the fetch below does not wait for it to
                    // finish.
                    cleanMCCategoryUnRead(query.getAccountId(), query.getTopic());
                    MsgListQuery query2 = query;
                    int tag = 1;
                    // tag starts at 1 and is decremented before any continue, so the body runs
                    // once and posts one event.
                    while (tag > 0) {
                        InitialLoadDataEvent dataEvent = new InitialLoadDataEvent();
                        dataEvent.reqId = reqId;
                        dataEvent.netStatus = NetworkUtils.checkNetworkStatus(AppContext.getInstance().getContext());
                        @SuppressWarnings("unchecked")
                        Producer<Param, Result> producer = new Producer();
                        dataEvent.fromNet = true;
                        producer.addWorker(new JobLoadNet(mcBizManager));
                        tag--;
                        LogUtil.i(TAG, "loadInitialData, produce begin: " + query.getTopic());
                        // The initial load always uses direction 0, so JobLoadNet asks for
                        // messages newer than the query's bottomTime plus one second, or has no
                        // lower edge when bottomTime is null.
                        List<Result> results = producer.produce(new Param(0, query.getAccountId(), query.getTopic(),
                                query2, query.getTopTime(), query.getBottomTime()));
                        LogUtil.i(TAG, "loadInitialData, produce end: " + query.getTopic());

                        Result res = results != null && results.size() > 0? results.get(0): null;
                        dataEvent.error = res == null ? null : res.error;
                        boolean result = (res != null && res.suc);
                        dataEvent.result = result;
                        dataEvent.list = res == null? null: res.list;
                        if (!result) {
                            MsgBus.postMsg(dataEvent);
                            // With tag already at 0, continue ends the loop, so a failed fetch
                            // posts its event and the task finishes.
                            continue;
                        }
                        if (dataEvent.list != null && dataEvent.list.size() > 0) {
                            int s = dataEvent.list.size();
                            dataEvent.htmlCache = new HashMap<>(s);
                            dataEvent.formatTimes = new HashMap<>(s);
                            preFormat(dataEvent.list, dataEvent.htmlCache, dataEvent.formatTimes, adapter);
                            LogUtil.i(TAG, "loadInitialData, preFormat end: " + query.getTopic());
                        }
                        Pair<Long, Long> timeArea = getTimeAreaFromList(dataEvent.list);
                        dataEvent.topTime = timeArea.first;
                        dataEvent.bottomTime = timeArea.second;
                        MsgBus.postMsg(dataEvent);
                        LogUtil.i(TAG, "loadInitialData, task end: " + query.getTopic());
                    }
                } catch (Exception e) {
                    // As in loadData, an exception is tracked, and a failed
                    // InitialLoadDataEvent is posted.
                    QnTrackUtil.commitCustomUTEvent("Page_notifycard", "a21ah.8936781", 0L, new TrackMap().addMap("loadInitialData", "exception"));
                    // The failure event built here has no error text or list, unlike the
                    // failed-fetch event posted in the loop.
                    InitialLoadDataEvent failEvent = new InitialLoadDataEvent();
                    failEvent.reqId = reqId;
                    failEvent.netStatus = NetworkUtils.checkNetworkStatus(AppContext.getInstance().getContext());
                    failEvent.fromNet = true;
                    failEvent.result = false;
                    MsgBus.postMsg(failEvent);
                }
            }
        });
    }

    /**
     * 更新子分类订阅状态
     */
    public void updateSubCategorySubscribeState(final String assetNick, final String msgCategory,
                                                final List<MsgSubScribe> modifiedList) {
        // A null or empty list returns without queuing a job or posting any event.
        if (modifiedList != null && modifiedList.size() > 0) {
            submitJob("updateSubCategorySubscribeState", new Runnable() {
                @Override
                public void run() {
                    MsgSubCategoryUnSubscribeEvent event =
                            new MsgSubCategoryUnSubscribeEvent();
                    // A blank asset nick falls back to the foreground account's long nick, so the
                    // update is always sent under some account nick.
                    String usedAssetNick =
                            StringUtils.isBlank(assetNick) ? CoreApiImpl
                                    .getInstance().getAccountBehalfImpl().getForeAccountLongNick()
                                    : assetNick;
                    APIResult result = mcBizManager.updateMCCategorySubTypesSubscribeInfo(usedAssetNick,
                            msgCategory, modifiedList, null);
                    event.result = result;
                    // The toast flag is always true on this path, so listeners receive the
                    // APIResult as it is, whether it succeeded or failed.
                    event.isDisplayToast = true;
                    MsgBus.postMsg(event);
                }
            });
        }
    }

    /**
     * 检查消息入口的人工消息
     */
    public void checkMessage(final String accountId) {
        submitJob("messageCheckSysMessage", new Runnable() {
            @Override
            public void run() {
                IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
                // The request goes through NetProviderProxy directly with the account looked up by
                // id, not through MCBizManager.
                APIResult result = NetProviderProxy.getInstance()
                        .requestApi(account, MCApi.MC_CATEGORY_CHECK_SYS_LIST, null, null);
                MessageCheckResultEvent messageCheckResultEvent = new MessageCheckResultEvent();
                // The event is always posted; checkedListList stays null if the request failed,
                // returned null, or its JSON could not be parsed.
                if (result != null && result.isSuccess()) {
                    try {
                        messageCheckResultEvent.checkedListList = MCApiParser
                                .parseFMCategoryList(result.getJsonResult().getJSONArray(MCApi.MC_CATEGORY_CHECK_SYS_LIST.getParseKey()),
                                        account.getUserId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                MsgBus.postMsg(messageCheckResultEvent);
            }
        });

    }

    /**
     * 清除消息类别的消息未读总数
     */
    public void cleanMCCategoryUnRead(final String accountId, final String categoryName) {
        submitJob("cleanMCCategoryUnRead", new Runnable() {
            @Override
            public void run() {
                // Runs in the job queued by submitJob and posts no event, so callers cannot
                // observe when the unread count is cleared.
                mcBizManager.cleanMCCategoryUnRead(accountId, categoryName);
            }
        });
    }

    public String getCurrentAccountId() {
        // The "account id" returned here is the foreground account's long nick, the same value
        // updateSubCategorySubscribeState falls back to.
        String foreAccountLongNick = CoreApiImpl.getInstance().getAccountBehalfImpl()
                .getForeAccountLongNick();
        return foreAccountLongNick;
    }

}
