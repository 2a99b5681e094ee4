/*
 * Holds one RFQ row of a list result: posting and expiry times as longs, quantity with its unit,
 * flags such as read and haveImage, and its attachment files.
 */
package com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *   rfq 询盘 list 对象
 */
public class RfqListItem implements Serializable {
    /**
     * id is numeric, while rfqEncryId is a separate string id; both are kept.
     */
    public long id;
    public String rfqEncryId;
    public String imageUrl;
    public long datePost;
    public long dateExpirate;
    public String subject;
    public String quantityUnit;
    public int quantity;
    public String countrySimple;
    public int leftCount;
    public boolean read;
    public boolean customizedRfq;
    public boolean newbie;
    public boolean haveImage;
    public ArrayList<RFQOpenMarketAnnexFiles> annexFiles;
    public String langSrc;
    public String vipType;
}
