package com.alibaba.icbu.alisupplier.coreplugin.entity;

public class Plugin extends MultiPluginsEntity {

    public static final int PLUGIN_TYPE_WEB = 0;
    public static final int PLUGIN_TYPE_NATIVE = 1;
    public static final int PLUGIN_TYPE_ENTERPRISE = 2;
    public static final int PLUGIN_TYPE_ENTERPRISE_AND_SHOP = 3;
    public static final int PLUGIN_UNDEFINED = -1;
    /**
     * 荐标签
     */
    public static final int TAG_RECOMMEND = 1;
    private String from;
    private int resId = -1;

    private boolean installStatus = true;
    private int tag = 0;

    public String getFrom() {
        return from;
    }

    public int getResId() {
        return resId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setInstallStatus(boolean installStatus) {
        this.installStatus = installStatus;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /** The plugin id as text, or null while the plugin has none. */
    public String getPluginIdString() {
        Integer pluginId = getPluginId();
        return pluginId == null ? null : String.valueOf(pluginId);
    }

    /** True when the account may use the plugin (HAS_PERMISSION is 1). */
    public boolean hasPermission() {
        Integer hasPermission = getHasPermission();
        return hasPermission != null && hasPermission == 1;
    }

    /** True when the plugin comes with a package to download (HAS_PKG is 1). */
    public boolean hasPackage() {
        Integer hasPkg = getHasPkg();
        return hasPkg != null && hasPkg == 1;
    }

    /** True when the plugin may open in the WindVane container (SUPPORT_WINDVANE is 1). */
    public boolean canUseWindvane() {
        Integer supportWindvane = getSupportWindvane();
        return supportWindvane != null && supportWindvane == 1;
    }

}
