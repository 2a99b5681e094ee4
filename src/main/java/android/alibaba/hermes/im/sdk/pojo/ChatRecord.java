package android.alibaba.hermes.im.sdk.pojo;

/**
 * One own message sent to the serious inquiry check.
 */
public class ChatRecord {
    public String content;
    public String msg_type;
}
