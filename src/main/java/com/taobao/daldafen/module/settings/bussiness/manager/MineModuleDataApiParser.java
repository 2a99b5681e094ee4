/*
 * Pulls selected string values out of a JSON response, each addressed by a dotted key path given
 * at construction. For each path, parseValues walks the nested objects one segment at a time. It
 * stores the last segment's value in a HashMap under the full path string.
 */
package com.taobao.daldafen.module.settings.bussiness.manager;

import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineModuleDataApiParser implements NetProvider.ApiResponseParser<HashMap<String, String>> {

    /**
     * Must be non-null, because parseValues reads its size without a check.
     */
    private List<String> keys;

    static {
        ReportUtil.by(-299592330);
        ReportUtil.by(-1807443882);
    }

    public MineModuleDataApiParser(List<String> keys) {
        this.keys = keys;
    }

    @Override
    public HashMap<String, String> parse(JSONObject jObject) throws JSONException {
        return parseValues(jObject);
    }

    public HashMap<String, String> parseValues(JSONObject jObject) throws JSONException {
        if (jObject == null) {
            return null;
        }

        HashMap<String, String> dataValues = new HashMap<String, String>();

        int size = keys.size();
        for (int i = 0; i < size; i ++) {
            String key = keys.get(i);

            // key is a dotted path into the response object
            String[] segs = StringUtils.split(key, ".");
            if (segs != null) {
                int segLen = segs.length;
                JSONObject _jObject = jObject;
                String value = null;
                for (int j = 0; j < segLen; j ++) {
                    // Example: the key "shop.stat.count" on {"shop":{"stat":{"count":5}}} descends
                    // twice and then reads "5", which is stored under "shop.stat.count".
                    if (j == segLen - 1) { // last seg
                        value = _jObject != null ? _jObject.optString(segs[j]) : null;
                    } else {
                        // Once an intermediate segment is missing, _jObject stays null for every
                        // later step.
                        _jObject = _jObject != null ? _jObject.optJSONObject(segs[j]) : null;
                    }
                }
                // value is null only when the path broke before its last segment. A missing last
                // key gives optString's empty string, so that key is still stored with "".
                if (value != null) {
                    dataValues.put(key, value);
                }
            }
        }
        return dataValues;
    }
}
