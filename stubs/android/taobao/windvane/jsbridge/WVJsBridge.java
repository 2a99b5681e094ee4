/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.jsbridge): the JS bridge.
 * A call names a plugin and a method; the preprocessors may refuse it, then the page's plugin
 * answers it through a WVCallBackContext.
 */
package android.taobao.windvane.jsbridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One shared bridge: exCallMethod drops a null call, then fails it if the bridge is off, a
 * preprocessor refuses it, no WVApiPlugin is found under its object name, or executeSafe returns
 * false; a failure reaches only a non-null failed callback, as a FAIL result with a msg.
 */
public class WVJsBridge {
    /** Looks at a call before it runs; false refuses it. */
    public interface WVJsPreprocessor {
        boolean beforeCall(String url, String ns, String methodName, String param);
    }

    private static final WVJsBridge INSTANCE = new WVJsBridge();

    private final List<WVJsPreprocessor> preprocessors = new CopyOnWriteArrayList<>();
    private volatile boolean enabled = true;
    private volatile boolean initialized;

    public static WVJsBridge getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void registerPreprocessor(WVJsPreprocessor preprocessor) {
        if (preprocessor != null) {
            preprocessors.add(preprocessor);
        }
    }

    public void exCallMethod(WVPluginEntryManager entryManager, WVCallMethodContext call,
            IJsApiFailedCallBack failedCallBack, IJsApiSucceedCallBack succeedCallBack) {
        if (call == null) {
            return;
        }
        if (!enabled) {
            fail(failedCallBack, "the bridge is off");
            return;
        }
        String url = call.webview != null ? call.webview.getUrl() : null;
        for (WVJsPreprocessor p : preprocessors) {
            if (!p.beforeCall(url, call.objectName, call.methodName, call.params)) {
                fail(failedCallBack, "refused: " + call.objectName + "." + call.methodName);
                return;
            }
        }
        Object entry = entryManager != null ? entryManager.getEntry(call.objectName) : null;
        if (!(entry instanceof WVApiPlugin)) {
            fail(failedCallBack, "no plugin " + call.objectName);
            return;
        }
        WVCallBackContext context = new WVCallBackContext(call.webview, call.token, call.objectName,
                call.methodName, succeedCallBack, failedCallBack);
        if (!((WVApiPlugin) entry).executeSafe(call.methodName, call.params, context)) {
            fail(failedCallBack, "no method " + call.objectName + "." + call.methodName);
        }
    }

    private static void fail(IJsApiFailedCallBack failedCallBack, String msg) {
        if (failedCallBack != null) {
            WVResult result = new WVResult(WVResult.FAIL);
            result.addData("msg", msg);
            failedCallBack.fail(result.toJsonString());
        }
    }
}
