package android.alibaba.hermes.msgbox.sdk.pojo;

import java.util.ArrayList;

/**
 * A page of the message box's trade assurance messages.
 */
public class MessageBoxTradeAssuranceList {
    public ArrayList<MessageBoxTradeAssuranceInfo> tradeAssuranceMessageList;
}
