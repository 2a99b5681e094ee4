/*
 * Defines the base for push message handlers: subclasses implement process on a JSON message body,
 * and each instance gets a tag and a unique id built from its concrete class name.
 */
package com.alibaba.icbu.alisupplier.config.push.observer;

import com.alibaba.icbu.alisupplier.utils.UUidUtils;

import org.json.JSONObject;

/**
 * 消息处理抽象类
 */
public abstract class ConfigProcessor {

    public static final String KEY_CMD = "cmd";
    public static final String KEY_CONTROL = "control";
    public static final String KEY_USER = "user";

    protected String mTAG;
    protected String mUniqueId;

    public ConfigProcessor() {
        this.mTAG = this.getClass().getSimpleName();
        this.mUniqueId = getClass().getSimpleName() + "-" +  UUidUtils.getUUID();
    }

    public abstract void process(JSONObject msgBody);

}
