package android.alibaba.support.hybird.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.alibaba.android.intl.hybrid.callback.OnWebViewLoadListener;
import com.alibaba.android.intl.hybrid.interfaces.IHybridWebViewBase;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The shared behaviour of the web view wrappers: an id per web view, its metadata, its load
 * listener, rounded corners, the attached check of pre-rendered views and events sent to the page.
 */
public final class HybridWebViewHelper {

    private static final AtomicLong sNextId = new AtomicLong(1);
    private static final Map<IHybridWebViewBase, State> sStates = new WeakHashMap<IHybridWebViewBase, State>();

    private HybridWebViewHelper() {
    }

    private static final class State {
        final String id = "webview_" + sNextId.getAndIncrement();
        final Map<String, String> metaData = new HashMap<String, String>();
        OnWebViewLoadListener loadListener;
    }

    private static State state(IHybridWebViewBase webView) {
        synchronized (sStates) {
            State state = sStates.get(webView);
            if (state == null) {
                state = new State();
                sStates.put(webView, state);
            }
            return state;
        }
    }

    /** An id that stays the same for the life of the web view. */
    public static String getWebViewId(IHybridWebViewBase webView) {
        return state(webView).id;
    }

    public static View getCoreView(IHybridWebViewBase webView) {
        return webView instanceof View ? (View) webView : null;
    }

    /** True while the web view (prepared ahead of use) is not shown in a window. */
    public static boolean isNotAttached(IHybridWebViewBase webView) {
        View view = getCoreView(webView);
        return view != null && !view.isAttachedToWindow();
    }

    public static boolean isPreRenderWebViewNoAttached(IHybridWebViewBase webView) {
        return isNotAttached(webView);
    }

    /** Clips the web view to corners of the given radius in pixels. */
    public static void setRadius(IHybridWebViewBase webView, final int radius) {
        View view = getCoreView(webView);
        if (view == null) {
            return;
        }
        if (radius <= 0) {
            view.setClipToOutline(false);
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    /** The address last loaded, as kept in the metadata under "url". */
    public static String getUrl(IHybridWebViewBase webView) {
        return getMetaData(webView, "url");
    }

    public static void setWebViewLoadListener(IHybridWebViewBase webView, OnWebViewLoadListener listener) {
        state(webView).loadListener = listener;
    }

    public static OnWebViewLoadListener getWebViewLoadListener(IHybridWebViewBase webView) {
        return state(webView).loadListener;
    }

    public static void addMetaData(IHybridWebViewBase webView, String name, String value) {
        if (name == null) {
            return;
        }
        Map<String, String> metaData = state(webView).metaData;
        synchronized (metaData) {
            metaData.put(name, value);
        }
    }

    public static String getMetaData(IHybridWebViewBase webView, String name) {
        Map<String, String> metaData = state(webView).metaData;
        synchronized (metaData) {
            return metaData.get(name);
        }
    }

    /**
     * Fires a document event of that name in the page; the data (a JSON text) is its param.
     */
    public static void postNotificationToJS(IHybridWebViewBase webView, String notification, String data) {
        if (webView == null || notification == null) {
            return;
        }
        String param = data == null || data.trim().isEmpty() ? "{}" : data;
        String script = "javascript:(function(){var e=document.createEvent('Events');e.initEvent("
                + JSONObject.quote(notification) + ",false,true);try{e.param=JSON.parse("
                + JSONObject.quote(param) + ");}catch(x){e.param=" + JSONObject.quote(param)
                + ";}document.dispatchEvent(e);})();";
        webView.loadUrl(script);
    }
}
