/*
 * Serializable record for one customized RFQ item, exposed as public fields with no logic; it
 * holds sku names, annex files, counts, dates as long values, and read and status flags.
 */
package com.alibaba.icbu.app.seller.activity.rfq.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomizedRfqModel implements Serializable{
    public ArrayList<String> skuNames;
    public long dateExpirate ;
    public String quantityUnit;
    public String rfqEncryId;
    public String status;
    public String subject;
    public long id;
    public int quantity;
    public String countrySimple;
    public ArrayList<RFQAnnexFiles> annexFiles;
    public boolean haveImage;
    public boolean read;
    /**
     * This is a boxed Boolean, unlike the other flags, so it may be null, and unboxing it directly
     * would throw a NullPointerException.
     */
    public Boolean newbie;
    public String vipType;
    public int leftCount;
    public long datePost;
    public boolean customizedRfq;

}
