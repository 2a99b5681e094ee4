/*
 * Keeps reply-bar plugin items for one user, with one manager per user cached in a static map.
 * Items come from a list registered in code or from a list parsed from JSON, and getPluginItems
 * prefers the parsed list when it is non-empty. Hide flags and orders set by the two reset methods
 * are applied only inside registerPluginItems(List), so those calls must run before that
 * registration to take effect. Items parsed from JSON use their own needHide and itemOrder and
 * never consult the maps.
 */
package com.alibaba.mobileim.kit.chat.replybar;

import androidx.annotation.NonNull;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YWReplyBarPluginItemManager {

  private static final String TAG = "YWReplyBarPluginItemMan";
  /**
   * Maps item id to a hide flag, where true hides the item. It stays null until
   * resetItemsVisibility first runs.
   */
  private SparseBooleanArray visibilityMap;
  /**
   * Maps item id to an order value. It stays null until resetItemsOrder first runs.
   */
  private SparseIntArray ordersMap;
  private List<ReplyBarItem> itemListFromServer;
  private List<ReplyBarItem> itemList;

  static {
    ReportUtil.by(1819786800);
  }

  private static class YWReplyBarPluginItemManagerHolder {
    /**
     * Keyed by the user's long id. Entries are added lazily, and nothing here removes them.
     */
    private static ConcurrentHashMap<String,YWReplyBarPluginItemManager> managerInstanceCache;

    static {
      ReportUtil.by(1218486520);
      managerInstanceCache = new ConcurrentHashMap<>();
    }

    static YWReplyBarPluginItemManager getYWReplyBarPluginItemManager(UserContext userContext){
      // A null context yields null rather than a manager, so callers of getInstance must handle
      // null.
      if(userContext == null){
        return null;
      }
      if(managerInstanceCache.get(userContext.getLongUserId()) == null){
        YWReplyBarPluginItemManager manager = new YWReplyBarPluginItemManager();
        managerInstanceCache.put(userContext.getLongUserId(),manager);
      }

      return managerInstanceCache.get(userContext.getLongUserId());
    }
  }

  public YWReplyBarPluginItemManager getInstance(UserContext userContext){
    return YWReplyBarPluginItemManagerHolder.getYWReplyBarPluginItemManager(userContext);
  }
  
  /**
   * 注册插件，应用已配置的可见性和顺序，顺序配置完整时排序
   *
   * @param itemList 插件列表
   */
  public void registerPluginItems(@NonNull List<ReplyBarItem> itemList) {
    this.itemList = itemList;
    // Ids missing from a map get the sparse-array default: false (shown) from visibilityMap and 0
    // from ordersMap.
    for (ReplyBarItem item : this.itemList) {
      if (visibilityMap != null) {
        item.setNeedHide(visibilityMap.get(item.getItemId()));
      }
      if (ordersMap != null) {
        item.setItemOrder(ordersMap.get(item.getItemId()));
      }
    }
    // The list is sorted by ReplyBarItem's natural ordering only when the order map has exactly as
    // many entries as there are items. For example, 3 items with 3 orders are sorted, but with 2
    // orders they keep registration order and the unlisted item still gets order 0. The sort
    // rearranges the caller's own list, because the list is stored without copying.
    if (ordersMap != null && ordersMap.size() == this.itemList.size()) {
      Collections.sort(this.itemList);
    }
  }

  /**
   * 通过json配置注册插件，json为对象数组，支持的键：
   * itemId, itemImageResId, iconFontResId, itemImageNewResId, itemImageUrl,
   * itemLabel, itemOrder, needHide, customData（字符串键值对象）
   *
   * @param json 插件配置
   */
  public void registerPluginItems(String json){
    parseFromConfigs(json);
  }

  /**
   * 配置不展示的item，json格式如下：
   * {"1":true,"2":false}
   * @param json 其中键为plugin item id，值为是否隐藏
   *
   */
  public void resetItemsVisibility(String json){
    try {
      // The old map is cleared before parsing, so bad JSON leaves it empty or holding only the
      // entries read before the failure. For example, a non-numeric key throws
      // NumberFormatException, which is caught and logged.
      if(visibilityMap == null){
        visibilityMap = new SparseBooleanArray();
      }else {
        visibilityMap.clear();
      }
      JSONObject jsonObject = new JSONObject(json);
      Iterator iterator = jsonObject.keys();
      while (iterator.hasNext()){
        String key = (String) iterator.next();
        int itemId = Integer.parseInt(key);
        boolean visibility = jsonObject.getBoolean(key);
        visibilityMap.put(itemId, visibility);
      }
    } catch (Exception e) {
      WxLog.e(TAG,"resetItemsVisibility:\n"+e.getMessage());
    }
  }

  /**
   * 配置插件顺序，json格式如下：
   * {"1":0,"2":1}
   *
   * @param json 其中键为plugin item id，值为plugin item顺序
   *
   */
  public void resetItemsOrder(String json){
    try {
      if(ordersMap == null){
        ordersMap = new SparseIntArray();
      }else {
        // Clears and then parses just like resetItemsVisibility, so after a failure only the
        // entries already read remain.
        ordersMap.clear();
      }
      JSONObject jsonObject = new JSONObject(json);
      Iterator iterator = jsonObject.keys();
      while (iterator.hasNext()){
        String key = (String) iterator.next();
        int itemId = Integer.parseInt(key);
        int order = jsonObject.getInt(key);
        ordersMap.put(itemId,order);
      }
    } catch (Exception e) {
      WxLog.e(TAG,"resetItemsOrder:\n"+e.getMessage());
    }
  }

  public List<ReplyBarItem> getPluginItems() {
    // An empty parsed list falls back to the registered list. The result is null if neither was
    // set, and the list returned is the live internal one.
    if (itemListFromServer != null && itemListFromServer.size() > 0) {
      return itemListFromServer;
    }
    return itemList;
  }

  private List<ReplyBarItem> parseFromConfigs(String json) {
    try {
      // The list is cleared first, so a second call replaces the items instead of appending. A
      // JSON error keeps the items parsed before it.
      if (itemListFromServer == null) {
        itemListFromServer = new ArrayList<>();
      } else {
        itemListFromServer.clear();
      }
      ReplyBarItem item;
      JSONArray jsonArray = new JSONArray(json);
      int jsonLength = jsonArray.length();
      for (int item_i = 0; item_i < jsonLength; item_i++) {
        // A null result from parseFromJSON is skipped. A non-object element throws and ends
        // the loop.
        item = parseFromJSON(jsonArray.getJSONObject(item_i));
        if (item != null) {
          itemListFromServer.add(item);
        }
      }
    } catch (JSONException e) {
      WxLog.e(TAG, e.getMessage());
    }
    return itemListFromServer;
  }

  private ReplyBarItem parseFromJSON(JSONObject json) {
    // A key whose value has the wrong type throws JSONException, and the whole item is dropped by
    // returning null. Missing keys leave ReplyBarItem's defaults in place.
    try {
      ReplyBarItem item = new ReplyBarItem();
      if (json.has("itemId")) {
        item.setItemId(json.getInt("itemId"));
      }
      if (json.has("itemImageResId")) {
        item.setItemImageRes(json.getInt("itemImageResId"));
      }
      if (json.has("iconFontResId")) {
        item.setIconFontResId(json.getInt("iconFontResId"));
      }
      if (json.has("itemImageNewResId")) {
        item.setItemImageNewRes(json.getInt("itemImageNewResId"));
      }
      if (json.has("itemImageUrl")) {
        item.setItemImageUrl(json.getString("itemImageUrl"));
      }
      if (json.has("itemLabel")) {
        item.setItemLabel(json.getString("itemLabel"));
      }
      if (json.has("itemOrder")) {
        item.setItemOrder(json.getInt("itemOrder"));
      }
      if (json.has("needHide")) {
        item.setNeedHide(json.getBoolean("needHide"));
      }
      if (json.has("customData")) {
        JSONObject customData = json.getJSONObject("customData");
        Iterator iterator = customData.keys();
        Map<String, String> map = new HashMap<>();
        while (iterator.hasNext()) {
          String key = (String) iterator.next();
          // getString converts non-string values to their string form, so numbers and booleans are
          // kept as text.
          map.put(key, customData.getString(key));
        }
        item.setCustomDataMap(map);
      }

      return item;
    } catch (JSONException e) {
      WxLog.e(TAG, e.getMessage());
    }
    return null;
  }

}
