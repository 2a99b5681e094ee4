/*
 * Builds TOP API requests for a seller's goods and turns the JSON replies into SimpleItem and
 * SellerCat lists. Most listing calls funnel through baseGetItems, which merges a default page
 * size and field list with the caller's filters and reads the items.item array. getRecommendItems,
 * requestSearchItems and getGoodsCategory each parse their own reply shape. Every request goes
 * through the shared NetProviderProxy under the given user id and returns its result directly. The
 * recommend, footprint and newly-item calls hand back the parsed APIResult, while the list calls
 * return a list, an empty list or null.
 */
package com.taobao.daldafen.biz.goods;

import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.TOP_API;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.parser.BooleanApiParser;
import com.alibaba.icbu.alisupplier.utils.Base64;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.domain.RecommendItemGroup;
import com.taobao.daldafen.domain.SellerCat;
import com.taobao.daldafen.domain.SimpleItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds no per-request state besides the two singletons it looks up, so one instance can serve
 * repeated calls.
 */
public class GoodsSelectManager {

    public static final String TAG = "GoodsSelectManager";

    static {
        ReportUtil.by(200445213);
    }

    /**
     * Field list sent by baseGetItems; joined with commas it is the same string as
     * ITEM_FIELDS_SNAKE, and the parser there reads these keys back.
     */
    private static final String[] DEFAULT_FIELDS = new String[]{
            "num_iid", "pic_url", "title", "price", "sold_quantity", "detail_url"
    };
    /**
     * Looked up once at construction and used only by getGoodsCategory to resolve a nick from a
     * user id.
     */
    private AccountManager accountManager;
    /**
     * Sent as fields by getItemsByNick; requestSearchItems reads the same snake_case keys from the
     * reply.
     */
    public static final String ITEM_FIELDS_SNAKE = "num_iid,pic_url,title,price,sold_quantity,detail_url";
    /**
     * Default fields for getRecommendItemGroups when the caller passes null.
     */
    public static final String ITEM_FIELDS_CAMEL = "itemId,pictUrl,title,price,totalSoldQuantity,detailUrl";

    public GoodsSelectManager() {
        accountManager = AccountManager.getInstance();
    }

    /**
     * Shared proxy behind every request in this class; as an instance initializer it is assigned
     * before the constructor body runs.
     */
    NetProviderProxy mNetProviderProxy = NetProviderProxy.getInstance();

    /**
     * Asks the recommend API for up to PAGE_SIZE items for a seller and maps each result entry to
     * a SimpleItem. Returns an empty list when the call fails or the reply is malformed, and a
     * partial list if parsing stops midway. userNick must be non-null, because the catch around
     * getBytes handles only UnsupportedEncodingException.
     */
    public List<SimpleItem> getRecommendItems(long userId, long sellerId,
                                              String userNick) {
        HashMap<String, String> queryMap = new HashMap<String, String>();
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // call_source and appid are top-level query keys, while count, usernick and sellerid
        // travel together as one JSON string under params.
        queryMap.put("call_source", CALL_SOURCE);
        queryMap.put("appid", APPID);
        paramsMap.put("count", "" + PAGE_SIZE);
        try {
            // The nick is sent Base64-encoded from its UTF-8 bytes; if encoding fails the usernick
            // key is left out and the request still goes out.
            String encodeNick = new String(Base64.encodeBase64(userNick.getBytes("UTF-8")));
            paramsMap.put("usernick", encodeNick);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, "getRecommendItems exception usernick=" + userNick, e);
        }
        paramsMap.put("sellerid", "" + sellerId);
        // Serialized only after every entry is in; anything put into paramsMap after this line
        // would not reach the request.
        queryMap.put("params", JSONObject.toJSONString(paramsMap));

        List<SimpleItem> items = new ArrayList<SimpleItem>();
        try {
            APIResult apiResult = mNetProviderProxy.requestTopApi(userId, TOP_API.GET_ALIBABA_TOP_RECOMMEND, queryMap, null);
            if (apiResult != null && apiResult.isSuccess()) {
                org.json.JSONObject jsonRes = apiResult.getJsonResult().getJSONObject(TOP_API.GET_ALIBABA_TOP_RECOMMEND.responseJsonKey);
                if (jsonRes != null) {
                    org.json.JSONObject recommendObj = null;
                    // The recommend payload nests JSON as escaped strings; unwrap it before parsing.
                    String itemResource = jsonRes.toString().replace("\"{", "{");
                    // The backslash strip runs last so the two-character \n escapes are removed
                    // first; in the other order each would collapse to a bare n in the text.
                    itemResource = itemResource.replace("}\"", "}");
                    itemResource = itemResource.replace("\\n", "");
                    itemResource = itemResource.replace("\\", "");
                    org.json.JSONObject itemResult = new org.json.JSONObject(itemResource);
                    // getJSONObject and getJSONArray throw when recommend or result is missing,
                    // which lands in the outer catch and returns the empty list.
                    recommendObj = itemResult.getJSONObject("recommend");
                    if (recommendObj != null) {
                        JSONArray itemList = recommendObj.getJSONArray("result");
                        if (itemList != null) {
                            for (int i = 0; i < itemList.length(); i++) {
                                // A JSONException on one entry skips only that entry; the loop
                                // continues with the next index.
                                try {
                                    org.json.JSONObject jsonItem = itemList.getJSONObject(i);
                                    SimpleItem simpleItem = new SimpleItem();
                                    simpleItem.setItemId(jsonItem.getLong("itemId"));
                                    simpleItem.setPicUrl(jsonItem.getString("pic") + PIC_SIZE_SUFFIX);
                                    simpleItem.setTitle(jsonItem.getString("itemName"));
                                    // The price falls back from finalPriceWap to promotionPrice
                                    // and then to price. Only a value equal to 0 moves on to the
                                    // next key. A missing key is read as 0.
                                    double price = jsonItem.optDouble(jsonItem.optDouble("finalPriceWap", 0) == 0 ? "promotionPrice" : "finalPriceWap", 0);
                                    // Example: finalPriceWap 0 and promotionPrice 12.5 give 12.5,
                                    // printed as 12.50; with both at 0 the plain price key
                                    // decides.
                                    if (price == 0) {
                                        price = jsonItem.optDouble("price");
                                    }
                                    simpleItem.setPrice(String.format("%.2f", price));
                                    simpleItem.setSoldQuantity(jsonItem.optInt("sellCount"));
                                    String itemDetailUrl = jsonItem.optString("url");
                                    // An empty url falls back to the configured item page built
                                    // from the item id.
                                    if (StringUtils.isEmpty(itemDetailUrl)) {
                                        itemDetailUrl = getItemDetailUrl(String.valueOf(simpleItem.getItemId()));
                                    }
                                    simpleItem.setDetailUrl(itemDetailUrl);

                                    items.add(simpleItem);
                                } catch (JSONException e) {
                                    LogUtil.e(TAG, "getRecommendItems json exception usernick=" + userNick, e);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any other failure ends parsing, and the items gathered so far are returned.
            LogUtil.e(TAG, "getRecommendItems exception usernick=" + userNick, e);
        }
        return items;
    }

    /**
     * Requests page pageNo of on-sale items, newest listing time first, 20 per page; returns null
     * instead of a list if the request or parse throws.
     */
    public List<SimpleItem> getLatestItems(long userId, int pageNo) {
        try {
            HashMap<String, String> queryMap = new HashMap<String, String>();
            queryMap.put("order_by", "list_time:desc");
            queryMap.put("page_no", pageNo + "");
            return getOnsaleItems(userId, queryMap);
        } catch (Exception e) {
            LogUtil.e(TAG,
                    "getLastestItems exception " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Returns one page of on-sale items ordered by sold quantity, with the order_by value for each
     * asc flag set exactly as below; null on any exception.
     */
    public List<SimpleItem> getQuantityItems(long userId, int pageNo, boolean asc) {
        try {
            HashMap<String, String> queryMap = new HashMap<String, String>();
            if (asc) {
                queryMap.put("order_by", "sold_quantity:desc");
            } else {
                queryMap.put("order_by", "sold_quantity:asc");
            }
            queryMap.put("page_no", pageNo + "");
            return getOnsaleItems(userId, queryMap);
        } catch (Exception e) {
            LogUtil.e(TAG,
                    "getQuantityItems exception " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Builds a two-level category tree from the flat seller_cat array. Entries with parent_cid 0
     * become the returned roots, every other entry is grouped by its parent id, and each root
     * whose cid matches a group gets that group's comma-joined child ids and SellerCat list.
     * Returns null when no account is known for userId or the reply has no JSON body, and an empty
     * list when the request fails.
     */
    public List<SellerCat> getGoodsCategory(long userId) {
        List<SellerCat> cats = new ArrayList<SellerCat>();
        HashMap<String, String> map = new HashMap<String, String>();
        String nick;
        Account account = accountManager.getAccount(userId);
        if (account == null) {
            return null;
        }
        // The parent account's nick is used first, so a sub-account lists its main account's
        // categories; an empty parent nick falls back to the account's own nick.
        nick = account.getParentNick();
        if (StringUtils.isEmpty(nick)) {
            nick = account.getNick();
        }
        map.put("nick", nick);
        APIResult response = mNetProviderProxy.requestTopApi(userId, TOP_API.GET_GOODS_CATEGORY, map, null);
        if (response != null && response.isSuccess()) {
            org.json.JSONObject rs = response.getJsonResult();
            try {
                if (rs == null) {
                    return null;
                }
                org.json.JSONObject getSellerCats = rs.optJSONObject(TOP_API.GET_GOODS_CATEGORY.responseJsonKey);
                if (getSellerCats != null) {
                    LogUtil.d("dxh", "getGoodsCategory result:" + getSellerCats.toString());
                    org.json.JSONObject sellerCats = getSellerCats.optJSONObject("seller_cats");
                    if (sellerCats != null) {
                        JSONArray sellerCat = sellerCats.optJSONArray("seller_cat");
                        if (sellerCat != null) {
                            // Maps a parent cid to a comma-joined string of its child cids, in
                            // arrival order.
                            List<Pair<Long, String>> pairs = new ArrayList<Pair<Long, String>>();
                            //pair of SellerCat is parent.
                            List<Pair<Long, ArrayList<SellerCat>>> pairs2 = new ArrayList<Pair<Long, ArrayList<SellerCat>>>();
                            for (int i = 0; i < sellerCat.length(); i++) {
                                org.json.JSONObject one = sellerCat.optJSONObject(i);
                                // optJSONObject gives null for a non-object entry; the call here
                                // then throws into the catch below, and the roots gathered so far
                                // are returned without children.
                                long pcid = one.optLong("parent_cid");
                                long cid = one.optLong("cid");
                                boolean boo = false;
                                SellerCat sc = new SellerCat();
                                sc.setCid(cid);
                                sc.setParentCid(pcid);
                                sc.setName(one.optString("name"));
                                sc.setSortOrder(one.optInt("sort_order"));
                                if (pcid != 0) {
                                    if (!pairs.isEmpty()) {
                                        for (Pair<Long, String> p : pairs) {
                                            // pcid is a long and p.first a Long, so == unboxes and
                                            // compares values.
                                            if (pcid == p.first) {
                                                String na = p.second;
                                                na = na + "," + cid;
                                                // Removing and re-adding moves the updated pair to
                                                // the end; the break right after stops the for-each
                                                // before its iterator runs over the changed list,
                                                // which would throw ConcurrentModificationException.
                                                pairs.remove(p);
                                                pairs.add(new Pair<Long, String>(pcid, na));
                                                boo = true;
                                                break;
                                            }
                                        }
                                        if (!boo) {
                                            pairs.add(new Pair<Long, String>(pcid, String.valueOf(cid)));
                                        }
                                    } else {
                                        pairs.add(new Pair<Long, String>(pcid, String.valueOf(cid)));
                                    }

                                    // Reset so the second search starts with no match recorded.
                                    boo = false;
                                    if (!pairs2.isEmpty()) {
                                        for (Pair<Long, ArrayList<SellerCat>> p2 : pairs2) {
                                            if (pcid == p2.first) {
                                                ArrayList<SellerCat> scl = p2.second;
                                                // The list is changed in place, so the re-added pair
                                                // holds the same list object with sc appended.
                                                scl.add(sc);
                                                pairs2.remove(p2);
                                                pairs2.add(new Pair<Long, ArrayList<SellerCat>>(pcid, scl));
                                                boo = true;
                                                break;
                                            }
                                        }
                                        if (!boo) {
                                            ArrayList<SellerCat> sclt = new ArrayList<SellerCat>();
                                            sclt.add(sc);
                                            pairs2.add(new Pair<Long, ArrayList<SellerCat>>(pcid, sclt));
                                        }
                                    } else {
                                        ArrayList<SellerCat> scl = new ArrayList<SellerCat>();
                                        scl.add(sc);
                                        pairs2.add(new Pair<Long, ArrayList<SellerCat>>(pcid, scl));
                                    }
                                } else {
                                    // Only parent_cid 0 entries are returned; children of a
                                    // non-root category are grouped but never attached to
                                    // anything.
                                    cats.add(sc);
                                }
                            }
                            LogUtil.d("dxh", "pairs:" + pairs.toString());
                            // Example: A(cid 1, parent 0), B(cid 5, parent 1) and C(cid 6, parent
                            // 1) give pairs [(1, "5,6")] and pairs2 [(1, [B, C])], so A gets
                            // sonCid "5,6" and sonCat [B, C].
                            for (SellerCat ss : cats) {
                                for (Pair<Long, String> p : pairs) {
                                    if (ss.getCid() == p.first) {
                                        ss.setSonCid(p.second);
                                    }
                                }
                                for (Pair<Long, ArrayList<SellerCat>> p2 : pairs2) {
                                    if (ss.getCid() == p2.first) {
                                        ss.setSonCat(p2.second);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG,
                        e.getMessage(), e);
            }
        }

        return cats;
    }

    /**
     * Searches on-sale items by keyword q with the default first page; null on any exception.
     */
    public List<SimpleItem> getItemsByKeyword(long userId, String word) {

        try {
            HashMap<String, String> queryMap = new HashMap<String, String>();
            queryMap.put("q", word);
            return getOnsaleItems(userId, queryMap);
        } catch (Exception e) {
            LogUtil.e(TAG,
                    "getItemsByKeyword exception " + e.getMessage(), e);
        }
        return null;

    }

    /**
     * Same keyword search, sent to the inventory list API instead of the on-sale one.
     */
    public List<SimpleItem> getInventoryItemsByKeyword(long userId, String word) {

        try {
            HashMap<String, String> queryMap = new HashMap<String, String>();
            queryMap.put("q", word);
            return baseGetItems(userId, queryMap, TOP_API.GET_ITEMS_INVENTORY);
        } catch (Exception e) {
            LogUtil.e(TAG,
                    "getItemsByKeyword exception " + e.getMessage(), e);
        }
        return null;

    }

    /**
     * Filters on-sale items by a seller category id sent as seller_cids.
     */
    public List<SimpleItem> getItemsByCategory(long userId, String categoryId) {

        try {
            HashMap<String, String> queryMap = new HashMap<String, String>();
            queryMap.put("seller_cids", categoryId);
            return getOnsaleItems(userId, queryMap);
        } catch (Exception e) {
            LogUtil.e(TAG,
                    "getItemsByCategory exception " + e.getMessage(), e);
        }
        return null;

    }

    /**
     * Combines optional category and keyword filters: a null or empty value leaves its key out, so
     * with both empty an unfiltered page is returned. onsale picks the on-sale or the inventory
     * API.
     */
    public List<SimpleItem> getItemsByFilter(long userId, String categoryId,
                                             String keyWord, boolean onsale, int pageNo) {
        try {
            HashMap<String, String> queryMap = new HashMap<String, String>();
            if (!StringUtils.isEmpty(categoryId)) {
                queryMap.put("seller_cids", categoryId);
            }
            if (!StringUtils.isEmpty(keyWord)) {
                queryMap.put("q", keyWord);
            }
            queryMap.put("page_no", pageNo + "");
            return onsale ? baseGetItems(userId, queryMap,
                    TOP_API.GET_ITEMS_ONSALE) : baseGetItems(userId,
                    queryMap, TOP_API.GET_ITEMS_INVENTORY);
        } catch (Exception e) {
            LogUtil.e(TAG,
                    "getItemsByKeyword exception " + e.getMessage(), e);
        }
        return null;
    }

    private List<SimpleItem> getOnsaleItems(long userId,
                                            HashMap<String, String> queryParameters) throws Exception {
        return baseGetItems(userId, queryParameters, TOP_API.GET_ITEMS_ONSALE);
    }

    /**
     * Shared request and parse path for the on-sale and inventory listings. Defaults go in first
     * and putAll runs after, so a caller's page_size or fields replaces the default. Returns an
     * empty list when the call fails or total_results is 0; missing items or item keys throw
     * JSONException up to the public wrapper, which returns null.
     */
    private List<SimpleItem> baseGetItems(long userId,
                                          HashMap<String, String> queryParameters, TOP_API api) throws Exception {
        List<SimpleItem> items = new ArrayList<SimpleItem>();
        HashMap<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("page_size", "20");
        queryMap.put("fields", StringUtils.join(DEFAULT_FIELDS, ","));
        queryMap.putAll(queryParameters);

        APIResult apiResult = mNetProviderProxy.requestTopApi(userId, api, queryMap, null);
        if (apiResult != null && apiResult.isSuccess()) {
            org.json.JSONObject jsonRes = apiResult.getJsonResult().getJSONObject(api.responseJsonKey);
            LogUtil.d(TAG, "baseGetItems jsonRes\uff1a" + jsonRes);
            if (jsonRes != null && jsonRes.getInt("total_results") > 0) {
                org.json.JSONObject itemResult = jsonRes.getJSONObject("items");
                if (itemResult != null) {
                    JSONArray itemList = itemResult.getJSONArray("item");
                    if (itemList != null) {
                        for (int i = 0; i < itemList.length(); i++) {
                            try {
                                org.json.JSONObject jsonItem = itemList.getJSONObject(i);
                                SimpleItem simpleItem = new SimpleItem();
                                simpleItem.setItemId(jsonItem.getLong("num_iid"));
                                simpleItem.setPicUrl(jsonItem.getString("pic_url") + PIC_SIZE_SUFFIX);
                                simpleItem.setTitle(jsonItem.getString("title"));
                                // optDouble without a fallback gives NaN for a missing price,
                                // which formats as NaN rather than 0.00.
                                simpleItem.setPrice(String.format("%.2f", jsonItem.optDouble("price")));
                                simpleItem.setSoldQuantity(jsonItem.optInt("sold_quantity"));
                                String itemDetailUrl = jsonItem.optString("detail_url");
                                if (StringUtils.isEmpty(itemDetailUrl)) {
                                    itemDetailUrl = getItemDetailUrl(String.valueOf(simpleItem.getItemId()));
                                }
                                simpleItem.setDetailUrl(itemDetailUrl);
                                items.add(simpleItem);
                            } catch (JSONException e) {
                                LogUtil.e(TAG, "getItems json exception ", e);
                            }
                        }
                    }
                }
            }
        }
        return items;
    }

    /**
     * Returns page pageNo from the inventory list API, 20 per page; null on any exception.
     */
    public List<SimpleItem> getInventoryItems(long userId, int pageNo) {

        try {
            HashMap<String, String> queryMap = new HashMap<String, String>();
            queryMap.put("page_no", pageNo + "");
            return baseGetItems(userId, queryMap, TOP_API.GET_ITEMS_INVENTORY);
        } catch (Exception e) {
            LogUtil.e(TAG,
                    "getInventoryItems exception " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Fills the URL_TAOBAO_ITEM config template with the item id through String.format, so the
     * template needs one string placeholder for the id; a null config value makes format throw.
     */
    public String getItemDetailUrl(String itemId) {
        String url = ConfigManager.getInstance().getString("URL_TAOBAO_ITEM");
        url = String.format(url, itemId);
        return url;
    }

    /**
     * Runs an item search and maps item_search.items.item to SimpleItems. Returns null when the
     * call fails, when any level of the reply is missing, or when the item array is empty, so
     * callers cannot tell no matches from a failure. Unlike baseGetItems it keeps price as the raw
     * string and adds no picture size suffix; a null APIResult is not checked and throws.
     */
    public List<SimpleItem> requestSearchItems(long userId,
                                               Map<String, String> queryMap) {
        APIResult apiResult = mNetProviderProxy.requestTopApi(userId, TOP_API.ITEMS_SEARCH, queryMap, null);

        if (apiResult.isSuccess() && apiResult.getJsonResult() != null) {
            final org.json.JSONObject response = apiResult.getJsonResult().optJSONObject(TOP_API.ITEMS_SEARCH.responseJsonKey);
            if (response == null) {

                LogUtil.w(TAG, "requestSearchItems response null.");
                return null;
            }
            final org.json.JSONObject itemSearch = response.optJSONObject("item_search");
            if (itemSearch == null) {
                LogUtil.w(TAG, "requestSearchItems response item_search null.");
                return null;
            }
            final org.json.JSONObject items = itemSearch.optJSONObject("items");
            if (items == null) {
                LogUtil.w(TAG, "requestSearchItems response items null.");
                return null;
            }
            final JSONArray itemArray = items.optJSONArray("item");
            if (itemArray == null || itemArray.length() == 0) {
                LogUtil.w(TAG, "requestSearchItems response item null.");
                return null;
            }
            final List<SimpleItem> itemList = new ArrayList<SimpleItem>(itemArray.length());
            for (int i = 0; i < itemArray.length(); i++) {

                // Non-object entries are skipped, so the list can be shorter than the array.
                final org.json.JSONObject item = itemArray.optJSONObject(i);
                if (item != null) {
                    final SimpleItem simpleItem = new SimpleItem();
                    simpleItem.setItemId(item.optLong("num_iid"));
                    simpleItem.setDetailUrl(item.optString("detail_url"));
                    simpleItem.setPicUrl(item.optString("pic_url"));
                    simpleItem.setPrice(item.optString("price"));
                    simpleItem.setSoldQuantity(item.optInt("sold_quantity"));
                    simpleItem.setTitle(item.optString("title"));
                    itemList.add(simpleItem);
                }
            }
            return itemList;
        } else {
            return null;
        }
    }

    /**
     * Passes the query straight through; GetFootprintParser builds the FootprintResult carried in
     * the APIResult.
     */
    public APIResult<FootprintResult> getFootprintItems(long userId,
                                                        Map<String, String> queryMap) {
        return mNetProviderProxy.requestTopApi(userId, TOP_API.GET_FOOTPRINT_ITEM, queryMap, new GetFootprintParser());
    }

    /**
     * Lists items of the shop named by nick through requestSearchItems, ordered by volume with the
     * direction picked by asc. page_no and page_size are sent only when pageNo is above 0.
     */
    public List<SimpleItem> getItemsByNick(long userId, String nick, int pageNo, boolean asc) {
        Map<String, String> queryParameters = new HashMap<String, String>();
        queryParameters.put("fields", ITEM_FIELDS_SNAKE);
        queryParameters.put("nicks", nick);

        if (asc) {
            queryParameters.put("order_by", "volume:desc");
        } else {
            queryParameters.put("order_by", "volume:asc");
        }
        if (pageNo > 0) {
            queryParameters.put("page_no", String.valueOf(pageNo));
            queryParameters.put("page_size", String.valueOf(PAGE_SIZE));
        }
        return requestSearchItems(userId, queryParameters);
    }

    /**
     * Fetches recommend item groups for a user under its main account. A null fields falls back to
     * ITEM_FIELDS_CAMEL, a null or empty types is left out, and a pageSize of 0 or less is left
     * out.
     */
    public APIResult<List<RecommendItemGroup>> getRecommendItemGroups(long userId, long mainUserId, String types, int pageNo, int pageSize, String fields) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("main_account_id", String.valueOf(mainUserId));
        paramMap.put("user_id", String.valueOf(userId));
        if (null == fields) {
            paramMap.put("fields", ITEM_FIELDS_CAMEL);
        } else {
            paramMap.put("fields", fields);
        }
        if (null != types && types.length() > 0) {
            paramMap.put("types", types);
        }
        // Page numbers below 1 are clamped: 0 or -3 both request page 1.
        pageNo = pageNo < 1 ? 1 : pageNo;
        paramMap.put("page", String.valueOf(pageNo));
        if (pageSize > 0) {
            paramMap.put("page_size", String.valueOf(pageSize));
        }
        return mNetProviderProxy.requestTopApi(userId, TOP_API.RECOMMEND_ITEM_GET, paramMap, new RecommendApiParser());
    }

    /**
     * Adds one item to the recommend list of the given type; BooleanApiParser reads the outcome
     * under the API's response key.
     */
    public APIResult<Boolean> addRecommendItem(long userId, long mainUserId, String itemId, int type) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("main_account_id", String.valueOf(mainUserId));
        paramMap.put("user_id", String.valueOf(userId));
        paramMap.put("item_id", itemId);
        paramMap.put("type", String.valueOf(type));
        return mNetProviderProxy.requestTopApi(userId, TOP_API.RECOMMEND_ITEM_ADD, paramMap, new BooleanApiParser(TOP_API.RECOMMEND_ITEM_ADD.responseJsonKey));
    }

    /**
     * Takes the same four parameters as addRecommendItem and sends them to the delete API.
     */
    public APIResult<Boolean> deleteRecommendItem(long userId, long mainUserId, String itemId, int type) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("main_account_id", String.valueOf(mainUserId));
        paramMap.put("user_id", String.valueOf(userId));
        paramMap.put("item_id", itemId);
        paramMap.put("type", String.valueOf(type));
        return mNetProviderProxy.requestTopApi(userId, TOP_API.RECOMMEND_ITEM_DELETE, paramMap, new BooleanApiParser(TOP_API.RECOMMEND_ITEM_DELETE.responseJsonKey));

    }

    /**
     * Sends all ids in one item_ids string, passed as given by the caller.
     */
    public APIResult<Boolean> addRecommendItemCount(long userId, long mainUserId, String itemIds) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("main_account_id", String.valueOf(mainUserId));
        paramMap.put("user_id", String.valueOf(userId));
        paramMap.put("item_ids", itemIds);
        return mNetProviderProxy.requestTopApi(userId, TOP_API.RECOMMEND_ITEM_ADDCNT, paramMap, new BooleanApiParser(TOP_API.RECOMMEND_ITEM_ADDCNT.responseJsonKey));

    }

    /**
     * Pages newly added items. Long.MIN_VALUE for id or timeStamp and Integer.MIN_VALUE for
     * direction mean not set, so those keys are left out, and a pageNo of 0 or less drops page.
     * The request runs as subUserId while mainUserId goes out as user_id; types and fields are put
     * as given.
     */
    public APIResult<NewlyResult> getNewlyItems(long subUserId, long mainUserId, String types, String fields, int pageNo, int pageSize, long id, int direction, long timeStamp) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("sub_user_id", String.valueOf(subUserId));
        paramMap.put("user_id", String.valueOf(mainUserId));
        if (pageNo > 0) {
            paramMap.put("page", String.valueOf(pageNo));
        }
        paramMap.put("page_size", String.valueOf(pageSize));
        paramMap.put("type", types);
        paramMap.put("fields", fields);
        if (id != Long.MIN_VALUE) {
            paramMap.put("id", String.valueOf(id));
        }
        if (direction != Integer.MIN_VALUE) {
            paramMap.put("direction", String.valueOf(direction));
        }
        if (timeStamp != Long.MIN_VALUE) {
            paramMap.put("ltimestamp", String.valueOf(timeStamp));
        }
        return mNetProviderProxy.requestTopApi(subUserId, TOP_API.GET_DALDAFEN_ITEM, paramMap, new GetItemApiParser());
    }

    /**
     * Sent with each recommend request as call_source and appid.
     */
    public static final String CALL_SOURCE = "TOP_DALDAFEN";
    public static final String APPID = "1866";
    /**
     * Appended to each picture URL read by getRecommendItems and baseGetItems.
     */
    public static final String PIC_SIZE_SUFFIX = "_300x300.jpg";
    /**
     * Item count asked of the recommend API and page size for nick searches; baseGetItems sets its
     * own literal 20.
     */
    public static final int PAGE_SIZE = 20;
    public static final String TYPE_CODE = "3";
}
