/*
 * Builds one IPV record per qualifying detail-page event and hands it to endRun with seqId -1, so
 * each record is inserted as a new row. execute checks the "enableNewIPV" switch and
 * isConditionHit before generateIPV runs. generateIPV accepts only the Page_Detail scene. It loads
 * the latest pv nodes and builds the base record from them, then adds tap flags from session taps
 * and later SKU-page taps, and finally adds exposure durations. Every step returns the record
 * unchanged when its query finds nothing.
 */
package com.taobao.android.behavix.feature;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.node.NodeStoreHelper;
import com.taobao.android.behavix.safe.BehaviXMonitor;
import com.taobao.android.testutils.TestConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IPVFeature extends IPVBaseFeature {

    public IPVFeature(JSONObject initParams) {
        super(initParams);
    }

    /**
     * Returns null, which makes execute return false, for any other scene, when no pv node is
     * found or when the base record is empty.
     */
    private JSONObject generateIPV(JSONObject eventArgs) {

        String scene = eventArgs.getString("scene");
        String actionType = eventArgs.getString("actionType");

        if (!TextUtils.equals(scene, DETAIL_SCENE)) {
            return null;
        }

        // For other action types bizId stays null, so the pv lookup filters by session only.
        String bizId = null;
        // 只有 pv 和 leave 事件才按 bizId 查询
        if (TextUtils.equals(actionType, "pv") || TextUtils.equals(actionType, "leave")) {
            bizId = eventArgs.getString("bizId");
        }

        List<BaseNode> nodes = getLatestPVNode(eventArgs.getString("sessionId"), bizId);
        if (nodes == null || nodes.size() == 0) {
            return null;
        }

        JSONObject ipvFeature = getIPV(nodes);
        if (ipvFeature == null || ipvFeature.size() == 0) {
            return null;
        }

        getIPVTapFeatures(ipvFeature);
        getIPVExposeFeatures(ipvFeature);

        return ipvFeature;
    }

    private List<BaseNode> getExposeNodes(String whereClause) {
        return NodeStoreHelper.getLatestNodes(NodeStoreHelper.getTableNameByActionType("expose"), whereClause);
    }

    /**
     * Identity fields come from the first node in the list, while stayDuration sums all nodes.
     */
    private JSONObject getIPV(List<BaseNode> baseNodes) {

        if (baseNodes == null || baseNodes.size() == 0) {
            return null;
        }

        // 查询数组的第一个元素
        BaseNode node = baseNodes.get(0);

        JSONObject ipvFeature = new JSONObject();

        long stayDuration = 0;
        for (BaseNode item : baseNodes) {
            long duration = item.actionDuration;
            // A node with no positive duration counts as still open and uses the time elapsed
            // since its creation, e.g. durations 3000 and 0 (created 2000 ms ago) give 5000.
            if (duration <= 0) {
                duration = System.currentTimeMillis() - item.createTime;
            }
            stayDuration += duration;
        }

        ipvFeature.put(STAY_DURATION, stayDuration);
        ipvFeature.put("sessionId", node.sessionId);
        ipvFeature.put(ITEM_ID, node.bizId);
        ipvFeature.put("scene", node.scene);
        ipvFeature.put("createTime", node.createTime);
        ipvFeature.put("periodSessionId", node.periodSessionId);
        // childBizName is always an empty string here.
        ipvFeature.put(CHILD_BIZ_NAME, "");
        ipvFeature.put("fromScene", node.fromScene);
        // The raw string may later be replaced by getSomeInfo with a re-serialized copy that
        // includes bxRN.
        ipvFeature.put("bizArgs", node.bizArgKVS);

        getSomeInfo(node, ipvFeature);

        return ipvFeature;
    }

    /**
     * Sums exposure durations within the session for the product-detail and recommend sections;
     * keys stay absent when no such node exists.
     */
    private JSONObject getIPVExposeFeatures(JSONObject ipvFeature) {
        if (ipvFeature == null || ipvFeature.size() == 0) {
            return ipvFeature;
        }

        String sessionId = ipvFeature.getString("sessionId");
        if (TextUtils.isEmpty(sessionId)) {
            return ipvFeature;
        }

        // Single quotes in the session id are doubled so the id stays inside the SQL string
        // literal.
        String whereClause = String.format(" where sessionId='%s' and actionName in %s ",
                sessionId.replace("'", "''"), "('Page_Detail_Show_ProductDetail','Page_Detail_Show_Recommend')");

        List<BaseNode> exposeNodes = getExposeNodes(whereClause);
        if (exposeNodes == null) {
            return ipvFeature;
        }

        for (BaseNode node : exposeNodes) {
            String actionName = node.actionName;
            switch (actionName) {
                case "Page_Detail_Show_ProductDetail":
                    // getLongValue starts from 0, so two ProductDetail nodes of 1200 and 800 ms
                    // give detailProductDuration 2000.
                    ipvFeature.put(DETAIL_PRODUCT_DURATION, ipvFeature.getLongValue(DETAIL_PRODUCT_DURATION) + node.actionDuration);
                    break;
                case "Page_Detail_Show_Recommend":
                    ipvFeature.put(DETAIL_RECOMMEND_DURATION, ipvFeature.getLongValue(DETAIL_RECOMMEND_DURATION) + node.actionDuration);
                    break;
                default:
                    break;
            }
        }
        return ipvFeature;
    }

    /**
     * Merges the session's tap nodes with SKU-page taps on the same item made after the pv was
     * created, then maps action names to category flags.
     */
    private JSONObject getIPVTapFeatures(JSONObject ipvFeature) {

        if (ipvFeature == null || ipvFeature.size() == 0) {
            return ipvFeature;
        }

        String sessionId = ipvFeature.getString("sessionId");
        if (TextUtils.isEmpty(sessionId)) {
            return ipvFeature;
        }

        String bizId = ipvFeature.getString(ITEM_ID);
        long createTime = ipvFeature.getLongValue("createTime");

        List<BaseNode> tapNodes = new ArrayList<>();
        List<BaseNode> allTapNodes = getTapNodes(sessionId);
        if (allTapNodes != null) {
            tapNodes.addAll(allTapNodes);
        }

        List<BaseNode> skuTapNodes = getSKUTapNode(bizId, createTime);
        if (skuTapNodes != null) {
            tapNodes.addAll(skuTapNodes);
        }

        if (tapNodes.size() == 0) {
            return ipvFeature;
        }

        int pictureCount = 0;
        for (BaseNode tapNode : tapNodes) {
            String actionName = tapNode.actionName;
            // Each category is set to {"click":1} no matter how many matching taps occur, since
            // repeats overwrite the same key; unlisted names are ignored.
            switch (actionName) {
                case "Page_Detail_Button-Share":
                case "Button-Share":
                case "Button-Navigation-Share":
                case "Page_Detail_Button-Navigation-Share":
                case "Button-TitleShare":
                case "Page_Detail_Button-TitleShare":
                case "Page_Detail_Button-kapbar_share":
                    ipvFeature.put(DETAIL_SHARE, getClickJSON(1));
                    break;
                case "Button-BarWangWang":
                case "Page_Detail_Button-BarWangWang":
                case "Page_Global_Detail_Button-BarWangWang":
                    ipvFeature.put(DETAIL_WANGWANG, getClickJSON(1));
                    break;
                case "Page_Detail_Button-BarShop":
                case "Button-BarShop":
                case "Page_Global_Detail_Button-BarShop":
                case "Page_Detail_Button-NewShopcard-AllItem":
                case "Page_Detail_Button-NewShopcard-ShopPage":
                case "Page_Detail_Button-NewShopcard-MemberCenter":
                case "Page_Detail_Button-NewShopcard-Click":
                    ipvFeature.put(DETAIL_SHOP, getClickJSON(1));
                    break;
                case "Button-AddToFavorite":
                case "Page_Detail_Button-AddToFavorite":
                    ipvFeature.put(DETAIL_FAV, getClickJSON(1));
                    break;
                case "Button-AddToCart":
                case "Button-AddToCart_ms_vip":
                case "Button-AddToCart_ms_normal":
                case "Page_Detail_Button-AddToCart":
                case "Page_Detail_Button-AddToCart_ms_vip":
                case "Page_Detail_Button-AddToCart_ms_normal":
                case "addCartClicked":
                case "addCartWithJHSClicked":
                case "Page_Detail_Button-SKU-SkuCart":
                    ipvFeature.put(DETAIL_CART, getClickJSON(1));
                    break;
                case "Button-Buy":
                case "Page_Detail_Button-Buy":
                case "Page_Global_Detail_Button-Buy":
                case "Page_Detail_Button-SKU-SkuBuy":
                case "buyNowWithCoupon":
                case "buyNowNormal":
                    ipvFeature.put(DETAIL_BUY, getClickJSON(1));
                    break;
                case "Button-Coupons":
                case "Page_Detail_Button-Coupons":
                case "Button-NeweRightsModule":
                case "Page_Detail_Button-NeweRightsModule":
                case "Page_Detail_Button_Detail_RightsModule":
                case "Page_Global_Detail_Show_NewCoupons":
                    ipvFeature.put(DETAIL_COUPON, getClickJSON(1));
                    break;
                case "Page_Detail_Button-Comments":
                case "Button-Comments":
                    ipvFeature.put(DETAIL_COMMENT, getClickJSON(1));
                    break;
                case "Button-MovePic":
                case "Button-BigPic":
                case "Page_Detail_Button_DetailVideo":
                case "Page_Detail_Button_BigPic":
                case "Page_Detail_Button_MovePic":
                    // Pictures and videos are the only tally: e.g. two BigPic taps and one MovePic
                    // give detailPic {"click":3}.
                    pictureCount++;
                    break;
                case "Button-Wdj":
                case "Page_Detail_Button-Wdj":
                    JSONObject wdjTag = getClickJSON(1);
                    // The WDJ flag carries an extra empty "WDJTag" array next to its click count.
                    wdjTag.put("WDJTag", new JSONArray());
                    ipvFeature.put(DETAIL_WDJ, wdjTag);
                    break;
                case "Page_Detail_Button-SKU":
                case "Button-SKU":
                    ipvFeature.put(DETAIL_SKU, getClickJSON(1));
                    break;
            }
        }

        if (pictureCount > 0) {
            ipvFeature.put(DETAIL_PIC, getClickJSON(pictureCount));
        }

        return ipvFeature;
    }

    /**
     * Empty values are left out of the conditions, so a missing sessionId or bizId widens the
     * query, while actionType is always fixed to "pv".
     */
    private List<BaseNode> getLatestPVNode(String sessionId, String bizId) {
        HashMap<String, String> conditions = new HashMap<>();
        if (!TextUtils.isEmpty(sessionId)) {
            conditions.put("sessionId", sessionId);
        }
        if (!TextUtils.isEmpty(bizId)) {
            conditions.put("bizId", bizId);
        }
        conditions.put("actionType", "pv");
        return NodeStoreHelper.getLatestNodes(NodeStoreHelper.getTableNameByActionType("pv"), conditions);
    }

    /**
     * Without an item id no SKU query runs, and null is returned, which getIPVTapFeatures skips.
     */
    private List<BaseNode> getSKUTapNode(String bizId, long createTime) {
        if (TextUtils.isEmpty(bizId)) {
            return null;
        }
        // Matches the four buy and cart actions on the Page_New_SKU scene for this item, created
        // after the pv node; quotes in bizId are doubled for the SQL literal.
        String whereClause = String.format(" where scene= '%s' and actionName in %s and bizId='%s' and createTime > '%s'",
                "Page_New_SKU",
                "('addCartClicked','buyNowNormal','addCartWithJHSClicked','buyNowWithCoupon')",
                bizId.replace("'", "''"), createTime + "");
        return NodeStoreHelper.getLatestNodes(NodeStoreHelper.getTableNameByActionType("tap"), whereClause);
    }

    /**
     * With an empty sessionId the conditions map is empty, so no session filter is applied.
     */
    private List<BaseNode> getTapNodes(String sessionId) {

        HashMap<String, String> conditions = new HashMap<>();

        if (!TextUtils.isEmpty(sessionId)) {
            conditions.put("sessionId", sessionId);
        }

        return NodeStoreHelper.getLatestNodes(NodeStoreHelper.getTableNameByActionType("tap"), conditions);
    }

    @Override
    public JSONObject generateFeature(JSONObject eventArgs) {
        return generateIPV(eventArgs);
    }

    /**
     * Non-leave events always pass. A leave event passes when the "destroy" init param is unset,
     * or when that param's boolean equals whether the event's destroy is 1. For example, init
     * destroy=true with event destroy=0 is rejected. Null event args or null init params fail.
     */
    private boolean isConditionHit(JSONObject eventArgs) {
        if (eventArgs == null) {
            return false;
        }

        JSONObject initParams = getInitParams();
        if (initParams == null) {
            return false;
        }

        boolean isLegalEvent = false;

        if (TextUtils.equals("leave", eventArgs.getString("actionType"))) {

            if (TextUtils.isEmpty(initParams.getString("destroy"))) {
                isLegalEvent = true;
            } else if (initParams.getBooleanValue("destroy") == (eventArgs.getIntValue("destroy") == 1)) {
                isLegalEvent = true;
            }
        } else {
            isLegalEvent = true;
        }

        return isLegalEvent;
    }

    /**
     * The switch defaults to whether this is a gray version. Returns false when the switch is off,
     * the condition misses or the feature is empty. Otherwise it returns true, even when an
     * exception was caught and recorded.
     */
    @Override
    public boolean execute(JSONObject eventArgs, FeatureListener listener) {
        try {
            boolean enableIPVV2OnBegoin = BehaviXSwitch.getBoolConfig("enableNewIPV", TestConfigUtils.getInstance().isGrayVersion());
            if (!enableIPVV2OnBegoin) {
                return false;
            }

            if (!isConditionHit(eventArgs)) {
                return false;
            }

            preGenerate(eventArgs);
            JSONObject featureJSON = generateFeature(eventArgs);
            // postGenerate runs before the empty check, so it also sees a null or empty feature.
            postGenerate(eventArgs, featureJSON);
            if (featureJSON == null || featureJSON.size() == 0) {
                return false;
            }
            endRun(eventArgs, featureJSON, -1, listener);
        } catch (Throwable t) {
            BehaviXMonitor.recordThrowable(UM_TAG_IPV_WRONG, null, null, t);
        }
        return true;
    }
}
