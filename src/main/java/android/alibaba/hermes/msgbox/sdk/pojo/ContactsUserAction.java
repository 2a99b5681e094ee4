package android.alibaba.hermes.msgbox.sdk.pojo;

import java.io.Serializable;

/**
 * Activity figures of a contact, as the server sends them (already formatted as text).
 */
public class ContactsUserAction implements Serializable {

    public String visitDays;
    public String searchNum;
    public String browseProductNum;
    public String purchaseRequireNum;
    public String sendInquiryNum;
    public String checkQuoteNum;
    public String receiveQuoteNum;
}
