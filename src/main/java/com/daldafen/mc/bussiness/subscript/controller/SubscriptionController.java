/*
 * Loads message categories for an account nick on a background job and publishes them as two
 * EventLoadCategoryList messages: the subscribed list first, then the unsubscribed list. It tries
 * a fresh request first and falls back to another source on failure. Both lists lose
 * default-subscribed and hidden entries before they are posted.
 */
package com.daldafen.mc.bussiness.subscript.controller;

import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategory;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.daldafen.mc.bussiness.manager.MCBizManager;
import com.daldafen.mc.bussiness.manager.MCCategoryManager;

import java.util.List;

public class SubscriptionController extends BaseController {
    private IHintService hintService;
        private static final String TASK_INIT_DATA = "init data task";
    protected                MCBizManager        mcBizManager        = new MCBizManager();
    protected MCCategoryManager mCCategoryManager = new MCCategoryManager();

    public static class EventLoadCategoryList extends MsgRoot {
        public static final int TYPE_SUBSCRIBED_MC = 0;//已订阅的消息分类
        public static final int TYPE_UN_SUBSCRIBED_MC = 1;//未订阅的消息分类
        /**
         * Type starts as TYPE_SUBSCRIBED_MC and mlist as null; the unsubscribed event keeps null
         * when its lookup returns no result.
         */
        public int              type                  = TYPE_SUBSCRIBED_MC;
        public List<MCCategory> mlist                 = null;
    }

    /**
     * 过滤列表数据，过滤掉默认订阅或在订阅中隐藏的条目
     */
    private void filterMCList(List<MCCategory> list) {
        //过滤非订阅可以显示的数据
        if (list != null && list.size() > 0) {
            // Walks backward so that each removal shifts only indices already visited; for
            // example, in a list of three, removing index 2 leaves indices 0 and 1 unchanged.
            for(int i=list.size() -1;i >= 0;i--) {
                MCCategory mcCategory = list.get(i);
                if(mcCategory.isDefaultSub() || mcCategory.isSubHide()) {
                    list.remove(i);
                }
            }
        }
    }

    public void loadMCCategoryList(final String assetNick) {
        submitJob(TASK_INIT_DATA, new Runnable() {

            @Override
            public void run() {
                EventLoadCategoryList event = new EventLoadCategoryList();
                // On success, the fresh categories are stored through
                // replaceCategoriesAndKeepLocalValues. On failure, the result is replaced by
                // mcBizManager.getMCCategories(assetNick, true).
                APIResult<List<MCCategory>> result = mCCategoryManager.requestMCCategories(assetNick,false);
                if (result.isSuccess()) {
                    mCCategoryManager.replaceCategoriesAndKeepLocalValues(result.getResult());
                } else {
                    result = mcBizManager.getMCCategories(assetNick,true);
                }
                List<MCCategory> data = result.getResult();
                // filterMCList edits the returned list in place before it is posted.
                filterMCList(data);
                event.type = EventLoadCategoryList.TYPE_SUBSCRIBED_MC;
                event.mlist = data;
                MsgBus.postMsg(event);

                result = mcBizManager.getUnSubscribedMCCategoryList(assetNick);
                // A new event object is used so that the subscribed event already posted keeps its
                // own type and list.
                event = new EventLoadCategoryList();
                event.type = EventLoadCategoryList.TYPE_UN_SUBSCRIBED_MC;
                if (result != null) {
                    data = result.getResult();
                    filterMCList(data);
                    event.mlist = data;
                }
                MsgBus.postMsg(event);
            }
        });
    }

}
