/*
 * Adds an in-memory display type and protocol tree id to the inherited plugin fields, and reads
 * its nullable Integer columns as booleans that are true only when the value equals 1. The hot,
 * new and new-subscribed markers are read from the PriviVel account named by the user id, under a
 * fixed prefix followed by the plugin id. Only the new-subscribed marker is written here, by
 * setNewSubed. getShowName swaps in localized group labels for goods and trade types and otherwise
 * keeps the plain name.
 */
package com.alibaba.icbu.alisupplier.coreplugin.entity;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.service.Unique;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.app.seller.R;

/**
 * Plugin with a display type plus per-account hot, new and new-subscribed flags kept in PriviVel
 * under the user's id, keyed by plugin id.
 */
public class MultiPlugin extends Plugin implements Unique {
    private static final String KEY_HOT                    = "hot_plugin_";
    private static final String KEY_NEW                    = "new_plugin_";
    private static final String KEY_NEW_SUBED              = "new_subed_plugin_";

    public static final String  PLUGIN_SERVICEMARKET_APPKEY = "21777704";

    /**
     * 普通的H5插件
     */
    private final int TYPE_NORMAL                          = 0;
    /**
     * 商品管理
     */
    public static final int     TYPE_GOODS                 = 1;
    /**
     * 交易管理
     */
    public static final int     TYPE_TRADE                 = 2;
    /**
     * 适用于一次性点开H5插件（运行库插件）
     */
    public static final int     TYPE_COMMON_URL            = 3;
    /**
     * 商品管理相关 定义在 10以上
     */
    public static final int     TYPE_GOODS_OTHER           = 11;
    /**
     * 交易管理相关
     */
    public static final int     TYPE_TRADE_OTHER           = 21;

    /**
     * Starts at 0, so isCommonUrl, isShangpin, isJiaoyi and isOther all return false until setType
     * is called.
     */
    private int                 type                       = TYPE_NORMAL;
    /**
     * Holds -1 until setProtocolTreeId gives it a value.
     */
    private long                protocolTreeId             = -1;

    /**
     * 是否被用户删除
     */
    public boolean isCleaned() {
        return getCleaned() != null && getCleaned().intValue() == 1;
    }

    /**
     * 设置 类别
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 是否是一次性点开的H5
     */
    public boolean isCommonUrl() {
        return type == TYPE_COMMON_URL;
    }

    /**
     * 是否是"商品管理"类分组
     */
    public boolean isShangpin() {
        return this.type == TYPE_GOODS || this.type == TYPE_GOODS_OTHER;
    }

    /**
     * 是否是"交易管理"类分组
     */
    public boolean isJiaoyi() {
        return this.type == TYPE_TRADE || this.type == TYPE_TRADE_OTHER;
    }

    /**
     * 是否是扩展类别（类别值大于10）
     */
    public boolean isOther() {
        // Any value above 10 counts, so TYPE_GOODS_OTHER (11) and TYPE_TRADE_OTHER (21) match,
        // while 1, 2 and 3 do not.
        return this.type > 10;
    }

    public boolean isVisible() {
        return getVisible() != null && getVisible().intValue() == 1;
    }

    public long getProtocolTreeId() {
        return protocolTreeId;
    }

    public void setProtocolTreeId(long protocolTreeId) {
        this.protocolTreeId = protocolTreeId;
    }

    public boolean isHot() {
        return getIsHot() != null && getIsHot().intValue() == 1;
    }

    public boolean isNew() {
        return getIsNew() != null && getIsNew().intValue() == 1;
    }

    public boolean needShowHot() {
        // Returns false when nothing is stored under the hot key for this user's account.
        return PriviVel.account(String.valueOf(getUserId())).getBoolean(getHotKey(), false);
    }

    public boolean needShownNew() {
        return PriviVel.account(String.valueOf(getUserId())).getBoolean(getNewKey(), false);
    }

    public String getHotKey() {
        if (getPluginId() == null) return null;
        // Plugin id 42, for example, gives the key hot_plugin_42; a null plugin id gives a null
        // key rather than "hot_plugin_null".
        return KEY_HOT + getPluginId();
    }

    public String getNewKey() {
        if (getPluginId() == null) return null;
        return KEY_NEW + getPluginId();
    }

    public String getNewSubedKey() {
        if (getPluginId() == null) return null;
        return KEY_NEW_SUBED + getPluginId();
    }

    /**
     * The value goes to the superclass first. A true flag is then stored in PriviVel only when the
     * value is 1, both the key and the user id are non-null, and no entry exists yet. This method
     * never overwrites or clears an existing entry, so a later setNewSubed(0) leaves the stored
     * flag as it was.
     */
    public void setNewSubed(int newSubed) {
        super.setNewSubed(newSubed);
        String newSubedKey = getNewSubedKey();
        Long userId = getUserId();
        if (newSubedKey != null && userId != null && !PriviVel.account(String.valueOf(userId)).contains(newSubedKey) && newSubed == 1) {
            PriviVel.account(String.valueOf(userId)).putBoolean(newSubedKey, true);
        }
    }

    public boolean isNewSubed() {
        // Reads the stored PriviVel flag, not the column value passed to setNewSubed. It is false
        // when the plugin id or the user id is null, or when no flag was stored.
        return (getNewSubedKey() != null && getUserId() != null && PriviVel.account(String.valueOf(getUserId()))
                .getBoolean(getNewSubedKey(), false));
    }

    /*
     * 以下方面表达需要国际化的语言
     */
    public String getShowName() {
        // Goods-group and trade-group types take a localized label from the application context;
        // every other type falls back to the plugin's own name.
        if (isShangpin()) {
            return AppContext.getInstance().getContext().getString(
                    R.string.constants_product_management);
        } else if (isJiaoyi()) {
            return AppContext.getInstance().getContext().getString(
                    R.string.constants_transaction_management);
        } else {
            return super.getName();
        }
    }

    @Override
    public String genUniqueId() {
        // String.valueOf turns a null plugin id into the text "null", so every plugin without an
        // id shares that unique id.
        return String.valueOf(getPluginId());
    }
}
