/*
 * Message-center category record that extends MCCategoryEntity with derived flags, an ordering and
 * builders for database updates. Static helpers fill ContentValues with one or a few column
 * changes. The get...Operation(s) methods wrap these in ContentProviderOperation lists, built with
 * ContentOpBuilder, that update rows matched by account id plus category name. equals and hashCode
 * use that same pair, so sets and maps treat two objects with one account and category as equal.
 * compareTo orders categories with pinned ones first, then unread ones, then the newest.
 */
package com.alibaba.icbu.alisupplier.mc.domain;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.icbu.alisupplier.coreapi.system.service.Unique;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.Utils;
import com.taobao.steelorm.dao.utils.ContentOpBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCCategory extends MCCategoryEntity implements Serializable, Comparable<MCCategory>, Unique {

    private static final long serialVersionUID = 1L;

    public static final String CATEGORY_SYSTEM      = "system_message";
    public static final String CATEGORY_WW_MSG      = "wangwang";
    public static final String CATEGORY_GOOD        = "item";
    public static final String CATEGORY_TRADE       = "trade";
    public static final String CATEGORY_TASK        = "task";
    public static final String CATEGORY_REFUND      = "refund";
    public static final String CATEGORY_SECURITY_AUTH  = "qdmessage";
    public static final String CATEGORY_NAME_TMALL_MSG = "tmallMessage";

    /**
     * Strips a leading "title:" prefix from the stored preview, ignoring case. For example,
     * msgTitle "Trade" with lastContent "trade:paid" gives "paid", while "paid" alone comes back
     * unchanged. This reverses the "title:content" form that getUpdateLastContentAndTimeOperations
     * writes.
     */
    public static String formatLastContent(String msgTitle, String lastContent) {

        if (StringUtils.startsWithIgnoreCase(lastContent, msgTitle + ":")) {

            // Cuts right after the "title:" prefix.
            return StringUtils.substring(lastContent, (msgTitle + ":").length());

        } else {
            return lastContent;
        }

    }

    private List<MsgSubScribe> msgSubScribes; //订阅品牌信息

    public static ContentValues generatorDescContentValues(String categoryDesc) {
        ContentValues values = new ContentValues();
        values.put("CATEGORY_DESC", categoryDesc);
        return values;
    }

    public static ContentValues generatorFolderTypeContentValues(
        String folderType) {
        ContentValues values = new ContentValues();
        values.put("CURRENT_FOLDER_TYPE", folderType);
        return values;
    }

    /**
     * Hide is stored as 1 or 0, and isHidden treats only 1 as hidden.
     */
    public static ContentValues generatorHideContentValues(boolean hide) {
        ContentValues values = new ContentValues();
        values.put("HIDE", hide ? 1 : 0);
        return values;
    }

    private static ContentValues generatorLastContentAndTimeAndUnreadAndReceiveSwitchContentValues(
        String lastContent, String lastContentSubtypeName, long lastTime,
        int unread, boolean receiveSwitch) {
        // Builds on the subtype name, content and time values and adds the receive flag. Here the
        // flag is passed as a boolean, not as the 1 or 0 that generatorReceiveSwitchContentValues
        // writes.
        ContentValues values = generatorLastContentAndTimeAndUnreadContentValues(
            lastContent, lastContentSubtypeName, lastTime, unread);
        values.put("RECEIVE_SWITCH", receiveSwitch);
        return values;
    }

    private static ContentValues generatorLastContentAndTimeAndUnreadContentValues(
        String lastContent, String lastContentSubtypeName, long lastTime,
        int unread) {
        // Starts from the subtype name, content and time columns, puts LAST_CONTENT and LAST_TIME
        // again with the same values, and adds UNREAD.
        ContentValues values = generatorLastContentAndTimeContentValues(
            lastContent, lastContentSubtypeName, lastTime);
        values.put("LAST_CONTENT", lastContent);
        values.put("LAST_TIME", lastTime);
        values.put("UNREAD", unread);
        return values;
    }

    /**
     * Unlike the private variant, this leaves LAST_CONTENT_SUBTYPE_NAME untouched on the row.
     */
    public static ContentValues generatorLastContentAndTimeAndUnreadValues(
        String lastContent, long lastTime, int unread) {
        ContentValues values = new ContentValues();
        values.put("LAST_CONTENT", lastContent);
        values.put("LAST_TIME", lastTime);
        values.put("UNREAD", unread);
        return values;
    }

    private static ContentValues generatorLastContentAndTimeContentValues(
        String lastContent, String lastContentSubtypeName, long lastTime) {
        ContentValues values = new ContentValues();
        // A null subtype name is stored as a null value, so the column is cleared rather than left
        // as it was.
        values.put("LAST_CONTENT_SUBTYPE_NAME", lastContentSubtypeName);
        values.put("LAST_CONTENT", lastContent);
        values.put("LAST_TIME", lastTime);
        return values;
    }

    public static ContentValues generatorMsgMarkTimeContentValues(
        Long messageMarkTime) {
        ContentValues values = new ContentValues();
        values.put("MESSAGE_MARK_TIME", messageMarkTime);
        return values;
    }

    public static ContentValues generatorNoticeSwitchContentValues(
        boolean noticeOn) {
        ContentValues values = new ContentValues();
        values.put("NOTICE_SWITCH", noticeOn ? 1 : 0);
        return values;
    }

    public static ContentValues generatorOverheadTimeContentValues(
        long overheadTime) {
        ContentValues values = new ContentValues();
        values.put("OVERHEAD_TIME", overheadTime);
        return values;
    }

    public static ContentValues generatorReceiveSwitchContentValues(
        boolean receiveSwitch) {
        ContentValues values = new ContentValues();
        values.put("RECEIVE_SWITCH", receiveSwitch ? 1 : 0);
        return values;
    }

    public static ContentValues generatorUnreadContentValues(int unread) {
        ContentValues values = new ContentValues();
        values.put("UNREAD", unread);
        return values;
    }

    // hideTime , overHeadTime 由应用层维护
    public static ContentValues generatorUpdateAndKeepLocalValuesContentValues(
        MCCategory category) {
        // Copies only settings columns taken from the given category. UNREAD, LAST_CONTENT,
        // LAST_TIME and HIDE are not included, so an update with these values keeps the local
        // copies of those columns.
        ContentValues values = new ContentValues();
        values.put("CATEGORY_DESC", category.getCategoryDesc());
        values.put("CHINESE_NAME", category.getChineseName());
        values.put("CURRENT_FOLDER_TYPE", category.getCurrentFolderType());
        values.put("FOLDER_TYPE_RANGE", category.getFolderTypeRange());
        values.put("IS_RECOMMEND", category.getIsRecommend());
        values.put("NOTICE_SWITCH", category.getNoticeSwitch());
        values.put("RECEIVE_SWITCH", category.getReceiveSwitch());
        values.put("PIC_PATH", category.getPicPath());
        values.put("SUB_HIDE", category.getSubHide());

        return values;
    }

    public static ArrayList<ContentProviderOperation> getHideCategoriesOperations(
        List<MCCategory> categaries, boolean hide) {

        // A null or empty list yields null rather than an empty list, so callers must check before
        // applying the result.
        if (categaries == null || categaries.size() == 0) {
            return null;
        }

        // All updates share one builder, so the result holds one update per category, in list
        // order, each matched on that category's account id and name.
        ContentOpBuilder builder = ContentOpBuilder.create("com.alibaba.icbu.app.seller");

        for (MCCategory category : categaries) {
            String[] args = new String[]{category.getAccountId(), category.getCategoryName()};
            builder.addUpdateOp(MCCategory.class,
                generatorHideContentValues(hide), "ACCOUNT_ID = ? and CATEGORY_NAME = ? ", args);
        }
        return builder.getOperations();
    }

    public static ArrayList<ContentProviderOperation> getHideCategoryOperations(
        String accountId, String categoryName, boolean hide) {

        // Returns null when either key is empty, because the selection needs both.
        if (StringUtils.isEmpty(accountId) || StringUtils.isEmpty(categoryName)) {
            return null;
        }

        String[] args = new String[] { accountId, categoryName };

        return ContentOpBuilder.create("com.alibaba.icbu.app.seller")
            .addUpdateOp(MCCategory.class,
                generatorHideContentValues(hide), "ACCOUNT_ID = ? and CATEGORY_NAME = ? ", args)
            .getOperations();

    }

    public static ArrayList<ContentProviderOperation> getUpdateFolderTypeOperations(
        String accountId, String categoryName, String folderType) {
        // folderType is also required, so an empty value yields null instead of clearing the
        // column.
        if (StringUtils.isEmpty(accountId) || StringUtils.isEmpty(categoryName)
            || StringUtils.isEmpty(folderType)) {
            return null;
        }

        String[] args = new String[] { accountId, categoryName };
        return ContentOpBuilder
            .create("com.alibaba.icbu.app.seller")
            .addUpdateOp(
                MCCategory.class,
                generatorFolderTypeContentValues(folderType),
                "ACCOUNT_ID = ? and CATEGORY_NAME = ? ", args).getOperations();
    }

    public static ArrayList<ContentProviderOperation> getUpdateLastContentAndTimeAndUnreadAndReceiveSwitchOperation(
        String accountId, String categoryName, String msgTitle, String lastContent,
        String lastContentSubtypeName, long lastTime, int unread, boolean receiveSwitch) {
        if (StringUtils.isEmpty(accountId) || StringUtils.isEmpty(categoryName)) {
            return null;
        }

        ContentOpBuilder builder = ContentOpBuilder
            .create("com.alibaba.icbu.app.seller");

        String[] args = new String[] { accountId, categoryName };

        // The title prefix is removed before storing, so with title "Trade" a preview of
        // "Trade:paid" is saved as "paid".
        lastContent = formatLastContent(msgTitle, lastContent);

        return builder
            .addUpdateOp(
                MCCategory.class,
                generatorLastContentAndTimeAndUnreadAndReceiveSwitchContentValues(
                    lastContent, lastContentSubtypeName, lastTime, unread, receiveSwitch), "ACCOUNT_ID = ? and CATEGORY_NAME = ? ", args)
            .getOperations();
    }

    public static ArrayList<ContentProviderOperation> getUpdateLastContentAndTimeOperations(String accountId, Message msg) {

        if (StringUtils.isEmpty(accountId) || msg == null) {
            return null;
        }

        ContentOpBuilder builder = ContentOpBuilder .create("com.alibaba.icbu.app.seller");

        // The row is chosen by the message's own category name, not by a separate argument.
        String[] args = new String[] {accountId, msg.getMsgCategoryName() };

        String msgTitle = msg.getMsgTitle();
        String lastContent = msg.getMsgContent();

        StringBuilder contentBuilder = new StringBuilder();

        // Builds "title:content". For example, title "Refund" and content "done" give
        // "Refund:done", an empty title gives just "done", and an empty title and content give "".
        if (!TextUtils.isEmpty(msgTitle)) {
            contentBuilder.append(msgTitle);
            contentBuilder.append(":");
        }
        if (!TextUtils.isEmpty(lastContent)) {
            contentBuilder.append(lastContent);
        }
        // The subtype name is passed as null, which clears that column on the matched row.
        return builder
                .addUpdateOp(
                        MCCategory.class,
                        generatorLastContentAndTimeContentValues(contentBuilder.toString(), null, msg.getMsgTime()),
                        "ACCOUNT_ID = ? and CATEGORY_NAME = ? ", args)
                .getOperations();
    }


    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) returns false.
        if (!(o instanceof MCCategory)) {
            return false;
        }

        MCCategory msgCenterCategory = (MCCategory) o;
        // Identity is account id plus category name, and the row id that genUniqueId uses plays no
        // part here.
        return StringUtils.equals(this.getAccountId(), msgCenterCategory.getAccountId())
            && StringUtils.equals(this.getCategoryName(), msgCenterCategory.getCategoryName());
    }

    public List<BizSettings> getBizSettings() {
        String json = this.getBizSettingsJson();
        if (StringUtils.isNotBlank(json)) {
            try {
                // Each element needs a "protocol" object. getJSONObject throws when it is missing,
                // and the catch below then drops the whole list and returns null.
                JSONArray array = new JSONArray(json);
                int size = array.length();
                List<BizSettings> list = new ArrayList<BizSettings>(size);
                for (int i= 0; i<size;i++) {
                    JSONObject object = array.getJSONObject(i);
                    BizSettings bizSettings = new BizSettings();

                    // optString returns "" when the name key is absent, so a missing name does not
                    // throw.
                    bizSettings.name = object.optString("name");

                    // build action url.
                    JSONObject protocol = object.getJSONObject("protocol");
                    String eventName = protocol.optString("event_name");
                    String nav = protocol.optString("biz_data");
                    // Combines the event name and biz_data into a protocol URI with a fixed source
                    // tag.
                    bizSettings.actionUrl = UniformUri.buildProtocolUri(eventName, nav, "qn.mobileCommon.0.0");

                    list.add(bizSettings);
                }
                return list;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reached both for blank JSON and for any parse error.
        return null;
    }

    @Override
    public int hashCode() {
        // Mirrors equals by computing 31 times the accountId hash plus the categoryName hash,
        // using 0 for a null part.
        int result = this.getAccountId() != null ? this.getAccountId().hashCode() : 0;
        result = 31 * result + (this.getCategoryName() != null ? this.getCategoryName().hashCode() : 0);
        return result;
    }

    /**
     *
     * @return true if has been hidden, false otherwise
     */
    public boolean isHidden() {
        // Only exactly 1 counts as hidden, so null and any other value read as not hidden.
        return getHide() != null? getHide() == 1: false;
    }

    /**
     * @return true if has new message notice, otherwise false
     */
    public boolean isNotice() {
        // Any positive switch value means notices are on, and null means off.
        return getNoticeSwitch() != null ? getNoticeSwitch() > 0 : false;
    }

    /**
     * @return 置顶
     */
    public boolean isOverHead() {
        // A positive overhead time marks the category as pinned, and compareTo sorts on this same
        // value first.
        return getOverHeadTime() != null && (getOverHeadTime() > 0);
    }

    /**
     * Judge if the category is working as a receiver;
     * a missing receive flag counts as receiving.
     *
     * @return true if is a receiver, otherwise false.
     */
    public boolean isReceive() {
        Integer i = getReceiveSwitch();
        return i == null || i > 0;
    }

    @Override
    public String toString() {
        return "MsgCenterCategory [getAccountId()=" + getAccountId()
            + ", getMsgCategory()=" + getMsgCategory() + ", getCategoryName()="
            + getCategoryName() + ", getChineseName()=" + getChineseName()
            + "]";
    }

    @Override
    public int compareTo(@NonNull MCCategory another) {
        // order by overhead time desc, unread first, last time desc
        long time1 = Utils.safeGet(getOverHeadTime());
        long time2 = Utils.safeGet(another.getOverHeadTime());
        if(time1 > time2) {
            return -1;
        } else if(time1 < time2) {
            return 1;
        } else {
            int rswitch1 = Utils.safeGet(getUnread());
            int rswitch2 = Utils.safeGet(another.getUnread());
            // Only zero versus non-zero matters here, so 3 unread and 1 unread tie and fall
            // through to last time.
            if (rswitch1> 0 && rswitch2 == 0){
                return -1;
            } else if (rswitch1== 0 && rswitch2 > 0) {
                return 1;
            }
            else {
                // A newer last time sorts first, and equal times return 0.
                if (Utils.safeGet(getLastTime()) > Utils.safeGet(another.getLastTime())) {
                    return -1;
                } else if (Utils.safeGet(getLastTime()) < Utils.safeGet(another.getLastTime())) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }

    @Override
    public String genUniqueId() {
        // Based on the row id, unlike equals, which compares account and category name.
        return String.valueOf(getId());
    }


    /**
     * One entry parsed by getBizSettings, holding a display name and the protocol URI it opens.
     */
    public static class BizSettings {
        public String name;
        public Uri actionUrl;
    }

    public List<MsgSubScribe> getMsgSubScribes() {
        return msgSubScribes;
    }

    public void setMsgSubScribes(List<MsgSubScribe> msgSubScribes) {
        this.msgSubScribes = msgSubScribes;
    }

    public Long getOverHeadTime() {
            // Exposes the entity's getOverheadTime under this spelling, and isOverHead and
            // compareTo both read through it.
            return super.getOverheadTime();
    }

    public boolean hasPermission(){
        // Null counts as permitted, so only a non-null value other than 1 denies permission.
        return getHasPermission() == null || getHasPermission() == 1;
    }

    public boolean isDefaultSub(){
        return getDefaultSub() != null && getDefaultSub() == 1;
    }

    public boolean isSubHide(){
        return getSubHide() != null && getSubHide() == 1;
    }

    public boolean isSubed() {
        // Stricter than isReceive: null or any value other than 1 reads as not subscribed, while
        // isReceive treats null and any positive value as receiving.
        return getReceiveSwitch() != null && getReceiveSwitch() == 1;
    }

    public void setSubed(boolean subed){
        // Writes 1 or 0, which isSubed and isReceive both read back the same way.
        setReceiveSwitch(subed ? 1 : 0);
    }
}
