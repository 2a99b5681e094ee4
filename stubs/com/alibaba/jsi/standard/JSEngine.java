// Stand-in for the JSI JavaScript engine (com.alibaba.jsi.standard): no engine is installed here, so
// loading its native library fails and callers take their fallback path.
package com.alibaba.jsi.standard;

import android.content.Context;
import android.os.Bundle;

public class JSEngine {

    private boolean disposed;

    /** Loads the engine's native libraries; there are none here, so this answers false. */
    public static boolean loadSo(Context context, Bundle params) {
        return false;
    }

    public static JSEngine createInstance(Context context, Bundle params) {
        return new JSEngine();
    }

    public void setEnableStats(boolean enable) {
    }

    public JSContext createContext(String name) {
        if (disposed) {
            throw new IllegalStateException("engine disposed");
        }
        return new JSContext(this, name);
    }

    public boolean isDisposed() {
        return disposed;
    }

    /** Disposes context and lets it go. */
    public void removeContext(JSContext context) {
        context.dispose();
    }

    public void printObjects() {
    }

    public void dispose() {
        disposed = true;
    }
}
