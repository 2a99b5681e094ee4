/*
 * Fetches base account info for a list of login ids through the MTOP gateway on behalf of the
 * current account, and parses the response. listAccountBaseInfo sends a monitoring event, fills an
 * embedded request template with query parameters and a fresh nonce, then fires an asynchronous
 * request. The caller's listener receives the MtopResponse, which parseResponse can convert into a
 * typed object from its entity field.
 */
package com.alibaba.icbu.alisupplier.bizbase.bizfriends;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class BizBusinessFriends {
    /**
     * Request template; its empty param field is replaced by a JSON object of query parameters
     * before sending.
     */
    private static final String API_LIST_ACCOUNT_BASE_INFO = "{\"api\":\"mtop.alibaba.intl.mobile.listAccountBaseInfo\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";

    /**
     * @param loginIds          loginId列表
     * @param iRemoteBaseListener
     */
    public static void listAccountBaseInfo(List<String> loginIds, IRemoteBaseListener iRemoteBaseListener) {
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        // Without a current account, nothing is sent and the listener is never called.
        if (account == null) {
            return;
        }

        MonitorTrackInterface.getInstance().sendCustomEvent("ListAccountBaseInfoMonitorV93",
                new TrackMap("trackFrom", "BizBusinessFriends")
                        .addMap("loginIds", loginIds != null ? loginIds.size() : 0)
                        .addMap("strAliId", account.getStrAliId())
        );

        JSONObject jsonObject = null;
        try {
            // A new random nonce is made on each call; RandomUtil ignores both arguments.
            String nonce = RandomUtil.getAopNonce(String.valueOf(account.getUserId()), System.currentTimeMillis());

            JSONObject paramObject = new JSONObject();
            paramObject.put("access_token", "");
            // Ids are joined with commas, e.g. [a, b] becomes "a,b", and a null list sends an
            // empty string; one page from row 0 with size 10000 is requested.
            paramObject.put("loginId", loginIds != null ? TextUtils.join(",", loginIds) : "");
            paramObject.put("startRow", 0);
            paramObject.put("pageSize", 10000);
            paramObject.put("_aop_nonce", nonce);

            jsonObject = new JSONObject(API_LIST_ACCOUNT_BASE_INFO);
            jsonObject.put("param", paramObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MtopWrapper.asyncRequestMtop(account, jsonObject, true, iRemoteBaseListener, true);
    }

    /**
     * Returns null for a null response, an API failure, a missing entity key (org.json get throws)
     * or a fastjson parse error; otherwise it parses the entity's string form into clazz.
     */
    public static <T> T parseResponse(MtopResponse response, Class<T> clazz) {
        if (response == null) {
            return null;
        }
        if (!response.isApiSuccess()) {
            return null;
        }
        try {
            JSONObject jsonObject = response.getDataJsonObject();
            Object entity = jsonObject.get("entity");
            return JSON.parseObject(entity.toString(), clazz);
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }
}
