/*
 * One row of the flattened funds home list built by FundsHomeDataHandler. The type constant says
 * which single payload field is set. Section rows fill section, amount rows fill balanceAmount or
 * chargeAmount, and menu rows fill fundsMenu. The trailing default-type row carries only
 * allowTransfer.
 */
package android.alibaba.onetouch.funds.home.sdk.pojo;

public class FundsHomeBaseData {

    public static final int _ITEM_TYPE_DEFAULT = 0;
    public static final int _ITEM_TYPE_SECTION = 1;
    public static final int _ITEM_TYPE_BALANCE_AMOUNT = 2;
    public static final int _ITEM_TYPE_CHARGE_AMOUNT = 3;
    public static final int _ITEM_TYPE_MENU = 4;

    public int type = _ITEM_TYPE_DEFAULT;

    public FundsHomeSection section;
    public FundsBalanceAmount.BalanceAmountItem balanceAmount;
    public FundsChargeAmount.ChargeAmountItem chargeAmount;
    public FundsMenuGroup.GroupMenuItem fundsMenu;

    public boolean allowTransfer;

    public static class FundsHomeSection {
        public FundsHomeSection(String title) {
            sectionTitle = title;
        }

        public String sectionTitle;
    }
}
