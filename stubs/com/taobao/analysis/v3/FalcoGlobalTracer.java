// Stand-in for the full-trace SDK's global tracer holder.
package com.taobao.analysis.v3;

public class FalcoGlobalTracer {

    private static final FalcoTracer TRACER = new FalcoTracer();

    public static FalcoTracer get() {
        return TRACER;
    }
}
