package android.alibaba.hermes.msgbox.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of message box messages.
 */
public class MessageList implements Serializable {

    public ArrayList<MessageInfo> messageList;
}
