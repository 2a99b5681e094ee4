/*
 * Gathers shared constants for the messaging screens: analytics page names and route ids, a
 * preference key, content URIs, activity request codes and intent extra keys. It also holds one
 * mutable static switch for read status, which isEnableReadStatus and getMsgReadStatusOpenTime
 * honour only in a normal runtime. When the runtime context reports debug or HTTPS hook mode, read
 * status is forced on and the open time drops to 0.
 */
package android.alibaba.hermes;

import android.alibaba.support.util.AppTypeHelper;
import android.net.Uri;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;

public class HermesConstants{

    /**
     * Process-wide switch that stays true until setEnableReadStatus changes it; it is consulted
     * only outside debug and HTTPS hook mode.
     */
    private static boolean sEnableReadStatus = true;

    private static final long MSG_READ_STATUS_OPEN_TIME = 1509292800L;

    public static boolean isEnableReadStatus() {
        // Reads the runtime context on every call, so a change of debug or hook mode takes effect
        // at once instead of being cached.
        RuntimeContext tmpContext = SourcingBase.getInstance().getRuntimeContext();
        return !tmpContext.isDebug() && !tmpContext.isHttpsHook() ? sEnableReadStatus : true;
    }

    /**
     * Uses the same two runtime checks as isEnableReadStatus, so both methods switch between
     * normal and debug answers together.
     */
    public static long getMsgReadStatusOpenTime() {
        RuntimeContext tmpContext = SourcingBase.getInstance().getRuntimeContext();
        return !tmpContext.isDebug() && !tmpContext.isHttpsHook() ? MSG_READ_STATUS_OPEN_TIME : 0L;
    }

    public static void setEnableReadStatus(boolean enableReadStatus) {
        sEnableReadStatus = enableReadStatus;
    }


    public interface AnalyticsInfoConstants{
        public static final String _PAGE_SELLER_MERCHANT = "seller_merchant";

        public static final String _PAGE_MESSENGER = "MessengerHome";

        public static final String _PAGE_MESSAGER_BUSINESS_CARD = "Businesscard";
        public static final String _PAGE_MESSAGER_BUSINESS_CARD_ROUTE_ID = "Z08";
        public static final String _PAGE_MESSAGER_CONTACTS_ROUTE_ID = "Z02";
        public static final String _PAGE_MESSAGER_TAG_ROUTE_ID = "Z03";
        public static final String _PAGE_MESSAGER_CHST_LIST_ROUTE_ID = "Z01";
        public static final String _PAGE_MESSAGER_CONTACTS_SEARCH_ROUTE_ID = "Z05";

        public static final String _PAGE_MESSENGER_CHAT_LIST = "Messengerchatlist";
        public static final String _PAGE_MESSENGER_CONTACTS = "Contacts";
        public static final String _PAGE_MESSENGER_PLUGIN = "Plugin";
        public static final String _PAGE_MESSENGER_TAG = "Tag";
        public static final String _PAGE_MESSENGER_CONTACTS_SEARCH = "Search";
        public static final String _PAGE_ALL_NOTIFICATIONS = "Allnotifications";

    }

    /**
     * The value names a stored preference entry, so changing it leaves a previously saved tab
     * selection unreadable under the new key.
     */
    public interface HermesSharePerferenceKey{
        public static final String _SP_MAIN_PAGE_SELECTED_TAB_ID = "current_tab_id";
    }

    /**
     * Delegates to AppTypeHelper on every call; nothing is cached here.
     */
    public static boolean isSellerAppStyle() {
        return AppTypeHelper.isSellerAppStyle();
    }

    /**
     * Fields of an interface are implicitly public, static and final, so these URIs are constants
     * even though they are not declared final. They are parsed once, when the interface is
     * initialized.
     */
    public interface ContentUri {

        public static Uri _URI_PUSH_MESSAGE = Uri.parse("content://push_message_observer");
        public static Uri _URI_PUSH_MESSAGE_ENTRE = Uri.parse("content://push_message_entre_observer");
    }

    /**
     * Request codes for activities started for a result. The values must stay distinct so each
     * result can be matched to its request, and all of them stay below 65536, the limit for codes
     * started from support library fragments.
     */
    public interface RequestCodeConstants {
        public final static int _REQUEST_TAKE_LIBRARY = 7001;
        public final static int _REQUEST_TAKE_CAMERA = 7002;
        public final static int _REQUEST_PRIVEW_IMAGE = 7003;
        public final static int _REQUEST_SELECT_PRODUCT = 7004;
        public final static int _REQUEST_SC_SELECT_PRODUCT = 7005;
        public final static int _REQUEST_NAME_CARD = 7006;
        public final static int _REQUEST_MY_FAVORITE = 7007;
        public final static int _REQUEST_ASSURANCE_CARD = 7008;
        public final static int _REQUEST_USER_ACTION_HISTORY_CARD = 7009;
        public final static int _REQUEST_COMPANY_CARD = 7010;

        public final static int _REQUEST_MESSAGE_DETAIL = 8001;

        public final static int _REQUEST_IMAGE_BROWSE = 9203;
        public final static int _REQUEST_ATM_LOGIN = 9801;
        public final static int _REQUEST_FREE_CALL = 9802;
        public final static int _REQUEST_CLOUD_FILE_LIST_FOR_CARD = 9803;
        public final static int _REQUEST_EFFECT_REPORT = 9804;
        public final static int _REQUEST_GLP = 9901;

        public final static int _REQUEST_SEARCH_FROM_COMPANY_ALL_PRODUCT = 9923;
        public final static int _REQUEST_PLACE_ORDER = 9925;
    }

    /**
     * Keys for intent extras, where sender and receiver must use the same string, so editing a
     * value breaks any pair not changed together. The values follow no single naming style
     * (displayName and imageUrl, for example, drop the leading underscore), so copy a value rather
     * than derive it from the field name.
     */
    public interface IntentExtraNameConstants {
        public static final String PRODUCT_INFO_KEY = "productInfo";
        public static final String PRODUCT_INFO_JSON_KEY = "productInfoJson";
        public static final String PRODUCT_INFO_TARGET_URL_KEY = "productInfoTargetUrl";
        public static final String PRODUCT_ID_KEY = "productId";

        public final static String _NAME_KNOCK_ID = "_name_knock_id";
        public final static String _NAME_FEEDBACK_MESSAGE_FORM = "_name_feedback_message_form";

        public static final String _NAME_IMAGE_PICKED = "_name_image_picked";
        public static final String _NAME_SUBJECT = "_name_subject";
        public static final String _NAME_PRIVACY_CONTENT_INFO = "_name_privacy_content_info";
        public static final String _NAME_TARGET_NAME = "_target_name";
        public static final String _NAME_PRIVACY_CONTENT_STATUS = "_name_privacy_content_status";
        public static final String _NAME_LOGIN_ID = "_name_login_id";

        public static final String _NAME_TYPE_CARD = "_name_type_card";

        public static final String _NAME_BUSINESS_CARD_SEND = "_name_business_card_send";
        public static final String _NAME_BUSINESS_CARD_SEND_VER = "_name_business_card_send_ver";

        public static final String _NAME_RFQ_QUOTATION_ID = "_name_rfq_quotation_id";
        public static final String _NAME_RFQ_CONTENT = "_name_rfq_content";

        public static final String _NAME_IMAGE_W = "_name_image_w";
        public static final String _NAME_IMAGE_H = "_name_image_h";

        public static final String _NAME_DISPLAY_NAME = "displayName";

        public static final String NAME_IMAGE_URL = "imageUrl";
        public static final String NAME_VIDEO_URL = "videoUrl";
        /**
         * The value differs from the field name, so match extras against the string itself.
         */
        public static final String _NAME_AUTO_SEND_CARD = "_auto_ext";
        public static final String _NAME_IS_AUTO_SEND_CARD = "autoSendCard";
        public static final String _NAME_CARD_CONTENT = "_NAME_CARD_CONTENT";

        public final static String _NAME_IMAGE_PICKED_MAX_SIZE = "_name_image_picked_max_size";
        public static final String _NAME_PREVIEW_IMAGE = "_name_prev_image";
        public static final String _NAME_SELF_ID = "_self_id";
        public static final String _NAME_TARGET_ID = "_target_id";
        public static final String _NAME_ACCOUNT_ID = "_account_id";
        public static final String _NAME_COMPANY_ID = "_company_id";
        public static final String _NAME_SEND_TARGET_ID = "_send_target_id";
        public static final String _NAME_KNOCK_ENCRY_ID = "knockEncryId";

        public static final String _NAME_FIRST_KEYWORD = "_first_keyword";
        public static final String _NAME_FROM_PAGE = "_from_page";
        public static final String _NAME_PRODUCT_ID = "_product_id";

        public static final String _NAME_HOOK_MESSAGE = "_hook_msg";
        public static final String _NAME_EXT_MESSAGE = "_ext_msg";
        public static final String _NAME_DEFAULT_MESSAGE = "_default_msg";
        public static final String _NAME_ACTION_PARAM = "_name_action_param";
        public static final String _NAME_FAVORITE_TYPE = "_name_favorite_type";
        public static final String _NAME_BUSINESS_CARD_JSON = "_business_card_json";
        public static final String _NAME_RREVIEW_MAX_PIXELS = "_name_prev_max_pixel";
        public static final String _NAME_IM_CONTACT_P = "_im_user_p";
        public static final String _NAME_IMAGE_RESULT = "_name_image_result";
        public static final String _NAME_PRODUCT_IMAGE = "_product_image";
        public static final String _NAME_GROUP_MEMBER_COUNT= "_name_group_member_count";
        public static final String _NAME_MEMBER_ID = "_member_id";
        public static final String _NAME_SCENERY_ID = "scenery_id";
        public static final String _NAME_ALGORITHM_ID = "algorithm_id";
        public static final String _NAME_ACTIVITY_ID = "activity_id";
    }

}
