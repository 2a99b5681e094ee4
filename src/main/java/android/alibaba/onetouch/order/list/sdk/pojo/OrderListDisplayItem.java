/*
 * Plain holder with the same order fields as OrderListItem plus an int type. It is not Parcelable
 * and keeps remindTime as a String instead of a long.
 */
package android.alibaba.onetouch.order.list.sdk.pojo;

public class OrderListDisplayItem{
    /**
     * Named int values 0 and 1; nothing in this class sets type from them.
     */
    public static final int ORDER_LIST_SELLER_TYPE = 0;
    public static final int ORDER_LIST_PARTNER_TYPE = 1;

    public String encryptId;
    public String billId;
    public String billNumber;
    public String exportPort;
    public String exportTargetCountry;
    public String stateCode;
    public String stateName;
    public String remindTime;
    public String declarationAmount;
    public String currency;
    public int productCount;
    public long orderTime;
    public String customerCompanyName;
    public String tips;
    public ButtonInfo remindButton;
    public ButtonInfo downloadButton;
    public ButtonInfo cancelButton;
    public ButtonInfo signButton;
    public int type;




}
