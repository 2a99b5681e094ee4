/*
 * Asks the delegate to enable or disable the tab named by "tab". It does this only when both the
 * tab and a valid "enable" value were parsed; otherwise it runs the no branch.
 */
package com.taobao.lifeservice.home2.component.logic;

import android.text.TextUtils;

import org.json.JSONObject;

public class TBLSSetTabStatusLogicComp extends TBLSLogicComp {
    private String mTabId = "";
    /**
     * Separates a missing or invalid "enable" key from an explicit false.
     */
    private boolean mIsEnableKeyExist = false;
    private boolean mEnable = false;

    @Override
    public void parseCompData(JSONObject data) {
        super.parseCompData(data);
        mTabId = data.optString("tab");
        try {
            // getBoolean throws when the key is missing or not boolean-like, so the flag below is
            // set only on success.
            mEnable = data.getBoolean("enable");
            mIsEnableKeyExist = true;
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean execute() {
        super.execute();
        if (eventDelegate.get() == null) return false;
        // Both conditions are needed; without the flag a missing key would silently disable the
        // tab.
        if (!TextUtils.isEmpty(mTabId) && mIsEnableKeyExist) {
            eventDelegate.get().setTabStatus(mTabId, mEnable);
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
