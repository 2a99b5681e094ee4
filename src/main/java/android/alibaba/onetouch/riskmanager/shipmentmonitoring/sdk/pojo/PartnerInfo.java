/*
 * Holds the partner that getPhonePartnerInfo returns for a phone number; every field is a public
 * string.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

public class PartnerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String partnerAliId;
    public String partnerUserName;
    public String partnerId;
    public String partnerName;
}
