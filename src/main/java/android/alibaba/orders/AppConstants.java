/*
 * Holds the string keys that screens use to put and read Intent extras, plus the integer request
 * codes used when a screen is started for a result. A value is only found when the sender and the
 * reader use the same key string, so the sending and receiving code should both refer to these
 * constants rather than to literals.
 */
package android.alibaba.orders;

public class AppConstants {


    /**
     * Keys for Intent extras and URI query parameters. Two constants with the same value are
     * interchangeable: writing under one and reading under the other reaches the same extra.
     */
    public interface IntentExtrasNamesConstants {
        /**
         * The called-party keys below describe the person being called. The caller keys further
         * down describe only the caller's own number, country code and country abbreviation.
         */
        public static final String _NAME_FREE_CALLED_COUNTRYCODE = "_name_free_call_called_countrycode";
        public static final String _NAME_FREE_CALLED_NUMBER = "_name_free_call_called_number";
        public static final String _NAME_FREE_CALLED_PORTRAITPATH = "_name_free_call_called_portraitpath";
        public static final String _NAME_FREE_CALLED_LOGINID = "_name_free_call_called_loginid";
        public static final String _NAME_FREE_CALLED_FIRSTNAME = "_name_free_call_called_firstname";
        public static final String _NAME_FREE_CALLED_LASTNAME = "_name_free_call_called_lastname";
        public static final String _NAME_FREE_CALLED_MEMBERSEQ = "_name_free_call_called_memberseq";
        public static final String _NAME_FREE_CALLED_COUNTRYABBR = "_name_free_call_called_countryAbbr";


        public static final String _NAME_FREE_CALLER_COUNTRYCODE = "_name_free_call_caller_countrycode";
        public static final String _NAME_FREE_CALLER_NUMBER = "_name_free_call_caller_number";
        public static final String _NAME_FREE_CALLER_COUNTRYABBR = "_name_free_call_caller_countryAbbr";

        public static final String _NAME_BACK_TO_CHATTING = "_name_back_to_chatting";

        /**
         * Key for an order id. The success screen reads it together with _NAME_ENCRY_ID and passes
         * both on to the order detail screen under the same keys.
         */
        public static final String _NAME_ID = "_name_id";
        public static final String _NAME_ENCRY_ID = "_name_encry_id";
        /**
         * Unlike most keys here, this value has no "_name_" prefix, so it matches an extra written
         * with the bare string "activity_id".
         */
        public static final String _NAME_ACTIVITY_ID = "activity_id";

        public final static String _NAME_DISPATCH_LOCATION = "_name_dispatch_location";

        public static final String _NAME_COMPANY_ID_SEARCH_COMPANY_PRODUCT = "_name_company_id_search_company_product";

        public static final String _NAME_INFO = "_name_info";

        public static final String _NAME_EXT_MESSAGE = "_ext_msg";
        public static final String _NAME_MEMBER_ID = "_member_id";

        public static final String _NAME_TITLE = "_name_title";
        public static final String _NAME_CONTENT = "_name_content";
        public static final String _NAME_ICON = "_name_icon";
        public static final String _NAME_ORDER_ID = "_name_order_id";
        public static final String _NAME_ORDER_ENCRY_ID = "_name_order_encryid";
        public static final String _NAME_STATE = "_name_state";
        public static final String _NAME_ACTION = "_name_action";
        public static final String _NAME_FROM = "_name_from";
        public static final String _NAME_FROM_PAGE = "_from_page";
        public static final String _NAME_MESSAGE_ID = "_message_id";
        public static final String _NAME_MESSAGE_INFO = "_message_info";
        public static final String _NAME_SHIPMENT = "_name_shipment";
        public static final String _NAME_PAGE_TRACK_INFO = "_name_page_track_info";

        public static final String _NAME_FROM_CHAT = "_from_chat";
        public static final String _NAME_IS_LATEST_PRICE = "_is_latest_price";

        public static final String _NAME_TARGET_ID = "_name_target_id";

        /**
         * From here on most values are plain camelCase names. ActivityPurposeOrderIdentity reads
         * supplierLoginId either as an extra or as a URI query parameter under this same name.
         */
        public static final String _NAME_SCHEME_COMPANY_ID = "companyId";
        /**
         * Same string as _NAME_SCHEME_COMPANY_ID, so the two keys address the same extra.
         */
        public static final String _NAME_COMPANY_ID = "companyId";
        public static final String _NAME_FOB_PRICE = "fobPrice";
        /**
         * The unit picker uses this key both ways: it reads the preselected unit label from its
         * starting intent and returns the chosen label under it.
         */
        public static final String _NAME_PRICE_UNIT = "fobPriceUnit";
        public static final String _NAME_SUPPLIER_LOGIN_ID = "supplierLoginId";
        public static final String _NAME_SUPPLIER_ACCOUNT_ID = "supplierAccountId";
        public static final String _NAME_PRODUCT_ID = "productId";
        /**
         * The stored key is "subject", not a name built from the constant's name.
         */
        public static final String _NAME_PRODUCT_NAME = "subject";
        public static final String _NAME_SHIPPING_ADDRESS = "shippingAddress";
        public static final String _NAME_PRODUCT_UNIT = "_name_product_unit";
        public static final String _NAME_SHIPPING_EXPRESS = "_name_shipping_express";
        public static final String _NAME_SHIPPING_EXPRESS_LIST = "_name_shipping_express_list";
    }

    /**
     * The codes are all different, so a result handler can tell which started screen a result came
     * from.
     */
    public interface RequestCodeConstants {
        public static final int _REQUEST_LOGIN = 8007;
        public static final int _REQUEST_SEARCH_FROM_COMPANY_ALL_PRODUCT = 9923;

        public static final int _REQUEST_PI_ORDER = 9901;
    }
}
