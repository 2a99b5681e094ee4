/*
 * Fetches suggestion words for the current keyword and posts the list as MSG_SEND_DATA, leaving
 * arg1 at 0. The request sends biz_type and content, with "market_loacl" sent as "market".
 */
package com.taobao.daldafen.module.search.model;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAssociationModel extends AbstractModel {

    private String mType = "";

    /**
     * The given type is returned as the business type.
     */
    public SearchAssociationModel(String type) {
        this.mType = type;
    }

    @Override
    protected String getBizType() {
        return mType;
    }

    @Override
    protected void loadBizData() {
        HashMap<String, String> params = new HashMap<>();
        String bizType = getBizType();
        // Only the request parameter is renamed; getBizType still returns "market_loacl".
        if (StringUtils.equals(bizType, "market_loacl")) {
            bizType = "market";
        }
        params.put("biz_type", bizType);
        params.put("content", mkey);
        // The response is parsed within this call, and the method waits for it.
        APIResult<SearchAssociationResponse> apiResult = NetProviderProxy.getInstance().requestWGApi(getAccount(),
                JDY_API.SEARCH_ASSOCIATION_PAGE,
                params,
                new NetProvider.ApiResponseParser<SearchAssociationResponse>() {
                    @Override
                    public SearchAssociationResponse parse(JSONObject json) throws JSONException {
                        // A null JSON body gives a null result, and then no message is posted.
                        if (json != null) {
                            JSONObject jsonData = json.optJSONObject(JDY_API.SEARCH_ASSOCIATION_PAGE.method);
                            if (jsonData == null) {
                                return null;
                            }
                            SearchAssociationResponse response = new SearchAssociationResponse();
                            response.setBiz_type(jsonData.optString("biz_type"));

                            JSONArray jsonArray;
                            List<String> associationList;
                            // Without suggestions the response list stays null, and that null is
                            // what gets posted.
                            jsonArray = jsonData.optJSONArray("suggestions");
                            if (jsonArray != null) {
                                int totalItems = jsonArray.length();
                                associationList = new ArrayList<String>();
                                for (int i = 0; i < totalItems; i++) {

                                    //返回的联想词有空的情况，需要过滤
                                    String m = jsonArray.optString(i);
                                    // Empty suggestions are filtered out, e.g. ["a", "", "b"]
                                    // becomes ["a", "b"].
                                    if (!TextUtils.isEmpty(m)) {
                                        associationList.add(m);
                                    }
                                }
                                response.setList(associationList);
                            }
                            return response;
                        } else {
                            return null;
                        }
                    }
                });
        Message message = mHandler.obtainMessage(MSG_SEND_DATA);
        // Posts only when the call produced a parsed response; otherwise the obtained message is
        // never sent.
        if (apiResult != null && apiResult.getResult() != null) {
            message.obj = apiResult.getResult().getList();
            mHandler.sendMessage(message);
        }
    }
}
