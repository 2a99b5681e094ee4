package com.alibaba.android.intl.weex.early;

import org.json.JSONObject;

/**
 * Receives early-loaded data: the response's data object, or why there is none.
 */
public interface ELDataHandlerInterface {

    void onDataWithSuccess(JSONObject data);

    void onDataWithError(String errorMsg);
}
