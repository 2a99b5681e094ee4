package com.alibaba.icbu.app.seller.model;

import java.io.Serializable;

/**
 * Serializable plugin description with plain getters and setters and no validation. Unset fields
 * keep Java defaults: null strings, false flags and a zero pluginSequence.
 */
public class PluginInfo implements Serializable {

    private String  iconUrl;

    private String  homePageUrl;

    private boolean needAutoLogin;

    private String  pluginId;

    private boolean installed;

    private String  setting;

    private String  pluginGroup;

    /**
     * Primitive int, so an absent value reads as 0 and cannot be told apart from an explicit 0.
     */
    private int     pluginSequence;

    private String  title;

    /**
     * Boolean properties use is-getters, so JavaBeans-style mappers expose them as supported,
     * erasable, needLogin and so on, without the prefix.
     */
    private boolean supported;

    private boolean erasable;

    private boolean needLogin;

    private String  pluginLocation;

    private String  introduction;

    private boolean newbie;

    /**
     * Setters store the given reference as is; null is accepted and returned by the matching
     * getter.
     */
    private String  site;

    /**
     * @return the setting
     */
    public String getSetting() {
        return setting;
    }

    /**
     * @param setting the setting to set
     */
    public void setSetting(String setting) {
        this.setting = setting;
    }

    /**
     * @return the newbie
     */
    public boolean isNewbie() {
        return newbie;
    }

    /**
     * @param newbie the newbie to set
     */
    public void setNewbie(boolean newbie) {
        this.newbie = newbie;
    }

    /**
     * @return the site
     */
    public String getSite() {
        return site;
    }

    /**
     * @param site the site to set
     */
    public void setSite(String site) {
        this.site = site;
    }

    /**
     * @return the pluginId
     */
    public String getPluginId() {
        return pluginId;
    }

    /**
     * @param pluginId the pluginId to set
     */
    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    /**
     * @return the installed
     */
    public boolean isInstalled() {
        return installed;
    }

    /**
     * @param installed the installed to set
     */
    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    /**
     * @return the iconUrl
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * @param iconUrl the iconUrl to set
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * @return the homePageUrl
     */
    public String getHomePageUrl() {
        return homePageUrl;
    }

    /**
     * @param homePageUrl the homePageUrl to set
     */
    public void setHomePageUrl(String homePageUrl) {
        this.homePageUrl = homePageUrl;
    }

    /**
     * @return the needAutoLogin
     */
    public boolean isNeedAutoLogin() {
        return needAutoLogin;
    }

    /**
     * @param needAutoLogin the needAutoLogin to set
     */
    public void setNeedAutoLogin(boolean needAutoLogin) {
        this.needAutoLogin = needAutoLogin;
    }

    /**
     * @return the pluginGroup
     */
    public String getPluginGroup() {
        return pluginGroup;
    }

    /**
     * @param pluginGroup the pluginGroup to set
     */
    public void setPluginGroup(String pluginGroup) {
        this.pluginGroup = pluginGroup;
    }

    /**
     * @return the pluginSequence
     */
    public int getPluginSequence() {
        return pluginSequence;
    }

    /**
     * @param pluginSequence the pluginSequence to set
     */
    public void setPluginSequence(int pluginSequence) {
        this.pluginSequence = pluginSequence;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * @return the supported
     */
    public boolean isSupported() {
        return supported;
    }

    /**
     * @param supported the supported to set
     */
    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    /**
     * @return the erasable
     */
    public boolean isErasable() {
        return erasable;
    }

    /**
     * @param erasable the erasable to set
     */
    public void setErasable(boolean erasable) {
        this.erasable = erasable;
    }

    /**
     * @return the needLogin
     */
    public boolean isNeedLogin() {
        return needLogin;
    }

    /**
     * @param needLogin the needLogin to set
     */
    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    /**
     * @return the pluginLocation
     */
    public String getPluginLocation() {
        return pluginLocation;
    }

    /**
     * @param pluginLocation the pluginLocation to set
     */
    public void setPluginLocation(String pluginLocation) {
        this.pluginLocation = pluginLocation;
    }

    /**
     * @return the introduction
     */
    public String getIntroduction() {
        return introduction;
    }

    /**
     * @param introduction the introduction to set
     */
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }


}
