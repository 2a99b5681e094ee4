/*
 * Models one row of a setting list, with an online flag, a name to show and an account key, built
 * either from each employee asset in a list or from one account. Neither factory sets the online
 * flag, so it stays false until setOnline is called.
 */
package com.taobao.daldafen.ui.setting.messageattention;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.EmployeeAsset;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

public class PcOnlineSettingItem {
    private boolean online;
    private String showName;
    private String accountNick;

    static {
        ReportUtil.track(-484166574);
    }

    /**
     * Returns null, not an empty list, when the input is null or empty. Otherwise it returns one
     * item per asset, in input order, showing the asset's nick and keyed by its long nick turned
     * into text with String.valueOf.
     */
    public static List<PcOnlineSettingItem> fromEmployeeAssets(List<EmployeeAsset> employees) {
        if (employees == null || employees.isEmpty()) {
            return null;
        }
        List<PcOnlineSettingItem> items = new ArrayList<PcOnlineSettingItem>();
        for (EmployeeAsset employee : employees) {
            PcOnlineSettingItem item = new PcOnlineSettingItem();
            item.setShowName(employee.getAccountNick());
            item.setAccountNick(String.valueOf(employee.getLongNick()));
            items.add(item);
        }
        return items;
    }

    public static PcOnlineSettingItem fromAccount(Account account) {
        PcOnlineSettingItem item = new PcOnlineSettingItem();
        item.setShowName(account.getDisplayName());
        item.setAccountNick(account.getLongNick());
        return item;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getAccountNick() {
        return accountNick;
    }

    public void setAccountNick(String accountNick) {
        this.accountNick = accountNick;
    }

}
