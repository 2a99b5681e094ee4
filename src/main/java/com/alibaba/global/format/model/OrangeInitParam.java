/*
 * Holds the values needed to start the remote config client: a Context, app key, app version and
 * config name. The nested Builder takes all four in its constructor and can change them with
 * setters before build copies them into a new instance, which exposes only getters.
 */
package com.alibaba.global.format.model;

import android.content.Context;

public class OrangeInitParam {

    private Context context;

    private String appKey;

    private String appVersion;

    private String orangeConfigName;

    /**
     * The only constructor is private, so instances come only from Builder.build.
     */
    private OrangeInitParam(Builder builder){
        this.context = builder.context;
        this.appKey = builder.appKey;
        this.appVersion = builder.appVersion;
        this.orangeConfigName = builder.orangeConfigName;
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getOrangeConfigName() {
        return orangeConfigName;
    }

    /**
     * The setters return void, so they cannot be chained; call each one on the builder, then call
     * build.
     */
    public static class Builder{

        private Context context;

        private String appKey;

        private String appVersion;

        private String orangeConfigName;

        public Builder(Context context, String appKey, String appVersion, String orangeConfigName){
            this.context = context;
            this.appKey = appKey;
            this.appVersion = appVersion;
            this.orangeConfigName = orangeConfigName;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setOrangeConfigName(String orangeConfigName) {
            this.orangeConfigName = orangeConfigName;
        }

        /**
         * Each call creates a new instance holding the builder's current values. Setter calls made
         * afterwards do not change instances that were already built.
         */
        public OrangeInitParam build(){
            return new OrangeInitParam(this);
        }
    }
}
