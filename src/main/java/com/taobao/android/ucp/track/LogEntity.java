/*
 * Holds one trace record: group, key, error code, message, context JSON, debug JSON and a
 * timestamp. Instances can only be built through the nested Builder, and nothing changes them
 * after build. UcpTracker batches these records and serializes them through their getters when it
 * uploads them.
 */
package com.taobao.android.ucp.track;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ucp.util.TimerUtil;

import java.io.Serializable;

/**
 * log的数据类，包括group（组别）、key（名字）、errCode、errMsg、content（上下文）、debug（调试信息）
 */
public class LogEntity implements Serializable {
    private String group;
    private String key;
    private int errCode;
    private String errMsg;
    private JSONObject content;
    private JSONObject debug;
    private long timestamp;

    private LogEntity(@NonNull Builder builder) {
        this.group = builder.group;
        // The Builder's name becomes the entity's key, which is what getKey returns.
        this.key = builder.name;
        this.errCode = builder.errorCode;
        this.errMsg = builder.errMsg;
        this.content = builder.content;
        this.debug = builder.debug;
        this.timestamp = builder.timestamp;
    }

    public JSONObject getContent() {
        return content;
    }

    public JSONObject getDebug() {
        return debug;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getGroup() {
        return group;
    }

    public String getKey() {
        return key;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public static class Builder {
        private String group;
        private String name;
        private int errorCode;
        private String errMsg;
        private JSONObject content;
        private JSONObject debug;
        /**
         * The timestamp is taken when the Builder is created, not when build is called, so a delay
         * between the two is not reflected.
         */
        private long timestamp = TimerUtil.getCurMicroTimestamp();

        private Builder() {

        }

        /**
         * newInstance is the only way to get a Builder, since its constructor is private.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        public LogEntity build() {
            return new LogEntity(this);
        }

        public Builder setCode(TrackerCode code) {
            // Only the numeric value of the code is kept, and a null code throws here because
            // value() is called on it.
            this.errorCode = code.value();
            return this;
        }

        public Builder setContent(JSONObject content) {
            this.content = content;
            return this;
        }

        public Builder setDebug(JSONObject debug) {
            this.debug = debug;
            return this;
        }

        public Builder setErrMsg(String errMsg) {
            this.errMsg = errMsg;
            return this;
        }

        public Builder setGroup(String group) {
            this.group = group;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }
    }
}
