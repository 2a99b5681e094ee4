/*
 * Flat display row for the order status list that joins one state-flow event (code, name,
 * description, time and date) with the order's header fields; six distinct int constants from 0 to
 * 5 name header, start, middle, end and single-row kinds.
 */
package android.alibaba.onetouch.order.detail.sdk.pojo;

/**
 * Pojo for order detail status flow info.
 */
public class OrderStatusDisplayItem {
    public static final int ORDER_STATUS_HEADER_PARTNER = 0;
    public static final int ORDER_STATUS_HEADER_SELLER = 1;
    public static final int ORDER_STATUS_START = 2;
    public static final int ORDER_STATUS_MIDDLE = 3;
    public static final int ORDER_STATUS_END = 4;
    public static final int ORDER_STATUS_ONLY_ONE = 5;

    public String eventCode;
    public String eventName;
    public String eventDesc;
    public int type;
    /**
     * Time and date are held as strings, so any formatting of a timestamp happens outside this
     * class.
     */
    public String eventTime;
    public String eventDate;

    public String consultantContact;

    public String customerContactPerson;

    public long billId;
    public String billNumber;
    public String customerName;
    public String customerContact;
    public String partnerContact;

}
