/*
 * Parses a user tag response into QnAdvResource entries, reading the array stored under the
 * constructor's nick inside "user_tag_get_response". Null input, a missing wrapper or a missing
 * nick array each return null.
 */
package com.taobao.daldafen.biz.login;

import com.alibaba.icbu.alisupplier.bizbase.domain.QnAdvResource;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QnAdvResourceListApiParser implements NetProvider.ApiResponseParser<List<QnAdvResource>> {

    /**
     * Used as the JSON key for the resource array, so one parser instance reads one account's
     * entries.
     */
    private String nick;

    static {
        ReportUtil.by(-1519737210);
        ReportUtil.by(-1807443882);
    }

    public QnAdvResourceListApiParser(String nick) {
        this.nick = nick;
    }

    @Override
    public List<QnAdvResource> parse(JSONObject jsonObject) throws JSONException {
        if(jsonObject == null) return null;
        JSONObject jsonObjectNick = jsonObject.optJSONObject("user_tag_get_response");
        LogUtil.d("qnadv", "List<QnAdvResource>:" + jsonObjectNick);
        if(jsonObjectNick == null) return null;
        JSONArray jsonArray = jsonObjectNick.optJSONArray(nick);
        if(jsonArray == null) return null;
        int count = jsonArray.length();
        List<QnAdvResource> resourceList = new ArrayList<>(count);
        QnAdvResource resource;
        for(int i = 0; i < count; i++){
            resource = new QnAdvResource();
            // getJSONObject throws JSONException when an entry is not an object, and that
            // exception propagates out of parse.
            JSONObject jsonObjectRes = jsonArray.getJSONObject(i);
            resource.setId(jsonObjectRes.optLong("id", 0));
            resource.setType(jsonObjectRes.optInt("type"));
            resource.setContent(jsonObjectRes.optString("content"));
            // content_type defaults to 1 when absent; the other numeric fields default to 0.
            resource.setContentType(jsonObjectRes.optInt("content_type", 1));
            resource.setOpUrl(jsonObjectRes.optString("url"));
            resource.setValidStartTime(jsonObjectRes.optLong("start_date"));
            resource.setValidEndTime(jsonObjectRes.optLong("dead_line"));
            resource.setIndexSort(jsonObjectRes.optInt("index_sort"));
            resourceList.add(resource);
        }
        return resourceList;
    }
}
