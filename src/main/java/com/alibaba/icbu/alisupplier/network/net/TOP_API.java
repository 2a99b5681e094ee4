/*
 * Lists the TOP platform calls the app makes, each pairing the method name sent to the platform
 * with the key its result sits under in the JSON answer. NetProviderProxy.requestTopApi reads both
 * fields from the constant and always builds the call as GET. In every entry except the two group
 * entries, the key is derived from the name: drop the "taobao." prefix, turn dots into underscores
 * and add "_response". So "taobao.trade.fullinfo.get" gives "trade_fullinfo_get_response".
 */
package com.alibaba.icbu.alisupplier.network.net;

/**
 * 封装目前APP需要使用到的Top接口
 *
 */
public enum TOP_API {
	GET_QUICK_PHRASE("taobao.daldafen.quickphrase.get", "daldafen_quickphrase_get_response"),
    UPDATE_QUICK_PHRASE("taobao.daldafen.quickphrase.update", "daldafen_quickphrase_update_response"),
    DELETE_QUICK_PHRASE("taobao.daldafen.quickphrase.delete", "daldafen_quickphrase_delete_response"),
    CREATE_QUICK_PHRASE("taobao.daldafen.quickphrase.create", "daldafen_quickphrase_create_response"),

    /**
     * These two group entries carry an empty response key, the only exceptions to the derived-key
     * rule; requestTopApi passes it on as the parse key.
     */
    DELETE_QUICK_PHRASE_GROUP("taobao.daldafen.solution.group.delete", ""),
    UPDATE_QUICK_PHRASE_GROUP("taobao.daldafen.solution.group.write", ""),
    /**
     * The qtask and qtaskmeta entries up to CANCEL_QTASKMETA keep the derived-key rule. For
     * example, "taobao.daldafen.qtask.read.mark" gives "daldafen_qtask_read_mark_response".
     */
    GET_QTASKS("taobao.daldafen.qtasks.get", "daldafen_qtasks_get_response"),
    GET_QTASKS_COUNT("taobao.daldafen.qtasks.count.get", "daldafen_qtasks_count_get_response"),
    GET_QTASKMETAS("taobao.daldafen.qtaskmetas.get", "daldafen_qtaskmetas_get_response"),
    GET_QTASKMETAS_COUNT("taobao.daldafen.qtaskmetas.count.get", "daldafen_qtaskmetas_count_get_response"),
    GET_QTASK_COMMENTS("taobao.daldafen.qtask.comments.get", "daldafen_qtask_comments_get_response"),
    POST_QTASK_CREATE("taobao.daldafen.qtask.create", "daldafen_qtask_create_response"),
    POST_QTASK_CREATE_COMMENTS("taobao.daldafen.qtask.comment.create", "daldafen_qtask_comment_create_response"),
    POST_QTASK_FINISH("taobao.daldafen.qtask.finish", "daldafen_qtask_finish_response"),
    POST_QTASK_REOPEN("taobao.daldafen.qtask.reopen", "daldafen_qtask_reopen_response"),
    PROMOTE_QTASK("taobao.daldafen.qtask.promote", "daldafen_qtask_promote_response"),
    TRANSFER_QTASK("taobao.daldafen.qtask.transfer", "daldafen_qtask_transfer_response"),
    UPDATE_QTASK("taobao.daldafen.qtask.update", "daldafen_qtask_update_response"),
    UPDATE_QTASK_META("taobao.daldafen.qtaskmeta.update", "daldafen_qtaskmeta_update_response"),
    MARK_QTASK_READ("taobao.daldafen.qtask.read.mark", "daldafen_qtask_read_mark_response"),
    REMOVE_QTASKMETA("taobao.daldafen.qtaskmeta.remove", "daldafen_qtaskmeta_remove_response"),
    CANCEL_QTASKMETA("taobao.daldafen.qtaskmeta.cancel", "daldafen_qtaskmeta_cancel_response"),
    /**
     * needSyncServerTime excludes this constant, so a time error from this call never asks for
     * another sync.
     */
    GET_TIME("taobao.time.get", "time_get_response"),
    GET_SUBUSERS("taobao.subusers.get", "subusers_get_response"),
    GET_SUBUSER_GROUPS("taobao.subuser.groups.get", "subuser_groups_get_response"),
    /**
     * A name part that starts with a digit is kept as it is: "taobao.1688.shop.info.get" gives
     * "1688_shop_info_get_response".
     */
    GET_1688_SHOP_INFO("taobao.1688.shop.info.get", "1688_shop_info_get_response"),
    GET_1688_SHOP_LEVEL("taobao.1688.shop.level.get", "1688_shop_level_get_response"),
    GET_1688_SHOP_LEVEL_NEW("taobao.1688.shop.level.new.get", "1688_shop_level_new_get_response"),
    DIAGNOSE_MSG_DISPATCH("taobao.daldafen.dispatch.setting.check", "daldafen_dispatch_setting_check_response"),
    // Method names below follow the enum names the way the entries above do; the trades response
    // key is the one SoldTradesApiParser reads.
    GET_TRADES_SOLD("taobao.trades.sold.get", "trades_sold_get_response"),
    /**
     * Names need not end in get: "taobao.logistics.trace.search" gives
     * "logistics_trace_search_response" under the same rule.
     */
    LOGISTICS_TRACE_SEARCH("taobao.logistics.trace.search", "logistics_trace_search_response"),
    GET_REFUND("taobao.refund.get", "refund_get_response"),
    GET_CRM_BENEFIT("taobao.crm.benefit.get", "crm_benefit_get_response"),
    GET_CRM_MEMBERS("taobao.crm.members.get", "crm_members_get_response"),
    GET_CRM_COMMENT("taobao.crm.comment.get", "crm_comment_get_response"),
    ADD_CRM_COMMENT("taobao.crm.comment.add", "crm_comment_add_response"),
    GET_CRM_GRADE("taobao.crm.grade.get", "crm_grade_get_response"),
    ESERVICE_SET_SUSPEND("taobao.eservice.suspend.set", "eservice_suspend_set_response"),
    // Goods, coupon, trade and code entries: named after the enum names as above, except where the
    // caller reads a fixed response key (trade price update, QR code, wireless xcode).
    GET_ALIBABA_TOP_RECOMMEND("taobao.alibaba.top.recommend.get", "alibaba_top_recommend_get_response"),
    GET_GOODS_CATEGORY("taobao.goods.category.get", "goods_category_get_response"),
    GET_ITEMS_ONSALE("taobao.items.onsale.get", "items_onsale_get_response"),
    GET_ITEMS_INVENTORY("taobao.items.inventory.get", "items_inventory_get_response"),
    ITEMS_SEARCH("taobao.items.search", "items_search_response"),
    GET_FOOTPRINT_ITEM("taobao.footprint.item.get", "footprint_item_get_response"),
    RECOMMEND_ITEM_GET("taobao.recommend.item.get", "recommend_item_get_response"),
    RECOMMEND_ITEM_ADD("taobao.recommend.item.add", "recommend_item_add_response"),
    RECOMMEND_ITEM_DELETE("taobao.recommend.item.delete", "recommend_item_delete_response"),
    RECOMMEND_ITEM_ADDCNT("taobao.recommend.item.addcnt", "recommend_item_addcnt_response"),
    GET_DALDAFEN_ITEM("taobao.daldafen.item.get", "daldafen_item_get_response"),
    GET_COUPON_SELLER("taobao.coupon.seller.get", "coupon_seller_get_response"),
    GET_COUPON_BUYER("taobao.coupon.buyer.get", "coupon_buyer_get_response"),
    GET_TRADE_FULLINFO("taobao.trade.fullinfo.get", "trade_fullinfo_get_response"),
    POST_TRADE_PRICE_UPDATE("taobao.trade.price.update", "trade_price_update_response"),
    POST_TRADE_PROCE_CHECK_RULES("taobao.trade.proce.check.rules", "trade_proce_check_rules_response"),
    /**
     * Every part after the prefix stays in the key, so the key here begins with "ma_qrcode".
     */
    QRCODE_CREATE("taobao.ma.qrcode.common.create", "ma_qrcode_common_create_response"),
    TAOBAO_WIRELESS_XCODE_CREATE("taobao.wireless.xcode.create", "wireless_xcode_create_response"),
    /**
     * The last constant ends with the semicolon; a new entry after it needs that semicolon moved
     * and a comma put in its place.
     */
    GET_SUBUSER_ONLINE_STATUS("taobao.subuser.online.status.get", "subuser_online_status_get_response");
	
    /**
     * Top API Name
     */
    public String method;
    /**
     * Top 返回的JSON中，结果的key
     */
    public String responseJsonKey;



    /**
     * Stores both strings as given. The fields are public and not final, so a later assignment
     * changes the constant for every user.
     */
    TOP_API(String method, String responseJsonKey) {
        this.method = method;
        this.responseJsonKey = responseJsonKey;
    }
}
