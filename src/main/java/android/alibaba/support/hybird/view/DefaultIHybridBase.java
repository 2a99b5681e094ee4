/*
 * Stands in for a hybrid web view when no real one exists. Loading, lifecycle, scale, interceptor,
 * error-view and loading-view calls do nothing, getWebView and getHybridWebSettings return null,
 * and getView returns a new empty LinearLayout. Id, core view, URL, radius, load listener,
 * metadata and JS notification calls go to HybridWebViewHelper with this object as the argument,
 * so what they return comes from that helper. getSettings hands out DefaultWebViewSetting, a
 * WebSettings whose setters ignore input and whose getters return false, 0 or null.
 */
package android.alibaba.support.hybird.view;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.intl.hybrid.callback.OnWebViewLoadListener;
import com.alibaba.android.intl.hybrid.callback.OnWebViewScaleListener;
import com.alibaba.android.intl.hybrid.interfaces.IHybridWebViewBase;
import com.alibaba.android.intl.hybrid.models.IHybridWebSettings;
import com.uc.webview.export.WebSettings;



public class DefaultIHybridBase implements IHybridWebViewBase {
    /**
     * Only getView uses this context.
     */
    private Context mContext;

    public DefaultIHybridBase(Context ctx) {
        mContext = ctx;
    }

    /**
     * The id is not stored here; each call asks HybridWebViewHelper with this object.
     */
    @Override
    public String getWebViewId() {
        return HybridWebViewHelper.getWebViewId(this);
    }

    /**
     * Answered by HybridWebViewHelper for this object, since getWebView provides no web view to
     * inspect.
     */
    @Override
    public boolean isPreRenderWebViewNoAttached() {
        return HybridWebViewHelper.isPreRenderWebViewNoAttached(this);
    }

    /**
     * The interceptor is dropped, so no URL ever passes through it.
     */
    @Override
    public void addUrlInterceptor(Interceptor interceptor) {
        //nothing
    }

    /**
     * The listener is dropped, so no scale events are delivered.
     */
    @Override
    public void setScaleListener(OnWebViewScaleListener listener) {
        //nothing
    }

    /**
     * The core view comes from HybridWebViewHelper and is unrelated to the layout built by
     * getView.
     */
    @Override
    public View getCoreView() {
        return HybridWebViewHelper.getCoreView(this);
    }


    /**
     * A new empty layout is built on every call, so two calls return different views; keep the
     * first one if it was added to a hierarchy.
     */
    @Override
    public ViewGroup getView() {
        return new LinearLayout(mContext);
    }

    /**
     * No web view exists here, so callers must handle null.
     */
    @Override
    public IWVWebView getWebView() {
        return null;
    }

    /**
     * Returns null rather than a DefaultWebViewSetting; those are only reachable through
     * getSettings.
     */
    @Override
    public IHybridWebSettings getHybridWebSettings() {
        return null;
    }

    /**
     * The radius is forwarded to HybridWebViewHelper even though the layout from getView holds no
     * content.
     */
    @Override
    public void setRadius(int radius) {
        HybridWebViewHelper.setRadius(this, radius);
    }

    @Override
    public void resume() {
        //nothing
    }

    @Override
    public void pause() {
        //nothing
    }

    @Override
    public void setInitialScale(int scalePercent) {
        //nothing
    }

    /**
     * Error and loading views are not kept, so they are never shown.
     */
    @Override
    public void setErrorView(View view) {
        //nothing
    }

    @Override
    public void setLoadingView(View view) {
        //nothing
    }

    /**
     * The URL is ignored, so it does not change what getUrl returns.
     */
    @Override
    public void loadUrl(String url) {
        //nothing
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        //nothing
    }

    /**
     * Read from HybridWebViewHelper, not from any earlier loadUrl call.
     */
    @Override
    public String getUrl() {
        return HybridWebViewHelper.getUrl(this);
    }

    @Override
    public void reload() {
        //nothing
    }

    /**
     * Unlike the scale listener, this listener is passed on, to HybridWebViewHelper rather than to
     * a field here.
     */
    @Override
    public void setWebViewLoadListener(OnWebViewLoadListener webViewLoadListener) {
        HybridWebViewHelper.setWebViewLoadListener(this, webViewLoadListener);
    }

    /**
     * Metadata is held by HybridWebViewHelper; getMetaData reads it back through the same helper
     * with this object.
     */
    @Override
    public void addMetaData(String name, String value) {
        HybridWebViewHelper.addMetaData(this, name, value);
    }

    @Override
    public String getMetaData(String name) {
        return HybridWebViewHelper.getMetaData(this, name);
    }

    @Override
    public void postNotificationToJS(String notification, String data) {
        HybridWebViewHelper.postNotificationToJS(this, notification, data);
    }

    /**
     * Nothing to release, since the only field is the context reference.
     */
    @Override
    public void destroy() {
        //nothing
    }

    /**
     * Each call returns a new settings object; because its setters ignore input, a value set
     * through one object is not visible through another.
     */
    public WebSettings getSettings() {
        return new DefaultWebViewSetting();
    }

    /**
     * Every setter here has an empty body and every getter returns a fixed false, 0 or null, so
     * reading a setting never reflects what was written.
     */
    public static class DefaultWebViewSetting extends WebSettings{

        @Override
        public void setNeedInitialFocus(boolean flag) {

        }

        @Override
        public void setCacheMode(int mode) {

        }

        @Override
        public void setRenderPriority(RenderPriority priority) {

        }

        /**
         * JavaScript stays reported as disabled, since getJavaScriptEnabled returns false even
         * after setJavaScriptEnabled(true).
         */
        @Override
        public void setJavaScriptEnabled(boolean flag) {

        }

        @Override
        public void setMediaPlaybackRequiresUserGesture(boolean require) {

        }

        @Override
        public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {

        }

        @Override
        public void setSupportMultipleWindows(boolean support) {

        }

        @Override
        public void setLayoutAlgorithm(LayoutAlgorithm l) {

        }

        @Override
        public void setStandardFontFamily(String font) {

        }

        @Override
        public void setFixedFontFamily(String font) {

        }

        @Override
        public void setSansSerifFontFamily(String font) {

        }

        @Override
        public void setSerifFontFamily(String font) {

        }

        @Override
        public void setCursiveFontFamily(String font) {

        }

        @Override
        public void setFantasyFontFamily(String font) {

        }

        @Override
        public void setMinimumFontSize(int size) {

        }

        @Override
        public void setMinimumLogicalFontSize(int size) {

        }

        @Override
        public void setDefaultFontSize(int size) {

        }

        @Override
        public void setDefaultFixedFontSize(int size) {

        }

        @Override
        public void setLoadsImagesAutomatically(boolean flag) {

        }

        @Override
        public void setBlockNetworkImage(boolean flag) {

        }

        @Override
        public void setBlockNetworkLoads(boolean flag) {

        }

        /**
         * Returns 0 regardless of what setMixedContentMode received.
         */
        @Override
        public int getMixedContentMode() {
            return 0;
        }

        @Override
        public void setMixedContentMode(int mode) {

        }

        @Override
        public boolean getAllowContentAccess() {
            return false;
        }

        @Override
        public void setAllowContentAccess(boolean allow) {

        }

        /**
         * Zoom support and both zoom-control getters report false whatever is set.
         */
        @Override
        public boolean supportZoom() {
            return false;
        }

        @Override
        public void setSupportZoom(boolean support) {

        }

        @Override
        public boolean getBuiltInZoomControls() {
            return false;
        }

        @Override
        public void setBuiltInZoomControls(boolean enabled) {

        }

        @Override
        public boolean getDisplayZoomControls() {
            return false;
        }

        @Override
        public void setDisplayZoomControls(boolean enabled) {

        }

        /**
         * App cache, database, geolocation and DOM storage settings are all discarded.
         */
        @Override
        public void setAppCachePath(String appCachePath) {

        }

        @Override
        public void setAppCacheMaxSize(long appCacheMaxSize) {

        }

        @Override
        public void setAppCacheEnabled(boolean flag) {

        }

        @Override
        public void setDatabasePath(String databasePath) {

        }

        @Override
        public void setGeolocationDatabasePath(String databasePath) {

        }

        @Override
        public void setDatabaseEnabled(boolean flag) {

        }

        @Override
        public void setDomStorageEnabled(boolean flag) {

        }

        @Override
        public boolean getUseWideViewPort() {
            return false;
        }

        @Override
        public void setUseWideViewPort(boolean use) {

        }

        @Override
        public boolean getLoadWithOverviewMode() {
            return false;
        }

        @Override
        public void setLoadWithOverviewMode(boolean overview) {

        }

        @Override
        public void setSaveFormData(boolean save) {

        }

        @Override
        public void setSavePassword(boolean save) {

        }

        /**
         * Returns null, so a caller building a file path from it must check first.
         */
        public String getDatabasePath() {
            return null;
        }

        @Override
        public void setGeolocationEnabled(boolean flag) {

        }

        @Override
        public boolean getJavaScriptCanOpenWindowsAutomatically() {
            return false;
        }

        @Override
        public boolean supportMultipleWindows() {
            return false;
        }

        /**
         * Returns null, so callers must check before switching on it, since a switch on a null
         * enum throws NullPointerException.
         */
        @Override
        public LayoutAlgorithm getLayoutAlgorithm() {
            return null;
        }

        /**
         * Font family getters return null and font size getters return 0, whatever was set.
         */
        @Override
        public String getStandardFontFamily() {
            return null;
        }

        @Override
        public String getFixedFontFamily() {
            return null;
        }

        @Override
        public String getSansSerifFontFamily() {
            return null;
        }

        @Override
        public String getSerifFontFamily() {
            return null;
        }

        @Override
        public String getCursiveFontFamily() {
            return null;
        }

        @Override
        public String getFantasyFontFamily() {
            return null;
        }

        @Override
        public int getMinimumFontSize() {
            return 0;
        }

        @Override
        public int getMinimumLogicalFontSize() {
            return 0;
        }

        @Override
        public int getDefaultFontSize() {
            return 0;
        }

        @Override
        public int getDefaultFixedFontSize() {
            return 0;
        }

        @Override
        public boolean getLoadsImagesAutomatically() {
            return false;
        }

        @Override
        public boolean getMediaPlaybackRequiresUserGesture() {
            return false;
        }

        @Override
        public boolean getBlockNetworkImage() {
            return false;
        }

        @Override
        public boolean getBlockNetworkLoads() {
            return false;
        }

        @Override
        public boolean getJavaScriptEnabled() {
            return false;
        }

        /**
         * File access getters report false whatever was set.
         */
        @Override
        public boolean getAllowUniversalAccessFromFileURLs() {
            return false;
        }

        @Override
        public void setAllowUniversalAccessFromFileURLs(boolean flag) {

        }

        @Override
        public boolean getAllowFileAccessFromFileURLs() {
            return false;
        }

        @Override
        public void setAllowFileAccessFromFileURLs(boolean flag) {

        }

        @Override
        public boolean getAllowFileAccess() {
            return false;
        }

        @Override
        public void setAllowFileAccess(boolean allow) {

        }

        @Override
        public void setTextZoom(int textZoom) {

        }

        /**
         * Returns 0 rather than a percentage, so code that scales text by this value gets zero.
         */
        @Override
        public int getTextZoom() {
            return 0;
        }

        public ZoomDensity getDefaultZoom() {
            return null;
        }

        public void setDefaultZoom(ZoomDensity zoom) {

        }

        @Override
        public boolean getSaveFormData() {
            return false;
        }

        @Override
        public boolean getSavePassword() {
            return false;
        }

        /**
         * Returns null; concatenating it with a suffix yields text that starts with the word null.
         */
        @Override
        public String getUserAgentString() {
            return null;
        }

        @Override
        public void setUserAgentString(@Nullable String ua) {

        }

        @Override
        public boolean getDatabaseEnabled() {
            return false;
        }

        @Override
        public boolean getDomStorageEnabled() {
            return false;
        }

        @Override
        public String getDefaultTextEncodingName() {
            return null;
        }

        @Override
        public void setDefaultTextEncodingName(String encoding) {

        }

        /**
         * Returns 0 whatever setCacheMode received.
         */
        @Override
        public int getCacheMode() {
            return 0;
        }

        @Override
        public boolean getOffscreenPreRaster() {
            return false;
        }

        @Override
        public void setOffscreenPreRaster(boolean enablePreRasterization) {

        }

        @Override
        public int getDisabledActionModeMenuItems() {
            return 0;
        }

        @Override
        public void setDisabledActionModeMenuItems(int menuItems) {

        }

        /**
         * Safe browsing, plugin state, light touch and smooth transition follow the same pattern:
         * false or null out, input ignored.
         */
        public boolean getSafeBrowsingEnabled() {
            return false;
        }

        public void setSafeBrowsingEnabled(boolean enabled) {

        }

        public PluginState getPluginState() {
            return null;
        }

        @Override
        public void setPluginState(PluginState state) {

        }

        public boolean getLightTouchEnabled() {
            return false;
        }

        public void setLightTouchEnabled(boolean enabled) {

        }

        public boolean enableSmoothTransition() {
            return false;
        }

        public void setEnableSmoothTransition(boolean enable) {

        }

    }

}
