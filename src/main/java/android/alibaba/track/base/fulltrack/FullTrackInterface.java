package android.alibaba.track.base.fulltrack;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

import java.util.Map;

/**
 * Every method here does nothing and returns null, so callers must handle null from all of them
 * unless an implementation overrides them.
 */
public abstract class FullTrackInterface extends BaseInterface {

    /**
     * The instance is looked up on every call and is not cached here.
     */
    public static FullTrackInterface getInstance() {
        return BaseInterface.getInterfaceInstance(FullTrackInterface.class);
    }

    public Span start(String module, String operationName) {
        return null;
    }


    /**
     *
     * @param module 模块
     * @param operationName 操作名称
     * @param parentSpan parent span
     * @return child span
     */
    public Span asChildOf(String module, String operationName, Span parentSpan) {
        return null;
    }

    /**
     *
     * @param module 模块
     * @param operationName 操作名称
     * @param parentSpanContext parent span context
     * @return child span
     */
    public Span asChildOf(String module, String operationName, SpanContext parentSpanContext) {
        return null;
    }

    /**
     * 把span context 放在Map中返回
     */
    public Map<String, String> injectContextToMap(SpanContext spanContext) {
        return null;
    }

    /**
     * 把span context 还原为 opentrace之中的 span context
     * @param map span context 放在Map
     */
    public SpanContext extractMapToContext(Map<String, String> map) {
        return null;
    }
}
