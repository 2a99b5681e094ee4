package com.alibaba.icbu.alisupplier.coreplugin.entity;

public class Plugin {

    public static final int PLUGIN_TYPE_WEB = 0;
    public static final int PLUGIN_TYPE_NATIVE = 1;
    public static final int PLUGIN_TYPE_ENTERPRISE = 1;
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

}
