/*
 * Holds one remote configuration entry pushed by the server: business type, command, key, type,
 * compression value, contents and a window of business versions. fromJson fills every field except
 * the user id, which stays 0 until setUserId is called. isVersionValid then tests a caller's
 * version against the stored window, and isContentsValid decides whether the contents apply to a
 * given user. Both checks read only fields set earlier, so they give meaningful answers only after
 * the instance is populated.
 */
package com.alibaba.icbu.alisupplier.config.remote;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 远程配置bean
 */
public class RemoteConfig {

    private static final String sTAG = "RemoteConfig";

    private String bizType;
    /**
     * 0 means the config is tied to no user, and isContentsValid then treats it as matching every
     * caller.
     */
    private long userId;
    private String cmd;
    private String key;
    private int type;
    private int compression;
    private String contents;
    private String lastBizVersion;          //最小可接受bizVerson
    private String currentBizVersion;       //当前远程的bizVersion

    /**
     * Copies a JSON array into an int array of the same length. A null array gives null, and any
     * element optInt cannot read as a number becomes 0, so [1, "x", 3] gives {1, 0, 3}.
     */
    private static int[] optIntArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        int[] ids = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {
            ids[i] = array.optInt(i);
        }
        return ids;
    }

    /**
     * Reads a config pushed by the server; each field stands under its own name, and what is
     * absent keeps its default (an absent bizType
     * reads as empty). The user id is not part of it.
     */
    public static RemoteConfig fromJson(JSONObject json) {
        RemoteConfig config = new RemoteConfig();
        // With a null object even bizType stays null rather than empty, because no setter runs.
        if (json == null) {
            return config;
        }
        config.setBizType(json.optString("bizType", ""));
        config.setCmd(json.optString("cmd", null));
        config.setKey(json.optString("key", null));
        // optInt yields 0 for a missing or non-numeric value, so type and compression default to
        // 0.
        config.setType(json.optInt("type"));
        config.setCompression(json.optInt("compression"));
        config.setContents(json.optString("contents", null));
        config.setLastBizVersion(json.optString("lastBizVersion", null));
        config.setCurrentBizVersion(json.optString("currentBizVersion", null));
        return config;
    }

    /**
     * Versions are compared as plain strings with compareTo, not number by number. With a current
     * version of "9.0", the version "10.0" sorts lower because '1' comes before '9', so it passes.
     */
    public boolean isVersionValid(String version) {
        String minVersion = getLastBizVersion();
        String maxVersion = getCurrentBizVersion();
        // Without both bounds no version is accepted, not even null.
        if(minVersion == null || maxVersion == null) {
            return false;
        }
        if(version == null) {
            return true;
        }

        // Only a version sorting after currentBizVersion is rejected; every other non-null version
        // returns true.
        if(version.compareTo(maxVersion) > 0) {
            return false;
        }
        if(version.compareTo(minVersion) < 0) {
            return true;
        }

        return true;
    }

    /**
     * The contents apply to the given user when there are contents and the config names no other
     * user (a user id of 0 names none).
     */
    public boolean isContentsValid(long userId) {
        // Null or empty contents never apply, whatever the user.
        if (contents == null || contents.length() == 0) {
            return false;
        }
        return this.userId == 0 || this.userId == userId;
    }

    public String getBizType() {
        return bizType;
    }

    public String getCmd() {
        return cmd;
    }

    public int getCompression() {
        return compression;
    }

    public String getContents() {
        return contents;
    }


    public String getCurrentBizVersion() {
        return currentBizVersion;
    }

    public String getKey() {
        return key;
    }

    public String getLastBizVersion() {
        return lastBizVersion;
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setCompression(int compression) {
        this.compression = compression;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }


    public void setCurrentBizVersion(String currentBizVersion) {
        this.currentBizVersion = currentBizVersion;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLastBizVersion(String lastBizVersion) {
        this.lastBizVersion = lastBizVersion;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Leaves out cmd, key, type and compression.
        return "RemoteConfig{" +
                "bizType='" + bizType + '\'' +
                ", userId=" + userId +
                ", contents='" + contents + '\'' +
                ", lastBizVersion='" + lastBizVersion + '\'' +
                ", currentBizVersion='" + currentBizVersion + '\'' +
                '}';
    }
}
