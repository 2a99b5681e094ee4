/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.jsbridge): the result of a
 * JS-bridge call, a JSON object with a "ret" status and the data the plugin adds.
 */
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class WVResult {
    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";
    public static final String PARAM_ERR = "HY_PARAM_ERR";

    public static final WVResult RET_SUCCESS = new WVResult(SUCCESS);
    public static final WVResult RET_FAIL = new WVResult(FAIL);
    public static final WVResult RET_PARAM_ERR = new WVResult(PARAM_ERR);

    private String mResult = FAIL;
    private final JSONObject mData = new JSONObject();

    public WVResult() {
    }

    public WVResult(String result) {
        mResult = result;
    }

    public void setSuccess() {
        mResult = SUCCESS;
    }

    public void setResult(String result) {
        mResult = result;
    }

    public String getResult() {
        return mResult;
    }

    public void addData(String key, Object value) {
        try {
            mData.put(key, value);
        } catch (JSONException ignored) {
            // a key that JSON refers is left out
        }
    }

    /** Copies every entry of the given object into the data. */
    public void setData(JSONObject data) {
        if (data == null) {
            return;
        }
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            addData(key, data.opt(key));
        }
    }

    public JSONObject getData() {
        return mData;
    }

    public String toJsonString() {
        try {
            JSONObject json = new JSONObject(mData.toString());
            json.put("ret", mResult);
            return json.toString();
        } catch (JSONException e) {
            return "{\"ret\":\"" + mResult + "\"}";
        }
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
