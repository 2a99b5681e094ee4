// Stand-in for the JSI JavaScript engine (com.alibaba.jsi.standard): no engine is installed here, so
// loading its native library fails and callers take their fallback path.
package com.alibaba.jsi.standard;

import com.alibaba.jsi.standard.js.JSException;
import com.alibaba.jsi.standard.js.JSObject;
import com.alibaba.jsi.standard.js.JSValue;

import java.util.concurrent.atomic.AtomicLong;

public class JSContext {

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final JSEngine engine;
    private final String name;
    private final long id = NEXT_ID.getAndIncrement();
    private final JSObject globalObject = new JSObject(this);
    private Events eventListener;
    private boolean disposed;

    JSContext(JSEngine engine, String name) {
        this.engine = engine;
        this.name = name;
    }

    public JSEngine getJSEngine() {
        return engine;
    }

    public long getId() {
        return id;
    }

    public boolean isDisposed() {
        return disposed;
    }

    void dispose() {
        disposed = true;
    }

    /** The global object of this context's scripts. */
    public JSObject globalObject() {
        return globalObject;
    }

    public void setEventListener(Events listener) {
        eventListener = listener;
    }

    public String getName() {
        return name;
    }

    /** No engine runs scripts here. */
    public JSValue executeJS(String script, String fileName) {
        throw new UnsupportedOperationException("no JavaScript engine");
    }

    public boolean hasException() {
        return false;
    }

    public JSException getException() {
        return null;
    }
}
