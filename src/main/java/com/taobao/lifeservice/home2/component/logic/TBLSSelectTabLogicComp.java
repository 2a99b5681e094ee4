/*
 * Asks the delegate to select the tab named by "tab", then runs the yes child. Without a tab it
 * runs the no child and returns false.
 */
package com.taobao.lifeservice.home2.component.logic;

import android.text.TextUtils;

import org.json.JSONObject;

public class TBLSSelectTabLogicComp extends TBLSLogicComp {
    private String mTabId = "";

    public void parseCompData(JSONObject data) {
        super.parseCompData(data);
        // optString returns "" for a missing key, so the isEmpty check in execute covers both
        // cases.
        mTabId = data.optString("tab");
    }

    public boolean execute() {
        super.execute();
        if (eventDelegate.get() == null) return false;
        if (!TextUtils.isEmpty(mTabId)) {
            eventDelegate.get().setSelectTab(mTabId);
            if (yesComp != null) {
                return yesComp.execute();
            }
            return true;
        } else {
            if (noComp != null) {
                noComp.execute();
            }
            return false;
        }
    }
}
