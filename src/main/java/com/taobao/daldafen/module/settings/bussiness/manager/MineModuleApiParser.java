/*
 * Parses the mine-page module response into modules grouped by position. Under MINE_MODULE_API's
 * parse key the response holds an array of arrays. The outer index becomes both the SparseArray
 * key and each module's group index, and the inner index becomes the sort index. Every module is
 * also stamped with the user id given to the constructor, which MinePageManager.requestModules
 * takes from the account. parse only forwards to parseModuleGroups.
 */
package com.taobao.daldafen.module.settings.bussiness.manager;

import android.util.SparseArray;

import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.settings.api.SettingsNetApi;
import com.taobao.daldafen.module.settings.model.MineModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineModuleApiParser implements NetProvider.ApiResponseParser<SparseArray<List<MineModule>>> {

    /**
     * Written onto every parsed module, matching the USER_ID condition MinePageManager uses when
     * storing and querying modules.
     */
    private long                userId;

    static {
        ReportUtil.by(-804056704);
        ReportUtil.by(-1807443882);
    }

    public MineModuleApiParser(long userId) {
        this.userId = userId;
    }

    @Override
    public SparseArray<List<MineModule>> parse(JSONObject jObject) throws JSONException {
        return parseModuleGroups(jObject);
    }

    public SparseArray<List<MineModule>> parseModuleGroups(JSONObject jObject) throws JSONException {
        if (jObject == null) {
            return null;
        }
        // A null object or a missing array returns null rather than an empty SparseArray, so
        // callers see null as well as empty results.
        JSONArray groupArray = jObject.optJSONArray(SettingsNetApi.MINE_MODULE_API.getParseKey());
        if (groupArray == null) {
            return null;
        }

        int groupLen = groupArray.length();
        SparseArray<List<MineModule>> modulesGroup = new SparseArray<List<MineModule>>();

        for (int i = 0; i < groupLen; i ++) {
            // A group that is not an array is skipped and gets no key, so keys can have gaps. For
            // example, [[a], "x", [b]] yields keys 0 and 2.
            JSONArray _array = groupArray.optJSONArray(i);
            if (_array == null) {
                continue;
            }
            int seg2Len = _array.length();
            List<MineModule> mineModules = new ArrayList<MineModule>();
            for (int j = 0; j < seg2Len; j ++) {
                // Non-object entries are skipped while j still advances, so sort indexes can have
                // gaps too. A group whose entries are all invalid still appears as an empty list.
                JSONObject _jObject = _array.optJSONObject(j);
                if (_jObject == null) {
                    continue;
                }
                MineModule mineModule = new MineModule();
                mineModule.setUserId(this.userId);
                mineModule.setGroupIndex(i);
                mineModule.setSortIndex(j);

                mineModule.setCode(_jObject.optString("code"));
                mineModule.setContent(_jObject.optString("content"));
                // bizContent starts with the same "content" value. updateBizContent in
                // MinePageManager later rewrites only the BIZ_CONTENT column.
                mineModule.setBizContent(_jObject.optString("content"));
                mineModule.setIcon(_jObject.optString("icon"));
                mineModule.setTitle(_jObject.optString("title"));
                mineModule.setProtocol(_jObject.optString("protocol"));

                // feature is a JSON object encoded as a string. Malformed text makes new
                // JSONObject throw JSONException, which leaves parse and fails the whole response,
                // not just this module.
                String feature = _jObject.optString("feature");
                if (StringUtils.isNotBlank(feature)) {
                    JSONObject featureJObject = new JSONObject(feature);
                    mineModule.setApiName(featureJObject.optString("api_name"));
                    mineModule.setApiType(featureJObject.optString("api_type"));
                    mineModule.setApiFields(featureJObject.optString("fields"));
                }
                // The behalf id comes from the item's own "user_id" key and is separate from the
                // constructor's userId.
                mineModule.setBehalfId(_jObject.optLong("user_id"));

                JSONObject moduleTypeJson = _jObject.optJSONObject("biz_module_type");
                if (moduleTypeJson != null) {
                    mineModule.setModuleIcon(moduleTypeJson.optString("icon"));
                    mineModule.setModuleName(moduleTypeJson.optString("desc"));
                }

                mineModules.add(mineModule);
            }
            // append suits this loop because i only grows, so each key is larger than every key
            // already stored.
            modulesGroup.append(i, mineModules);
        }
        return modulesGroup;
    }
}
