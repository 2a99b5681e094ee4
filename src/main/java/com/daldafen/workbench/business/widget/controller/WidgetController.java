/*
 * Loads workbench widget lists and the data behind individual widget cards, and delivers every
 * result by posting events on MsgBus rather than returning it. The list loads run as background
 * tasks that call WidgetManager, filter or compare the lists, and post EventLoadWidgets,
 * EventLoadLocalWidgets or EventLoadWidgetsForSettings. The card loads either run a WidgetManager
 * call in a job or send an MTOP request whose success callback parses the JSON and posts a typed
 * info event. A static method also stores a global degrade flag.
 */
package com.daldafen.workbench.business.widget.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.event.ResetMainTabEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.daldafen.workbench.business.widget.block.finances.model.FinancesModel;
import com.daldafen.workbench.business.widget.block.marketing.model.MarketingItem;
import com.daldafen.workbench.business.widget.block.marketing.model.TmallMarketingItem;
import com.daldafen.workbench.business.widget.block.sycm.model.SYCMWidgetEntity;
import com.daldafen.workbench.business.widget.block.wisdom.model.WisdomWidgetEntity;
import com.taobao.android.qthread.Option;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

public class WidgetController extends BaseController {

    /**
     * Each controller owns its own WidgetManager, which the list loads and the sycm and finances
     * loads go through. accountManager is the shared singleton that turns an account id into a
     * user id.
     */
    WidgetManager widgetManager = new WidgetManager();
    AccountManager accountManager = AccountManager.getInstance();

    static {
        ReportUtil.by(248801119);
    }

    /**
     * Synchronized on the class, so reading the previous value and writing the new one happen
     * together, and a ResetMainTabEvent goes out only when the stored flag changes. With nothing
     * stored, the previous value counts as false, so a first call with false posts nothing and a
     * first call with true posts one event.
     */
    public synchronized static void setWorkbenchDegrade(boolean degrade) {
        boolean previous = PriviVel.global().getBoolean("workbench_degrade", false);
        PriviVel.global().putBoolean("workbench_degrade", degrade);

        if (previous != degrade) {
            MsgBus.postMsg(new ResetMainTabEvent());
        }
    }

    public static final int MODE_LOCAL_THEN_REMOTE = 0; //获取本地缓存完成后，再获取网络
    public static final int MODE_REMOTE_ONLY = 1; //只获取网络
    public static final int MODE_LOCAL_OR_REMOTE = 2; //有本地缓存则只取本地缓存，没有则只取网络

    /**
     * Runs as a ThreadManager task and reports through events rather than a return value, using
     * the account's long nick as the id. A null account posts EventLoadWidgets with a null list
     * and a null id. A mode value other than the three constants posts nothing.
     */
    public void loadVisibleWidgets(final int mode, final Account account) {
        ThreadManager.getInstance().submitTask("WidgetController", "getVisibleWidgets", false, false, false, new Runnable() {
                    @Override
                    public void run() {
                        if (account == null) {
                            EventLoadWidgets.post(null, null, true);
                            return;
                        }

                        List<WorkbenchItem> list = new ArrayList<>();

                        // Up to two events follow. The cached list goes out first as
                        // EventLoadLocalWidgets, but only if it is non-empty. The refreshed list
                        // then goes out as EventLoadWidgets unless it matches the cached list by
                        // name.
                        if (mode == MODE_LOCAL_THEN_REMOTE) {
                            List<WorkbenchItem> localList = widgetManager.getLocalWidgets(account, true, false);

                            if (localList != null && localList.size() > 0) {
                                // The filter changes localList in place, so the comparison below
                                // sees the filtered cached list.
                                keepOnlyTypeThreeWidgets(localList);
                                EventLoadLocalWidgets.post(localList, account.getLongNick(), true);
                            }

                            List<WorkbenchItem> remoteList = widgetManager.refreshWidgets(account);
                            keepOnlyTypeThreeWidgets(remoteList);
                            //跟本地的数据对比一下，没有变化不再通知，避免整个界面刷新
                            if (!isSameWidgetList(localList, remoteList)) {
                                EventLoadWidgets.post(remoteList, account.getLongNick(), true);
                            }
                        } else if (mode == MODE_REMOTE_ONLY) {
                            List<WorkbenchItem> remoteList = widgetManager.refreshWidgets(account);
                            keepOnlyTypeThreeWidgets(remoteList);
                            EventLoadWidgets.post(remoteList, account.getLongNick(), true);
                        } else if (mode == MODE_LOCAL_OR_REMOTE) {
                            List<WorkbenchItem> localList = widgetManager.getLocalWidgets(account, true, false);
                            // A non-empty cached list is posted as returned, with no network
                            // request, and only an empty or null cache triggers the refresh.
                            if (localList != null && localList.size() > 0) {
                                list = localList;
                            } else {
                                List<WorkbenchItem> remoteList = widgetManager.refreshWidgets(account);
                                keepOnlyTypeThreeWidgets(remoteList);
                                list = remoteList;
                            }
                            EventLoadWidgets.post(list, account.getLongNick(), true);
                        }
                    }
                });
    }

    /**
     * Lists count as equal only when both are non-empty, have the same size and every local name
     * matches some remote name, in any order, so [A, B] against [B, A] is the same. One remote
     * item can be matched by several local ones, so local [A, A] against remote [A, B] counts 2
     * and also returns true. Empty or null lists return false, which makes the caller post.
     */
    private boolean isSameWidgetList(List<WorkbenchItem> localList, List<WorkbenchItem> remoteList) {
        boolean isSame = false;
        if (localList != null && localList.size() > 0 && remoteList != null && remoteList.size() > 0) {
            if (localList.size() == remoteList.size()) {
                int i = 0;
                for (WorkbenchItem localItem : localList) {
                    for (WorkbenchItem remoteItem : remoteList) {
                        if (StringUtils.equals(localItem.getName(), remoteItem.getName())) {
                            i++;
                            break;
                        }
                    }
                }

                if (localList.size() == i) {
                    isSame = true;
                }
            }
        }

        return isSame;
    }

    // 列表中存在 type 为 3 的组件时，只保留最后一个
    private void keepOnlyTypeThreeWidgets(List<WorkbenchItem> remoteList) {
        // Lists with zero or one item are left alone. Otherwise the loop remembers the last item
        // of type 3, so types [1, 3, 2, 3] leave only the fourth item, and with no type 3 the list
        // is unchanged. The list must support clear and add, because it is changed in place.
        if (remoteList != null && remoteList.size() > 1) {
            WorkbenchItem newWidget = null;
            for (WorkbenchItem item : remoteList) {
                if (item.getType() == 3) {
                    newWidget = item;
                }
            }

            if (newWidget != null) {
                remoteList.clear();
                remoteList.add(newWidget);
            }
        }
    }


    /**
     * Posts EventLoadWidgetsForSettings with the cached list read with flags (false, true), unlike
     * the (true, false) used for the visible list. A null account posts null for both fields.
     */
    public void loadWidgetsForSettings(final Account account, final boolean refreshCache) {
        submitJobNoCancel("getWidgetsForSettings", new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    EventLoadWidgetsForSettings.post(null, null);
                    return;
                }
                List<WorkbenchItem> list;
                // The refresh's returned list is discarded, and the call is made only so that the
                // cache read below comes after it.
                if (refreshCache) {
                    //强制更新一下缓存
                    widgetManager.refreshWidgets(account);
                }

                list = widgetManager.getLocalWidgets(account, false, true);


                EventLoadWidgetsForSettings.post(list, account.getLongNick());
            }
        });
    }

    /**
     * Applies the visibility change through WidgetManager, then posts one EventConfigWidget with
     * the item, the requested visibility and the result of the change. workbenchItem and its
     * widget id must be non-null, because the id is unboxed with intValue.
     */
    public void configWidget(final Account account, final WorkbenchItem workbenchItem, final boolean visible, final boolean reloadVisible) {
        submitForwardCancelJob("configWidgetVisible", new Runnable() {
            @Override
            public void run() {
                EventConfigWidget event = new EventConfigWidget();
                event.visible = visible;
                event.workbenchItem = workbenchItem;
                event.success = widgetManager.setWidgetVisible(account, workbenchItem.getWidgetId().intValue(), visible);
                // Comes after setWidgetVisible, so the refresh and the cache read both happen
                // after the change. Without reloadVisible, visibleWidgets stays null.
                if (reloadVisible) {
                    //reload visible items
                    widgetManager.refreshWidgets(account);//强制更新一下缓存
                    List<WorkbenchItem> list = widgetManager.getLocalWidgets(account, false, true);
                    event.visibleWidgets = list;
                }

                MsgBus.postMsg(event);
            }
        });
    }

    public void loadSycmWidget(final String accountId) {
        submitJob(new Runnable() {
            @Override
            public void run() {
                // The account for accountId must exist, because its user id is read directly
                // inside the job. The event is posted with whatever WidgetManager returned, null
                // included.
                long userId = accountManager.getAccount(accountId).getUserId();
                SYCMWidgetEntity obj = widgetManager.getSycmWidgetEntity(userId);
                SycmWidgetInfoEvent event = new SycmWidgetInfoEvent();
                event.setObj(obj);
                MsgBus.postMsg(event);
            }
        });
    }

    public void loadWisdomWidget(final String accountId) {

        // Builds and sends the request on the calling thread and returns at once, so the result
        // arrives only through the listener. The account is looked up here and must exist. The
        // body carries today's date as yyyy-MM-dd in the device's default time zone, and a new
        // SimpleDateFormat per call avoids sharing one formatter across threads.
        MtopRequest request = new MtopRequest();
        request.setApiName("mtop.alibaba.top.tao.widgetchooseservice.getWidgetChooseData");
        request.setVersion("1.0");
        JSONObject jsonObject = new JSONObject();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(new Date());
        jsonObject.put("date", dateString);
        request.setData(jsonObject.toString());
        MtopBuilder builder = MtopWrapper.buildForAutoLogin(accountManager.getAccount(accountId).getUserId(), request);
        builder.reqMethod(MethodEnum.POST);
        MtopWrapper.addListener(builder, new IRemoteBaseListener() {

            @Override
            public void onSuccess(int code, MtopResponse response, BaseOutDo baseOutDo, Object o) {
                // The response is unwrapped twice. The byte body is decoded as UTF-8, its "data"
                // value is parsed again as JSON, and that object's "model" string is parsed into
                // WisdomWidgetEntity. An event is posted only for a non-empty model. A missing key
                // or malformed JSON ends in the silent catch, and the error callbacks do nothing,
                // so a failure leaves subscribers with no event.
                if (response != null) {
                    byte[] data = response.getBytedata();
                    try {
                        String jsonObject = new String(data, "UTF-8");
                        JSONObject jsonObject1 = JSON.parseObject(jsonObject);
                        String params = jsonObject1.getString("data");
                        JSONObject jsonObject2 = JSON.parseObject(params);
                        String model = jsonObject2.getString("model");
                        if (StringUtils.isNotEmpty(model)) {
                            WisdomWidgetInfoEvent event = new WisdomWidgetInfoEvent();
                            final WisdomWidgetEntity entity = JSON.parseObject(model, WisdomWidgetEntity.class);
                            event.setObj(entity);
                            MsgBus.postMsg(event);
                        }

                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {

            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

            }
        });
        builder.asyncRequest();
    }

    public void loadFinancesWidget(final String accountId) {
        submitJob(new Runnable() {
            @Override
            public void run() {

                // As in loadSycmWidget, the account is looked up inside the job and must exist.
                // The FinancesModel from WidgetManager is posted as returned, even when null.
                final FinancesModel financesModel = widgetManager.getFinancesModel(accountManager.getAccount(accountId).getUserId());
                FinancesWidgetInfoEvent event = new FinancesWidgetInfoEvent();
                event.setObj(financesModel);
                MsgBus.postMsg(event);
            }
        });

    }

    /**
     * Unlike loadWisdomWidget, an event is posted even when "data" is empty or has no "result"
     * key, and in that case obj is left unset. A parse failure also posts an event with obj unset;
     * the error callbacks post nothing.
     */
    public void loadMarketingWidget(final String accountId) {
        // No request data is set here, unlike the wisdom and Tmall requests. On success, obj
        // receives a List of MarketingItem taken from the "result" key of the nested data object.
        MtopRequest request = new MtopRequest();
        request.setApiName("mtop.taobao.sellerplatform.activity.query.widget");
        request.setVersion("1.0");
        MtopBuilder builder = MtopWrapper.buildForAutoLogin(accountManager.getAccount(accountId).getUserId(), request);
        builder.reqMethod(MethodEnum.POST);
        MtopWrapper.addListener(builder, new IRemoteBaseListener() {

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (mtopResponse != null) {
                    byte[] data = mtopResponse.getBytedata();
                    try {

                        String jsonObject = new String(data, "UTF-8");
                        JSONObject jsonObject1 = JSON.parseObject(jsonObject);
                        List<MarketingItem> entity = null;
                        final MarketingWidgetInfoEvent event = new MarketingWidgetInfoEvent();
                        String result = jsonObject1.getString("data");
                        if (StringUtils.isNotEmpty(result)) {
                            JSONObject jsonObject2 = JSON.parseObject(result);
                            if (jsonObject2.containsKey("result")) {
                                entity = JSONArray.parseArray(jsonObject2.getString("result"), MarketingItem.class);
                                event.setObj(entity);
                            }
                        }
                        MsgBus.postMsg(event);
                    } catch (Exception e) {
                        LogUtil.d("WidgetController", "loadMarketingWidget parse failed: " + e.getMessage());
                        MsgBus.postMsg(new MarketingWidgetInfoEvent());
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {

            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

            }
        });
        builder.asyncRequest();

    }

    public void loadTmallMarketingWidget(final String accountId) {
        // Posts the same MarketingWidgetInfoEvent type as loadMarketingWidget, but obj holds a
        // List of TmallMarketingItem read from the "value" key, so a subscriber to that event must
        // check the element type. The request uses GET with fixed paging values, pagesize 20 and
        // currentpage 1, sent as strings. As in loadMarketingWidget, a parse failure posts an
        // empty event and the error callbacks post nothing.
        MtopRequest request = new MtopRequest();
        request.setApiName("mtop.tmall.baoming.mtopcampaignservice.querycampaignlist");
        JSONObject _JSONObject = new JSONObject();
        _JSONObject.put("selectbox", "in");
        _JSONObject.put("pagesize", "20");
        _JSONObject.put("currentpage", "1");
        request.setData(_JSONObject.toString());
        request.setVersion("1.0");
        MtopBuilder builder = MtopWrapper.buildForAutoLogin(accountManager.getAccount(accountId).getUserId(), request);
        builder.reqMethod(MethodEnum.GET);
        MtopWrapper.addListener(builder, new IRemoteBaseListener() {

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (mtopResponse != null) {
                    byte[] data = mtopResponse.getBytedata();
                    try {

                        String jsonObject = new String(data, "UTF-8");
                        JSONObject jsonObject1 = JSON.parseObject(jsonObject);
                        List<TmallMarketingItem> entity = null;
                        final MarketingWidgetInfoEvent event = new MarketingWidgetInfoEvent();
                        String result = jsonObject1.getString("data");
                        if (StringUtils.isNotEmpty(result)) {
                            JSONObject jsonObject2 = JSON.parseObject(result);
                            if (jsonObject2.containsKey("value")) {
                                entity = JSONArray.parseArray(jsonObject2.getString("value"), TmallMarketingItem.class);
                                event.setObj(entity);
                            }

                        }
                        MsgBus.postMsg(event);
                    } catch (Exception e) {
                        LogUtil.d("WidgetController", "loadTmallMarketingWidget parse failed: " + e.getMessage());
                        MsgBus.postMsg(new MarketingWidgetInfoEvent());
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {

            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

            }
        });
        builder.asyncRequest();

    }

    /**
     * Result of configWidget: success is whatever setWidgetVisible returned, and visibleWidgets is
     * filled only when a reload was requested.
     */
    public static class EventConfigWidget extends MsgRoot {
        public boolean success;
        public boolean visible;
        public List<WorkbenchItem> visibleWidgets;
        public WorkbenchItem workbenchItem;

        static {
            ReportUtil.by(1829534139);
        }

    }


    /**
     * Final widget list for the workbench. In this controller accountId holds the account's long
     * nick, or null along with a null list when there was no account, and done is always passed as
     * true.
     */
    public static class EventLoadWidgets extends MsgRoot {
        public List<WorkbenchItem> list;
        public String accountId;
        public boolean done;

        static {
            ReportUtil.by(-785784140);
        }

        public static void post(List<WorkbenchItem> widgetList, String nick, boolean done) {

            LogUtil.d("WidgetAdapter", "EventLoadWidgets  post !!!");
            EventLoadWidgets event = new EventLoadWidgets();
            event.list = widgetList;
            event.accountId = nick;
            event.done = done;
            MsgBus.postMsg(event);
        }

    }

    /**
     * Cached list posted ahead of the refreshed one, only in MODE_LOCAL_THEN_REMOTE and only when
     * non-empty. accountId again holds the long nick.
     */
    public static class EventLoadLocalWidgets extends MsgRoot {
        public List<WorkbenchItem> list;
        public String accountId;
        public boolean done;

        static {
            ReportUtil.by(-479834145);
        }

        public static void post(List<WorkbenchItem> widgetList, String nick, boolean done) {

            LogUtil.d("WidgetAdapter", "EventLoadLocalWidgets  post !!!");
            EventLoadLocalWidgets event = new EventLoadLocalWidgets();
            event.list = widgetList;
            event.accountId = nick;
            event.done = done;
            MsgBus.postMsg(event);
        }

    }

    /**
     * Widget list for the settings screen. accountId holds the long nick, and both fields are null
     * when no account was given.
     */
    public static class EventLoadWidgetsForSettings extends MsgRoot {
        public List<WorkbenchItem> workbenchItemList;
        public String accountId;

        static {
            ReportUtil.by(1247060152);
        }

        public static void post(List<WorkbenchItem> list, String accountId) {
            EventLoadWidgetsForSettings event = new EventLoadWidgetsForSettings();
            event.workbenchItemList = list;
            event.accountId = accountId;
            MsgBus.postMsg(event);
        }
    }

    /**
     * These info events declare no fields, and the loaders attach their payload with setObj,
     * inherited from MsgRoot.
     */
    public static class SycmWidgetInfoEvent extends MsgRoot {
        static {
            ReportUtil.by(-1690390445);
        }
    }

    public static class WisdomWidgetInfoEvent extends MsgRoot {
        static {
            ReportUtil.by(-92717822);
        }
    }

    public static class FinancesWidgetInfoEvent extends MsgRoot {
        static {
            ReportUtil.by(-1883925206);
        }
    }

    /**
     * Both marketing loaders post this type with their list in obj, and the two declared list
     * fields are never set in this controller.
     */
    public static class MarketingWidgetInfoEvent extends MsgRoot {
        public List<TmallMarketingItem> tmallMarketingItems;

        public List<MarketingItem> result;

        static {
            ReportUtil.by(-1845570713);
        }

    }


}
