/*
 * Serializable entry for one account with its login, status, response rate as a string, and
 * profile image URL.
 */
package android.alibaba.inquiry.sdk.pojo;

import java.io.Serializable;

public class UnderInquiryReversionPersonnel implements Serializable {

    public String remindAccountId;
    public String loginId;
    public String status;
    public String responseRate;
    public String profileImageUrl;
}
