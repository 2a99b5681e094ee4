package android.alibaba.hermes.msgbox.sdk.pojo;

import java.io.Serializable;

/**
 * Detail of one knock message: who sent it, the product it is about and whether it was replied to.
 */
public class KnockMessageDetail implements Serializable {

    public String cLoginId;
    public String contactFirstName;
    public String contactLastName;
    /** "send" when the current user sent the knock. */
    public String sendRec;
    public boolean replied;
    /** "p" for a product. */
    public String targetType;
    public String targetId;
    public String subject;
    public String productPicUrl;
    public boolean productDisable;
    public String moq;
    public String fob;
    public ContactsUserAction contacterUserAction;
}
