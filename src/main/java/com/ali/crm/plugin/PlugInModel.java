/*
 * Serializable bean describing one plugin: identity, version, entrance URI, type, online and
 * offline times, flags and free-form JSON settings. Name, description and introduction are held as
 * I18nString values, so their getters resolve text for the current locale through I18nString's
 * static Resources. Each of those must be set before it is read. setSetting parses its JSON once
 * to pull out TBS_TAG, and getTBSTag falls back to the plugin id when no tag was found. Malformed
 * URI or JSON input is swallowed, leaving the earlier or default value.
 */
package com.ali.crm.plugin;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class PlugInModel implements Serializable {

    private static final long serialVersionUID = -5701193304028412847L;
    
    private String id;
    private I18nString name;
    /**
     * Starts at "0" rather than null, so getVersionCode has a value before any setter runs.
     */
    private String versionCode = String.valueOf(0);
    private String versionName;
    private int order;
    private URI entrance;
    private String group;
    private I18nString description;
    private PluginType type;
    private long onlineTime;
    private long offlineTime;
    private int size;
    private String iconUri;
    /**
     * Bit mask of domains such as DOMAIN_ICBU and DOMAIN_TAOBAO where the plugin is installed by
     * default. It is read only through isDefInstalledForDomain.
     */
    private int defFlag;
    /**
     * Defaults to true, so a new model counts as available until setAvaliable(false) is called.
     */
    private boolean isAvaliable = true;
    private int requiredClientVersion;
    private boolean uninstallable;
    private String supportLanguage;
    private boolean needHighLight;
    private boolean isDeleted;
    private String msgRelation;
    private String site;
    private String ext;
    /**
     * Raw JSON text. getSetting parses it again on every call rather than caching an object.
     */
    private String setting;
    /**
     * Filled only by setSetting from the TBS_TAG key; while it is null, getTBSTag returns id.
     */
    private String tbsTag;
    private String duty;
    private I18nString introduction;
    private String autologinType;
    private int MsgUnreadNum;
    private String pluginLocation;
    private boolean installed;
    /**
     * 是否为新的插件
     */
    private boolean isNew;

    /**
     * Single-bit values, so several domains can be combined with | in defFlag. For example, a flag
     * of 3 has both bits set.
     */
    public static final int DOMAIN_ICBU = 1 << 0;
    public static final int DOMAIN_TAOBAO = 1 << 1;

    public int getMsgUnreadNum () {
        return this.MsgUnreadNum;
    }

    public void setMsgUnreadNum (int msgUnreadNum) {
        this.MsgUnreadNum = msgUnreadNum;
    }

    public String getPluginLocation() {
        return pluginLocation;
    }

    public void setPluginLocation(String pluginLocation) {
        this.pluginLocation = pluginLocation;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    /**
     * Throws NullPointerException if no setName overload has run, because name starts null.
     */
    public String getName() {
        return name.getString();
    }

    /**
     * An array that is null or does not hold exactly three entries leaves the I18nString empty, so
     * getName then returns "".
     */
    public void setName(String[] strings) {
        name = new I18nString(strings);
    }

    /**
     * Copies the same text into all three locale slots, so every locale reads the same value.
     */
    public void setName(String string) {
        name = new I18nString(new String[]{string, string, string});
    }

    /**
     * The id is resolved through Resources at read time, so the text follows the current locale's
     * resources.
     */
    public void setName(int id) {
        name = new I18nString(id);
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getDescription() {
        return description.getString();
    }

    public void setDescription(String[] strings) {
        description = new I18nString(strings);
    }

    public void setDescription(String string) {
        description = new I18nString(new String[]{string, string, string});
    }

    public void setDescription(int id) {
        description = new I18nString(id);
    }

    public URI getEntrance() {
        return entrance;
    }
    
    public void setEntrance(URI entrance) {
        this.entrance = entrance;
    }
    
    public void setEntrance(String entrance) {
        // On a URISyntaxException the previous entrance is kept unchanged.
        try {
            this.entrance = new URI(entrance);
        } catch (URISyntaxException e) {
        }
    }
    
    public PluginType getType() {
        return type;
    }
    
    public void setType(PluginType type) {
        this.type = type;
    }
    
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }
    
    public String getGroup() {
        return group;
    }
    
    public void setGroup(String group) {
        this.group = group;
    }
    
    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(long timestamp) {
        this.onlineTime = timestamp;
    }

    public long getOfflineTime() {
        return offlineTime;
    }
    
    public void setOfflineTime(long timestamp) {
        this.offlineTime = timestamp;
    }
    
    /**
     * True when any bit of domain is also set in defFlag. For example, defFlag 2 with
     * DOMAIN_TAOBAO (2) gives true, and with DOMAIN_ICBU (1) gives false; a domain of 0 always
     * gives false.
     */
    public boolean isDefInstalledForDomain(int domain) {
        return (defFlag & domain) != 0;
    }
    
    public void setDefFlag(int flag) {
        this.defFlag = flag;
    }

    public String getMsgRelation() {
        return msgRelation;
    }

    public void setMsgRelation(String msgRelation) {
        this.msgRelation = msgRelation;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getIntroduction() {
        return introduction.getString();
    }

    public void setIntroduction(String[] strings) {
        introduction = new I18nString(strings);
    }

    public void setIntroduction(String string) {
        introduction = new I18nString(new String[]{string, string, string});
    }

    public void setIntroduction(int id) {
        introduction = new I18nString(id);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isAvaliable() {
        return isAvaliable;
    }

    public void setAvaliable(boolean isAvaliable) {
        this.isAvaliable = isAvaliable;
    }

    public int getRequiredClientVersion() {
        return requiredClientVersion;
    }

    public void setRequiredClientVersion(int requiredClientVersion) {
        this.requiredClientVersion = requiredClientVersion;
    }

    public boolean isUninstallable() {
        return uninstallable;
    }

    public void setUninstallable(boolean uninstallable) {
        this.uninstallable = uninstallable;
    }

    public String getSupportLanguage() {
        return supportLanguage;
    }

    public void setSupportLanguage(String supportLanguage) {
        this.supportLanguage = supportLanguage;
    }

    public boolean isNeedHighLight() {
        return needHighLight;
    }

    public void setNeedHightLight(boolean needHighLight) {
        this.needHighLight = needHighLight;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public enum PluginType {
        NATIVE,
        HTML5,
        OUTSIDE,
        COMPONENT,
        HTTP,
        SCHEME_ALIBABA,
        SCHEME_ALISUPPILER;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getAutologinType() {
        return autologinType;
    }

    public void setAutologinType(String type) {
        this.autologinType = type;
    }

    /**
     * Returns a new JSONObject on each call, or an empty one when setting is null or not valid
     * JSON. Edits by callers therefore never change the stored text.
     */
    public JSONObject getSetting() {
        try {
            return setting != null ? new JSONObject(setting) : new JSONObject();
        } catch (JSONException e) {
        }
        return new JSONObject();
    }

    public void setSetting(String setting) {
        // The raw text is stored even when the parsing below fails.
        this.setting = setting;
        if (setting != null) {
            try {
                JSONObject settingObject = new JSONObject(setting);
                // Checking has first keeps an earlier tbsTag when the new JSON lacks the key. A
                // null or unparseable setting does not clear the tag either.
                if (settingObject.has("TBS_TAG")) {
                    tbsTag = settingObject.optString("TBS_TAG");
                }
            } catch (JSONException e) {

            }
        }
    }
    
    public String getTBSTag() {
        // For example, a setting of {"TBS_TAG":"x"} gives "x"; with no tag ever found, the plugin
        // id is returned.
        return tbsTag == null ? this.id : tbsTag;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }
}
