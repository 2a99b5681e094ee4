package android.alibaba.hermes.im.sdk.pojo;

/**
 * Text of the business card notification message.
 */
public class BizCardNotificationContent {
    public String content;
}
