/*
 * Turns a ranks response into a list of QnRank objects, one for each element of the
 * "ranks_get_response" array, copying each element's click URL, picture URL, id and score.
 */
package com.taobao.daldafen.core.account.parser;

import com.alibaba.icbu.alisupplier.coreapi.account.model.QnRank;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QNRankApiParser implements NetProvider.ApiResponseParser<List<QnRank>> {
    static {
        ReportUtil.by(-557761499);
        ReportUtil.by(-1807443882);
    }

    @Override
    public List<QnRank> parse(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray = jsonObject.optJSONArray("ranks_get_response");
        if (jsonArray != null) {
            List<QnRank> qnRanks = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectTemp = jsonArray.optJSONObject(i);
                QnRank qnRank = new QnRank();
                // Absent keys fall back to the org.json defaults: an empty string for the two URLs
                // and 0 for id and score.
                qnRank.setClickUrl(jsonObjectTemp.optString("click_url"));
                qnRank.setPicUrl(jsonObjectTemp.optString("pic_url"));
                qnRank.setRankId(jsonObjectTemp.optInt("id"));
                qnRank.setScore(jsonObjectTemp.optInt("score"));
                qnRanks.add(qnRank);
            }
            return qnRanks;
        }
        return null;
    }
}
