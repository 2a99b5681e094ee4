/*
 * Keeps process-wide image loader state in static fields: the Application, the configure object,
 * the app version, the user agent and the listeners. executeInitialize must run first and runs
 * only once. It sets up logging, track sampling, the loader factory and the Phenix network layer.
 * Several getters fall back to fixed defaults until initialization has run. The user agent is
 * built lazily from device fields and the stored version, then cached.
 */
package com.alibaba.intl.android.picture;

import android.app.Application;
import android.os.Build;

import androidx.annotation.NonNull;

import com.alibaba.intl.android.network.util.NetworkUtil;
import com.alibaba.intl.android.picture.cdn.ImageCdnHelper;
import com.alibaba.intl.android.picture.connection.anetwork.SCNetwork4Phenix;
import com.alibaba.intl.android.picture.listener.ImageNetworkTrackListener;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.loader.ImageLoaderFactory;
import com.alibaba.intl.android.picture.loader.ImageLoaderType;
import com.alibaba.intl.android.picture.track.TrackSampled;
import com.alibaba.intl.android.picture.utils.LogUtil;
import com.taobao.tcommon.log.FLog;

public class ImageLoaderRuntime {

    private static boolean sInited = false;
    private static Application sApplication;
    private static ImageLoaderConfigure sConfigure;
    private static String sAppVersionName;

    private static String sImageUserAgent;

    public static boolean isPhenixAvailable = true;

    private static ImageNetworkTrackListener sImageNetworkTrackListener;
    private static IImageLoader.IImageConnectionConfig sImageConnectionConfig;

    public static void executeInitialize(
            Application application, ImageLoaderConfigure configure) {
        // Every call after the first returns here, so a later application or configure is ignored,
        // even one with different settings.
        if (sInited) {
            return;
        }
        sApplication = application;
        // The flag is set before the rest of setup. If a later step throws, sInited is already
        // true, and further calls do nothing.
        sInited = true;
        sConfigure = configure;
        // The debug flag drives three steps below: log output, full track sampling and the loader
        // factory's debug mode.
        boolean isDebugEnable = configure.isEnableDebug();
        //log配置
        LogUtil.initEnable(isDebugEnable);

        TrackSampled.enableFullSampling(isDebugEnable);

        sAppVersionName = sConfigure.getAppVersion();

        ImageLoaderFactory.init(application, isDebugEnable);

        SCNetwork4Phenix.loadNetwork4Phenix(application);

        FLog.setMinLevel(7);
    }

    public static boolean getFollowRedirects() {
        if (sConfigure != null) {
            return sConfigure.isFollowRedirects();
        } else {
            // Before initialization, redirects count as followed, which matches the configure
            // default.
            return true;
        }
    }

    public static ImageLoaderType getImageLoaderType() {
        if (sConfigure != null) {
            return sConfigure.getImageLoaderType();
        } else {
            // Before initialization the choice follows isPhenixAvailable. After initialization the
            // configure decides, and it turns an unset type into Glide. So the same unset state
            // gives Phenix before init and Glide after.
            if (isPhenixAvailable) {
                return ImageLoaderType.Phenix;
            } else {
                return ImageLoaderType.Glide;
            }
        }
    }

    public static String getImageUserAgent() {
        // The agent is built once and then reused, and sAppVersionName is read at that moment. If
        // this runs before executeInitialize, string concatenation puts the text "null" where the
        // version goes. That value is non-empty, so it is never rebuilt.
        if (sImageUserAgent == null || sImageUserAgent.length() == 0) {
            sImageUserAgent = Build.MODEL + "(Android " + Build.VERSION.RELEASE
                    + "; " + Build.BRAND + "; AliApp/Alibaba " + sAppVersionName + "; ImageLoader/4.1.3.17)";
        }
        return sImageUserAgent;
    }

    public static void setFollowRedirects(boolean followRedirects) {
        // Before initialization there is no configure to hold the value, so nothing changes and
        // getFollowRedirects still returns true.
        if (sConfigure != null) {
            sConfigure.setFollowRedirects(followRedirects);
        }
    }

    public static void configGlobalImageQ(int qPercent) {
        ImageCdnHelper.configGlobalImageQ(qPercent);
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static ImageLoaderConfigure getConfigure() {
        return sConfigure;
    }

    /** The connection type source set at start-up; null when none was set. */
    public static IImageLoader.IImageConnectionConfig getImageConnectionConfig() {
        return sImageConnectionConfig;
    }

    public static void setImageConnectionConfig(IImageLoader.IImageConnectionConfig config) {
        ImageLoaderRuntime.sImageConnectionConfig = config;
    }

    public static ImageNetworkTrackListener getNetworkTrackListener() {
        return sImageNetworkTrackListener;
    }

    public static boolean isInited() {
        return sInited;
    }

    public static boolean isNetworkConnected() {
        return NetworkUtil.isNetworkConnected(sApplication);
    }

    public static void setApplication(Application application) {
        // A null argument is ignored, so an Application stored earlier is not cleared.
        if (application == null) {
            return;
        }
        ImageLoaderRuntime.sApplication = application;
    }

    public static void setNetworkTrackListener(@NonNull ImageNetworkTrackListener listener) {
        ImageLoaderRuntime.sImageNetworkTrackListener = listener;
    }
}
