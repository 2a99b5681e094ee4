package android.alibaba.hermes.im.util;

public class MessageBizType {

    /**
     * 消息类型补充， 补充了卡片类型
     */
    public interface BizType {
        int TEXT = 1;
        int IMAGE = 2;
        int FILE = 3;
        int AUDIO = 4;
        int VIDEO = 5;
        int SYSTEM_INQUIRY = 10;// 点击系统消息，跳转询盘详情页  或者 单品购买的询盘
        int SYSTEM_NOTIFY = 11;  // 系统通知
        int SYSTEM_SECURITY = 12;  // 安全警告
        int SYSTEM_MC_INQUIRY = 13;  // 客户通的站内询盘

        /**
         * Card biz types use 50 and above, apart from the plain message types 1–13.
         */
        int CARD_INQUIRY = 50;
        int CARD_RFQ = 52;
        int CARD_FILE = 53;
        int CARD_PRODUCT = 54;
        int CARD_COMPANY = 55;
        int CARD_ACTION = 56;      // 卡片动作
        int CARD_NAME = 57;
        int CARD_TA_TERMS = 58;
        int CARD_TA = 59;
        int CARD_CLOUD_IMAGE = 60;// 删除的云图片
        int CARD_CLOUD_FILE = 61;// 删除的文件
        int CARD_CLOUD_VIDEO = 62;// 删除的视频
        int CARD_NEW_NAME = 66; // 新版名片消息
    }

    /**
     * Maps a card payload's type to a biz type: 1 → 66, 3 → 54, 9 → 59. Any other value is
     * returned unchanged as the biz type.
     */
    public static int cardType2BizType(int cardType) {
        int bizType = cardType;
        switch (cardType) {
            case 1:
                bizType = BizType.CARD_NEW_NAME;
                break;
            case 3: // offer卡片到biztype
                bizType = BizType.CARD_PRODUCT;
                break;
            case 9:
                bizType = BizType.CARD_TA;
                break;
            default:
                break;
        }
        return bizType;
    }

    /**
     * The message scene a card payload's type implies, or null when the type implies none. No
     * card type known here implies one, so the scene the message already has is kept.
     */
    public static String cardType2MessageScene(int cardType) {
        return null;
    }
}
