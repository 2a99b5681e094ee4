/*
 * Carries a request to open a plugin page across Parcel boundaries, for example inside an Intent
 * extra or a saved record. Each field has a getter and setter, and both Parcel methods handle the
 * same fields in the same order. The page parameters travel as JSON text and are parsed back into
 * a new JSONObject, and the arguments Bundle is written as a Bundle. A null pageParams or
 * argumentsBundle stays null after the round trip. callerRequestId starts at -1 unless a caller
 * sets it or a Parcel supplies it.
 */
package com.alibaba.icbu.iwb.extension.plugin;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * A request to open a page of a plugin: which plugin (by id or app key) and page, the parameters
 * and arguments it gets, who asked for it and how it was started.
 */
public class QAPAppPageIntent implements Parcelable {

    /**
     * Stays 0 when the no-argument constructor is used and setStartType is never called.
     */
    private int startType;
    private String spaceId;
    private String appId;
    private String appKey;
    private String pageValue;
    /**
     * Not parceled as an object: writeToParcel stores its JSON text, so after unparceling it is a
     * new JSONObject built from that text.
     */
    private JSONObject pageParams;
    private Bundle argumentsBundle;
    private String uuid;
    private String capability;
    private String callerAppKey;
    private String activityClass;
    /**
     * This default only holds for objects built in code; the Parcel constructor always overwrites
     * it with the written value.
     */
    private int callerRequestId = -1;

    public QAPAppPageIntent() {
    }

    public QAPAppPageIntent(int startType) {
        this.startType = startType;
    }

    /**
     * Must read in exactly the order writeToParcel writes; a field added or moved on one side only
     * shifts every later read and corrupts the rest of the object.
     */
    protected QAPAppPageIntent(Parcel in) {
        startType = in.readInt();
        spaceId = in.readString();
        appId = in.readString();
        appKey = in.readString();
        pageValue = in.readString();
        String params = in.readString();
        // A null string means no params were set, so null comes back as null instead of an empty
        // object.
        pageParams = params != null ? JSON.parseObject(params) : null;
        // A class loader is passed so that Parcelable values inside the bundle can be rebuilt when
        // it is unmarshalled.
        argumentsBundle = in.readBundle(getClass().getClassLoader());
        uuid = in.readString();
        capability = in.readString();
        callerAppKey = in.readString();
        activityClass = in.readString();
        callerRequestId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(startType);
        dest.writeString(spaceId);
        dest.writeString(appId);
        dest.writeString(appKey);
        dest.writeString(pageValue);
        // The toJSONString text here is what the Parcel constructor hands to JSON.parseObject.
        dest.writeString(pageParams != null ? pageParams.toJSONString() : null);
        dest.writeBundle(argumentsBundle);
        dest.writeString(uuid);
        dest.writeString(capability);
        dest.writeString(callerAppKey);
        dest.writeString(activityClass);
        dest.writeInt(callerRequestId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances, including ones
     * nested in a QAPAppPageRecord.
     */
    public static final Creator<QAPAppPageIntent> CREATOR = new Creator<QAPAppPageIntent>() {
        @Override
        public QAPAppPageIntent createFromParcel(Parcel in) {
            return new QAPAppPageIntent(in);
        }

        @Override
        public QAPAppPageIntent[] newArray(int size) {
            return new QAPAppPageIntent[size];
        }
    };

    public int getStartType() {
        return startType;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPageValue() {
        return pageValue;
    }

    public void setPageValue(String pageValue) {
        this.pageValue = pageValue;
    }

    public JSONObject getPageParams() {
        return pageParams;
    }

    public void setPageParams(JSONObject pageParams) {
        this.pageParams = pageParams;
    }

    public Bundle getArgumentsBundle() {
        return argumentsBundle;
    }

    public void setArgumentsBundle(Bundle argumentsBundle) {
        this.argumentsBundle = argumentsBundle;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public String getCallerAppKey() {
        return callerAppKey;
    }

    public void setCallerAppKey(String callerAppKey) {
        this.callerAppKey = callerAppKey;
    }

    public String getActivityClass() {
        return activityClass;
    }

    public void setActivityClass(String activityClass) {
        this.activityClass = activityClass;
    }

    /**
     * The request code to start the page for a result with, or -1.
     */
    public int getCallerRequestId() {
        return callerRequestId;
    }

    public void setCallerRequestId(int callerRequestId) {
        this.callerRequestId = callerRequestId;
    }
}
