/*
 * Integer request codes that tag handler messages, one per server or UI request, arranged in
 * numeric blocks by feature: login and device setup near 0, feedback at 300, enquiries at 400, RFQ
 * and quotes at 500, messages at 600, RFQ lookups at 700, plugins at 800, trusted login and mail
 * at 900, H5 at 1100, express at 1200, and two standalone codes. Many codes are derived from a
 * neighbour by adding an offset, so moving one base value shifts every code chained after it.
 * Checked across all blocks, no two codes share a value.
 */
package com.alibaba.icbu.app.seller;

public final class AliHandlerMessageIDs  {

    public final static int REQUEST_RSA_ACTION = 0;
    /**
     * Resolves to 1, one past the RSA code.
     */
    public final static int REQUEST_LOGIN_ACTION = REQUEST_RSA_ACTION + 1;
    public final static int REQUEST_REGISTER_DEVICE_TOKEN = 3;
    public final static int REQUEST_UPDATE = 2;
    /**
     * Resolves to 4, so login-related codes cover 0 through 4 with no gaps.
     */
    public final static int REQUEST_TOKEN_VALID = REQUEST_REGISTER_DEVICE_TOKEN + 1;
    /**
     * 906 sits just after REQUEST_MAIL_DELETE, which resolves to 905.
     */
    public final static int REQUEST_AUTO_LOGIN = 906;
    public static final int REQUEST_SEND_FEEDBACK = 300;
    public static final int REQUEST_GET_ENQUIRY_LIST = 400;
    public static final int REQUEST_GET_ENQUIRY_DETAIL = 402;
    public static final int REQUEST_UPDATE_ENQUIRY_LIST = 401;
    /**
     * Chained from 402, this and the next three resolve to 403, 404, 405 and 406.
     */
    public static final int REQUEST_SEND_ENQUIRY_REPLY = REQUEST_GET_ENQUIRY_DETAIL+1;
    public static final int REQUEST_GET_MESSAGE_TEMPLATE = REQUEST_SEND_ENQUIRY_REPLY+1;
    public static final int REQUEST_GET_ENQUIRY_HISTORY = REQUEST_GET_MESSAGE_TEMPLATE+1;
    public static final int REQUEST_GET_ENQUIRY_CONTACT = REQUEST_GET_ENQUIRY_HISTORY+1;
    public static final int REQUEST_GET_ADD_CONTACT = 408;
    /**
     * Resolves to 407, which fills the gap below REQUEST_GET_ADD_CONTACT at 408.
     */
    public static final int REQUEST_GET_ENQUIRY_LIST_FOLDER = REQUEST_GET_ENQUIRY_CONTACT + 1;
    /**
     * Resolves to 409, taken from the fixed 408 rather than from the enquiry chain.
     */
    public static final int REQUEST_GET_MEMBERID_BY_ACCOUNTID = REQUEST_GET_ADD_CONTACT + 1;
    public static final int REQUEST_GET_EXPRESS_LIST = 1200;
    /**
     * Resolves to 1204, leaving 1202 and 1203 unused, and REQUEST_EXPRESS_FOLLOW through
     * REQUEST_EXPRESS_STORE_MEMO then run from 1205 to 1210.
     */
    public static final int REQUEST_GET_EXPRESS_DETAIL = REQUEST_GET_EXPRESS_LIST + 4;
    public static final int REQUEST_UPDATE_EXPRESS_LIST = REQUEST_GET_EXPRESS_LIST + 1;
    public static final int REQUEST_EXPRESS_FOLLOW = REQUEST_GET_EXPRESS_DETAIL + 1;
    public static final int REQUEST_EXPRESS_UNFOLLOW = REQUEST_EXPRESS_FOLLOW + 1;
    public static final int REQUEST_EXPRESS_QUERY_MY = REQUEST_EXPRESS_UNFOLLOW + 1;
    public static final int REQUEST_EXPRESS_REGISTER = REQUEST_EXPRESS_QUERY_MY + 1;
    public static final int REQUEST_EXPRESS_QUERY_DETAIL = REQUEST_EXPRESS_REGISTER + 1;
    public static final int REQUEST_EXPRESS_STORE_MEMO = REQUEST_EXPRESS_QUERY_DETAIL + 1;
    public static final int REQUEST_GET_RFQ_LIST = 500;
    public static final int REQUEST_GET_RFQ_DETAIL = REQUEST_GET_RFQ_LIST+1;
    /**
     * Resolves to 503 because 502 is taken by REQUEST_SEND_RFQ_MARK further down.
     */
    public static final int REQUEST_GET_RFQ_QUO = REQUEST_GET_RFQ_DETAIL+2;
    public static final int REQUEST_GET_BUYER_PROFILE = REQUEST_GET_RFQ_QUO+1;
    /**
     * Resolves to 507 (504 + 3), leaving room for REQUEST_UPDATE_RFQ_LIST at 505 and
     * REQUEST_UPDATE_RFQ_QUO at 506.
     */
    public static final int REQUEST_BATCH_UPDATE_ATM_STATUS = REQUEST_GET_BUYER_PROFILE+3;
    public static final int REQUEST_QUOTE_PERMIT = REQUEST_BATCH_UPDATE_ATM_STATUS+1;
    public static final int REQUEST_UPDATE_RFQ_LIST = REQUEST_GET_BUYER_PROFILE+1;
    public static final int REQUEST_UPDATE_RFQ_QUO = REQUEST_UPDATE_RFQ_LIST + 1;
    /**
     * The quote chain from REQUEST_QUOTE_PERMIT at 508 gives 509, 510, 511, 512 and 513 for this
     * and the next four codes.
     */
    public static final int REQUEST_QUOTE_PRODUCT_LIST = REQUEST_QUOTE_PERMIT + 1;
    public static final int REQUEST_QUOTE_CATEGORY = REQUEST_QUOTE_PRODUCT_LIST + 1;
    public static final int REQUEST_QUOTE_SUBMIT = REQUEST_QUOTE_CATEGORY + 1;
    public static final int REQUEST_QUOTE_DETAILS = REQUEST_QUOTE_SUBMIT + 1;
    public static final int REQUEST_QUOTE_REJECT_REASON = REQUEST_QUOTE_DETAILS + 1;
    /**
     * Resolves to 502, the slot that REQUEST_GET_RFQ_QUO skips.
     */
    public static final int REQUEST_SEND_RFQ_MARK = REQUEST_GET_RFQ_DETAIL + 1;

    public static final int REQUEST_LOAD_MORE_RFQ = 700;

    /**
     * Resolves to 701, and the next four codes follow in order up to 705.
     */
    public static final int REQUEST_GET_COUNTRY = REQUEST_LOAD_MORE_RFQ + 1;
    public static final int REQUEST_GET_REGION = REQUEST_GET_COUNTRY + 1;
    public static final int REQUEST_REFRESH_RFQ_LIST = REQUEST_GET_REGION + 1;
    public static final int REQUEST_GET_CATEGORY = REQUEST_REFRESH_RFQ_LIST + 1;
    public static final int REQUEST_GET_SUB_CATEGORY = REQUEST_GET_CATEGORY + 1;



    public static final int REQUEST_GET_PLUGIN = 800;
    public static final int REQUEST_UPDATE_PLUGIN = REQUEST_GET_PLUGIN + 1;
    public static final int REQUEST_GET_PROFILE = REQUEST_UPDATE_PLUGIN + 1;

    public static final int REQUEST_TRUST_AUTOLOGIN = 900;
    /**
     * The mail codes chain from 900 and resolve to 901 through 905.
     */
    public static final int REQUEST_MAIL_CHECK_STATUS = REQUEST_TRUST_AUTOLOGIN + 1;
    public static final int REQUEST_MAIL_REGISTER = REQUEST_MAIL_CHECK_STATUS + 1;
    public static final int REQUEST_MAIL_INVITE = REQUEST_MAIL_REGISTER + 1;
    public static final int REQUEST_MAIL_REJECT = REQUEST_MAIL_INVITE + 1;
    public static final int REQUEST_MAIL_DELETE = REQUEST_MAIL_REJECT + 1;

    public static final int REQUEST_CHECK_BAO_SERVICE = 1300;
    public static final int REQUEST_TAOBAO_BASELINE = 10000;

    public static final int REQUEST_H5_TO_SERVER = 1100;

    public static final int REQUEST_GET_MSG_LIST = 600;
    /**
     * The message codes resolve to 601, 602 and 603.
     */
    public static final int REQUEST_SET_MSG_STATUS = REQUEST_GET_MSG_LIST + 1;
    public static final int REQUEST_GET_MSG_OVERVIEW = REQUEST_SET_MSG_STATUS+1;
    public static final int REQUEST_UPDATE_MSG_LIST = REQUEST_GET_MSG_OVERVIEW + 1;


    public AliHandlerMessageIDs(){

    }
}
