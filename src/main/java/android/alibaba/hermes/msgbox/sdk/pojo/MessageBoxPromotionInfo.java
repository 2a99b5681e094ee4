package android.alibaba.hermes.msgbox.sdk.pojo;

/**
 * One promotion message of the message box.
 */
public class MessageBoxPromotionInfo {
}
