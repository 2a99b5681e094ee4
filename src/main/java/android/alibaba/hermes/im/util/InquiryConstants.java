package android.alibaba.hermes.im.util;

/**
 * Holds one public string constant, CHATTING, for shared use.
 */
public class InquiryConstants {

    public static final String CHATTING = "chat_glp";

}
