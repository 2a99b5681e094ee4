/*
 * Turns JSON from the message-center service into domain objects: category folders (MCCategory and
 * FMCategory), their subscription subtypes, shortcut menus and pages of messages. Fields are read
 * with the org.json opt accessors, so a missing key falls back to an empty string, zero, false or
 * the default passed in, and most boolean flags are stored as 1 or 0. parseFMCategory hands off to
 * the shortcut-menu and subtype parsers. parseMessageList calls parseMessage for each element, and
 * parseMessage also builds protocol URIs and CDN image URLs through UniformUri and ConfigManager.
 * The class keeps no state, and every method is static.
 */
package com.alibaba.icbu.alisupplier.mc.api;

import android.net.Uri;
import android.util.Pair;

import com.alibaba.icbu.alisupplier.api.circles.entity.FMCategory;
import com.alibaba.icbu.alisupplier.api.circles.entity.MessageShortcutMenu;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategory;
import com.alibaba.icbu.alisupplier.mc.domain.Message;
import com.alibaba.icbu.alisupplier.mc.domain.MessageBizList;
import com.alibaba.icbu.alisupplier.mc.domain.MsgSubScribe;
import com.alibaba.icbu.alisupplier.mc.domain.MsgSubscribeEntity;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MCApiParser {
    private static final String TAG = "MCApiParser";

    /**
     * Returns null, not an empty list, when the array is null or empty. Otherwise it builds one
     * MCCategory per element and drops any whose name is exactly "wangwang", so the result can be
     * shorter than the input. The capacity of 20 is only a starting size.
     */
    public static List<MCCategory> parseCategoryList(JSONArray jsonArray, String accountId) {
        int length = ((jsonArray == null) ? 0 : jsonArray.length());
        if (length == 0) {
            return null;
        }
        List<MCCategory> categories = new ArrayList<MCCategory>(20);
        for (int i = 0; i < length; i++) {
            JSONObject folder = jsonArray.optJSONObject(i);
            if (!StringUtils.equals(folder.optString("name"), "wangwang")) {
                categories.add(parseMCCategory(folder, accountId));
            }
        }
        return categories;
    }

    /**
     * Copies folder fields into a new MCCategory tagged with accountId. need_notice, subed and
     * permit count as true when absent. sub_hide, sub_type_hide and default_sub count as false
     * when absent.
     */
    public static MCCategory parseMCCategory(JSONObject folder,String accountId) {
        MCCategory category = new MCCategory();

        category.setAccountId(accountId);
        category.setCategoryName(folder.optString("name"));
        category.setChineseName(folder.optString("chinese_name"));
        category.setPicPath(folder.optString("icon"));
        category.setCategoryDesc(folder.optString("desc"));
        category.setSubHide((folder.optBoolean("sub_hide") ? 1 : 0));
        category.setNoticeSwitch((folder.optBoolean("need_notice", true) ? 1 : 0));
        category.setReceiveSwitch((folder.optBoolean("subed", true)?1 : 0));

        category.setIsRecommend(folder.optInt("recommend", 0));
        category.setFolderTypeRange(folder.optString("category_type"));

        category.setSubTypeHide((folder.optBoolean("sub_type_hide", false)?1 : 0));
        category.setSelectType(folder.optInt("select_type"));
        category.setDefaultSub((folder.optBoolean("default_sub", false)?1 : 0));

        category.setBizSettingsJson(folder.optString("other_settings"));

        category.setHasPermission((folder.optBoolean("permit", true) ? 1 : 0));

        // Every category built here gets folder type "4" whatever category_type holds;
        // category_type only feeds the type range.
        category.setCurrentFolderType("4");

        return category;
    }

    /**
     * 解析消息分类中心分类查询的结果
     *
     * @param jsonArray
     */
    public static ArrayList<FMCategory> parseFMCategoryList(JSONArray jsonArray, long userId) {
        // Returns null for a null or empty array. Otherwise it returns one FMCategory per element
        // in input order; unlike parseCategoryList, nothing is filtered out.
        int length = ((jsonArray == null) ? 0 : jsonArray.length());
        if (length == 0) {
            return null;
        }
        ArrayList<FMCategory> categories = new ArrayList<FMCategory>(length);
        for (int i = 0; i < length; i++) {
            JSONObject folder =jsonArray.optJSONObject(i);
            categories.add(parseFMCategory(folder, userId));
        }
        return categories;

    }

    /**
     * Unlike parseMCCategory, this also reads the numeric type, the shortcut menu under "menu" and
     * the subscription subtypes under "msg_type". The name is set first because the subtype parse
     * reads it back through getCategoryName and tags every subtype with it.
     */
    public static FMCategory parseFMCategory(JSONObject folder,long userId) {
        FMCategory category = new FMCategory();

        category.setUserId(userId);
        category.setType(folder.optInt("type"));
        category.setCategoryName(folder.optString("name"));
        category.setChineseName(folder.optString("chinese_name"));
        category.setCategoryDesc(folder.optString("desc"));
        category.setPicPath(folder.optString("icon"));
        category.setSubHide((folder.optBoolean("sub_hide") ? 1 : 0));
        category.setNoticeSwitch((folder.optBoolean("need_notice", true) ? 1 : 0));
        category.setReceiveSwitch((folder.optBoolean("subed", true)?1 : 0));

        //推荐标记
        category.setIsRecommend(folder.optInt("recommend", 0));
        //解析快捷按钮
        setShortMenuList(category, folder.opt("menu"));
        //解析分类下的订阅子类型
        category.setSubMessageTypes(parseSubCategoryList(folder.optJSONArray("msg_type"), userId, category.getCategoryName()));

        return category;
    }

    /**
     * The menu value may arrive as a JSONObject or as JSON text; text is parsed first. A parse
     * failure is only logged, and the category is left without menus. The JSONObject overload then
     * looks for a nested "menu" array, so the expected shape is an object holding a "menu" array
     * inside the outer "menu" key.
     */
    private static void setShortMenuList(FMCategory category, Object menu) {
        if (menu == null)
            return;

        try{
            JSONObject menuList = menu instanceof JSONObject ? (JSONObject) menu : new JSONObject(menu.toString());
            setShortMenuList(category, menuList);
        }catch (Exception e){
            LogUtil.e("", e.getMessage());
        }
    }

    /**
     * 解析消息分类下的订阅类型
     *
     * @param jsonArray
     * @param categoryName
     */
    public static List<MsgSubScribe> parseSubCategoryList(JSONArray jsonArray, long userId, String categoryName) {
        // Returns null for a null or empty array. Each element becomes a MsgSubScribe whose order
        // flag is its array index, so entry 0 gets flag 0. subed counts as false when absent;
        // permit, visible and allow_de_sub count as true.
        int length = ((jsonArray == null) ? 0 : jsonArray.length());
        if (length == 0) {
            return null;
        }
        List<MsgSubScribe> subCategories = new ArrayList<MsgSubScribe>();
        for (int i = 0; i < length; i++) {
            JSONObject subcategory = jsonArray.optJSONObject(i);
            MsgSubscribeEntity subScribe = new MsgSubScribe();
            subScribe.setUserId(userId);
            subScribe.setMsgCategoryName(categoryName);
            subScribe.setOrderFlag(i);
            subScribe.setSubMsgType(subcategory.optString("name"));//子类型字段
            subScribe.setSubMsgChineseName(subcategory.optString("chinese_name"));
            subScribe.setHasPermission((subcategory.optBoolean("permit", true) ? 1 : 0));
            subScribe.setIsSubscribe((subcategory.optBoolean("subed") ? 1 : 0));
            subScribe.setVisible((subcategory.optBoolean("visible", true) ? 1 : 0));
            subScribe.setCanCancelSub(subcategory.optBoolean("allow_de_sub", true) ? 1 : 0);//默认true
            subCategories.add((MsgSubScribe) subScribe);
        }
        return subCategories;
    }

    /**
     * Builds one Message for the account's user. The category name comes from categoryName, but a
     * non-blank topic in the message overrides it. sName is a time threshold: a message is unread
     * when gmt_modified is greater than it. For example, gmt_modified 1500 with sName 1000 is
     * unread, and 1000 with 1000 is read.
     */
    private static Message parseMessage(JSONObject message, IAccount account, String categoryName, long sName, ConfigManager mConfigManager) {
        Message mcMessage = new Message();
        mcMessage.setUserId(account.getUserId());

        // The shop user id is set only when user_id is positive; if it is absent or zero, the
        // Message keeps its default.
        long userId = message.optLong("user_id", 0);
        if(userId > 0){
            mcMessage.setShopUserId(userId);
        }
        if (StringUtils.isNotBlank(categoryName)) {
            mcMessage.setMsgCategoryName(categoryName);
        }
        String topicCategoryName = message.optString("topic");
        if (StringUtils.isNotBlank(topicCategoryName)) {
            mcMessage.setMsgCategoryName(topicCategoryName);
        }
        mcMessage.setSubMsgType(message.optString("status"));
        mcMessage.setSubMsgTypeName(message.optString("cn_name"));
        mcMessage.setShowType(message.optInt("show_type", -1));

        mcMessage.setMsgTitle(message.optString("title"));
        mcMessage.setMsgId(message.optString("id"));
        mcMessage.setHtmlContent(message.optString("html_content"));
        mcMessage.setBizId(message.optString("biz_id"));
        mcMessage.setTemplateId(message.optString("mc_tid"));

        mcMessage.setColor(message.optString("color"));

        mcMessage.setActionText(message.optString("bottom"));

        // An action URL is built only when open_protocol_action has a non-blank event_name.
        // biz_data, if present, is stored as the message's data map and passed to UniformUri as
        // JSON text. A null URI leaves the action URL unset.
        JSONObject action = message.optJSONObject("open_protocol_action");
        if (action != null) {
            String tempAction = action.optString("event_name");
            if (StringUtils.isNotBlank(tempAction)) {
                String params;
                JSONObject jsonParams = action.optJSONObject("biz_data");
                if (jsonParams != null) {
                    mcMessage.setMsgData(Utils.convertJsonToMap(jsonParams));
                    params = jsonParams.toString();
                } else {
                    params = null;
                }

                Uri uri = UniformUri.buildProtocolUri(tempAction, params, action.optString("from"));
                if (uri != null) {
                    mcMessage.setActionUrl(uri.toString());
                }
            }
        }

        mcMessage.setExtend(message.optString("extend"));

        String picPath = message.optString("picture");
        String thumbPicPath = message.optString("thumbnail");
        // For the "task" category, the thumbnail comes from the "picture" entry of the data map
        // filled from biz_data above, and the full picture is cleared.
        if (StringUtils.isNotBlank(categoryName) && "task".equals(categoryName)) {
            thumbPicPath = mcMessage.getMsgData().get("picture");
            picPath = "";
        }
        try {
            if (StringUtils.isNotBlank(picPath) && !picPath.startsWith("http://") && !picPath.startsWith("https://")) {
                picPath = String.format(mConfigManager.getString("URL_CDN_MSG_ICON"), picPath);
            }
            if (StringUtils.isNotBlank(thumbPicPath) && !thumbPicPath.startsWith("http://") && !thumbPicPath.startsWith("https://")) {
                 thumbPicPath = String.format(mConfigManager.getString("URL_CDN_MSG_THUMB_PIC"), thumbPicPath);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Can't format picPath:" + picPath + e.getMessage());
        }
        mcMessage.setPicPath(picPath);
        mcMessage.setThumbPicPath(thumbPicPath);

        // Content is kept as the raw JSON array text, and only when the array is non-empty.
        JSONArray msgContent = message.optJSONArray("content");
        if (msgContent != null && msgContent.length() > 0) {
            mcMessage.setMsgContent(msgContent.toString());
        }
        long gmtModified = message.optLong("gmt_modified");
        mcMessage.setMsgTime(gmtModified);
        mcMessage.setUnread(gmtModified > sName ? true : false);
        // The receive time is the corrected server clock at parse time, not a field of the
        // message.
        mcMessage.setReceiveTime(TimeManager.getCorrectServerTime());

        return mcMessage;
    }

    /**
     * Returns null only for a null input. An absent or empty message_list still gives an empty
     * MessageBizList with no list or times set. Otherwise entries that are not objects are
     * skipped, end_time becomes the top time and start_time the bottom time, and each is 0 when
     * absent.
     */
    public static MessageBizList parseMessageList(JSONObject messageJsonObject, IAccount account, String categoryName, long sName, ConfigManager mConfigManager) {
        if (messageJsonObject == null)
            return null;
        MessageBizList list = new MessageBizList();
        JSONArray messageList = messageJsonObject.optJSONArray("message_list");
        long startTime = messageJsonObject.optLong("start_time", 0);
        long endTime = messageJsonObject.optLong("end_time", 0);
        int length = ((messageList == null) ? 0 : messageList.length());

        if (length > 0) {
            List<Message> messages = new ArrayList<Message>(length);
            for (int i = 0; i < length; i++) {
                if (messageList.optJSONObject(i) == null)
                    continue;
                messages.add(parseMessage(messageList.optJSONObject(i), account, categoryName, sName, mConfigManager));
            }
            list.setMessageList(messages);
            list.setTopTime(endTime);
            list.setBottomTime(startTime);
        }
        return list;
    }

    /**
     * 解析消息分类下的订阅类型
     *
     * @param jsonObject
     * @param categoryName
     */
    public static Pair<String, List<MsgSubScribe>> parseSubCategoryList(JSONObject jsonObject, long userId, String categoryName) {
        // Pairs the object's desc text with the subtype list. The list half is null when msg_type
        // is missing or empty, but the whole result is null only for a null object.
        if (jsonObject == null) {
            return null;
        }
        String desc = jsonObject.optString("desc");
        List<MsgSubScribe> list = parseSubCategoryList(jsonObject.optJSONArray("msg_type"), userId, categoryName);
        return new Pair<String, List<MsgSubScribe>>(desc, list);
    }

    /**
     * Each top-level entry becomes a MessageShortcutMenu whose first argument is its array index,
     * so skipped null entries leave gaps in those indices. Sub-menu objects are added as children
     * in order, and entries that are not objects are skipped. Menus are set on the category only
     * when the array is non-empty.
     */
    private static void setShortMenuList(FMCategory category, JSONObject menu) {
        if (menu == null)
            return;

        JSONArray menuList = menu.optJSONArray("menu");
        int counts = (menuList == null) ? 0 : menuList.length();
        if (counts > 0) {
            List<MessageShortcutMenu> menuArray = new ArrayList<MessageShortcutMenu>(counts);
            JSONObject item;
            MessageShortcutMenu shortcutMenu;
            int tempCount;
            JSONArray subMenuList;
            JSONObject subMenuItem;
            for (int i = 0; i < counts; i++) {
                item = menuList.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                shortcutMenu = new MessageShortcutMenu(i, item.optString("type"), item.optString("name"), item.optString("url"));
                subMenuList = item.optJSONArray("sub_menu");
                tempCount = (subMenuList == null) ? 0 : subMenuList.length();
                if (tempCount > 0) {
                    for (int j = 0; j < tempCount; j++) {
                        subMenuItem = subMenuList.optJSONObject(j);
                        if (subMenuItem == null) {
                            continue;
                        }
                        shortcutMenu.addChild(subMenuItem.optString("type"), subMenuItem.optString("name"), subMenuItem.optString("url"));
                    }
                }
                menuArray.add(shortcutMenu);
            }
            category.setMenus(menuArray);
        }
    }

}
