/*
 * Turns the protocol-tree server response into a flat list of ProtocolTree entities ready for
 * storage. The response object sits under the API's method name and holds a categorys array. Each
 * category's children are trees, and each tree is copied out with its parent category's id and
 * name and the constructor's user id.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz;

import com.alibaba.icbu.alisupplier.coreplugin.entity.ProtocolTree;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolTreeApiParser implements NetProvider.ApiResponseParser<List<ProtocolTree>> {

    /**
     * Stamped onto every parsed tree so the rows can be stored under this user.
     */
    private long userId;

    public ProtocolTreeApiParser(long userId) {
        this.userId = userId;
    }

    /**
     * Flattens two levels in category-then-child order, so two categories with three and two
     * children yield five entries. Missing tree fields fall back to the optInt, optLong and
     * optString defaults instead of throwing.
     */
    @Override
    public List<ProtocolTree> parse(JSONObject jsonObject) throws JSONException {
        JSONObject response = jsonObject.getJSONObject(JDY_API.MULTI_RESOURCE_PLUGIN_PROTOCOL_MY.method);
        if (response == null) {
            return null;
        }

        List<ProtocolTree> protocolTrees = new ArrayList<>();
        JSONArray categoryList = response.getJSONArray("categorys");
        for (int i = 0 ; i < categoryList.length(); i++) {
            JSONObject category = categoryList.optJSONObject(i);
            JSONArray protocolTreeArray = category.optJSONArray("children");

            for (int j = 0; j < protocolTreeArray.length(); j++) {
                JSONObject tree = protocolTreeArray.optJSONObject(j);
                ProtocolTree protocolTree = new ProtocolTree();
                protocolTree.setProtocolTreeId(tree.optInt("id"));
                protocolTree.setName(tree.optString("name"));
                protocolTree.setCode(tree.optString("code"));
                protocolTree.setDefaultPlugin(tree.optInt("default_plugin"));
                protocolTree.setPluginIds(tree.optString("plugin_ids"));
                protocolTree.setProtocolIds(tree.optString("protocol_ids"));
                protocolTree.setFwCategoryCode(tree.optLong("show_category"));
                protocolTree.setCategoryId(category.optInt("id"));
                protocolTree.setCategoryName(category.optString("name"));
                protocolTree.setUserId(userId);

                protocolTrees.add(protocolTree);
            }
        }

        return protocolTrees;
    }
}
