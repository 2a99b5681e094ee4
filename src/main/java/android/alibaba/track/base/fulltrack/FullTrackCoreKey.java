/*
 * Defines the string keys for full-track span fields. Each key is built by putting one shared
 * prefix before a field name, so all of them sit in a single namespace.
 */
package android.alibaba.track.base.fulltrack;

public final class FullTrackCoreKey {

    /**
     * Every key below starts with this prefix, so BUSINESS_ID is "ttft_businessId". Changing it
     * renames all keys at once.
     */
    public static final String PREFIX = "ttft_";

    /**
     * 监控ID
     */
    public static final String BUSINESS_ID = PREFIX + "businessId";

    /**
     * 场景标识
     */
    public static final String SCENE = PREFIX + "scene";

    /**
     * 跟踪唯一ID
     */
    public static final String TRACE_ID = PREFIX + "traceId";

    /**
     * 节点ID
     */
    public static final String SPAN_ID = PREFIX + "spanId";


    /**
     * 时间
     */
    public static final String START_TIME = PREFIX + "startTime";

    /**
     * FINISH_TIME and COST_TIME are separate keys; nothing here computes the cost from start and
     * finish.
     */
    public static final String FINISH_TIME = PREFIX + "finishTime";

    public static final String COST_TIME = PREFIX + "costTime";

    /**
     * 标签
     */
    public static final String TAGS = PREFIX + "TAGS";
    public static final String MODULE = PREFIX + "module";
    public static final String STAGES = PREFIX + "stages";
    public static final String LOG_TYPE = PREFIX + "logType";

    /**
     * 结果
     */
    public static final String RESULT = PREFIX + "result";
    public static final String RESULT_CODE = PREFIX + "resultCode";
    public static final String RESULT_MSG = PREFIX + "resultMsg";

    /**
     * 操作名称
     */
    public static final String OPERATION_NAME = PREFIX + "operationName";

}
