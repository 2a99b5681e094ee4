/*
 * Adapts the UC engine's WebSettings to the app's IHybridWebSettings interface, so hybrid code can
 * configure the web view without depending on UC types. Most members pass straight through to the
 * wrapped settings object. The enum-typed members translate between the interface's enums and the
 * UC enums by explicit comparison. Plugin state, database path and safe browsing are not read from
 * the UC settings; their getters report fixed values.
 */
package android.alibaba.support.hybird;

import androidx.annotation.Nullable;

import com.alibaba.android.intl.hybrid.models.IHybridWebSettings;
import com.uc.webview.export.WebSettings;

public class UCWebViewWebSettingsImpl implements IHybridWebSettings {

    /**
     * Every pass-through call dereferences this, so constructing with null makes those calls throw
     * NullPointerException.
     */
    private WebSettings webSettings;

    public UCWebViewWebSettingsImpl(WebSettings webSettings) {
        this.webSettings = webSettings;
    }

    @Override
    public LayoutAlgorithm getLayoutAlgorithm() {
        // Starts from NORMAL, so a null or unlisted UC value reads back as NORMAL.
        LayoutAlgorithm result = LayoutAlgorithm.NORMAL;
        WebSettings.LayoutAlgorithm algorithm = webSettings.getLayoutAlgorithm();
        if (algorithm == WebSettings.LayoutAlgorithm.NORMAL) {
            result = LayoutAlgorithm.NORMAL;
        } else if (algorithm == WebSettings.LayoutAlgorithm.SINGLE_COLUMN) {
            result = LayoutAlgorithm.SINGLE_COLUMN;
        } else if (algorithm == WebSettings.LayoutAlgorithm.NARROW_COLUMNS) {
            result = LayoutAlgorithm.NARROW_COLUMNS;
        } else if (algorithm == WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING) {
            result = LayoutAlgorithm.TEXT_AUTOSIZING;
        }
        return result;
    }

    @Override
    public void setLayoutAlgorithm(LayoutAlgorithm layoutAlgorithm) {
        // Reverse translation: a null or unlisted interface value is sent to UC as NORMAL.
        WebSettings.LayoutAlgorithm algorithm = WebSettings.LayoutAlgorithm.NORMAL;
        if (layoutAlgorithm == LayoutAlgorithm.NORMAL) {
            algorithm = WebSettings.LayoutAlgorithm.NORMAL;
        } else if (layoutAlgorithm == LayoutAlgorithm.SINGLE_COLUMN) {
            algorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN;
        } else if (layoutAlgorithm == LayoutAlgorithm.NARROW_COLUMNS) {
            algorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
        } else if (layoutAlgorithm == LayoutAlgorithm.TEXT_AUTOSIZING) {
            algorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING;
        }
        webSettings.setLayoutAlgorithm(algorithm);
    }

    @Override
    public void setPluginState(PluginState state) {
        // 映射后的值不会传给UC内核
        WebSettings.PluginState pluginState = WebSettings.PluginState.ON;
        // The chain only assigns the local variable; no UC setter is called at the end.
        if (state == PluginState.ON) {
            pluginState = WebSettings.PluginState.ON;
        } else if (state == PluginState.OFF) {
            pluginState = WebSettings.PluginState.OFF;
        } else if (state == PluginState.ON_DEMAND) {
            pluginState = WebSettings.PluginState.ON_DEMAND;
        }
    }

    @Override
    public PluginState getPluginState() {
        // Returns ON whatever was passed to setPluginState.
        PluginState result = PluginState.ON;
        return result;
    }

    @Override
    public void setRenderPriority(RenderPriority priority) {
        // A null or unlisted priority defaults to NORMAL before being applied.
        WebSettings.RenderPriority renderPriority = WebSettings.RenderPriority.NORMAL;
        if (priority == RenderPriority.NORMAL) {
            renderPriority = WebSettings.RenderPriority.NORMAL;
        } else if (priority == RenderPriority.HIGH) {
            renderPriority = WebSettings.RenderPriority.HIGH;
        } else if (priority == RenderPriority.LOW) {
            renderPriority = WebSettings.RenderPriority.LOW;
        }
        webSettings.setRenderPriority(renderPriority);
    }

    @Override
    public void setOffscreenPreRaster(boolean enabled) {
        // Forwarded unchanged; getOffscreenPreRaster reads the value back from the same UC object.
        webSettings.setOffscreenPreRaster(enabled);
    }

    @Override
    public boolean getOffscreenPreRaster() {
        return webSettings.getOffscreenPreRaster();
    }

    /**
     * Getters from here on read the wrapped settings each time, so they reflect changes made
     * directly on the UC object as well as those made through this adapter.
     */
    @Override
    public boolean getAllowContentAccess() {
        return webSettings.getAllowContentAccess();
    }

    @Override
    public boolean getAllowFileAccess() {
        return webSettings.getAllowFileAccess();
    }

    @Override
    public boolean getAllowFileAccessFromFileURLs() {
        return webSettings.getAllowFileAccessFromFileURLs();
    }

    @Override
    public boolean getAllowUniversalAccessFromFileURLs() {
        return webSettings.getAllowUniversalAccessFromFileURLs();
    }

    @Override
    public boolean getBlockNetworkImage() {
        return webSettings.getBlockNetworkImage();
    }

    @Override
    public boolean getBlockNetworkLoads() {
        return webSettings.getBlockNetworkLoads();
    }

    @Override
    public boolean getBuiltInZoomControls() {
        return webSettings.getBuiltInZoomControls();
    }

    @Override
    public int getCacheMode() {
        // The cache mode integer is returned without remapping; the same holds for setCacheMode,
        // so callers work with the UC engine's own constants.
        return webSettings.getCacheMode();
    }

    @Override
    public String getCursiveFontFamily() {
        return webSettings.getCursiveFontFamily();
    }

    @Override
    public boolean getDatabaseEnabled() {
        return webSettings.getDatabaseEnabled();
    }

    @Override
    public int getDefaultFixedFontSize() {
        return webSettings.getDefaultFixedFontSize();
    }

    @Override
    public int getDefaultFontSize() {
        return webSettings.getDefaultFontSize();
    }

    @Override
    public String getDefaultTextEncodingName() {
        return webSettings.getDefaultTextEncodingName();
    }

    @Override
    public int getDisabledActionModeMenuItems() {
        // A bit mask of disabled menu items, passed through untranslated.
        return webSettings.getDisabledActionModeMenuItems();
    }

    @Override
    public boolean getDisplayZoomControls() {
        return webSettings.getDisplayZoomControls();
    }

    @Override
    public boolean getDomStorageEnabled() {
        return webSettings.getDomStorageEnabled();
    }

    @Override
    public String getFantasyFontFamily() {
        return webSettings.getFantasyFontFamily();
    }

    @Override
    public String getFixedFontFamily() {
        return webSettings.getFixedFontFamily();
    }

    @Override
    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return webSettings.getJavaScriptCanOpenWindowsAutomatically();
    }

    @Override
    public boolean getJavaScriptEnabled() {
        return webSettings.getJavaScriptEnabled();
    }

    @Override
    public boolean getLoadWithOverviewMode() {
        return webSettings.getLoadWithOverviewMode();
    }

    @Override
    public boolean getLoadsImagesAutomatically() {
        return webSettings.getLoadsImagesAutomatically();
    }

    @Override
    public boolean getMediaPlaybackRequiresUserGesture() {
        return webSettings.getMediaPlaybackRequiresUserGesture();
    }

    @Override
    public int getMinimumFontSize() {
        return webSettings.getMinimumFontSize();
    }

    @Override
    public int getMinimumLogicalFontSize() {
        return webSettings.getMinimumLogicalFontSize();
    }

    @Override
    public int getMixedContentMode() {
        // A raw mode integer, passed through like the cache mode.
        return webSettings.getMixedContentMode();
    }

    @Override
    public String getSansSerifFontFamily() {
        return webSettings.getSansSerifFontFamily();
    }

    @Override
    public String getSerifFontFamily() {
        return webSettings.getSerifFontFamily();
    }

    @Override
    public String getStandardFontFamily() {
        return webSettings.getStandardFontFamily();
    }

    @Override
    public boolean getUseWideViewPort() {
        return webSettings.getUseWideViewPort();
    }

    @Override
    public String getUserAgentString() {
        // Reads back the user agent the UC settings currently hold, including any value set
        // through setUserAgentString.
        return webSettings.getUserAgentString();
    }

    @Override
    public void setAllowContentAccess(boolean allow) {
        // Setters from here on forward immediately and keep no copy in this adapter, so a new
        // adapter around the same WebSettings sees the same state.
        webSettings.setAllowContentAccess(allow);
    }

    @Override
    public void setAllowFileAccess(boolean allow) {
        webSettings.setAllowFileAccess(allow);
    }

    @Override
    public void setAllowFileAccessFromFileURLs(boolean allow) {
        webSettings.setAllowFileAccessFromFileURLs(allow);
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean allow) {
        webSettings.setAllowUniversalAccessFromFileURLs(allow);
    }

    @Override
    public void setAppCacheEnabled(boolean enabled) {
        // The app cache switch, size and path go straight to the UC settings.
        webSettings.setAppCacheEnabled(enabled);
    }

    @Override
    public void setAppCacheMaxSize(long maxSize) {
        webSettings.setAppCacheMaxSize(maxSize);
    }

    @Override
    public void setAppCachePath(String path) {
        webSettings.setAppCachePath(path);
    }

    @Override
    public void setBlockNetworkImage(boolean block) {
        webSettings.setBlockNetworkImage(block);
    }

    @Override
    public void setBlockNetworkLoads(boolean block) {
        webSettings.setBlockNetworkLoads(block);
    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        webSettings.setBuiltInZoomControls(enabled);
    }

    @Override
    public void setCacheMode(int mode) {
        // Integer passed unchanged, matching getCacheMode.
        webSettings.setCacheMode(mode);
    }

    @Override
    public void setCursiveFontFamily(String font) {
        webSettings.setCursiveFontFamily(font);
    }

    @Override
    public void setDatabaseEnabled(boolean enabled) {
        webSettings.setDatabaseEnabled(enabled);
    }

    @Override
    public void setDatabasePath(String path) {
        // The path is forwarded, but getDatabasePath below does not read it back.
        webSettings.setDatabasePath(path);
    }

    @Override
    public String getDatabasePath() {
        // Returns null regardless of any path given to setDatabasePath.
        return null;
    }

    @Override
    public void setDefaultFixedFontSize(int size) {
        webSettings.setDefaultFixedFontSize(size);
    }

    @Override
    public void setDefaultFontSize(int size) {
        webSettings.setDefaultFontSize(size);
    }

    @Override
    public void setDefaultTextEncodingName(String encoding) {
        webSettings.setDefaultTextEncodingName(encoding);
    }

    @Override
    public void setDisabledActionModeMenuItems(int menuItems) {
        // Bit mask forwarded unchanged, matching getDisabledActionModeMenuItems.
        webSettings.setDisabledActionModeMenuItems(menuItems);
    }

    @Override
    public void setDisplayZoomControls(boolean enabled) {
        webSettings.setDisplayZoomControls(enabled);
    }

    @Override
    public void setDomStorageEnabled(boolean enabled) {
        webSettings.setDomStorageEnabled(enabled);
    }

    @Override
    public void setFantasyFontFamily(String font) {
        webSettings.setFantasyFontFamily(font);
    }

    @Override
    public void setFixedFontFamily(String font) {
        webSettings.setFixedFontFamily(font);
    }

    @Override
    public void setGeolocationDatabasePath(String path) {
        // The geolocation path and the enable flag are forwarded by separate calls with no
        // ordering imposed here.
        webSettings.setGeolocationDatabasePath(path);
    }

    @Override
    public void setGeolocationEnabled(boolean enabled) {
        webSettings.setGeolocationEnabled(enabled);
    }

    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean enabled) {
        webSettings.setJavaScriptCanOpenWindowsAutomatically(enabled);
    }

    @Override
    public void setJavaScriptEnabled(boolean enabled) {
        webSettings.setJavaScriptEnabled(enabled);
    }

    @Override
    public void setLoadWithOverviewMode(boolean enabled) {
        webSettings.setLoadWithOverviewMode(enabled);
    }

    @Override
    public void setLoadsImagesAutomatically(boolean enabled) {
        webSettings.setLoadsImagesAutomatically(enabled);
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean required) {
        webSettings.setMediaPlaybackRequiresUserGesture(required);
    }

    @Override
    public void setMinimumFontSize(int size) {
        webSettings.setMinimumFontSize(size);
    }

    @Override
    public void setMinimumLogicalFontSize(int size) {
        webSettings.setMinimumLogicalFontSize(size);
    }

    @Override
    public void setMixedContentMode(int mode) {
        // Raw integer forwarded unchanged, matching getMixedContentMode.
        webSettings.setMixedContentMode(mode);
    }

    @Override
    public void setNeedInitialFocus(boolean needFocus) {
        webSettings.setNeedInitialFocus(needFocus);
    }

    @Override
    public void setSansSerifFontFamily(String font) {
        webSettings.setSansSerifFontFamily(font);
    }

    @Override
    public void setSerifFontFamily(String font) {
        webSettings.setSerifFontFamily(font);
    }

    @Override
    public void setStandardFontFamily(String font) {
        webSettings.setStandardFontFamily(font);
    }

    @Override
    public void setSupportMultipleWindows(boolean support) {
        // supportMultipleWindows reads this back from the UC object.
        webSettings.setSupportMultipleWindows(support);
    }

    @Override
    public boolean supportMultipleWindows() {
        return webSettings.supportMultipleWindows();
    }

    @Override
    public void setSupportZoom(boolean support) {
        // supportZoom reads this back from the UC object.
        webSettings.setSupportZoom(support);
    }

    @Override
    public boolean supportZoom() {
        return webSettings.supportZoom();
    }

    @Override
    public void setUseWideViewPort(boolean use) {
        webSettings.setUseWideViewPort(use);
    }

    @Override
    public void setUserAgentString(@Nullable String userAgent) {
        // A null user agent is forwarded as is, as the Nullable annotation allows.
        webSettings.setUserAgentString(userAgent);
    }

    /**
     * The flag is accepted but not forwarded to the UC settings.
     */
    @Override
    public void setSafeBrowsingEnabled(boolean enabled) {
    }

    @Override
    public boolean getSafeBrowsingEnabled() {
        // Reports true in every case, whatever was passed to setSafeBrowsingEnabled.
        return true;
    }
}
