package com.taobao.lifeservice.home2.component.logic;

import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;

/**
 * Host callbacks through which logic components select or enable tabs, read the delivery address
 * and show dialogs.
 */
public interface TBLSLogicCompProtocol {
    void setSelectTab(String tabId);
    void setTabStatus(String tabId, boolean isEnable);
    DeliverAddressProvider.ArriveAddressInfo getAddressInfo();
    void showDialog(TBLSDialogLogicComp comp);
}
