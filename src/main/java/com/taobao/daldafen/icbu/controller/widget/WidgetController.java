/*
 * Fetches the data for home-page widgets on background jobs and publishes each result on the
 * message bus as an event. Each public fetch method submits a Runnable. The Runnable builds a
 * request from a fixed JSON template, calls MtopWrapper synchronously for the current account, and
 * turns the response into a widget entity flagged with API success or failure. It then posts that
 * entity inside one of the event classes nested here, so subscribers tell the results apart by
 * event class. The staff fetch adds a second step that syncs staff online status through the IM
 * contact manager and posts the count as a separate event.
 */
package com.taobao.daldafen.icbu.controller.widget;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.icbu.domain.ICBUCommonWidgetEntity;
import com.taobao.daldafen.icbu.domain.InquiryWidgetEntity;
import com.taobao.daldafen.icbu.domain.MarketWidgetEntity;
import com.taobao.daldafen.icbu.domain.P4PWidgetEntity;
import com.taobao.daldafen.icbu.domain.RFQWidgetEntity;
import com.taobao.daldafen.icbu.domain.ShopWidgetEntity;
import com.taobao.daldafen.icbu.domain.staffinfo.StaffAccountInfo;
import com.taobao.qianniu.icbu.domain.staffinfo.StaffWidgetEntity;
import com.taobao.qianniu.icbu.im.util.IcbuImUtils;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetController extends BaseController {
    /**
     * Taken once when the controller is built. Each job calls getCurrentAccount() when it runs, so
     * a request goes out for whichever account is current at run time, not the one current when
     * the fetch method was called.
     */
    AccountManager accountManager = AccountManager.getInstance();

    /**
     * Request templates. Each job parses its template into a new JSONObject before changing it, so
     * the "param" object added by the TA and market fetches never alters these strings. The
     * templates hold no arguments; fetchTaWidget and fetchMarketWidget replace the empty "param"
     * string with a JSON object.
     */
    final String inquiryWidgetRequest = "{\"api\":\"mtop.alibaba.intl.mobile.supplier.getHomePageInquiryWidget\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";
    final String rfqWidgetRequest = "{\"api\":\"mtop.alibaba.intl.mobile.supplier.getHomePageRfqWidget\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";
    final String marketWidgetRequest = "{\"api\":\"mtop.alibaba.intl.mobile.supplier.getHomePageMarketWidget\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";
    final String shareProductCountRequest = "{\"api\":\"mtop.alibaba.saosis.sns.getShareProductCount\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";
    final String p4pWidgetRequest = "{\"api\":\"mtop.alibaba.intl.mobile.supplier.getHomePageP4pWidget\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";
    final String staffWidgetRequest = "{\"api\":\"mtop.alibaba.intl.mobile.supplier.getHomePageStaffWidget\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";
    final String shopWidgetRequest = "{\"api\":\"mtop.alibaba.intl.mobile.supplier.getHomePageShopWidget\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";
    final String cardsByModuleRequest = "{\"api\":\"mtop.alibaba.intl.mobile.supplier.getHomePageCardsByModuleName\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";

    static {
        ReportUtil.by(1338402701);
    }

    /**
     * Every fetch method returns at once. The result arrives only as a posted event, or not at all
     * if building the request throws a JSONException.
     */
    public void fetchRfqWidget() {
        submitJob(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject requestParams = new JSONObject(rfqWidgetRequest);
                    // syncRequestMtop blocks until the server answers, which is why the call runs
                    // inside submitJob and not on the caller's thread.
                    MtopResponse response = MtopWrapper.syncRequestMtop(accountManager.getCurrentAccount(), requestParams, true, true);
                    if (response != null && response.isApiSuccess()) {
                        // The flag is set after parsing, so it is true whatever the data JSON held
                        // for that field.
                        RFQWidgetEntity entity = JSON.parseObject(response.getDataJsonObject().toString(), RFQWidgetEntity.class);
                        entity.setApiSuccess(true);
                        RFQWidgetInfoEvent event = new RFQWidgetInfoEvent();
                        event.setObj(entity);
                        MsgBus.postMsg(event);
                    } else {
                        RFQWidgetEntity entity = new RFQWidgetEntity();
                        entity.setApiSuccess(false);
                        RFQWidgetInfoEvent event = new RFQWidgetInfoEvent();
                        event.setObj(entity);
                        MsgBus.postMsg(event);
                        LogUtil.d("WidgetController", "submitRFQInfoTask response error");
                    }
                } catch (JSONException e) {
                    LogUtil.d("WidgetController", "submitRFQInfoTask build json param throw exception!");
                }
            }
        });
    }

    public void fetchInquiryWidget() {
        submitJob(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject requestParams = new JSONObject(inquiryWidgetRequest);
                    MtopResponse response = MtopWrapper.syncRequestMtop(accountManager.getCurrentAccount(), requestParams, true, true);
                    if (response != null && response.isApiSuccess()) {
                        // Parsed the same way as the RFQ data: the whole data object is mapped
                        // onto the entity class by fastjson.
                        InquiryWidgetEntity entity = JSON.parseObject(response.getDataJsonObject().toString(), InquiryWidgetEntity.class);
                        entity.setApiSuccess(true);
                        InquiryWidgetInfoEvent event = new InquiryWidgetInfoEvent();
                        event.setObj(entity);
                        MsgBus.postMsg(event);
                    } else {
                        InquiryWidgetEntity entity = new InquiryWidgetEntity();
                        entity.setApiSuccess(false);
                        InquiryWidgetInfoEvent event = new InquiryWidgetInfoEvent();
                        event.setObj(entity);
                        MsgBus.postMsg(event);
                        LogUtil.d("WidgetController", "submitInquiryInfoTask response error");
                    }
                } catch (JSONException e) {
                    LogUtil.d("WidgetController", "submitInquiryInfoTask build json param throw exception!");
                }
            }
        });
    }

    public void fetchP4pWidget() {
        submitJob(new Runnable() {
            @Override
            public void run() {
                try {
                    // Follows the same path as fetchRfqWidget but also stamps the event with the
                    // account's user id.
                    JSONObject requestParams = new JSONObject(p4pWidgetRequest);
                    MtopResponse response = MtopWrapper.syncRequestMtop(accountManager.getCurrentAccount(), requestParams, true, true);
                    if (response != null && response.isApiSuccess()) {
                        P4PWidgetEntity entity = JSON.parseObject(response.getDataJsonObject().toString(), P4PWidgetEntity.class);
                        entity.setApiSuccess(true);
                        P4PWidgetInfoEvent event = new P4PWidgetInfoEvent();
                        // Read again from the manager here, so the id is that of the account
                        // current when the response arrived.
                        event.userId = accountManager.getCurrentAccount().getUserId();
                        event.setObj(entity);
                        MsgBus.postMsg(event);
                    } else {
                        P4PWidgetEntity entity = new P4PWidgetEntity();
                        entity.setApiSuccess(false);
                        // userId is not set on this failure path, so it keeps its default of 0.
                        P4PWidgetInfoEvent event = new P4PWidgetInfoEvent();
                        event.setObj(entity);
                        MsgBus.postMsg(event);
                        LogUtil.d("WidgetController", "submitP4PInfoTask response error");
                    }
                } catch (JSONException e) {
                    LogUtil.d("WidgetController", "submitP4PInfoTask build json param throw exception!");
                }
            }
        });
    }

    public void fetchTaWidget() {
        submitJob(new Runnable() {
            @Override
            public void run() {
                try {
                    // One generic endpoint serves several card modules. The module is chosen by
                    // the "moduleName" value placed in "param".
                    JSONObject requestParams = new JSONObject(cardsByModuleRequest);
                    JSONObject param = new JSONObject();
                    param.put("moduleName", "assurence_order");
                    requestParams.put("param", param);
                    MtopResponse response = MtopWrapper.syncRequestMtop(accountManager.getCurrentAccount(), requestParams, true, true);
                    if (response != null && response.isApiSuccess()) {
                        // optJSONArray returns null instead of throwing when "result" is missing
                        // or not an array. That leaves dataList null, and the entity falls to the
                        // failure branch below.
                        JSONArray jsonArray = response.getDataJsonObject().optJSONArray("result");
                        List<ICBUCommonWidgetEntity> dataList = null;
                        if (jsonArray != null) {
                            dataList = JSON.parseArray(jsonArray.toString(), ICBUCommonWidgetEntity.class);
                        }
                        // Only the first card is used. For example, "result": [] gives an empty
                        // list and so a null widgetEntity. "result": [{"appKey":5}, …] yields the
                        // first card, marked successful because 5 > 0.
                        ICBUCommonWidgetEntity widgetEntity = dataList != null && !dataList.isEmpty() ? dataList.get(0) : null;
                        // A card whose appKey is 0 or negative is not usable. That parsed card is
                        // still posted, with its other fields, but with success set to false.
                        if (widgetEntity != null && widgetEntity.getAppKey() > 0) {
                            widgetEntity.setSuccess(true);
                        } else {
                            // no usable card in the result: report a failed widget instead
                            if (widgetEntity == null) {
                                widgetEntity = new ICBUCommonWidgetEntity();
                            }
                            widgetEntity.setSuccess(false);
                        }
                        TAWidgetInfoEvent event = new TAWidgetInfoEvent();
                        event.userId = accountManager.getCurrentAccount().getUserId();
                        event.setObj(widgetEntity);
                        MsgBus.postMsg(event);
                    } else {
                        ICBUCommonWidgetEntity entity = new ICBUCommonWidgetEntity();
                        entity.setSuccess(false);
                        TAWidgetInfoEvent event = new TAWidgetInfoEvent();
                        // Unlike the P4P failure path, this one sets userId, so TA events carry
                        // the account id in both cases.
                        event.userId = accountManager.getCurrentAccount().getUserId();
                        event.setObj(entity);
                        MsgBus.postMsg(event);
                        LogUtil.d("WidgetController", "submitTAInfoTask response error");
                    }
                } catch (JSONException e) {
                    LogUtil.d("WidgetController", "submitTAInfoTask build json param throw exception!");
                }
            }
        });
    }

    public void fetchMarketWidget() {
        submitJob(new Runnable() {
            @Override
            public void run() {
                try {
                    // Asks for the shared-product count for scene 1 instead of calling a widget
                    // endpoint. The entity is then built by hand instead of parsed.
                    JSONObject requestParams = new JSONObject(shareProductCountRequest);
                    JSONObject param = new JSONObject();
                    param.put("sceneId", 1);
                    requestParams.put("param", param);
                    MtopResponse response = MtopWrapper.syncRequestMtop(accountManager.getCurrentAccount(), requestParams, true, true);
                    if (response != null && response.isApiSuccess()) {
                        // getString throws JSONException when "entity" is missing. That lands in
                        // the catch below, so no market event is posted for such a response.
                        String entityStr = response.getDataJsonObject().getString("entity");
                        MarketWidgetEntity entity = new MarketWidgetEntity();
                        entity.setApiSuccess(true);
                        // The count is kept as the raw string from the response, not converted to
                        // a number.
                        entity.setSnsShareProductCount(entityStr);
                        MarketWidgetInfoEvent event = new MarketWidgetInfoEvent();
                        event.setObj(entity);
                        MsgBus.postMsg(event);
                    } else {
                        MarketWidgetEntity entity = new MarketWidgetEntity();
                        entity.setApiSuccess(false);
                        MarketWidgetInfoEvent event = new MarketWidgetInfoEvent();
                        event.setObj(entity);
                        MsgBus.postMsg(event);
                        LogUtil.d("WidgetController", "submitMarketInfoTask response error");
                    }
                } catch (JSONException e) {
                    LogUtil.d("WidgetController", "submitMarketInfoTask build json param throw exception!");
                }
            }
        });
    }

    public void fetchStaffWidget() {
        submitJob(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject requestParams = new JSONObject(staffWidgetRequest);
                            MtopResponse response = MtopWrapper.syncRequestMtop(accountManager.getCurrentAccount(), requestParams, true, true);
                            if (response != null && response.isApiSuccess()) {
                                String dataStr = response.getDataJsonObject().toString();
                                // If the data string is empty, nothing at all is posted on this
                                // success path, neither the entity event nor the online count.
                                if (!TextUtils.isEmpty(dataStr)) {
                                    StaffWidgetEntity entity = JSON.parseObject(dataStr, StaffWidgetEntity.class);
                                    entity.setApiSuccess(true);
                                    // The entity event is posted from inside
                                    // notifyStaffOnlineStatus, after the online-status sync has
                                    // been started.
                                    notifyStaffOnlineStatus(entity);
                                }
                            } else {
                                StaffWidgetEntity entity = new StaffWidgetEntity();
                                entity.setApiSuccess(false);
                                StaffManagerWidgetInfoEvent event = new StaffManagerWidgetInfoEvent();
                                event.setObj(entity);
                                MsgBus.postMsg(event);
                            }
                        } catch (JSONException e) {
                            LogUtil.d("WidgetController", "submitStaffManagerInfoTask build json param throw exception!");
                        }
                    }
                }
        );
    }

    /**
     * Collects an IM id for each staff account, asks the contact manager to refresh their online
     * status, and posts the staff entity. The online count is posted later and separately, only if
     * the sync succeeds.
     */
    private void notifyStaffOnlineStatus(StaffWidgetEntity entity) {
        if (entity == null) {
            return;
        }

        List<String> ids = new ArrayList<>();
        // accountList is read directly from the parsed entity. Accounts with an empty login id are
        // skipped, so the list of ids can be shorter than the staff list.
        for (StaffAccountInfo info : entity.accountList) {
            if (TextUtils.isEmpty(info.getLoginId())) {
                continue;
            }
            // The login id is passed as both arguments to build the id form that getContact and
            // syncContactsOnlineStatus are given below.
            ids.add(IcbuImUtils.getLongUserId(info.getLoginId(), info.getLoginId()));
        }

        if (accountManager != null) {
            // The contact manager is looked up for the current account's long nick. The callback
            // below reads contacts through the same instance it asked to sync.
            final IContactManager contactManager = OpenIMManager.getInstance().getContactManager(accountManager.getCurrentAccount().getLongNick());
            contactManager.syncContactsOnlineStatus(ids, new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    int onlineCount = 0;
                    // Counts over the same ids list that was sent to sync. An id whose contact is
                    // not found adds nothing. For example, three ids with statuses 0, 1 and
                    // missing give onlineCount = 1.
                    for (String id : ids) {
                        IWxContact contact = contactManager.getContact(id);
                        // Only contacts whose status equals 0 are counted toward the posted total.
                        if (contact != null && contact.getOnlineStatus() == 0) {
                            onlineCount++;
                        }
                    }
                    StaffManagerWidgetInfoOnlineEvent onlineEvent = new StaffManagerWidgetInfoOnlineEvent();
                    // The count is posted as a boxed Integer in obj. It is a separate event from
                    // the staff entity, so subscribers must handle the two in either order.
                    onlineEvent.setObj(onlineCount);
                    MsgBus.postMsg(onlineEvent);
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onError(int code, String info) {
                }
            });
        }

        // Posted without waiting for the sync callback, so the staff data reaches subscribers
        // whether or not the online count ever follows.
        StaffManagerWidgetInfoEvent event = new StaffManagerWidgetInfoEvent();
        event.setObj(entity);
        MsgBus.postMsg(event);
    }

    public void fetchShopWidget() {
        // This is the only fetch submitted through submitJobNoCancel. All the other fetch methods
        // use submitJob.
        submitJobNoCancel(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject requestParams = new JSONObject(shopWidgetRequest);
                    MtopResponse response = MtopWrapper.syncRequestMtop(accountManager.getCurrentAccount(), requestParams, true, true);
                    if (response != null && response.isApiSuccess()) {
                        String dataStr = response.getDataJsonObject().toString();
                        // As in the staff fetch, an empty data string means no event is posted at
                        // all.
                        if (!TextUtils.isEmpty(dataStr)) {
                            ShopWidgetEntity entity = JSON.parseObject(dataStr, ShopWidgetEntity.class);
                            entity.setApiSuccess(true);
                            ShopManagerWidgetInfoEvent event = new ShopManagerWidgetInfoEvent();
                            event.setObj(entity);
                            MsgBus.postMsg(event);
                        }
                    } else {
                        ShopWidgetEntity entity = new ShopWidgetEntity();
                        entity.setApiSuccess(false);
                        ShopManagerWidgetInfoEvent event = new ShopManagerWidgetInfoEvent();
                        event.setObj(entity);
                        MsgBus.postMsg(event);
                    }
                } catch (JSONException e) {
                    LogUtil.d("WidgetController", "submitStaffManagerInfoTask build json param throw exception!");
                }
            }
        });
    }

    /**
     * Posted by fetchRfqWidget. obj holds an RFQWidgetEntity whose apiSuccess flag says whether
     * the server data was used.
     */
    public static class RFQWidgetInfoEvent extends MsgRoot {
        static {
            ReportUtil.by(-1069022014);
        }
    }

    /**
     * Posted by fetchInquiryWidget. obj holds an InquiryWidgetEntity, which is empty and
     * unsuccessful when the request failed.
     */
    public static class InquiryWidgetInfoEvent extends MsgRoot {
        static {
            ReportUtil.by(-92137736);
        }
    }

    /**
     * Posted by fetchMarketWidget. obj holds a MarketWidgetEntity carrying the shared-product
     * count string on success.
     */
    public static class MarketWidgetInfoEvent extends MsgRoot {
        static {
            ReportUtil.by(1249488597);
        }
    }

    public static class P4PWidgetInfoEvent extends MsgRoot {
        /**
         * Set only when the request succeeds. On the failure path it stays 0.
         */
        public long userId;

        static {
            ReportUtil.by(-1449081197);
        }
    }

    public static class TAWidgetInfoEvent extends MsgRoot {
        /**
         * Set on both the success and failure paths of fetchTaWidget. obj holds an
         * ICBUCommonWidgetEntity whose success flag reflects the appKey check.
         */
        public long userId;

        static {
            ReportUtil.by(14490916);
        }
    }

    /**
     * Posted by fetchStaffWidget on failure and by notifyStaffOnlineStatus on success. obj holds a
     * StaffWidgetEntity.
     */
    public static class StaffManagerWidgetInfoEvent extends MsgRoot {
        static {
            ReportUtil.by(1990221700);
        }
    }

    /**
     * obj holds an Integer: the number of staff contacts whose status was 0 after a successful
     * sync.
     */
    public static class StaffManagerWidgetInfoOnlineEvent extends MsgRoot {
        static {
            ReportUtil.by(1567087985);
        }
    }

    /**
     * Posted by fetchShopWidget. obj holds a ShopWidgetEntity parsed from the data or, on failure,
     * an empty one marked unsuccessful.
     */
    public static class ShopManagerWidgetInfoEvent extends MsgRoot {
        static {
            ReportUtil.by(-2038354072);
        }
    }
}
