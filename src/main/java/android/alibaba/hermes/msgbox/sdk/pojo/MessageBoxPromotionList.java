package android.alibaba.hermes.msgbox.sdk.pojo;

import java.util.ArrayList;

/**
 * A page of the message box's promotion messages.
 */
public class MessageBoxPromotionList {
    public ArrayList<MessageBoxPromotionInfo> promotionMessageList;
}
