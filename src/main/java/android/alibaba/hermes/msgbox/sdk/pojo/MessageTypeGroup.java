package android.alibaba.hermes.msgbox.sdk.pojo;

/**
 * One group of message types of the message box.
 */
public class MessageTypeGroup {
}
