/*
 * Turns a users response into a list of QnUserInfo objects, one for each element of the
 * "users_get_response" array, copying each element's avatar, nick, rank, role, score and time
 * difference.
 */
package com.taobao.daldafen.core.account.parser;

import com.alibaba.icbu.alisupplier.coreapi.account.model.QnUserInfo;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QNUserInfoApiParser implements NetProvider.ApiResponseParser<List<QnUserInfo>> {
    static {
        ReportUtil.by(1702023128);
        ReportUtil.by(-1807443882);
    }

    @Override
    public List<QnUserInfo> parse(JSONObject jsonObject) throws JSONException {
        // Unlike the ranks parser, this one checks for a null response object; a null object and a
        // missing array both give null rather than an empty list.
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray("users_get_response");
            if (jsonArray != null) {
                List<QnUserInfo> qnUserInfos = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectTemp = jsonArray.optJSONObject(i);
                    QnUserInfo qnUserInfo = new QnUserInfo();
                    qnUserInfo.setAvatar(jsonObjectTemp.optString("avatar"));
                    qnUserInfo.setNick(jsonObjectTemp.optString("nick"));
                    qnUserInfo.setRank(jsonObjectTemp.optInt("rank"));
                    qnUserInfo.setRole(jsonObjectTemp.optString("role"));
                    qnUserInfo.setScore(jsonObjectTemp.optInt("score"));
                    // time_diff is read as a long and defaults to 0 when absent, as the int fields
                    // rank and score do; the string fields default to an empty string.
                    qnUserInfo.setTimDff(jsonObjectTemp.optLong("time_diff"));
                    qnUserInfos.add(qnUserInfo);
                }
                return qnUserInfos;
            }
        }
        return null;
    }
}
