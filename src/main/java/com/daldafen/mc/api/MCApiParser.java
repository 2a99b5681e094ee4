/*
 * Turns JSON from the message-center API into domain objects: category lists in two models
 * (MCCategory and FMCategory), sub-message-type subscriptions, shortcut menus and pages of
 * messages. Every method is static and keeps no state; the only shared member is the log tag.
 * Parsing an FMCategory branches into the two setShortMenuList overloads and the array form of
 * parseSubCategoryList. parseMessageList calls parseMessage once for each object entry, passing
 * along the account, biz name, last-read time and the config whose templates turn relative picture
 * paths into CDN URLs.
 */
package com.daldafen.mc.api;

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
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MC Api 相关的解析函数
 */
@Deprecated
public class MCApiParser {
    /**
     * Used only when a picture path can't be formatted in parseMessage; the menu parser logs with
     * an empty tag instead.
     */
    private static final String TAG = "MCApiParser";

    /**
     * 1、类目信息列表解析
     */
    public static List<MCCategory> parseCategoryList(JSONArray jsonArray, String currentAccountId) {
        // 空数组直接返回
        if (jsonArray == null) {
            // A null array and an empty array both give null rather than an empty list, so callers
            // must check for null.
            return null;
        }
        int categoryCount = jsonArray.length();
        if (categoryCount == 0) {
            return null;
        }

        // 类目实体MCCategory列表
        List<MCCategory> categoryList = new ArrayList<MCCategory>(20);

        for (int i = 0; i < categoryCount; ++i) {
            // Each element is expected to be a JSON object; optJSONObject yields null for anything
            // else.
            JSONObject categoryObject = jsonArray.optJSONObject(i);

            // 发现wangwang 要删除
            String categoryName = categoryObject.optString("name");
            // Entries named exactly "wangwang" are dropped, so the result can be shorter than the
            // array, and empty but not null if every entry is skipped.
            if (StringUtils.equals(categoryName, "wangwang")) {
                continue;
            }

            categoryList.add(parseMCCategory(categoryObject, currentAccountId));
        }

        return categoryList;
    }

    /**
     * 1、类目信息列表解析
     */
    public static ArrayList<FMCategory> parseFMCategoryList(JSONArray jsonArray, long userId) {
        // 空数组直接返回
        if (jsonArray == null) {
            return null;
        }
        int categoryCount = jsonArray.length();
        if (categoryCount == 0) {
            return null;
        }

        // 类目实体FMCategory列表
        ArrayList<FMCategory> categoryList = new ArrayList<FMCategory>(categoryCount);

        for (int i = 0; i < categoryCount; ++i) {
            JSONObject categoryObject = jsonArray.optJSONObject(i);
            categoryList.add(parseFMCategory(categoryObject, userId));
        }

        return categoryList;
    }

    /**
     * 单个解析
     */
    public static FMCategory parseFMCategory(JSONObject categoryObject, long userId) {
        FMCategory fmCategory = new FMCategory();

        fmCategory.setUserId(userId);

        // Missing keys don't throw: optInt gives 0 and optString an empty string. The flags below
        // are stored as int 1/0. If need_notice or subed is absent it counts as 1, while an absent
        // sub_hide or recommend counts as 0.
        fmCategory.setType(categoryObject.optInt("type"));
        fmCategory.setCategoryName(categoryObject.optString("name"));
        fmCategory.setChineseName(categoryObject.optString("chinese_name"));
        fmCategory.setCategoryDesc(categoryObject.optString("desc"));
        fmCategory.setPicPath(categoryObject.optString("icon"));

        /**
         * 是否隐藏订阅状态
         */
        fmCategory.setSubHide(categoryObject.optBoolean("sub_hide") ? 1 : 0);

        /**
         * 类目的新消息是否需要提醒
         */
        fmCategory.setNoticeSwitch(categoryObject.optBoolean("need_notice", true) ? 1 : 0);

        /**
         * 订阅状态
         */
        fmCategory.setReceiveSwitch(categoryObject.optBoolean("subed", true) ? 1 : 0);

        /**
         * 是否要推荐
         */
        fmCategory.setIsRecommend(categoryObject.optInt("recommend", 0));

        /**
         * 设置菜单项
         */
        setShortMenuList(fmCategory, categoryObject.opt("menu"));


        // 子消息类型列表的解析
        JSONArray jsonArray = categoryObject.optJSONArray("msg_type");
        // Calls the JSONArray overload with this category's name, so each sub type records its
        // parent. The result is null when "msg_type" is absent or empty.
        fmCategory.setSubMessageTypes(parseSubCategoryList(jsonArray, userId, fmCategory.getCategoryName()));

        return fmCategory;
    }

    /**
     * category类型解析方法
     */
    public static MCCategory parseMCCategory(JSONObject categoryObject, String currentAccountId) {
        MCCategory category = new MCCategory();

        // This model is keyed by the account id string, where FMCategory uses the numeric user id.
        category.setAccountId(currentAccountId);
        // 类目名称
        category.setCategoryName(categoryObject.optString("name"));
        // 类目中文名称
        category.setChineseName(categoryObject.optString("chinese_name"));
        // 类目图片url
        category.setPicPath(categoryObject.optString("icon"));
        // 分组描述
        category.setCategoryDesc(categoryObject.optString("desc"));

        // 是否隐藏订阅状态
        category.setSubHide(categoryObject.optBoolean("sub_hide") ? 1 : 0);
        // 类目的新消息是否需要提醒
        category.setNoticeSwitch(categoryObject.optBoolean("need_notice", true) ? 1 : 0);
        // 订阅状态
        category.setReceiveSwitch(categoryObject.optBoolean("subed", true) ? 1 : 0);

        // 是否要推荐
        category.setIsRecommend(categoryObject.optInt("recommend", 0));

        // 类目所属的文件夹信息
        category.setFolderTypeRange(categoryObject.optString("category_type"));

        // 是否隐藏子消息类型
        category.setSubTypeHide(categoryObject.optBoolean("sub_type_hide", false) ? 1 : 0);

        // 子类目的选择类型
        category.setSelectType(categoryObject.optInt("select_type"));

        // 是否默认订阅
        category.setDefaultSub(categoryObject.optBoolean("default_sub", false) ? 1 : 0);

        // 设置业务的其他设置
        category.setBizSettingsJson(categoryObject.optString("other_settings"));

        // 是否有权限访问
        category.setHasPermission(categoryObject.optBoolean("permit", true) ? 1 : 0);

        // The current folder type is always "4" whatever the input; category_type is kept
        // separately as the folder range.
        category.setCurrentFolderType("4");
        return category;
    }

    private static Message parseMessage(JSONObject msgObject, IAccount account, String bizName, long lastReadTime, ConfigManager configManager) {
        Message message = new Message();

        // 设置账号信息
        message.setUserId(account.getUserId());

        // user_id is stored as the shop user id only when it is positive; a missing id or 0 leaves
        // the setter uncalled.
        long shopId = msgObject.optLong("user_id", 0);
        if (shopId > 0) {
            message.setShopUserId(shopId);
        }

        if (StringUtils.isNotBlank(bizName)) {
            message.setMsgCategoryName(bizName);
        }

        // A non-blank topic overrides the biz name passed in. For example, bizName "trade" with
        // topic "refund" gives category "refund".
        String topic = msgObject.optString("topic");
        if (StringUtils.isNotBlank(topic)) {
            message.setMsgCategoryName(topic);
        }

        // 用status来判断子消息类型
        message.setSubMsgType(msgObject.optString("status"));
        // 子消息类型的中文名称
        message.setSubMsgTypeName(msgObject.optString("cn_name"));

        // 消息的展示类型
        message.setShowType(msgObject.optInt("show_type", -1));

        // 消息标题
        message.setMsgTitle(msgObject.optString("title"));
        // 消息id
        message.setMsgId(msgObject.optString("id"));

        // 富文本消息内容
        message.setHtmlContent(msgObject.optString("html_content"));
        // 消息的bizId
        message.setBizId(msgObject.optString("biz_id"));
        // 消息的模板id
        message.setTemplateId(msgObject.optString("mc_tid"));

        // 背景颜色值
        message.setColor(msgObject.optString("color"));

        // 设置消息底部的内容
        message.setActionText(msgObject.optString("bottom"));

        // 消息内容
        JSONArray jsonArray = null;

        // 设置消息关联的数据
        JSONObject actionObject = msgObject.optJSONObject("open_protocol_action");
        // An action URL is built only when the action has a non-blank event_name. Without
        // biz_data, msgData stays null and no data map is set.
        if (actionObject != null) {
            String eventName = actionObject.optString("event_name");
            if (StringUtils.isNotBlank(eventName)) {
                JSONObject eventObject = actionObject.optJSONObject("biz_data");
                String msgData = null;

                if (eventObject != null) {
                    message.setMsgData(Utils.convertJsonToMap(eventObject));
                    msgData = eventObject.toString();
                }
                Uri uri = UniformUri.buildProtocolUri(eventName, msgData, actionObject.optString("from"));

                // If buildProtocolUri returns null, the action URL is left unset.
                if (uri != null) {
                    // 设置消息的业务链接
                    message.setActionUrl(uri.toString());
                }
            }
        }

        // 消息的扩展字段
        String extend = msgObject.optString("extend");
        message.setExtend(extend);

        // 设置消息的图片路径
        String picPath = msgObject.optString("picture");
        String thumbPicPath = msgObject.optString("thumbnail");

        // 任务消息的缩略图取自msgData中的picture，且不使用图片路径
        if (StringUtils.isNotBlank(bizName) && "task".equals(bizName)) {
            // For "task" messages the thumbnail comes from the "picture" entry of the msgData map.
            // This relies on biz_data having filled that map above.
            thumbPicPath = (String) message.getMsgData().get("picture");
            // Task messages carry no full-size picture, so the path is cleared and skipped by the
            // CDN formatting below.
            picPath = "";
        }

        // If formatting throws, the error is logged and both paths keep whatever value they had at
        // that point. For example, picPath may already be expanded when the thumbnail template
        // fails.
        try {
            if (StringUtils.isNotBlank(picPath) && !picPath.startsWith("http://") && !picPath.startsWith("https://")) {
                picPath = String.format(configManager.getString("URL_CDN_MSG_ICON"), picPath);
            }

            if (StringUtils.isNotBlank(thumbPicPath) && !thumbPicPath.startsWith("http://") && !thumbPicPath.startsWith("https://")) {
                thumbPicPath = String.format(configManager.getString("URL_CDN_MSG_THUMB_PIC"), thumbPicPath);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Can't format picPath:" + picPath + e.getMessage());
        }
        message.setPicPath(picPath);
        // 消息的缩略图路径
        message.setThumbPicPath(thumbPicPath);

        // 消息的content内容
        jsonArray = msgObject.optJSONArray("content");

        // Content is stored as the raw JSON array string, and only when the array has at least one
        // entry.
        if (jsonArray != null && jsonArray.length() > 0) {
            message.setMsgContent(jsonArray.toString());
        }

        // 消息产生时间
        long time = msgObject.optLong("gmt_modified");
        // A message is unread only when its time is strictly later than lastReadTime. With
        // lastReadTime 1000, times 1000 and 999 count as read and 1001 as unread. The receive time
        // uses the corrected server clock, not the message time.
        message.setMsgTime(time);
        // 消息是否未读
        message.setUnread(time > lastReadTime);

        // 设置消息的接受时间
        message.setReceiveTime(TimeManager.getCorrectServerTime());

        return message;
    }

    /**
     * 消息列表解析
     */
    public static MessageBizList parseMessageList(JSONObject msgObject, IAccount account, String bizId, long lastReadTime, ConfigManager configManager) {
        // Only a null object gives null. A missing or empty message_list gives an empty
        // MessageBizList with no list and no times set.
        if (msgObject == null) {
            return null;
        }

        MessageBizList messageBizList = new MessageBizList();

        // 消息列表
        JSONArray jsonArray = msgObject.optJSONArray("message_list");
        // 消息返回开始时间
        long startTime = msgObject.optLong("start_time", 0);
        // 消息返回的结束时间
        long endTime = msgObject.optLong("end_time", 0);

        int size = jsonArray == null ? 0 : jsonArray.length();

        // 保存消息的列表
        if (size > 0) {
            // Capacity is the raw array length. Non-object entries are skipped, so the list may be
            // shorter. top time is end_time and bottom time is start_time, both defaulting to 0,
            // and they are set only when the array is non-empty.
            List<Message> messageList = new ArrayList<Message>(size);
            for (int i = 0; i < size; ++i) {
                if (jsonArray.optJSONObject(i) == null) {
                    continue;
                }

                // bizId is passed in as parseMessage's bizName, so it names the message category
                // unless a topic overrides it.
                Message message = parseMessage(jsonArray.optJSONObject(i), account, bizId, lastReadTime, configManager);
                messageList.add(message);
            }

            // 设置msgList
            messageBizList.setMessageList(messageList);
            // 消息返回的最晚时间
            messageBizList.setTopTime(endTime);
            // 消息返回的最早时间
            messageBizList.setBottomTime(startTime);
        }

        return messageBizList;
    }

    /**
     * 子类目列表解析
     */
    public static Pair<String, List<MsgSubScribe>> parseSubCategoryList(JSONObject jsonObject, long userId, final String categoryName) {
        // 空数据直接返回
        if (jsonObject == null) {
            return null;
        }

        // The pair holds the description first and the parsed sub types second. The second item is
        // null when msg_type is absent or empty.
        String desc = jsonObject.optString("desc");
        JSONArray jsonArray = jsonObject.optJSONArray("msg_type");
        List<MsgSubScribe> subInfos = parseSubCategoryList(jsonArray, userId, categoryName);

        return new Pair<String, List<MsgSubScribe>>(desc, subInfos);
    }

    private static void setShortMenuList(FMCategory fmCategory, Object menuObj) {
        if (menuObj == null) {
            return;
        }
        try {
            // A JSONObject is used as is; any other value is parsed from its string form, so a
            // JSON string holding an object also works. The overload then reads a nested "menu"
            // array, so the expected shape is {"menu": {"menu": [...]}}. A parse failure is logged
            // and leaves the menus unset.
            JSONObject menuObject = menuObj instanceof JSONObject ? (JSONObject) menuObj : new JSONObject(menuObj.toString());
            setShortMenuList(fmCategory, menuObject);
        } catch (Exception e) {
            LogUtil.e("", e.getMessage());
        }
    }

    /**
     * 子类目列表解析
     */
    public static List<MsgSubScribe> parseSubCategoryList(JSONArray jsonArray, long userId, String msgCategoryName) {
        // 空数组直接返回
        if (jsonArray == null) {
            return null;
        }

        int subCategoryCount = jsonArray.length();
        if (subCategoryCount == 0) {
            return null;
        }

        // 子类目实体列表
        List<MsgSubScribe> subInfos = new ArrayList<MsgSubScribe>();
        // orderFlag stores the array index, so the server's order is kept. permit, visible and
        // allow_de_sub default to 1, while subed defaults to 0.
        for (int j = 0; j < subCategoryCount; ++j) {
            // As in the category loops, each element is expected to be a JSON object.
            JSONObject msgType = jsonArray.optJSONObject(j);
            MsgSubScribe subInfo = new MsgSubScribe();
            subInfo.setUserId(userId);
            subInfo.setMsgCategoryName(msgCategoryName);
            subInfo.setOrderFlag(j);

            subInfo.setSubMsgType(msgType.optString("name"));
            subInfo.setSubMsgChineseName(msgType.optString("chinese_name"));

            subInfo.setHasPermission(msgType.optBoolean("permit", true) ? 1 : 0);
            subInfo.setIsSubscribe(msgType.optBoolean("subed") ? 1 : 0);
            subInfo.setVisible(msgType.optBoolean("visible", true) ? 1 : 0);
            subInfo.setCanCancelSub(msgType.optBoolean("allow_de_sub", true) ? 1 : 0);

            subInfos.add(subInfo);
        }
        return subInfos;
    }

    private static void setShortMenuList(FMCategory fmCategory, JSONObject menuObj) {
        if (menuObj == null) {
            return;
        }
        JSONArray jsonArray = menuObj.optJSONArray("menu");
        int size = jsonArray == null ? 0 : jsonArray.length();
        // With no entries the method returns without calling setMenus, so any earlier menus on the
        // category stay.
        if (size <= 0) {
            return;
        }
        List<MessageShortcutMenu> menus = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            if (object == null) continue;
            // The menu id is the raw array index, counting skipped non-object entries, so ids can
            // have gaps. For example, [obj, 5, obj] gives ids 0 and 2.
            MessageShortcutMenu menu = new MessageShortcutMenu(i, object.optString("type"), object.optString("name"), object.optString("url"));
            JSONArray subJsonArray = object.optJSONArray("sub_menu");
            int subCount = subJsonArray == null ? 0 : subJsonArray.length();
            if (subCount > 0) {
                for (int j = 0; j < subCount; j++) {
                    JSONObject subObj = subJsonArray.optJSONObject(j);
                    if (subObj == null) continue;
                    // Sub-menu items are added as children in array order, and non-object entries
                    // are skipped.
                    menu.addChild(subObj.optString("type"), subObj.optString("name"), subObj.optString("url"));
                }
            }
            menus.add(menu);
        }
        fmCategory.setMenus(menus);
    }

}
