/*
 * Stand-in for the UC web engine (com.uc.webview.export): the settings of a UC web view. Each one
 * the platform's settings know is passed to the platform web view's settings; the UC core's own
 * ones (app cache, render priority, ...) are only kept.
 */
package com.uc.webview.export;

public class WebSettings {
    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS, TEXT_AUTOSIZING }

    public enum RenderPriority { NORMAL, HIGH, LOW }

    public enum PluginState { ON, ON_DEMAND, OFF }

    public enum ZoomDensity { FAR, MEDIUM, CLOSE }

    private final android.webkit.WebSettings core;

    private String lowPriWpkBid;
    private PluginState pluginState = PluginState.OFF;
    private ZoomDensity defaultZoom = ZoomDensity.MEDIUM;

    /** The UC core's crash-report business id; only kept here. */
    public void setLowPriWpkBid(String bid) {
        this.lowPriWpkBid = bid;
    }

    /**
     * Built this way there are no platform settings behind it, so every setter that would pass a
     * value on does nothing and the getters give fixed values (false, 0, null, NORMAL, and 100 for
     * text zoom), whereas the UC library's settings keep and report what was set.
     */
    public WebSettings() {
        this(null);
    }

    WebSettings(android.webkit.WebSettings core) {
        this.core = core;
    }

    public LayoutAlgorithm getLayoutAlgorithm() {
        return core != null ? LayoutAlgorithm.valueOf(core.getLayoutAlgorithm().name()) : LayoutAlgorithm.NORMAL;
    }

    public void setLayoutAlgorithm(LayoutAlgorithm p0) {
        if (core != null) {
            core.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(p0.name()));
        }
    }

    public void setRenderPriority(RenderPriority p0) {
        if (core != null) {
            core.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(p0.name()));
        }
    }

    public void setOffscreenPreRaster(boolean p0) {
        if (core != null) {
            core.setOffscreenPreRaster(p0);
        }
    }

    public boolean getOffscreenPreRaster() {
        return core != null ? core.getOffscreenPreRaster() : false;
    }

    public boolean getAllowContentAccess() {
        return core != null ? core.getAllowContentAccess() : false;
    }

    public boolean getAllowFileAccess() {
        return core != null ? core.getAllowFileAccess() : false;
    }

    public boolean getAllowFileAccessFromFileURLs() {
        return core != null ? core.getAllowFileAccessFromFileURLs() : false;
    }

    public boolean getAllowUniversalAccessFromFileURLs() {
        return core != null ? core.getAllowUniversalAccessFromFileURLs() : false;
    }

    public boolean getBlockNetworkImage() {
        return core != null ? core.getBlockNetworkImage() : false;
    }

    public boolean getBlockNetworkLoads() {
        return core != null ? core.getBlockNetworkLoads() : false;
    }

    public boolean getBuiltInZoomControls() {
        return core != null ? core.getBuiltInZoomControls() : false;
    }

    public int getCacheMode() {
        return core != null ? core.getCacheMode() : 0;
    }

    public String getCursiveFontFamily() {
        return core != null ? core.getCursiveFontFamily() : null;
    }

    public boolean getDatabaseEnabled() {
        return core != null ? core.getDatabaseEnabled() : false;
    }

    public int getDefaultFixedFontSize() {
        return core != null ? core.getDefaultFixedFontSize() : 0;
    }

    public int getDefaultFontSize() {
        return core != null ? core.getDefaultFontSize() : 0;
    }

    public String getDefaultTextEncodingName() {
        return core != null ? core.getDefaultTextEncodingName() : null;
    }

    public int getDisabledActionModeMenuItems() {
        return core != null ? core.getDisabledActionModeMenuItems() : 0;
    }

    public boolean getDisplayZoomControls() {
        return core != null ? core.getDisplayZoomControls() : false;
    }

    public boolean getDomStorageEnabled() {
        return core != null ? core.getDomStorageEnabled() : false;
    }

    public String getFantasyFontFamily() {
        return core != null ? core.getFantasyFontFamily() : null;
    }

    public String getFixedFontFamily() {
        return core != null ? core.getFixedFontFamily() : null;
    }

    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return core != null ? core.getJavaScriptCanOpenWindowsAutomatically() : false;
    }

    public boolean getJavaScriptEnabled() {
        return core != null ? core.getJavaScriptEnabled() : false;
    }

    public boolean getLoadWithOverviewMode() {
        return core != null ? core.getLoadWithOverviewMode() : false;
    }

    public boolean getLoadsImagesAutomatically() {
        return core != null ? core.getLoadsImagesAutomatically() : false;
    }

    public boolean getMediaPlaybackRequiresUserGesture() {
        return core != null ? core.getMediaPlaybackRequiresUserGesture() : false;
    }

    public int getMinimumFontSize() {
        return core != null ? core.getMinimumFontSize() : 0;
    }

    public int getMinimumLogicalFontSize() {
        return core != null ? core.getMinimumLogicalFontSize() : 0;
    }

    public int getMixedContentMode() {
        return core != null ? core.getMixedContentMode() : 0;
    }

    public String getSansSerifFontFamily() {
        return core != null ? core.getSansSerifFontFamily() : null;
    }

    public String getSerifFontFamily() {
        return core != null ? core.getSerifFontFamily() : null;
    }

    public String getStandardFontFamily() {
        return core != null ? core.getStandardFontFamily() : null;
    }

    public boolean getUseWideViewPort() {
        return core != null ? core.getUseWideViewPort() : false;
    }

    public String getUserAgentString() {
        return core != null ? core.getUserAgentString() : null;
    }

    public void setAllowContentAccess(boolean p0) {
        if (core != null) {
            core.setAllowContentAccess(p0);
        }
    }

    public void setAllowFileAccess(boolean p0) {
        if (core != null) {
            core.setAllowFileAccess(p0);
        }
    }

    public void setAllowFileAccessFromFileURLs(boolean p0) {
        if (core != null) {
            core.setAllowFileAccessFromFileURLs(p0);
        }
    }

    public void setAllowUniversalAccessFromFileURLs(boolean p0) {
        if (core != null) {
            core.setAllowUniversalAccessFromFileURLs(p0);
        }
    }

    public void setAppCacheEnabled(boolean p0) {
        if (core != null) {
            core.setAppCacheEnabled(p0);
        }
    }

    public void setAppCacheMaxSize(long p0) {
        if (core != null) {
            core.setAppCacheMaxSize(p0);
        }
    }

    public void setAppCachePath(String p0) {
        if (core != null) {
            core.setAppCachePath(p0);
        }
    }

    public void setBlockNetworkImage(boolean p0) {
        if (core != null) {
            core.setBlockNetworkImage(p0);
        }
    }

    public void setBlockNetworkLoads(boolean p0) {
        if (core != null) {
            core.setBlockNetworkLoads(p0);
        }
    }

    public void setBuiltInZoomControls(boolean p0) {
        if (core != null) {
            core.setBuiltInZoomControls(p0);
        }
    }

    public void setCacheMode(int p0) {
        if (core != null) {
            core.setCacheMode(p0);
        }
    }

    public void setCursiveFontFamily(String p0) {
        if (core != null) {
            core.setCursiveFontFamily(p0);
        }
    }

    public void setDatabaseEnabled(boolean p0) {
        if (core != null) {
            core.setDatabaseEnabled(p0);
        }
    }

    public void setDatabasePath(String p0) {
        if (core != null) {
            core.setDatabasePath(p0);
        }
    }

    public void setDefaultFixedFontSize(int p0) {
        if (core != null) {
            core.setDefaultFixedFontSize(p0);
        }
    }

    public void setDefaultFontSize(int p0) {
        if (core != null) {
            core.setDefaultFontSize(p0);
        }
    }

    public void setDefaultTextEncodingName(String p0) {
        if (core != null) {
            core.setDefaultTextEncodingName(p0);
        }
    }

    public void setDisabledActionModeMenuItems(int p0) {
        if (core != null) {
            core.setDisabledActionModeMenuItems(p0);
        }
    }

    public void setDisplayZoomControls(boolean p0) {
        if (core != null) {
            core.setDisplayZoomControls(p0);
        }
    }

    public void setDomStorageEnabled(boolean p0) {
        if (core != null) {
            core.setDomStorageEnabled(p0);
        }
    }

    public void setFantasyFontFamily(String p0) {
        if (core != null) {
            core.setFantasyFontFamily(p0);
        }
    }

    public void setFixedFontFamily(String p0) {
        if (core != null) {
            core.setFixedFontFamily(p0);
        }
    }

    public void setGeolocationDatabasePath(String p0) {
        if (core != null) {
            core.setGeolocationDatabasePath(p0);
        }
    }

    public void setGeolocationEnabled(boolean p0) {
        if (core != null) {
            core.setGeolocationEnabled(p0);
        }
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean p0) {
        if (core != null) {
            core.setJavaScriptCanOpenWindowsAutomatically(p0);
        }
    }

    public void setJavaScriptEnabled(boolean p0) {
        if (core != null) {
            core.setJavaScriptEnabled(p0);
        }
    }

    public void setLoadWithOverviewMode(boolean p0) {
        if (core != null) {
            core.setLoadWithOverviewMode(p0);
        }
    }

    public void setLoadsImagesAutomatically(boolean p0) {
        if (core != null) {
            core.setLoadsImagesAutomatically(p0);
        }
    }

    public void setMediaPlaybackRequiresUserGesture(boolean p0) {
        if (core != null) {
            core.setMediaPlaybackRequiresUserGesture(p0);
        }
    }

    public void setMinimumFontSize(int p0) {
        if (core != null) {
            core.setMinimumFontSize(p0);
        }
    }

    public void setMinimumLogicalFontSize(int p0) {
        if (core != null) {
            core.setMinimumLogicalFontSize(p0);
        }
    }

    public void setMixedContentMode(int p0) {
        if (core != null) {
            core.setMixedContentMode(p0);
        }
    }

    public void setNeedInitialFocus(boolean p0) {
        if (core != null) {
            core.setNeedInitialFocus(p0);
        }
    }

    public void setSansSerifFontFamily(String p0) {
        if (core != null) {
            core.setSansSerifFontFamily(p0);
        }
    }

    public void setSerifFontFamily(String p0) {
        if (core != null) {
            core.setSerifFontFamily(p0);
        }
    }

    public void setStandardFontFamily(String p0) {
        if (core != null) {
            core.setStandardFontFamily(p0);
        }
    }

    public void setSupportMultipleWindows(boolean p0) {
        if (core != null) {
            core.setSupportMultipleWindows(p0);
        }
    }

    public boolean supportMultipleWindows() {
        return core != null ? core.supportMultipleWindows() : false;
    }

    public void setSupportZoom(boolean p0) {
        if (core != null) {
            core.setSupportZoom(p0);
        }
    }

    public boolean supportZoom() {
        return core != null ? core.supportZoom() : false;
    }

    public void setUseWideViewPort(boolean p0) {
        if (core != null) {
            core.setUseWideViewPort(p0);
        }
    }

    public void setUserAgentString(String p0) {
        if (core != null) {
            core.setUserAgentString(p0);
        }
    }

    public void setSavePassword(boolean p0) {
        if (core != null) {
            core.setSavePassword(p0);
        }
    }

    public boolean getSavePassword() {
        return core != null ? core.getSavePassword() : false;
    }

    public void setSaveFormData(boolean save) {
        if (core != null) {
            core.setSaveFormData(save);
        }
    }

    public boolean getSaveFormData() {
        return core != null ? core.getSaveFormData() : false;
    }

    public void setTextZoom(int textZoom) {
        if (core != null) {
            core.setTextZoom(textZoom);
        }
    }

    public int getTextZoom() {
        return core != null ? core.getTextZoom() : 100;
    }

    /** The plugin setting of the UC core; only kept here. */
    public void setPluginState(PluginState state) {
        this.pluginState = state;
    }

    public PluginState getPluginState() {
        return pluginState;
    }

    /** The default zoom of the UC core; only kept here. */
    public void setDefaultZoom(ZoomDensity zoom) {
        this.defaultZoom = zoom;
    }

    public ZoomDensity getDefaultZoom() {
        return defaultZoom;
    }
}
