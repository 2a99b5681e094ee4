/*
 * Describes one public account the user can subscribe to: localized name and description, icon,
 * site number, unread count and last-message details. createInstance builds it from JSON and drops
 * entries without an id. The list screens later set the unread count, subscription state and
 * last-read data through the setters.
 */
package com.alibaba.icbu.app.seller.activity.information.old;

import com.ali.crm.plugin.I18nString;
import com.alibaba.icbu.app.seller.util.BaseHelper;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class InformationAccount implements Serializable {

    private String id;
    private I18nString name;
    private String icon;
    private I18nString description;
    private boolean isSubscribed;
    private String lastContent;
    private long lastReadTime;
    /**
     * Starts at 0; the main list draws a badge only when the count is above 0.
     */
    private int unread = 0;
    /**
     * Holds -1 when the site text was blank or not an integer.
     */
    private int site;

    private InformationAccount() {
    }

    /**
     * 以json形式生成这个账户对象
     *
     * @param json 含有 site、pacId、icon、descption、name 等字段，descption 和 name 另有 Cn、Tw 后缀的版本
     * @return 没有 pacId 时返回 null
     */
    public static InformationAccount createInstance(JSONObject json) {
        // Every field is filled before the id check, so a result without pacId is built and then
        // discarded. A missing key reads as an empty string, which gives site -1 and a blank id.
        InformationAccount information = new InformationAccount();
        information.setSite(json.optString("site"));
        information.setId(json.optString("pacId"));
        information.setIcon(json.optString("icon"));
        String descption = "descption";
        information.setDescription(InformationAccount.genI18nString(json, descption));
        String name = "name";
        information.setName(InformationAccount.genI18nString(json, name));

        if (StringUtil.isBlank(information.getId())) {
            return null;
        }
        return information;
    }

    /**
     * Packs three variants in a fixed order: the bare key, then key+"Cn", then key+"Tw". For key
     * "name" that reads name, nameCn and nameTw, and each one is empty when absent.
     */
    private static I18nString genI18nString(JSONObject json, String key) {
        String cn = json.optString(key);
        String cnKey = key + "Cn";
        String simpleCn = json.optString(cnKey);
        String twKey = key + "Tw";
        String twCn = json.optString(twKey);
        I18nString result = new I18nString(new String[]{cn, simpleCn, twCn});
        return result;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(final int unread) {
        this.unread = unread;
    }

    public String getName() {
        return name == null ? "" : name.getString();
    }

    public void setName(I18nString name) {
        this.name = name;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDisplayTime() {
        return BaseHelper.parseTime(lastReadTime);
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    /**
     * Takes the time as text; null or non-numeric input such as "abc" stores 0 instead of
     * throwing.
     */
    public void setLastReadTime(String lastReadTime) {
        try {
            this.lastReadTime = Long.parseLong(lastReadTime);
        } catch (Exception e) {
            this.lastReadTime = 0;
        }
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setSubscribed(boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public String getDescription() {
        return description.getString();
    }

    public void setDescription(I18nString description) {
        this.description = description;
    }

    public String getLastContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public int getSite() {
        return site;
    }

    /**
     * Example: "3" stores 3, while "3a" fails parsing and stores -1; blank text also stores -1
     * without an attempt to parse.
     */
    public void setSite(String site) {
        if (StringUtil.isBlank(site)) {
            this.site = -1;
            return;
        }
        try {
            this.site = Integer.parseInt(site);
        } catch (Exception e) {
            this.site = -1;
        }
    }
}
