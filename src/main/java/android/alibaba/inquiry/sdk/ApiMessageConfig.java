/*
 * Holds the absolute gateway endpoint URLs that the request methods of ApiMessage name in their
 * @_HTTP_URL annotations, plus a lookup for an int key. The URLs must be compile-time string
 * constants because Java annotation attributes accept only constant expressions, so these fields
 * cannot be computed at runtime.
 */
package android.alibaba.inquiry.sdk;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;

public class ApiMessageConfig {

    /*Feedback 接口*/
    public final static String _MESSAGE_FEEDBACK_LIST_By_SUBJECT = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getOnePageSessionDetail/74147";
    public final static String _MESSAGE_SEND_NEW = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/sendFeedBackMessage/74147";
    // 回复单个会话
    public final static String _MESSAGE_REPLY = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/replyFeedBackMessage/74147";
    public final static String _MESSAGE_SEND = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/sendMessageNew/74147";
    public final static String _MESSAGE_FEEDBACK_ASSIGN = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/assignOnePageSubject/74147";
    public final static String _MESSAGE_FEEDBACK_ASSIGN_SUB_ACCOUNT = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listOnePageForwardSubAccount/74147";
    /**
     * This one URL serves two methods in ApiMessage: mergeFeedbackMessages and listOnePageSubject.
     */
    public final static String _MESSAGE_FEEDBACK_LIST_WITH_LASTED_REPLY = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listOnePageSubject/74147";
    public final static String _MESSAGE_RPIVACY_CARD = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAccountCardInfo/74147";
    public final static String _MESSAGE_FETCH_IS_CONVERT_TO_RFQ = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getWhetherToRfq/74147";
    public final static String FEEDBACK_MESSAGE_FOLDER_LIST = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getFeedBackMessageFolderList/74147";
    public final static String FEEDBACK_MESSAGE_DELETE = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/deleteFeedbackMessageByFeedbackId/74147";
    public final static String FEEDBACK_MESSAGE_DELETE_FOREVER = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/deleteFeedbackMessageByFeedbackIdForever/74147";
    /**
     * A generic invoke path; ApiMessage.getMsiteDetailUrls chooses the operation with its apiName
     * request field.
     */
    public final static String GET_PRODUCT_MSITE_DETAIL_URL = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/invoke/74147";
    public final static String GET_MATK_SPAM = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/markSpam/74147";

    /**
     * Reads the key from the runtime context held by the SourcingBase singleton on every call,
     * with no caching, so a context set later is picked up.
     */
    public static int getRuntimeOceanAppkey() {
        RuntimeContext context = SourcingBase.getInstance().getRuntimeContext();
        // When getRuntimeContext() yields null, the method returns a fallback instead of
        // dereferencing it.
        if (context != null) {
            return context.getOceanKey();
        }
        // The fallback is the same number that ends every URL constant above.
        return 74147;
    }

}
