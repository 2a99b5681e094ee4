// Stand-in for the full-trace SDK's tracer: builds spans, as roots of new traces or as children
// in their parent's trace.
package com.taobao.analysis.v3;

import java.util.UUID;

public class FalcoTracer {

    public FalcoSpanBuilder buildSpan(String module, String scene) {
        return new FalcoSpanBuilder(module, scene);
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static class FalcoSpanBuilder {
        private final String module;
        private final String scene;
        private FalcoSpan parent;

        FalcoSpanBuilder(String module, String scene) {
            this.module = module;
            this.scene = scene;
        }

        public FalcoSpanBuilder asChildOf(FalcoSpan parent) {
            this.parent = parent;
            return this;
        }

        public FalcoAbilitySpan startAbilitySpan() {
            String traceId = parent == null ? newId() : parent.context().toTraceId();
            return new FalcoAbilitySpan(module, scene, new FalcoSpanContext(traceId, newId().substring(0, 16)));
        }
    }
}
