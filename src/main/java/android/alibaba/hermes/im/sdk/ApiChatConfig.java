/*
 * Holds the fixed gateway endpoint URLs that ApiChat's annotations reference by name, one per
 * remote operation. They cover chat recommendations, product content, adding, removing and editing
 * cards, requesting, sending and parsing cards, account card info, card settings, quick-message
 * groups and privacy info. Each value has to stay a compile-time constant, because annotation
 * attributes such as _HTTP_URL(url = ...) accept only constants. Every URL ends in the same
 * numeric segment that ApiSettingConfig returns as its fallback.
 */
package android.alibaba.hermes.im.sdk;

/**
 * Every path carries version segment 10 except product content, which uses 11.
 */
public class ApiChatConfig {

    // 获取推荐话题
    public static final String _GET_GET_CHAT_RECOMMEND_ACTION = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getChatRecommendAction/74147";
    // 获取商品信息
    public static final String _PRODUCT_CONTENT = "https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/getProductNew/74147";

    // 添加名片
    public static final String _GET_ADD_BUSINESS_CARD = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/addBusinessCard/74147";

    // 删除名片
    public static final String _GET_REMOVE_BUSINESS_CARD = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/removeBusinessCard/74147";


    // 编辑名片
    public static final String _GET_EDIT_BUSINESS_CARD = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/editBusinessCard/74147";

    // 申请发送名片
    public static final String _BUSINESS_CARD_REQUEST_BUSINESS_CARD = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/requestBusinessCard/74147";
    // 发送名片
    public static final String _BUSINESS_CARD_SEND_BUSINESS_CARD = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/sendBusinessCard/74147";
    // 解析名片
    public static final String _BUSINESS_CARD_PARSE_CARD_MESSAGES = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/parseCardMessages/74147";
    // 获取名片信息
    public static final String _BUSINESS_CARD_ACCOUNT_CARD_INFO = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAccountCardInfo/74147";


    // 查询名片设置
    public static final String _BUSINESS_CARD_CARD_CONFIG = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getCardConfig/74147";

    // 获取 OneTouch 快捷消息列表
    public static final String _GET_ONE_TOUCH_MESSAGE_GROUP = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getOneTouchMessageGroup/74147";

    /**
     * 获取账号隐私信息
     */
    public static final String _GET_ACCOUNT_PRIVACY_INFO = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAccountPrivacyInfo/74147";
}
