/*
 * Process-wide holder for the current account's session state, persisted through WSACUtil
 * shared-preference helpers. Stored entries are keyed by a prefix plus userId, so context and
 * userId must be set before reading or writing them. The availability flag and the session token
 * are cached in fields, and the setters write them through to storage. The two clear methods reset
 * the fields, and clearDataByUserId also deletes the stored entries.
 */
package com.ali.money.shield.util;

import android.content.Context;

public class WSACConfig {

    /**
     * Created lazily on the first instance() call, then returned unchanged.
     */
    private static volatile WSACConfig instance = null;

    /** user id */
    public String userId;

    public String stoken;

    /** 昵称 */
    public String nick;

    /** app key */
    public String appKey;

    /** push id */
    public String pushId;

    /** uuid */
    public String uuid;

    /** head pic link */
    public String headPicLink;

    /**
     * Needed by every storage call and by OtpUtil's screen-size methods.
     */
    public Context context;

    /**
     * A cache for the stored availability flag. Only a false value triggers a storage read.
     */
    private boolean available = false;

    public EnvModeEnum envMode = EnvModeEnum.ONLINE;

    public static WSACConfig instance() {
        if (instance == null) {
            instance = new WSACConfig();
        }
        return instance;
    }

    /**
     * A token from getStokenInQD takes priority and is saved through setStoken. Otherwise a token
     * stored for this user is loaded into the field without being saved again. The method returns
     * false only when both are empty.
     */
    public boolean isAccountBinded() {
        // 寻找千盾安全之家
        String qiandunSession = WSACUtil.getStokenInQD(context);
        if (WSACUtil.isNullOrEmpty(qiandunSession)) {
            String spStoken = WSACUtil.getSPData(context, Constants.KEY_STOKEN
                    + userId);
            if (!WSACUtil.isNullOrEmpty(spStoken)) {
                stoken = spStoken;
                return true;
            } else {
                return false;
            }
        } else {
            setStoken(qiandunSession);
            return true;
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The key is the prefix plus userId, so userId "42" gives "stoken42". A null userId gives
     * "stokennull", because string concatenation turns null into "null".
     */
    public void setStoken(String stoken) {
        this.stoken = stoken;
        WSACUtil.saveSPData(context, Constants.KEY_STOKEN + userId, stoken);
    }

    /**
     * Boolean.parseBoolean never throws and is true only for "true" in any case. A stored "false"
     * leaves the field false, so storage is read again on each call until setEnable runs.
     */
    public boolean isAvailable() {
        if (!this.available) {
            String data = WSACUtil.getSPData(context, Constants.KEY_ENABLE
                    + userId);
            if (!WSACUtil.isNullOrEmpty(data)) {
                try {
                    available = Boolean.parseBoolean(data);
                    return available;
                } catch (Exception e) {
                    return available;
                }

            }
        }
        return this.available;
    }

    public void setEnable() {
        this.available = true;
        WSACUtil.saveSPData(context, Constants.KEY_ENABLE + userId,
                Boolean.toString(this.available));
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
        WSACUtil.saveSPData(context, Constants.KEY_PUSHID + userId, pushId);
    }

    /**
     * Reads storage rather than the pushId field, so it reflects what setPushId last saved for
     * this userId.
     */
    public String getCachedPushId() {
        return WSACUtil.getSPData(context, Constants.KEY_PUSHID + userId);
    }

    public void disable() {
        this.available = false;
        WSACUtil.saveSPData(context, Constants.KEY_ENABLE + userId,
                Boolean.toString(this.available));
    }

    /**
     * Only the in-memory fields are reset. Stored entries, context and envMode are kept.
     */
    public void clearCache() {    
        this.userId = null;
        this.stoken = null;
        this.nick = null;
        this.appKey = null;
        this.pushId = null;
        this.uuid = null;
        this.headPicLink = null;
        this.available = false;
    }

    /**
     * The keys are built from the argument, not the field, so this deletes another account's
     * entries even after the field has changed. The fields are cleared last.
     */
    public void clearDataByUserId(String userId) {
        WSACUtil.removeSPData(context, Constants.KEY_STOKEN + userId);
        WSACUtil.removeSPData(context, Constants.KEY_ENABLE + userId);
        WSACUtil.removeSPData(context, Constants.KEY_PUSHID + userId);
        clearCache();
    }

}
