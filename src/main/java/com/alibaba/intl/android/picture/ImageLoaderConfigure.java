/*
 * Holds the image loader settings in one process-wide instance, reached through getInstance
 * because the constructor is private. Each setter returns the instance, so calls can be chained.
 * ImageLoaderRuntime keeps the configure passed to its initializer and later reads the debug flag,
 * redirects, app version and loader type from it. Unset fields keep their defaults: redirects on,
 * debug and network proxy off, and null for the strings, ability and loader type.
 */
package com.alibaba.intl.android.picture;

import android.util.Log;

import com.alibaba.intl.android.picture.ability.ImageAbility;
import com.alibaba.intl.android.picture.loader.ImageLoaderType;

public class ImageLoaderConfigure {
    /**
     * This field is static, so every caller shares one value rather than each instance holding its
     * own. setLogLevel writes here.
     */
    public static int sLogLevel = Log.ERROR;

    private boolean enableDebug = false;
    private boolean followRedirects = true;
    private boolean enableNetworkProxy = false;
    private int logLevel = Log.ERROR;
    private String appKey;
    private String appVersion;
    private String userNick;
    private ImageLoaderType imageLoaderType;
    private ImageAbility imageAbility;

    private static final ImageLoaderConfigure instance = new ImageLoaderConfigure();

    private ImageLoaderConfigure() {
    }

    public ImageLoaderType getImageLoaderType() {
        // A type that was never set, or was set to null, is replaced by Glide and stored. Later
        // calls then return Glide directly.
        if (imageLoaderType == null) {
            imageLoaderType = ImageLoaderType.Glide;
        }
        return imageLoaderType;
    }

    public static ImageLoaderConfigure getInstance() {
        return instance;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public ImageAbility getImageAbility() {
        return imageAbility;
    }

    public String getUserNick() {
        return userNick;
    }

    public boolean isEnableDebug() {
        return enableDebug;
    }

    public boolean isEnableNetworkProxy() {
        return enableNetworkProxy;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public ImageLoaderConfigure setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public ImageLoaderConfigure setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public ImageLoaderConfigure setEnableDebug(boolean enableDebug) {
        this.enableDebug = enableDebug;
        return this;
    }

    public ImageLoaderConfigure setEnableNetworkProxy(boolean enableNetworkProxy) {
        this.enableNetworkProxy = enableNetworkProxy;
        return this;
    }

    public ImageLoaderConfigure setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
        return this;
    }

    public ImageLoaderConfigure setImageAbility(ImageAbility imageAbility) {
        this.imageAbility = imageAbility;
        return this;
    }

    public ImageLoaderConfigure setImageLoaderType(ImageLoaderType imageLoaderType) {
        this.imageLoaderType = imageLoaderType;
        return this;
    }

    /**
     * Writes the static sLogLevel through this, so the level applies process-wide and can be read
     * as ImageLoaderConfigure.sLogLevel.
     */
    public ImageLoaderConfigure setLogLevel(int logLevel) {
        this.sLogLevel = logLevel;
        return this;
    }

    public ImageLoaderConfigure setUserNick(String userNick) {
        this.userNick = userNick;
        return this;
    }

}
