package android.alibaba.hermes.im.sdk.pojo;

/**
 * Whether the serious inquiry check is available for a session.
 */
public class SeriousInquiry {
    public boolean object;
}
