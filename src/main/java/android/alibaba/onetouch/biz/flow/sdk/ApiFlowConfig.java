/*
 * Keeps the gateway URLs of the work-order calls as string constants; ApiFlow's annotations and
 * ApiFlow_ApiWorker do not reference them but repeat the same URLs as their own literals, so
 * changing a constant here alters neither of them.
 */
package android.alibaba.onetouch.biz.flow.sdk;

public class ApiFlowConfig {
    public static final String GET_WORK_ORDER_LIST = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/motListWorkOrder/74147";
    public static final String GET_WORK_ORDER_TOP_CATEGORY = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/motListWorkOrderTopCategory/74147";
    public static final String GET_WORK_ORDER_DETAIL = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/motGetWorkOrderDetail/74147";
    public static final String CLOSE_WORK_ORDER = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/motCloseWorkOrder/74147";
    public static final String RESOLVE_WORK_ORDER = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/motResolveWorkOrder/74147";
    public static final String REPLY_WORK_ORDER = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/motReplyWorkOrder/74147";
    /**
     * Unlike the six endpoints above, ApiFlow declares this one as a GET call, and its worker
     * sends it with the method string "Get".
     */
    public static final String _GET_M_ONE_TOUCH_DETAIL_URL = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMonetouchDetail/74147";
}
