package android.alibaba.hermes.msgbox.sdk.pojo;

import java.util.ArrayList;

/**
 * The public service accounts of the message box.
 */
public class PublicServiceAccountList {
    public ArrayList<PublicServiceAccount> messageTypeList;
}
