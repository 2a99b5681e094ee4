// Stand-in for the JSI JavaScript engine (com.alibaba.jsi.standard): no engine is installed here, so
// loading its native library fails and callers take their fallback path.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSEngine;

public class EngineScope {

    private final JSEngine engine;

    public EngineScope(JSEngine engine) {
        this.engine = engine;
    }

    public void exit() {
    }
}
