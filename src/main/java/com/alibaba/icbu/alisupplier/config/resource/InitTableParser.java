/*
 * Turns the table-init response into ResourceTableEntity objects, one per element of the array
 * stored under the INIT_WORMHOLE_TABLE method name. Each entity is stamped with the user id given
 * to the constructor. A missing array gives an empty list, and an element that fails to parse is
 * logged and skipped while the rest are kept.
 */
package com.alibaba.icbu.alisupplier.config.resource;

import com.alibaba.icbu.alisupplier.config.resource.model.ResourceTableEntity;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitTableParser implements NetProvider.ApiResponseParser<List<ResourceTableEntity>> {
    private final String sTAG = "InitTableParser dxh";
    private long userId;
    public InitTableParser(long userId) {
        this.userId = userId;
    }
    @Override
    public List<ResourceTableEntity> parse(JSONObject ret) throws JSONException {
        LogUtil.d(sTAG, "start parse: " + ret);
        ArrayList<ResourceTableEntity> tables = new ArrayList<>();
        JSONArray data = ret.optJSONArray(JDY_API.INIT_WORMHOLE_TABLE.method);
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                try {
                    JSONObject jsonObject = data.getJSONObject(i);
                    ResourceTableEntity resourceTableEntity = new ResourceTableEntity();
                    resourceTableEntity.setUserId(userId);
                    // Missing fields fall back to the opt defaults: 0 for numbers and "" for
                    // namespace. A missing tabledo becomes the text "null" through String.valueOf.
                    resourceTableEntity.setValidTime(jsonObject.optLong("valid_time"));
                    resourceTableEntity.setNamespace(jsonObject.optString("namespace"));
                    resourceTableEntity.setTableSchema(String.valueOf(jsonObject.optJSONObject("tabledo")));
                    resourceTableEntity.setVersion(jsonObject.optInt("version"));
                    resourceTableEntity.setAppkey(jsonObject.optLong("appkey"));
                    JSONObject aclObject = jsonObject.optJSONObject("acl");

                    // Without an acl object, the access type is left unset on the entity.
                    if (aclObject != null) {
                        resourceTableEntity.setAccessType(aclObject.optInt("access_type"));
                    }

                    tables.add(resourceTableEntity);

                } catch (Exception e) {
                    LogUtil.e(sTAG, JDY_API.INIT_WORMHOLE_TABLE.method + " 解析失败.");
                }

            }
        } else {
            LogUtil.e(sTAG, JDY_API.INIT_WORMHOLE_TABLE.method + " response is null.");
        }
        return tables;
    }
}
