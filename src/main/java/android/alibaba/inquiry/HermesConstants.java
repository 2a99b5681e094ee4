/*
 * Collects the constants the inquiry module and its routes share, each group in its own nested
 * interface: content URIs, a preference key, analytics page names and route ids, activity request
 * codes and Intent extra keys. Only isSellerAppStyle holds code, and it just forwards to
 * AppTypeHelper. AliSourcingInquiryRouteImpl reads request codes and extra keys from here when it
 * builds intents, so the receiving activity must read the same constant for a value to arrive.
 */
package android.alibaba.inquiry;

import android.alibaba.support.util.AppTypeHelper;
import android.net.Uri;

public class HermesConstants {

    /**
     * Returns whatever AppTypeHelper reports on each call; nothing is cached here.
     */
    public static boolean isSellerAppStyle() {
        return AppTypeHelper.isSellerAppStyle();
    }

    /**
     * Each URI is parsed once, when the interface is initialized, and consists of the content
     * scheme and an authority with no path.
     */
    public static interface ContentUri {
        Uri _URI_MESSAGE_CHANGED = Uri.parse("content://message_change_observer");

        Uri _URI_PUSH_MESSAGE = Uri.parse("content://push_message_observer");

        Uri _URI_PUSH_MESSAGE_ENTRE = Uri.parse("content://push_message_entre_observer");

        Uri _URI_PLUGIN_UNREAD_MESSAGE_COUNT_REQUEST = Uri.parse("content://plugin_unread_message_count_request_observer");

    }

    public static interface HermesSharePerferenceKey {
        /**
         * The stored key is current_tab_id, which differs from the constant's name; code that
         * reads the preference must use this value.
         */
        public static final String _SP_MAIN_PAGE_SELECTED_TAB_ID = "current_tab_id";
    }

    /**
     * Page names used for analytics; the constants ending in ROUTE_ID hold short Z-prefixed codes
     * rather than page names.
     */
    public static interface AnalyticsInfoConstants {
        public static final String _PAGE_MESSENGER = "MessengerHome";

        public static final String _PAGE_MESSENGER_CHAT_LIST = "Messengerchatlist";

        public static final String _PAGE_MESSENGER_CONTACTS = "Contacts";

        public static final String _PAGE_MESSENGER_CONTACTS_SEARCH = "Search";

        public static final String _PAGE_MESSENGER_TAG = "Tag";

        public static final String _PAGE_MESSENGER_PLUGIN = "Plugin";

        public static final String _PAGE_ALL_NOTIFICATIONS = "Allnotifications";

        public static final String _PAGE_SELLER_MERCHANT = "seller_merchant";

        public static final String _PAGE_MESSAGER_BUSINESS_CARD = "Businesscard";

        public static final String _PAGE_MESSAGER_CHST_LIST_ROUTE_ID = "Z01";

        public static final String _PAGE_MESSAGER_CONTACTS_ROUTE_ID = "Z02";

        public static final String _PAGE_MESSAGER_TAG_ROUTE_ID = "Z03";

        public static final String _PAGE_MESSAGER_CONTACTS_SEARCH_ROUTE_ID = "Z05";

        public static final String _PAGE_MESSAGER_BUSINESS_CARD_ROUTE_ID = "Z08";
    }

    /**
     * A request code tells a caller which launched activity a result belongs to, so codes used
     * from the same activity or fragment must stay distinct. All values are below 65536, which
     * matters because androidx FragmentActivity rejects request codes that need more than the
     * lower 16 bits.
     */
    public static interface RequestCodeConstants {
        public static final int _REQUEST_TAKE_LIBRARY = 7001;

        public static final int _REQUEST_TAKE_CAMERA = 7002;

        public static final int _REQUEST_PRIVEW_IMAGE = 7003;

        public static final int _REQUEST_SELECT_PRODUCT = 7004;

        public static final int _REQUEST_SC_SELECT_PRODUCT = 7005;

        public static final int _REQUEST_NAME_CARD = 7006;

        public static final int _REQUEST_MY_FAVORITE = 7007;

        public static final int _REQUEST_ASSURANCE_CARD = 7008;

        public static final int _REQUEST_USER_ACTION_HISTORY_CARD = 7009;

        public static final int _REQUEST_COMPANY_CARD = 7010;

        public static final int _REQUEST_CLOUD_FILE = 10000;

        public static final int _REQUEST_ATM_LOGIN = 9801;

        public static final int _REQUEST_FREE_CALL = 9802;

        /**
         * Used by the route class as the request code when it opens the company product search for
         * a result.
         */
        public static final int _REQUEST_GLP = 9901;

        /**
         * Sent by the route class as the value of a fromPage extra, not as a request code.
         */
        public static final int _REQUEST_SEARCH_FROM_COMPANY_ALL_PRODUCT = 9923;

        public static final int _REQUEST_MESSAGE_DETAIL = 8001;

        public static final int _REQUEST_IMAGE_BROWSE = 9203;
    }

    /**
     * Bundle keys are matched exactly and case-sensitively, and the key string is what counts, not
     * the constant's name. Several values do not follow the _name_ prefix pattern, such as
     * algorithm_id, from, orderId and productId, and a few differ from their names, so reference
     * the constant instead of retyping its text.
     */
    public static interface IntentExtraNameConstants {
        public static final String _NAME_ACCOUNT_ID = "_account_id";

        public static final String _NAME_ALGORITHM_ID = "algorithm_id";

        /**
         * Used by the route class for the interested-products and GLP-result intents; the
         * interested-products path stores the id as a string.
         */
        public static final String _NAME_PRODUCT_ID = "_product_id";

        public static final String _NAME_PRODUCT_IMAGE = "_product_image";

        public static final String _NAME_ACTIVITY_ID = "activity_id";

        public static final String _NAME_SCENERY_ID = "scenery_id";

        public static final String _NAME_FIRST_KEYWORD = "_first_keyword";

        public static final String _NAME_SUBJECT = "_name_subject";

        public static final String _NAME_RFQ_CONTENT = "_name_rfq_content";

        public static final String _NAME_RFQ_NAME = "_name_rfq_name";

        public static final String _NAME_FROM_PAGE = "_from_page";

        public static final String _NAME_IS_LATEST_PRICE = "_is_latest_price";

        /**
         * Same text as the literal _member_id key the route class writes when it opens the company
         * product search.
         */
        public static final String _NAME_MEMBER_ID = "_member_id";

        public static final String _NAME_FEEDBACK_ID = "_name_feedback_id";

        public static final String _NAME_ENCRY_FEEDBACK_ID = "_name_encry_feedback_id";

        public static final String _NAME_COMPANY_ID = "_company_id";

        public static final String _NAME_HAS_SUBJECT = "_name_has_subject";

        public static final String _NAME_MESSAGE_ID = "_name_message_id";

        public static final String _NAME_FEEDBACK_ASSIGN_SUB_ACCOUNT_INFO = "_name_feedback_assign_sub_account_info";

        public static final String _NAME_DEFAULT_MESSAGE = "_default_msg";

        public static final String _NAME_AUTO_SEND_CARD = "_auto_ext";

        public static final String _NAME_BUSINESS_CARD_JSON = "_business_card_json";

        public static final String _NAME_TARGET_TYPE = "_target_type";

        public static final String _NAME_TARGET_ID = "_target_id";

        public static final String _NAME_TARGET_NAME = "_target_name";

        public static final String _NAME_TRADE_ID = "_trade_id";

        public static final String _NAME_ENCRY_TRADE_ID = "_name_encry_trade_id";

        public static final String _NAME_HOOK_MESSAGE = "_hook_msg";

        public static final String _NAME_EXT_MESSAGE = "_ext_msg";

        public static final String _FROM = "from";

        public static final String _NAME_FAVORITE_TYPE = "_name_favorite_type";

        public static final String _NAME_IMAGE_PICKED = "_name_image_picked";

        public static final String _NAME_IMAGE_PICKED_MAX_SIZE = "_name_image_picked_max_size";

        public static final String _NAME_IMAGE_RESULT = "_name_image_result";

        public static final String _NAME_PREVIEW_IMAGE = "_name_prev_image";

        public static final String _NAME_RREVIEW_MAX_PIXELS = "_name_prev_max_pixel";

        public static final String _NAME_IMAGE_W = "_name_image_w";

        public static final String _NAME_IMAGE_H = "_name_image_h";

        public static final String _NAME_KNOCK_ID = "_name_knock_id";

        public static final String _NAME_ORDER_ID = "orderId";

        public static final String _NAME_IM_CONTACT_P = "_im_user_p";

        public static final String _NAME_FREE_CALLED_COUNTRYCODE = "_name_free_call_called_countrycode";

        public static final String _NAME_FREE_CALLED_NUMBER = "_name_free_call_called_number";

        public static final String _NAME_FREE_CALLED_FIRSTNAME = "_name_free_call_called_firstname";

        public static final String _NAME_FREE_CALLED_LASTNAME = "_name_free_call_called_lastname";

        public static final String _NAME_FREE_CALLED_LOGINID = "_name_free_call_called_loginid";

        public static final String _NAME_FREE_CALLED_PORTRAITPATH = "_name_free_call_called_portraitpath";

        public static final String _NAME_FREE_CALLED_MEMBERSEQ = "_name_free_call_called_memberseq";

        public static final String _NAME_FREE_CALLED_COUNTRYABBR = "_name_free_call_called_countryAbbr";

        public static final String _NAME_FREE_CALLER_NUMBER = "_name_free_call_caller_number";

        public static final String _NAME_FREE_CALLER_COUNTRYABBR = "_name_free_call_caller_countryAbbr";

        public static final String _NAME_FREE_CALLER_COUNTRYCODE = "_name_free_call_caller_countrycode";

        public static final String _NAME_FREE_FROM_CHAT = "_name_free_call_from_chat";

        public static final String _NAME_KNOCK_ENCRY_ID = "knockEncryId";

        public static final String _NAME_ACTION_PARAM = "_name_action_param";

        public static final String _NAME_IS_AUTO_SEND_CARD = "autoSendCard";

        public static final String _NAME_PHONE_CODE = "_name_phone_code";

        public static final String _NAME_PHONE_NUMBER = "_name_phone_number";

        public static final String _NAME_FROM_SETTING = "_name_from_setting";

        public static final String _NAME_PHONE_CALLBACK = "_name_phone_callback";

        public static final String _NAME_FEEBACK_STATUS = "_name_feedback_status";

        /**
         * The value is _name_phone_called_number even though the name says country code; lookups
         * match this value.
         */
        public static final String _NAME_PHONE_CALLED_COUNTRYCODE = "_name_phone_called_number";

        public static final String _NAME_PHONE_CALLED_COUNTRYABBR = "_name_phone_number_called_countryabbr";

        public static final String _NAME_PHONE_CALLED_FIRSTNAME = "_name_phone_number_called_firstname";

        public static final String _NAME_PHONE_CALLED_LASTNAME = "_name_phone_number_called_lastname";

        public static final String _NAME_PHONE_CALLED_LOGINID = "_name_phone_number_called_loginid";

        public static final String _NAME_PHONE_CALLED_MEMBERSEQ = "_name_phone_number_called_memberseq";

        public static final String _NAME_PHONE_CALLED_PORTRAITPATH = "_name_phone_number_called_portraitpath";

        public static final String _NAME_RFQ_QUOTATION_ID = "_name_rfq_quotation_id";

        //判断是否从update进入
        public static final String _NAME_FROM_UPDATE_NAME = "_name_from_update";

        public static final String _NAME_FROM_UPDATE_NUMBER = "_name_from_update_number";

        public static final String _NAME_FROM_UPDATE_CODE = "_name_from_update_code";

        public static final String _NAME_FROM_UPDATE_COUNTRYABBR = "_name_from_update_countryAbbr";

        /**
         * The value is _name_phone_update, which does not match the constant's name.
         */
        public static final String _NAME_PHONE_FROM = "_name_phone_update";

        public static final String _NAME_PHONE_CALLER_NUMBER = "_name_phone_caller_number";

        //判断是否从compare过来的
        public static final String _NAME_FROM_COMPARE = "_name_from_compare";

        /**
         * productId is a different key from _NAME_PRODUCT_ID (_product_id); the two are not
         * interchangeable.
         */
        public static final String PRODUCT_ID_KEY = "productId";

        public static final String PRODUCT_INFO_KEY = "productInfo";

        public static final String PRODUCT_INFO_JSON_KEY = "productInfoJson";

        public static final String PRODUCT_INFO_TARGET_URL_KEY = "productInfoTargetUrl";

        /**
         * The route class writes the interested-products target id and the GLP result page's login
         * id under this key.
         */
        public static final String _NAME_LOGIN_ID = "_name_login_id";

        public static final String _NAME_GROUP_MEMBER_COUNT = "_name_group_member_count";

        public static final String _NAME_SEND_TARGET_ID = "_send_target_id";

        public static final String _NAME_DISPLAY_NAME = "_display_name";

        public static final String _NAME_SELF_ID = "_self_id";

        public static final String _NAME_TARGET_MESSAGE_ID = "_name_target_message_id";

        public static final String _NAME_TYPE_CARD = "_name_type_card";

        public static final String _NAME_MESSAGE_TYPE = "_name_message_type";

        public static final String _NAME_BUSINESS_CARD_SEND_VER = "_name_business_card_send_ver";

        public static final String _NAME_BUSINESS_CARD_SEND = "_name_business_card_send";

        /**
         * The value is upper case, unlike the other keys, so a lower-case lookup will not find it.
         */
        public static final String _NAME_CARD_CONTENT = "_NAME_CARD_CONTENT";

        public static final String _NAME_PRIVACY_CONTENT_STATUS = "_name_privacy_content_status";

        public static final String _NAME_PRIVACY_CONTENT_INFO = "_name_privacy_content_info";

        /**
         * This key and the next carry the mobile encrypted feedback and trade ids to the inquiry
         * detail page, alongside that page's literal _session_ keys.
         */
        public static final String _NAME_MOBILE_ENCRY_FEEDBACK_ID = "_mobile_encry_feedback_id";

        public static final String _NAME_MOBILE_ENCRY_TRADE_ID = "_mobile_encry_trade_id";

        /**
         * Same value as AppConstants.IntentExtrasNamesConstants._NAME_MESSAGE_INFO, so either
         * constant reaches the same extra.
         */
        public static final String _NAME_MESSAGE_INFO = "_message_info";

        /**
         * The _PO_ values are plain field-style names such as companyId and fobPrice rather than
         * underscore-prefixed keys.
         */
        public static final String _PO_NAME_COMPANY_ID = "companyId";

        public static final String _PO_NAME_PRODUCT_NAME = "subject";

        public static final String _PO_NAME_RFQ_UNIT_PICKED = "fobPriceUnit";

        public static final String _PO_NAME_PRODUCT_INFO = "fobPrice";

        public static final String _PO_NAME_SUPPLIER_INFO = "supplierLogId";

        public static final String _NAME_FEEDBACK_MESSAGE_FORM = "_name_feedback_message_form";

        /**
         * Key under which the route class passes the string body to the target supplier list page.
         */
        public static final String _NAME_FEEDBACK_MESSAGE_FORM_LIST = "_name_feedback_message_form_list";


    }
}
