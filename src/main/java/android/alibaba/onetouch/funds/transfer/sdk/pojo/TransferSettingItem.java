/*
 * Describes one settings menu row with title, detail, number text and a clickable flag;
 * newInstance fills all four fields in a single call.
 */
package android.alibaba.onetouch.funds.transfer.sdk.pojo;

public class TransferSettingItem {

    public String menuTitle;
    public String menuDetail;
    public String menuNumber;
    public boolean clickable;

    public static TransferSettingItem newInstance(String menuTitle, String menuDetail, String menuNumber, boolean clickable){
        TransferSettingItem item = new TransferSettingItem();
        item.menuTitle = menuTitle;
        item.menuDetail = menuDetail;
        item.menuNumber = menuNumber;
        item.clickable = clickable;
        return item;
    }
}
