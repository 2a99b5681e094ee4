package android.alibaba.hermes.im.sdk.pojo;

import java.util.ArrayList;

/**
 * Card types that the chat can show.
 */
public class SupportCardTypeList {

    public ArrayList<String> supportCardTypes;
}
