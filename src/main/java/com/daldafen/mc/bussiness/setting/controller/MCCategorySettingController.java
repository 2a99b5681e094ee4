/*
 * Runs message-category settings operations as background jobs and reports each outcome by posting
 * one of the nested event objects on MsgBus. Each task method captures its arguments in a
 * Runnable, calls MCBizManager inside it, fills the matching event and posts it. A
 * subscribe-settings update also posts a SubscriptionChangeEvent on greenrobot's EventBus.
 * loadSubScribeListByCategory instead runs on the caller's thread and picks a remote refresh or a
 * cached read from a stored pull timestamp. Blank account or nick arguments mostly fall back to
 * the foreground account's long nick.
 */
package com.daldafen.mc.bussiness.setting.controller;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategory;
import com.alibaba.icbu.alisupplier.mc.domain.MsgSubScribe;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.daldafen.mc.bussiness.manager.MCBizManager;
import com.daldafen.mc.bussiness.manager.MCCategoryManager;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

public class MCCategorySettingController extends BaseController {

    /**
     * Compared with a difference of Date millisecond timestamps, so this is one second: a pull
     * recorded less than 1000 ms ago is served by the cached read.
     */
    private final static long cacheTime = 1000;
    /**
     * Every remote call and cache read in this controller goes through this manager, and all
     * background jobs share it.
     */
    protected MCBizManager mcBizManager = new MCBizManager();
    protected MCCategoryManager mCCategoryManager = new MCCategoryManager();

    /**
     * 获取上次拉取订阅列表的时间
     */
    private long getLastRefreshTime(String subTypeCode, String accountId) {
        // The timestamp is stored in PriviVel under the account's user id, keyed by sub type code.
        // An unknown account yields 0, so the next load always refreshes.
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
        if (account != null) {
            long lastPullTimestamp = PriviVel.account(String.valueOf(account.getUserId())).getLong("subtype_sub_lst_pull_" + subTypeCode, 0);
            return lastPullTimestamp;
        } else {
            return 0;
        }
    }
    /**
     * 更新定阅信息
     */
    public void invokeRefreshSubscribeSettingsTask(final String msgCategoryCode, final String assetNick, final List<MsgSubScribe> modifiedList, final Boolean isPullDown) {
        // An empty or null list returns before any job is scheduled, so no
        // RefreshSubscribeSettingsEvent or SubscriptionChangeEvent is posted for it.
        if (modifiedList == null || modifiedList.isEmpty()) {
            return;
        }
        submitJob("invokeRefreshSubscribeSettingsTask", new Runnable() {
            @Override
            public void run() {
                RefreshSubscribeSettingsEvent event = new RefreshSubscribeSettingsEvent();
                String assenNickFianl = assetNick;
                // A blank nick is replaced by the foreground account's long nick before the update
                // call.
                if (StringUtils.isBlank(assetNick)){
                    assenNickFianl = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
                }
                APIResult apiResult = mcBizManager.updateMCCategorySubTypesSubscribeInfo(assenNickFianl, msgCategoryCode, modifiedList, isPullDown);

                event.result = apiResult;
                // Two notifications follow: the raw result on MsgBus, and a
                // SubscriptionChangeEvent with null category and status whose listChage is the
                // update's success flag.
                MsgBus.postMsg(event);
                EventBus.getDefault().post(new SubscriptionChangeEvent(null, null, apiResult.isSuccess()));
            }
        });
    }

    /**
     * Runs synchronously on the calling thread. The pull time is looked up with key accountId +
     * categoryCode and with accountId as given. Example: a last pull at 10,000 and now 10,500
     * gives 500 ≤ 1000, so the cached getMCCategoriesSubTypes is used. At now 11,200 the gap is
     * 1,200, so refreshMCCategoriesSubTypes runs.
     */
    public List<MsgSubScribe> loadSubScribeListByCategory(String accountId, String categoryCode) {

        long now = new Date().getTime();
        String longNick = accountId;
        if (StringUtils.isBlank(accountId)) {
            longNick = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
        }
        APIResult<List<MsgSubScribe>> result;
        if ((now - this.getLastRefreshTime(accountId + categoryCode, accountId)) > cacheTime) {
            result = this.mcBizManager.refreshMCCategoriesSubTypes(longNick, categoryCode);
        } else {
            result = this.mcBizManager.getMCCategoriesSubTypes(longNick, categoryCode);
        }

        // A failed result yields null rather than an empty list, so callers must check for null.
        List<MsgSubScribe> msgSubScribeList = result.isSuccess() ? result.getResult() : null;
        return msgSubScribeList;
    }

    /**
     * 更新免打扰信息任务
     */
    public void invokeMsgCategoryNoticeTask(final MCCategory mcCategory, final boolean isPullDown) {
        submitJob("invokeMsgCategoryNoticeTask", new Runnable() {
            @Override
            public void run() {
                // A null notice switch or a value of 1 passes true. Any other value, such as 0,
                // passes false.
                APIResult<Boolean> apiResult = mcBizManager.updateCategoryNoticeSwitch(mcCategory, mcCategory.getNoticeSwitch() == null || mcCategory.getNoticeSwitch() == 1, isPullDown);
                MsgCategoryNoticeEvent event = new MsgCategoryNoticeEvent();
                event.res = apiResult.isSuccess();
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * Status 1 stamps the category with the corrected server time. Any other status sends 0.
     */
    public void invokeMsgCategoryOverheadTask(final MCCategory mcCategory, final int status) {
        submitJob("invokeMsgCategoryOverheadTask", new Runnable() {
            @Override
            public void run() {
                MsgCategoryOverheadEvent event = new MsgCategoryOverheadEvent();
                long overheadTime = 0;
                if (status == 1) {
                    overheadTime = TimeManager.getCorrectServerTime();
                }
                mcBizManager.updateSetCategoryOverhead(mcCategory.getAccountId(), mcCategory.getCategoryName(), overheadTime);
                // The update call's outcome is not read, so res is true whenever that call returns
                // without throwing.
                event.res = true;
                MsgBus.postMsg(event);
            }
        });
    }


    public void invokeQueryMessageCategoryTask(final String accountId, final String categoryName) {
        submitJob("invokeQueryMessageCategoryTask", new Runnable() {
            @Override
            public void run() {
                QueryMessageCategoryEvent event = new QueryMessageCategoryEvent();
                APIResult tmpAPIResult = mcBizManager.requestCategoryDetail(StringUtils.isBlank(accountId) ? CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick() : accountId, categoryName);
                // The cast expects the result to hold an MCCategory. isSuccess is true only when
                // the API succeeded and returned a category.
                event.tmpCategory = (MCCategory) tmpAPIResult.getResult();
                event.isSuccess = tmpAPIResult.isSuccess() && event.tmpCategory != null;
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * Scheduled with submitJobNoCancel instead of submitJob. accountId is passed on as given, with
     * no blank fallback.
     */
    public void updateMCSubscription(final String accountId, final String subTypeCodes, final int type) {
        submitJobNoCancel("updateMCSubscription", new Runnable() {
            @Override
            public void run() {
                RefreshMCSubscriptionEvent event = new RefreshMCSubscriptionEvent();
                event.result = mcBizManager.updateMCSubscription(accountId, subTypeCodes, type);
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * Sent on greenrobot's EventBus instead of MsgBus. status can be set only through the
     * constructor, because it has a getter but no setter.
     */
    public static class SubscriptionChangeEvent extends MsgRoot {
        private MCCategory mcCategory;
        private Integer status;
        private Boolean listChage;
        public SubscriptionChangeEvent() {
        }

        public SubscriptionChangeEvent(MCCategory mcCategory, Integer status, Boolean listChage) {
            this.mcCategory = mcCategory;
            this.status = status;
            this.listChage = listChage;
        }

        public Boolean getListChage() {
            return listChage;
        }

        public MCCategory getMessageCategory() {
            return mcCategory;
        }

        public Integer getStatus() {
            return status;
        }

        public void setListChage(Boolean listChage) {
            this.listChage = listChage;
        }

        public void setMessageCategory(MCCategory mcCategory) {
            this.mcCategory = mcCategory;
        }
    }

    /**
     * result is the raw APIResult of the subscribe update and is never null when posted by this
     * class.
     */
    public static class RefreshSubscribeSettingsEvent extends MsgRoot {
        public APIResult result;
    }

    public static class MsgCategoryNoticeEvent extends MsgRoot {
        public boolean res = false;
    }

    public static class MsgCategoryOverheadEvent extends MsgRoot {
        public boolean res = false;
    }

    /**
     * If the API reports failure while still carrying a category, tmpCategory can be non-null
     * while isSuccess stays false.
     */
    public static class QueryMessageCategoryEvent extends MsgRoot {
        public MCCategory tmpCategory = null;
        public boolean isSuccess = false;
    }

    public static class RefreshMCSubscriptionEvent extends MsgRoot {
        public APIResult result;
    }
}
