/*
 * Declares the page's web view settings as getter and setter pairs, so callers set up a page
 * without naming a concrete WebView class. The method names and value types follow those of
 * Android's WebSettings, and the three nested enums carry the same constant names as that class's
 * LayoutAlgorithm, PluginState and RenderPriority. Some options are write-only here: render
 * priority, app cache, geolocation, initial focus and plugin state setters. Others pair a setter
 * with a getter or a plain boolean query.
 */
package com.alibaba.android.intl.hybrid.models;

import androidx.annotation.Nullable;

/**
 * The settings of a hybrid web view, the same whichever web kernel (system or UC) draws it.
 */
public interface IHybridWebSettings {

    /**
     * The constants match WebSettings.LayoutAlgorithm by name, so a value can be carried across by
     * its name.
     */
    enum LayoutAlgorithm {
        NORMAL,
        SINGLE_COLUMN,
        NARROW_COLUMNS,
        TEXT_AUTOSIZING
    }

    enum PluginState {
        ON,
        ON_DEMAND,
        OFF
    }

    enum RenderPriority {
        NORMAL,
        HIGH,
        LOW
    }

    /**
     * Read and written as this interface's own enum, never as a kernel type.
     */
    LayoutAlgorithm getLayoutAlgorithm();

    void setLayoutAlgorithm(LayoutAlgorithm layoutAlgorithm);

    void setPluginState(PluginState state);

    PluginState getPluginState();

    /**
     * Has no getter here, so a value set through this interface cannot be read back through it.
     */
    void setRenderPriority(RenderPriority priority);

    void setOffscreenPreRaster(boolean enabled);

    boolean getOffscreenPreRaster();

    boolean getAllowContentAccess();

    boolean getAllowFileAccess();

    boolean getAllowFileAccessFromFileURLs();

    boolean getAllowUniversalAccessFromFileURLs();

    boolean getBlockNetworkImage();

    boolean getBlockNetworkLoads();

    boolean getBuiltInZoomControls();

    /**
     * Cache mode, mixed content mode and disabled action-mode items are plain int codes. Nothing
     * in this interface checks their range.
     */
    int getCacheMode();

    String getCursiveFontFamily();

    boolean getDatabaseEnabled();

    int getDefaultFixedFontSize();

    int getDefaultFontSize();

    String getDefaultTextEncodingName();

    int getDisabledActionModeMenuItems();

    boolean getDisplayZoomControls();

    boolean getDomStorageEnabled();

    String getFantasyFontFamily();

    String getFixedFontFamily();

    boolean getJavaScriptCanOpenWindowsAutomatically();

    boolean getJavaScriptEnabled();

    boolean getLoadWithOverviewMode();

    boolean getLoadsImagesAutomatically();

    boolean getMediaPlaybackRequiresUserGesture();

    int getMinimumFontSize();

    int getMinimumLogicalFontSize();

    int getMixedContentMode();

    String getSansSerifFontFamily();

    String getSerifFontFamily();

    String getStandardFontFamily();

    boolean getUseWideViewPort();

    String getUserAgentString();

    void setAllowContentAccess(boolean allow);

    void setAllowFileAccess(boolean allow);

    void setAllowFileAccessFromFileURLs(boolean allow);

    void setAllowUniversalAccessFromFileURLs(boolean allow);

    /**
     * App cache settings are write-only through this interface, since none of the three has a
     * getter.
     */
    void setAppCacheEnabled(boolean enabled);

    void setAppCacheMaxSize(long maxSize);

    void setAppCachePath(String path);

    void setBlockNetworkImage(boolean block);

    void setBlockNetworkLoads(boolean block);

    void setBuiltInZoomControls(boolean enabled);

    void setCacheMode(int mode);

    void setCursiveFontFamily(String font);

    void setDatabaseEnabled(boolean enabled);

    /**
     * The database path has both a setter and a getter. The geolocation database path further down
     * can only be set.
     */
    void setDatabasePath(String path);

    String getDatabasePath();

    void setDefaultFixedFontSize(int size);

    void setDefaultFontSize(int size);

    void setDefaultTextEncodingName(String encoding);

    void setDisabledActionModeMenuItems(int menuItems);

    void setDisplayZoomControls(boolean enabled);

    void setDomStorageEnabled(boolean enabled);

    void setFantasyFontFamily(String font);

    void setFixedFontFamily(String font);

    void setGeolocationDatabasePath(String path);

    void setGeolocationEnabled(boolean enabled);

    void setJavaScriptCanOpenWindowsAutomatically(boolean enabled);

    void setJavaScriptEnabled(boolean enabled);

    void setLoadWithOverviewMode(boolean enabled);

    void setLoadsImagesAutomatically(boolean enabled);

    void setMediaPlaybackRequiresUserGesture(boolean required);

    void setMinimumFontSize(int size);

    void setMinimumLogicalFontSize(int size);

    void setMixedContentMode(int mode);

    void setNeedInitialFocus(boolean needFocus);

    void setSansSerifFontFamily(String font);

    void setSerifFontFamily(String font);

    void setStandardFontFamily(String font);

    /**
     * Queried by supportMultipleWindows rather than a get-prefixed method, as with supportZoom.
     */
    void setSupportMultipleWindows(boolean support);

    boolean supportMultipleWindows();

    void setSupportZoom(boolean support);

    boolean supportZoom();

    void setUseWideViewPort(boolean use);

    /**
     * Marked Nullable, so callers may pass null.
     */
    void setUserAgentString(@Nullable String userAgent);

    void setSafeBrowsingEnabled(boolean enabled);

    boolean getSafeBrowsingEnabled();
}
