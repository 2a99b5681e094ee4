package android.alibaba.hermes.im.sdk.pojo;

/**
 * The notice shown with a business card exchange: its text and the tag it is marked with.
 */
public class BizCardNotificationContent {
    public String content;

    public String tag;
}
