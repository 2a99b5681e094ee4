package android.alibaba.support.hybird.model;

import org.json.JSONObject;

/**
 * Result of one hybrid plugin call: whether it succeeded and the data handed back to the page.
 */
public class HybridResult {

    private boolean success;
    private JSONObject param;

    public HybridResult success() {
        success = true;
        return this;
    }

    public HybridResult error() {
        success = false;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public JSONObject getParam() {
        return param;
    }

    public void setParam(JSONObject param) {
        this.param = param;
    }
}
