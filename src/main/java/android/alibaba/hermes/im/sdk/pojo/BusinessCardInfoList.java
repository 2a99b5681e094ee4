package android.alibaba.hermes.im.sdk.pojo;

import java.util.ArrayList;

/**
 * Business cards parsed from a batch of chat messages, in the order of the messages sent.
 */
public class BusinessCardInfoList {

    public ArrayList<BusinessCardInfo> messageCardInfoList;
}
