/*
 * Holds app-wide constants: a login request code, numeric IM message type codes, the chat helper's
 * login ids, post order event names, a business tag and intent extra keys. VIDEO_MSGS groups a
 * subset of the message type codes so callers can test membership in one place.
 */
package android.alibaba.hermes;

/**
 * App层常量接口类
 */
public interface AppConstants {
    int REQUEST_CODE_LOGIN = 701;

    /**
     * 消息类型
     */
    int ICBU_MSG_CALL_NOTE = 9505;
    int ICBU_MSG_CALL_NOT_REPLY = 9506;
    int ICBU_MSG_GET_CATALOG = 9504;
    int ICBU_MSG_CALL_ARRIVE = 9508;
    int ICBU_MSG_SUCCESS_JOIN = 9509;
    int ICBU_MSG_OTHER_JOIN = 9510;
    int ICBU_MSG_SCHEDULE_NOTE = 9512;

    int ICBU_MSG_FIVE_MINUTE_NOTE = -100;
    int ICBU_MSG_ONE_HOUR_NOTE = -101;

    int ICBU_MSG_MEETING_END = 9513;

    int ICBU_MSG_RECEPTION_SETTING = 9515;
    int ICBU_MSG_SMARTER_RECEPTION = 9516;

    int ICBU_MSG_TALK_BUSY = 2109;
    int ICBU_MSG_TALK_CANCEL = 2104;
    int ICBU_MSG_TALK_HANG_UP = 2105;
    int ICBU_MSG_TALK_OTHER_CANCEL = 2103;
    int ICBU_MSG_TALK_TIMEOUT = 2107;

    /**
     * Holds eight of the codes, all five TALK codes among them, but not CALL_NOTE, CALL_NOT_REPLY
     * or GET_CATALOG. Boxed Integer, so Arrays.asList gives a List<Integer> whose contains()
     * matches an autoboxed int.
     */
    Integer[] VIDEO_MSGS = new Integer[]{ICBU_MSG_CALL_ARRIVE, ICBU_MSG_SUCCESS_JOIN,
            ICBU_MSG_TALK_CANCEL, ICBU_MSG_TALK_OTHER_CANCEL, ICBU_MSG_TALK_TIMEOUT,
            ICBU_MSG_TALK_BUSY, ICBU_MSG_TALK_HANG_UP, ICBU_MSG_OTHER_JOIN};

    /**
     * The same login id that jumpToPageChatHelper writes into the chat intent.
     */
    String CHAT_HELPER_LOGIN_ID = "us1534071751xgym";
    /**
     * Gives "enaliintus1534071751xgym".
     */
    String CHAT_HELPER_LONG_LOGIN_ID = "enaliint" + CHAT_HELPER_LOGIN_ID;

    // im post order event
    String EVENT_IM_POST_ORDER_ALART = "kASCIMShowDraftOrderAlartNotification";
    String EVENT_IM_POST_ORDER_CARD = "kASCIMPostOrderCardNotification";

    String BIZ_EXHIBITION = "exhibition";

    /**
     * Intent-extra 的key值
     */
    interface IntentExtrasNamesConstants {
        // 跳转。聊天界面的人，loginId_name
        String _NAME_TARGET_ID = "_name_target_id";
        // 发送产品或者公司的id _name_company_id_search_company_product
        String _NAME_COMPANY_ID_SEARCH_COMPANY_PRODUCT = "_name_company_id_search_company_product";


    }
}
