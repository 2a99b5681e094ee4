/*
 * Holds audit feedback on a quotation; status and canEdit arrive as strings, not booleans.
 */
package com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo;

import java.io.Serializable;

public class RfqQuotedAuditReason implements Serializable{
    public String rfqTitle;
    public String quoteGuide;
    public String status;
    public String canEdit;
}
