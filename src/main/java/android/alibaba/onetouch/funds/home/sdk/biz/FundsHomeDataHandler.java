/*
 * Flattens a FundsHomeData response into one list of typed rows for a list display. Sections come
 * in a fixed order: balance, then charge, then menu. Each section is a header row followed by one
 * row per item, and a final row carries the allowTransfer flag.
 */
package android.alibaba.onetouch.funds.home.sdk.biz;

import android.alibaba.onetouch.funds.home.sdk.pojo.FundsBalanceAmount;
import android.alibaba.onetouch.funds.home.sdk.pojo.FundsChargeAmount;
import android.alibaba.onetouch.funds.home.sdk.pojo.FundsHomeBaseData;
import android.alibaba.onetouch.funds.home.sdk.pojo.FundsHomeData;
import android.alibaba.onetouch.funds.home.sdk.pojo.FundsMenuGroup;

import java.util.ArrayList;

public class FundsHomeDataHandler {

    /**
     * Returns null only for null input; otherwise the list always ends with the allowTransfer row,
     * so it has at least one entry. Example: two balance items, no charge block and one menu item
     * give section, balance, balance, section, menu, then the flag row, six entries in all.
     */
    public ArrayList<FundsHomeBaseData> handlerData(FundsHomeData _apiData) {
        if (_apiData == null)
            return null;

        ArrayList<FundsHomeBaseData> baseDataList = new ArrayList<FundsHomeBaseData>();

        // A block's header row is added whenever the block exists, even if its item list is null,
        // so a header can appear with no rows under it.
        if (_apiData.balanceAmount != null) {
            FundsHomeBaseData baseData = new FundsHomeBaseData();
            baseData.type = FundsHomeBaseData._ITEM_TYPE_SECTION;
            baseData.section = new FundsHomeBaseData.FundsHomeSection(_apiData.balanceAmount.title);
            baseDataList.add(baseData);

            ArrayList<FundsBalanceAmount.BalanceAmountItem> items = _apiData.balanceAmount.amountList;
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    FundsBalanceAmount.BalanceAmountItem item = items.get(i);
                    // Each item gets a new FundsHomeBaseData; only the variable is reused, so rows
                    // already added are not changed.
                    baseData = new FundsHomeBaseData();
                    baseData.type = FundsHomeBaseData._ITEM_TYPE_BALANCE_AMOUNT;
                    baseData.balanceAmount = item;
                    baseDataList.add(baseData);
                }
            }
        }

        if (_apiData.chargeAmount != null) {
            FundsHomeBaseData baseData = new FundsHomeBaseData();
            baseData.type = FundsHomeBaseData._ITEM_TYPE_SECTION;
            baseData.section = new FundsHomeBaseData.FundsHomeSection(_apiData.chargeAmount.title);
            baseDataList.add(baseData);

            ArrayList<FundsChargeAmount.ChargeAmountItem> items = _apiData.chargeAmount.amountList;
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    FundsChargeAmount.ChargeAmountItem item = items.get(i);
                    baseData = new FundsHomeBaseData();
                    baseData.type = FundsHomeBaseData._ITEM_TYPE_CHARGE_AMOUNT;
                    baseData.chargeAmount = item;
                    baseDataList.add(baseData);
                }
            }
        }

        if (_apiData.menuGroup != null) {
            FundsHomeBaseData baseData = new FundsHomeBaseData();
            baseData.type = FundsHomeBaseData._ITEM_TYPE_SECTION;
            baseData.section = new FundsHomeBaseData.FundsHomeSection(_apiData.menuGroup.groupTitle);
            baseDataList.add(baseData);

            ArrayList<FundsMenuGroup.GroupMenuItem> items = _apiData.menuGroup.menuList;
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    FundsMenuGroup.GroupMenuItem item = items.get(i);
                    baseData = new FundsHomeBaseData();
                    baseData.type = FundsHomeBaseData._ITEM_TYPE_MENU;
                    baseData.fundsMenu = item;
                    baseDataList.add(baseData);
                }
            }
        }

        // This last row keeps type _ITEM_TYPE_DEFAULT and has no payload, so readers must tell it
        // apart by its type. It is added even when all three blocks are null.
        FundsHomeBaseData baseData = new FundsHomeBaseData();
        baseData.allowTransfer = _apiData.allowTransfer;
        baseDataList.add(baseData);

        return baseDataList;
    }
}
