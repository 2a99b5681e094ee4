/*
 * Runs goods-selection queries off the caller's thread through the inherited job helpers and posts
 * each result to MsgBus as a MsgRoot subclass. The queries cover recommendations, recent,
 * inventory, keyword and category searches, seller categories, newly listed items and buyer
 * footprints. Every job first resolves the account by accountId; if none is found it logs and
 * returns without posting, so listeners then get no event at all. Recommendation calls derive a
 * seller id that prefers the parent user id over the account's own. Several loads share one event
 * class, so a listener cannot tell which call produced a given EventItemList or EventSearchList.
 */
package com.taobao.daldafen.controller.goods;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.Base64Utility;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.biz.goods.FootprintResult;
import com.taobao.daldafen.biz.goods.GoodsSelectManager;
import com.taobao.daldafen.biz.goods.NewlyResult;
import com.taobao.daldafen.domain.FootprintItem;
import com.taobao.daldafen.domain.RecommendItemGroup;
import com.taobao.daldafen.domain.SellerCat;
import com.taobao.daldafen.domain.SimpleItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GoodsSelectController extends BaseController {
    /**
     * Log tag used by every error and debug message in this controller.
     */
    private static final String sTAG = "GoodsSelectController";
    /**
     * Shared by all jobs; the controller itself keeps no per-request state between calls.
     */
    public GoodsSelectManager goodsManager = new GoodsSelectManager();
    /**
     * Written into BooleanEvent through setEventType so one listener can tell add results from
     * remove results.
     */
    public final static int EVENT_TYPE_ADD = 1;
    public final static int EVENT_TYPE_REMOVE = 2;
    //  已经达到最大推荐数
    public final static int ERROR_MAX_RECOMMEND = 1;

    static {
        ReportUtil.by(-1136956497);
    }

    /**
     * recommendType is passed unchanged to the manager; the result, possibly null, is posted as
     * EventSysRecList.
     */
    public void loadRecommendItems(final String accountId, final String recommendType) {
        submitJob("getRecommendItems", new Runnable() {
            @Override
            public void run() {
                IAccount account = accountManager.getAccount(accountId);
                if (null == account) {
                    LogUtil.e(sTAG, "getRecommendItems account not exit. " + accountId);
                    return;
                }
                // A sub-account reports to its parent. For example, user 200 with parent 100 gives
                // sellerId 100, while a main account with a null parent uses its own id.
                long sellerId = account.getParentUserId() == null ? account.getUserId() : account.getParentUserId();
                List<SimpleItem> itemList = goodsManager.getRecommendItems(account.getUserId(), sellerId, recommendType);
                EventSysRecList eventSysRecList = new EventSysRecList();
                eventSysRecList.itemList = itemList;
                MsgBus.postMsg(eventSysRecList);
            }
        });
    }

    /**
     * Posts EventItemList with timeStamp and id left at zero.
     */
    @Deprecated
    public void loadLatestItems(final String accountId, final int count) {
        submitJob("getLastestItems", new Runnable() {
            @Override
            public void run() {
                IAccount account = accountManager.getAccount(accountId);
                if (null == account) {
                    LogUtil.e(sTAG, "getLastestItems account not exit. " + accountId);
                    return;
                }

                List<SimpleItem> itemList = goodsManager.getLatestItems(account.getUserId(), count);
                EventItemList bus = new EventItemList();
                bus.itemList = itemList;
                MsgBus.postMsg(bus);
            }
        });
    }

    /**
     * showOnHouse and count go straight to the manager; the result shares EventItemList with the
     * latest, inventory, group and newly loads.
     */
    public void loadQuantityItems(final String accountId, final int count, final boolean showOnHouse) {
        submitJob("getQuantityItems", new Runnable() {
            @Override
            public void run() {
                IAccount account = accountManager.getAccount(accountId);
                if (null == account) {
                    LogUtil.e(sTAG, "getQuantityItems account not exit. " + accountId);
                    return;
                }

                List<SimpleItem> itemList = goodsManager.getQuantityItems(account.getUserId(), count, showOnHouse);
                EventItemList bus = new EventItemList();
                bus.itemList = itemList;
                MsgBus.postMsg(bus);
            }
        });
    }

    /**
     * Unlike loadQuantityItems, this query also sends the account's nick.
     */
    public void loadRecentQuantityItems(final String accountId, final int count, final boolean showOnHouse) {
        submitJob("getRecentQuantityItems", new Runnable() {
            @Override
            public void run() {
                IAccount account = accountManager.getAccount(accountId);
                if (null == account) {
                    LogUtil.e(sTAG, "getQuantityItems account not exit. " + accountId);
                    return;
                }

                List<SimpleItem> itemList = goodsManager.getItemsByNick(account.getUserId(), account.getNick(), count, showOnHouse);
                EventItemList bus = new EventItemList();
                bus.itemList = itemList;
                MsgBus.postMsg(bus);
            }
        });
    }


    /**
     * Submitted through submitForwardCancelJob rather than submitJob; how it schedules or cancels
     * is decided by BaseController.
     */
    public void searchByCategoryAndKeyword(final String accountId, final String categoryName, final String keyword, final boolean showOnHouse, final int status) {
        submitForwardCancelJob("searchByCategoryAndkeywordAndStatus", new Runnable() {
            @Override
            public void run() {
                LogUtil.d(sTAG, "getItemsByKeyword running !");
                IAccount account = accountManager.getAccount(accountId);
                if (null == account) {
                    LogUtil.e(sTAG, "getItemsByKeyword account not exit. " + accountId);
                    return;
                }
                // status is forwarded as-is. The posted event's categoryName stays null because
                // only the category name lookup fills it.
                List<SimpleItem> itemList = goodsManager.getItemsByFilter(account.getUserId(), categoryName, keyword, showOnHouse, status);
                EventSearchByCategoryList bus = new EventSearchByCategoryList();
                bus.itemList = itemList;
                MsgBus.postMsg(bus);
            }
        });
    }

    /**
     * Shares EventSearchList with searchOnHouseItems, so a listener sees both searches as the same
     * event type.
     */
    public void searchItems(final String accountId, final String keyword) {
        submitJob("getItemsByKeyword", new Runnable() {
            @Override
            public void run() {
                IAccount account = accountManager.getAccount(accountId);
                if (null == account) {
                    LogUtil.e(sTAG, "getItemsByKeyword account not exit. " + accountId);
                    return;
                }
                List<SimpleItem> itemList = goodsManager.getItemsByKeyword(account.getUserId(), keyword);
                EventSearchList bus = new EventSearchList();
                bus.itemList = itemList;
                MsgBus.postMsg(bus);
            }
        });
    }

    public void searchOnHouseItems(final String accountId, final String keyword) {
        submitJob("getOnHouseItemsByKeyword", new Runnable() {
            @Override
            public void run() {
                IAccount account = accountManager.getAccount(accountId);
                if (null == account) {
                    LogUtil.e(sTAG, "getOnHouseItemsByKeyword account not exit. " + accountId);
                    return;
                }
                // Same event as searchItems, but the manager restricts the keyword search to
                // inventory items.
                List<SimpleItem> itemList = goodsManager.getInventoryItemsByKeyword(account.getUserId(), keyword);
                EventSearchList bus = new EventSearchList();
                bus.itemList = itemList;
                MsgBus.postMsg(bus);
            }
        });
    }

    /**
     * categoryName is not sent to the manager; it is only copied onto the event so the listener
     * can label the list fetched by categoryId.
     */
    public void loadCategoryItems(final String categoryName, final String accountId, final String categoryId) {
        submitJob("getCategoryItems", new Runnable() {
            @Override
            public void run() {
                IAccount account = accountManager.getAccount(accountId);
                if (null == account) {
                    LogUtil.e(sTAG, "getItemsByCategory account not exit. " + accountId);
                    return;
                }

                List<SimpleItem> itemList = goodsManager.getItemsByCategory(account.getUserId(), categoryId);
                EventSearchByCategoryList bus = new EventSearchByCategoryList();
                bus.itemList = itemList;
                bus.categoryName = categoryName;
                MsgBus.postMsg(bus);
            }
        });
    }

    public void loadGoodsCategory(final String accountId) {
        submitJob("getGoodsCategory", new Runnable() {
            @Override
            public void run() {
                IAccount account = accountManager.getAccount(accountId);
                if (null == account) {
                    LogUtil.e(sTAG, "getGoodsCategory account not exit. " + accountId);
                    return;
                }

                // Returns seller categories rather than items, hence the separate
                // EventCategoryList.
                List<SellerCat> itemList = goodsManager.getGoodsCategory(account.getUserId());
                EventCategoryList bus = new EventCategoryList();
                bus.itemList = itemList;
                MsgBus.postMsg(bus);
            }
        });
    }

    /**
     * count bounds the query in the manager; the result is posted in EventItemList with no paging
     * fields.
     */
    public void loadInventoryItems(final String accountId, final int count) {
        submitJob("getInventoryItems", new Runnable() {
            @Override
            public void run() {
                IAccount account = accountManager.getAccount(accountId);
                if (null == account) {
                    LogUtil.e(sTAG, "getInventoryItems account not exit. " + accountId);
                    return;
                }

                List<SimpleItem> itemList = goodsManager.getInventoryItems(account.getUserId(), count);
                EventItemList bus = new EventItemList();
                bus.itemList = itemList;
                MsgBus.postMsg(bus);
            }
        });
    }

    /**
     * Fetches recommendation groups for one type and recomId, passing -1 and null for the
     * remaining arguments.
     */
    public void loadRecommendItemGroup(final String accountId, final String type, final int recomId) {
        submitJob("getRecomItem", new Runnable() {
            @Override
            public void run() {
                IAccount account = accountManager.getAccount(accountId);
                if (null == account) {
                    LogUtil.e(sTAG, "getRecommendItems2 account not exit. " + accountId);
                    return;
                }
                long sellerId = account.getParentUserId() == null ? account.getUserId() : account.getParentUserId();
                APIResult<List<RecommendItemGroup>> recommendItemGroupRes = goodsManager.getRecommendItemGroups(account.getUserId(), sellerId, type, recomId, -1, null);
                List<RecommendItemGroup> recommendItemGroups = recommendItemGroupRes.getResult();
                // Posts only when exactly one group comes back. A null result, an empty list, or
                // two groups all end with no event.
                if (recommendItemGroups != null && recommendItemGroups.size() == 1) {
                    RecommendItemGroup group = recommendItemGroups.get(0);
                    // A single null group is also dropped silently.
                    if (null == group) {
                        return;
                    }
                    EventItemList bus = new EventItemList();
                    bus.itemList = group.itemList;
                    MsgBus.postMsg(bus);
                }
            }
        });
    }

    /**
     * Uses the same job name as loadRecommendItemGroup but posts the whole group list, with a null
     * type and channelCode in the recomId slot.
     */
    public void loadRecommendList(final String accountId, final int channelCode) {
        submitJob("getRecomItem", new Runnable() {
            @Override
            public void run() {
                IAccount account = accountManager.getAccount(accountId);
                if (null == account) {
                    LogUtil.e(sTAG, "getRecommendItems2 account not exit. " + accountId);
                    return;
                }
                long sellerId = account.getParentUserId() == null ? account.getUserId() : account.getParentUserId();
                APIResult<List<RecommendItemGroup>> recommendItemGroupRes = goodsManager.getRecommendItemGroups(account.getUserId(), sellerId, null,
                        channelCode, -1, null);
                List<RecommendItemGroup> recommendItemGroups = recommendItemGroupRes.getResult();
                // Unlike loadRecommendItemGroup, this always posts, even when the result is null.
                EventRecommendList bus = new EventRecommendList();
                bus.itemList = recommendItemGroups;
                MsgBus.postMsg(bus);
            }
        });
    }


    /**
     * Submitted with submitJobNoCancel, so the add request goes out through the non-cancelling
     * helper. itemId must be a decimal long because it is parsed after the server call.
     */
    public void addRecommendItem(final String accountId, final String itemId, final int type) {
        submitJobNoCancel("addRecomItem", new Runnable() {
            @Override
            public void run() {
                IAccount account = accountManager.getAccount(accountId);
                if (null == account) {
                    LogUtil.e(sTAG, "addRecommendItem account not exit. " + accountId);
                    return;
                }
                long sellerId = account.getParentUserId() == null ? account.getUserId() : account.getParentUserId();
                APIResult<Boolean> result = goodsManager.addRecommendItem(account.getUserId(), sellerId, itemId, type);
                BooleanEvent event = new BooleanEvent();
                event.setEventType(EVENT_TYPE_ADD);
                // Success here depends only on the call's status, whereas removal also requires a
                // true result value.
                event.isSuccess = result.isSuccess();
                event.itemId = Long.valueOf(itemId);
                // Other failures leave errCode at 0 and errMsg null, so listeners can only single
                // out the maximum-count error.
                if (!result.isSuccess() && StringUtils.equals("ERROR_MAX_RECOMMEND_ITEM_CNT", result.getSubErrorCode())) {
                    event.errCode = ERROR_MAX_RECOMMEND;
                    event.errMsg = result.getSubErrorString();
                }
                MsgBus.postMsg(event);
            }
        });
    }

    public void removeRecommendItem(final String accountId, final String itemId, final int type) {
        // Same non-cancelling helper as addRecommendItem, but submitted without a job name.
        submitJobNoCancel(new Runnable() {
            @Override
            public void run() {
                IAccount account = accountManager.getAccount(accountId);
                if (null == account) {
                    LogUtil.e(sTAG, "removeRecommendItem account not exit. " + accountId);
                    return;
                }
                long sellerId = account.getParentUserId() == null ? account.getUserId() : account.getParentUserId();
                APIResult<Boolean> result = goodsManager.deleteRecommendItem(account.getUserId(), sellerId, itemId, type);
                BooleanEvent event = new BooleanEvent();
                event.setEventType(EVENT_TYPE_REMOVE);
                // Both must hold. A successful call whose result is false still reports isSuccess
                // false.
                event.isSuccess = (result.isSuccess() && result.getResult());
                event.itemId = Long.valueOf(itemId);
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * Result of a single add or remove, identified by itemId and the event type set through
     * setEventType.
     */
    static public class BooleanEvent extends MsgRoot {
        /**
         * 0 unless addRecommendItem sets ERROR_MAX_RECOMMEND.
         */
        public int errCode;
        public String errMsg;
        public boolean isSuccess;
        //用于标示返回的数据
        public long itemId;

        static {
            ReportUtil.by(-1435699641);
        }
    }

    /**
     * Runs on the caller's thread without a job or account lookup; it only broadcasts the chosen
     * category.
     */
    public void selectCategory(String categoryName, String categoryId) {
        CategorySelectEvent bus = new CategorySelectEvent();
        bus.categoryName = categoryName;
        bus.categoryId = categoryId;
        MsgBus.postMsg(bus);
    }

    static public class CategorySelectEvent extends MsgRoot {
        public String categoryName;
        public String categoryId;

        static {
            ReportUtil.by(-1482475893);
        }
    }


    static public class EventSysRecList extends MsgRoot {
        public List<SimpleItem> itemList;

        static {
            ReportUtil.by(-1934848794);
        }
    }

    /**
     * timeStamp and id are filled only by loadNewlyItems; every other load that posts this event
     * leaves them at zero.
     */
    static public class EventItemList extends MsgRoot {
        public List<SimpleItem> itemList;
        public long timeStamp;
        public long id;

        static {
            ReportUtil.by(580309686);
        }
    }

    // 推荐数据源
    static public class EventRecommendList extends MsgRoot {
        /**
         * Filled by loadRecommendList with the raw group list, which may be null.
         */
        public List<RecommendItemGroup> itemList;

        static {
            ReportUtil.by(479361589);
        }
    }

    /**
     * Paged fetch: the type, the field list and the page size of 20 are fixed here, while pageNo,
     * id, direction and timeStamp come from the caller.
     */
    public void loadNewlyItems(final String accountId, final int pageNo, final int direction, final long id, final long timeStamp) {
        submitJobNoCancel("getNewly", new Runnable() {
            @Override
            public void run() {
                IAccount account = accountManager.getAccount(accountId);
                if (null == account) {
                    LogUtil.e(sTAG, "removeRecommendItem account not exit. " + accountId);
                    return;
                }
                long sellerId = account.getParentUserId() == null ? account.getUserId() : account.getParentUserId();
                APIResult<NewlyResult> result = goodsManager.getNewlyItems(account.getUserId(), sellerId, "3", "itemId,pictUrl,title,price,totalSoldQuantity,detailUrl",
                        pageNo, 20, id, direction, timeStamp);
                EventItemList bus = new EventItemList();
                // If the result is null the event still goes out, with a null list and zero id and
                // timeStamp. The response's id and timeStamp are copied so the caller has them for
                // the next page request.
                if (result.getResult() != null) {
                    bus.id = result.getResult().id;
                    bus.timeStamp = result.getResult().timeStamp;
                    bus.itemList = result.getResult().itemList;
                }
                MsgBus.postMsg(bus);
            }
        });
    }


    /**
     * 足迹的数据源
     *
     * @param num           分页大小
     * @param start_time    开始时间0代表从今天开始排序
     * @param buyer_nick 查询条件
     */
    public void loadFootprintItems(final String accountId, final int num, final long start_time, final String buyer_nick) {
        // Parameters are sent as a string map rather than typed arguments; sellerId is computed
        // but not passed to the manager here.
        submitJob("getFoorprint", new Runnable() {
            @Override
            public void run() {
                IAccount account = accountManager.getAccount(accountId);
                if (null == account) {
                    LogUtil.e(sTAG, "removeRecommendItem account not exit. " + accountId);
                    return;
                }
                long sellerId = account.getParentUserId() == null ? account.getUserId() : account.getParentUserId();

                // num and start_time become decimal strings. For example, num 20 and start_time 0
                // give "20" and "0".
                Map<String, String> params = new HashMap<String, String>();
                params.put("num", "" + num);
                params.put("start_time", "" + start_time);
                // The nick is Base64-encoded from its bytes in the platform default charset before
                // sending.
                params.put("buyer_nick", Base64Utility.encode(buyer_nick.getBytes()));

                // JSONObject.put can throw. Any failure skips the param_app_info entry, but the
                // request is still sent without it.
                try {
                    //附加参数
                    JSONObject paramAppInfo = new JSONObject();
                    paramAppInfo.put("app_name", "daldafen-mobile");
                    paramAppInfo.put("wangwang", "demo_user");
                    paramAppInfo.put("email", "demo_user@mail.example");
                    paramAppInfo.put("scm", "12306.700.0.0");
                    // String concatenation calls JSONObject.toString, so the entry holds the
                    // object's JSON text.
                    params.put("param_app_info", "" + paramAppInfo);
                } catch (Exception e) {
                    LogUtil.e(sTAG, e.getMessage(), e);
                }

                APIResult<FootprintResult> result = goodsManager.getFootprintItems(account.getUserId(), params);
                EventFootprintItemList bus = new EventFootprintItemList();
                // As in loadNewlyItems, a null result still posts an event with a null list and
                // zero paging fields.
                if (result.getResult() != null) {
                    bus.id = result.getResult().id;
                    bus.timeStamp = result.getResult().timeStamp;
                    bus.itemList = result.getResult().itemList;
                }
                MsgBus.postMsg(bus);
            }
        });
    }


    /**
     * Posted by both keyword searches, the plain one and the inventory one.
     */
    static public class EventSearchList extends MsgRoot {
        public List<SimpleItem> itemList;

        static {
            ReportUtil.by(1126360459);
        }
    }

    static public class EventSearchByCategoryList extends MsgRoot {
        public List<SimpleItem> itemList;
        /**
         * Set only by loadCategoryItems; left null by searchByCategoryAndKeyword.
         */
        public String categoryName;

        static {
            ReportUtil.by(-117606048);
        }
    }

    static public class EventCategoryList extends MsgRoot {
        /**
         * Seller categories, not items, from loadGoodsCategory.
         */
        public List<SellerCat> itemList;

        static {
            ReportUtil.by(616852641);
        }
    }

    static public class EventFootprintItemList extends MsgRoot {
        /**
         * Footprint entries, plus the id and timeStamp copied from the response when it is not
         * null.
         */
        public List<FootprintItem> itemList;
        public long timeStamp;
        public long id;

        static {
            ReportUtil.by(1694776235);
        }
    }

}
