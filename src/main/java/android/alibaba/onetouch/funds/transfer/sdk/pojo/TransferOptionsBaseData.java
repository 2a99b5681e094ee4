/*
 * Holds one options entry: an int type, whose default 0 equals none of the four _ITEM_TYPE
 * constants, plus four references to payee-related items.
 */
package android.alibaba.onetouch.funds.transfer.sdk.pojo;

public class TransferOptionsBaseData {
    public int type = 0;
    public static final int _ITEM_TYPE_PEOPLE_TYPE = 1;
    public static final int _ITEM_TYPE_PEOPLE = 2;
    public static final int _ITEM_TYPE_BANK_INFO = 3;
    public static final int _ITEM_TYPE_COMPANY = 4;

    public ListPayeeType payeeTypeItem;
    public ListPayee payeeItem;
    public PayeeAccounts accountItem;
    public ListSubsidiary subsidiaryItem;

}
