/*
 * Carries one plugin's descriptive and state values as private fields behind plain getters and
 * setters that store and return values unchanged, with no validation and no defaults. Booleans and
 * ints start as false and 0, and strings start as null, until a setter runs.
 */
package com.alibaba.icbu.app.seller.sdk.pojo;

import java.io.Serializable;

public class BMPluginBean implements Serializable {

    private String site;
    private String pluginId;
    /**
     * Read through isSupported() and written through setSupported(), so under JavaBeans naming the
     * property is supported, not isSupported.
     */
    private boolean isSupported;
    private String homePageUrl;
    private String iconUrl;
    private boolean needAutoLogin;
    private boolean newbie;
    private String title;
    /**
     * Defaults to 0 when never set. Nothing here decides whether iconId or iconUrl takes
     * precedence.
     */
    private int iconId;
    /**
     * Like isSupported, this is exposed as the bean property blank through isBlank() and
     * setBlank().
     */
    private boolean isBlank;
    private boolean installed;
    private String pluginGroup;
    /**
     * Stored exactly as given. Nothing in this class sorts by it or checks its range, and it reads
     * 0 if never set.
     */
    private int pluginSequence;
    private boolean erasable;
    private boolean needLogin;
    private String pluginLocation;
    private String introduction;

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public boolean isSupported() {
        return isSupported;
    }

    public void setSupported(boolean isSupported) {
        this.isSupported = isSupported;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getHomePageUrl() {
        return homePageUrl;
    }

    public void setHomePageUrl(String homePageUrl) {
        this.homePageUrl = homePageUrl;
    }

    public boolean isNeedAutoLogin() {
        return needAutoLogin;
    }

    public void setNeedAutoLogin(boolean needAutoLogin) {
        this.needAutoLogin = needAutoLogin;
    }

    public boolean isNewbie() {
        return newbie;
    }

    public void setNewbie(boolean newbie) {
        this.newbie = newbie;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    /**
     * Returns only the stored flag. It does not test whether the title or any other string is
     * empty.
     */
    public boolean isBlank() {
        return isBlank;
    }

    public void setBlank(boolean isBlank) {
        this.isBlank = isBlank;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public String getPluginGroup() {
        return pluginGroup;
    }

    public void setPluginGroup(String pluginGroup) {
        this.pluginGroup = pluginGroup;
    }

    public int getPluginSequence() {
        return pluginSequence;
    }

    public void setPluginSequence(int pluginSequence) {
        this.pluginSequence = pluginSequence;
    }

    public boolean isErasable() {
        return erasable;
    }

    public void setErasable(boolean erasable) {
        this.erasable = erasable;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public String getPluginLocation() {
        return pluginLocation;
    }

    public void setPluginLocation(String pluginLocation) {
        this.pluginLocation = pluginLocation;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
