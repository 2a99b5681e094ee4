/*
 * Holds dialog texts parsed from JSON and asks the delegate to show this component. The host later
 * calls ok or cancel to run the yes or no child.
 */
package com.taobao.lifeservice.home2.component.logic;

import org.json.JSONObject;

public class TBLSDialogLogicComp extends TBLSLogicComp {
    public String title;
    public String message;
    public String okText;
    public String cancelText;
    /**
     * Meant to be called by the host after the dialog appears; the child's return value is
     * discarded.
     */
    public void ok() {
        if (yesComp != null) {
            yesComp.execute();
        }
    }
    public void cancel() {
        if (noComp != null) {
            noComp.execute();
        }
    }

    @Override
    public void parseCompData(JSONObject data) {
        super.parseCompData(data);
        // optString yields an empty string when a key is absent.
        title = data.optString("title");
        message = data.optString("message");
        okText = data.optString("okText");
        cancelText = data.optString("cancelText");
    }

    @Override
    public boolean execute() {
        super.execute();
        if (eventDelegate.get() == null) return false;
        eventDelegate.get().showDialog(this);
        // Returns true as soon as showing is requested; the branch runs later through ok or
        // cancel.
        return true;
    }
}
