// Stand-in for the full-trace SDK's ability span: a span of one ability (an operation of a module).
package com.taobao.analysis.v3;

public class FalcoAbilitySpan extends FalcoSpan {

    FalcoAbilitySpan(String module, String scene, FalcoSpanContext context) {
        super(module, scene, context);
    }
}
