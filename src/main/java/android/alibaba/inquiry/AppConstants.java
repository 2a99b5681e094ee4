/*
 * Holds string keys shared by the inquiry module. The top-level constants name configuration
 * entries such as notification switches, alert options and do-not-disturb times, and the nested
 * interface names Intent extras. Interface fields are implicitly public, static and final, so
 * every value is a compile-time constant.
 */
package android.alibaba.inquiry;

public interface AppConstants {
    public String _APP_CONFIG_NOTIFICATION_FEEDBACK = "_config_notification";

    public String _APP_CONFIG_NOTIFICATION_QUOTATION = "_config_notification_quotation";

    public String _APP_CONFIG_NOTIFICATION_QUO_REPLY = "_config_notification_quo_reply";

    public String _APP_CONFIG_NOTIFICATION_MARKET = "_config_notification_market";

    public String _APP_CONFIG_NOTIFICATION_PROMOTION = "_config_notification_promotion";

    public String _APP_CONFIG_NOTIFICATION_ATM = "_config_notification_atm";

    public String _APP_CONFIG_NOTIFICATION_WIDGET = "_config_notification_widget";

    public String _APP_CONFIG_NOTIFICATION_OPERATION = "_config_notification_operation";

    public String _APP_CONFIG_ATM_VIEW_HISTORY = "_config_atm_view_history";

    public String _APP_CONFIG_NOTIFICATION_MANAGE_ORDER = "_config_notification_manage_order";

    public String _APP_CONFIG_NOTIFICATION_WHOLESALE_ORDER = "_config_notification_wholesale_order";

    public String _APP_CONFIG_ONLINE_ALERT = "_config_online_alert";

    public String _APP_CONFIG_SYSTEM_NOTIFICATION = "_config_system_notification";

    public String _APP_CONFIG_SOUND_ALERT = "_config_sound_alert";

    public String _APP_CONFIG_VIBRATE_ALERT = "_config_vibrate_alert";

    public String _APP_CONFIG_DISTURB_ALERT = "_config_donotdisturb_alert";

    /**
     * The do-not-disturb window is stored under four separate keys: start hour, start minute, end
     * hour and end minute.
     */
    public String _APP_CONFIG_DISTURB_FROM_TIME_H = "_config_disturb_from_time_h";

    public String _APP_CONFIG_DISTURB_FROM_TIME_M = "_config_disturb_from_time_m";

    public String _APP_CONFIG_DISTURB_TO_TIME_H = "_config_disturb_to_time_h";

    public String _APP_CONFIG_DISTURB_TO_TIME_M = "_config_disturb_to_time_m";

    public String _APP_CONFIG_LEFT_TIME = "_config_left_time";

    /**
     * Some names here repeat names in HermesConstants.IntentExtraNameConstants but hold different
     * values. _NAME_TARGET_ID is _name_target_id here but _target_id there, and _NAME_MESSAGE_ID
     * is _message_id here but _name_message_id there, so sender and receiver must use the same
     * interface. _NAME_MESSAGE_INFO has the same value in both.
     */
    public interface IntentExtrasNamesConstants {
        /**
         * Read by AliSourcingInquiryRouteImpl as the company-id extra when it opens the company
         * product search.
         */
        public String _NAME_COMPANY_ID_SEARCH_COMPANY_PRODUCT = "_name_company_id_search_company_product";

        public String _NAME_TARGET_ID = "_name_target_id";

        public String _NAME_MESSAGE_ID = "_message_id";

        public String _NAME_FROM = "_name_from";

        public String _NAME_STATE = "_name_state";

        public String _NAME_PAGE_TRACK_INFO = "_name_page_track_info";

        public String _NAME_ENCRY_ID = "_name_encry_id";

        public String _NAME_ID = "_name_id";

        public String _NAME_MESSAGE_INFO = "_message_info";
    }

}
