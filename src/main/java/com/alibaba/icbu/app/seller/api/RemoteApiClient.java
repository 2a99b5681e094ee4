package com.alibaba.icbu.app.seller.api;

import android.alibaba.member.sdk.pojo.OceanServerError;
import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.config.AppConfig;
import com.alibaba.icbu.app.seller.network.ResponseDelivery;
import com.alibaba.icbu.app.seller.network.ocean.AlikeResponseDelivery;
import com.alibaba.icbu.app.seller.network.ocean.OceanAlikeHttpTask;
import com.alibaba.icbu.app.seller.network.ocean.OceanServerResponse;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.oauth.TokenExpiredException;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteApiClient {

    /** Requests sent and not yet over, so that cancel() can stop them. */
    private final List<OceanAlikeHttpTask> tasks = new ArrayList<OceanAlikeHttpTask>();

    /**
     * A client for the requests of one screen. Requests go to the Ocean common address with the
     * stored token, so the context is not kept.
     */
    public RemoteApiClient(Context context) {
        this.context = context;
    }

    private final Context context;
    private RemoteApiParameters parameters;

    /** Builds the params of the plug-in, message account and setting ops. */
    private synchronized RemoteApiParameters parameters() {
        if (parameters == null) {
            parameters = new RemoteApiParameters(context);
        }
        return parameters;
    }

    /** An answer of a request sent with a callback; null when the request failed. */
    public interface RemoteResponseCallback {
        void callback(RemoteApiResponse remoteApiResponse);
    }

    /**
     * Sends several actions (each one's params with its operationType) as one multiRequest; the
     * combined answer reaches handler as a RemoteApiResponse with what set to what, its obj
     * holding each action's answer under the action's operationType.
     */
    public void sendMultipRequest(JSONArray actionList, Handler handler, int what) {
        JSONObject params = new JSONObject();
        try {
            params.put("operationType", "multiRequest");
            params.put("actionList", actionList);
        } catch (JSONException e) {
            Logger.w("RemoteApiClient", "can't build the multiRequest params", e);
            return;
        }
        send(params, handler, what);
    }

    /** Stops the requests of this client that are still running; their answers don't come. */
    public void cancel() {
        synchronized (tasks) {
            for (OceanAlikeHttpTask task : tasks) {
                task.cancel(true);
            }
            tasks.clear();
        }
    }

    // Plug-in ops, with the params of RemoteApiParameters.

    public void installPlugin(Handler handler, int what, String pluginId) {
        send(parameters().installPluginParams(pluginId), handler, what);
    }

    public void uninstallPlugin(Handler handler, int what, String pluginId) {
        send(parameters().uninstallPluginParams(pluginId), handler, what);
    }

    /** Asks for the plug-ins that changed since the table version ver. */
    public void checkPluginUpdate(Handler handler, String ver, int what) {
        send(parameters().checkPluginUpdateParams(ver), handler, what);
    }

    public void getInstalledPluginList(Handler handler, int what) {
        send(parameters().getInstalledPluginListParams(), handler, what);
    }

    public void getRecommendPlugin(Handler handler, int what) {
        send(parameters().getRecommendPluginParams(), handler, what);
    }

    /** Asks for the download size of a plug-in. */
    public void getPluginSize(Handler handler, int what, String pluginId, String pluginKey) {
        JSONObject params = op("getPluginSize");
        put(params, "pluginId", pluginId);
        put(params, "pluginKey", pluginKey);
        send(params, handler, what);
    }

    // Message account ops.

    public void sendGetPacMessageTable(Handler handler, int what) {
        send(parameters().sendGetPacMessageTableParams(), handler, what);
    }

    public void sendSubscribePid(Handler handler, int what, String pacId, int site) {
        send(parameters().sendSubscribePidParams(pacId, site), handler, what);
    }

    public void sendSubscribePids(Handler handler, int what, ArrayList<String> pacIds, int site) {
        send(parameters().sendSubscribePidsParams(pacIds, site), handler, what);
    }

    public void sendCancelSubscribePid(Handler handler, int what, String pacId, int site) {
        send(parameters().sendCancelSubscribePidParams(pacId, site), handler, what);
    }

    public void getPacSetting(Handler handler, int what, String pacId) {
        send(parameters().getPacSettingParams(pacId), handler, what);
    }

    public void setPacSetting(Handler handler, int what, String pacId, HashMap<String, String> setting) {
        send(parameters().setPacSettingParams(pacId, setting), handler, what);
    }

    public void sendGetMyPacList(Handler handler, int what) {
        send(parameters().sendGetMyPacListParams(), handler, what);
    }

    public void sendGetMsgOverview(Handler handler, int what) {
        send(parameters().sendGetMsgOverviewParams(), handler, what);
    }

    /**
     * Asks for the message digests since lastGetTime; the answer goes to callback on the thread
     * of the request, null when the request failed.
     */
    public void syncGetMsgOverview(String lastGetTime, final RemoteResponseCallback callback) {
        JSONObject params = parameters().sendGetMsgOverviewParams();
        put(params, "lastGetTime", StringUtil.isBlank(lastGetTime) ? "0" : lastGetTime);
        OceanAlikeHttpTask task = new OceanAlikeHttpTask(AppConfig.OCEAN_COMMON_URL, params,
                Global.getTokenStore().findTokenByType(OAuthToken.TYPE_MASTER), new ResponseDelivery<OceanServerResponse>() {
                    @Override
                    public void deliveryResult(OceanServerResponse resultData) {
                        if (callback != null) {
                            callback.callback(resultData == null ? null : AlikeResponseDelivery.transfer(resultData));
                        }
                    }

                    @Override
                    public void deliveryError(int errorcode, String errorMsg) {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
        start(task);
    }

    // Information account ops.

    public void getInformationAccountList(Handler handler, int what) {
        send(parameters().getInformationAccountList(), handler, what);
    }

    public void getMyInformationAccountList(Handler handler, int what) {
        send(parameters().getMyInformationAccountList(), handler, what);
    }

    public void getInformationAccountProfile(Handler handler, int what, String pacId) {
        send(parameters().getInformationAccountProfile(pacId), handler, what);
    }

    public void sendSubscribeInformationAccount(Handler handler, int what, String pacId, int site) {
        send(parameters().sendSubscribeInforAccountParams(pacId, site), handler, what);
    }

    public void sendUnsubscribeInformationAccount(Handler handler, int what, String pacId) {
        send(parameters().sendUnsubscribeInforAccountParams(pacId), handler, what);
    }

    public void getInformationAccountDigest(Handler handler, int what, String pacId, String lastGetTime) {
        send(parameters().getInforAccountDigest(pacId, lastGetTime), handler, what);
    }

    public void getInformationAccountDetail(Handler handler, int what, String pacId, String lastReadTime, boolean newOrOld) {
        send(parameters().getInforAccountDetail(pacId, lastReadTime, newOrOld), handler, what);
    }

    public void checkInformationNewMessage(Handler handler, int what, String lastGetTime) {
        send(parameters().checkInformationNewMessage(lastGetTime), handler, what);
    }

    /** Clears the unread mark of a message account. */
    public void sendUpdatePubAccountMsgStatus(Handler handler, int what, String pacId) {
        send(parameters().clearAccountMsgUnread(pacId), handler, what);
    }

    // Banner and setting ops.

    public void getBannerList(Handler handler, int what) {
        send(parameters().getBannerListParams(), handler, what);
    }

    public void getBannerActivityList(Handler handler, int what, int pageSize, int currentPage) {
        send(parameters().getBannerActivityListParams(pageSize, currentPage), handler, what);
    }

    public void sendUpdateSettingInfo(Handler handler, int what, JSONObject settings) {
        send(parameters().setAppSettingParams(String.valueOf(settings)), handler, what);
    }

    public void sendGetSettingInfo(Handler handler, int what) {
        send(parameters().getAppSettingParams(), handler, what);
    }

    // Account ops: each goes as its own operationType with the token of the account's site.

    /** Checks that the token of site (0 shop account, 4 ICBU account) is still valid. */
    public void sendTokenValid(Handler handler, int what, int site) {
        JSONObject params = op("sendTokenValid");
        put(params, "site", String.valueOf(site));
        send(params, handler, what, Global.getTokenStore().findTokenByType(site));
    }

    /** Logs a shop account in; checkCodeId and checkCode answer a verification code request. */
    public void sendLoginTaobao(Handler handler, int what, String account, String password, boolean autoLogin,
                                String checkCodeId, String checkCode) {
        JSONObject params = op("sendLoginTaobao");
        put(params, "account", account);
        put(params, "password", password);
        put(params, "autoLogin", String.valueOf(autoLogin));
        put(params, "checkCodeId", checkCodeId);
        put(params, "checkCode", checkCode);
        send(params, handler, what, null);
    }

    /** Logs an ICBU account in with a password that RSAHelper encrypted. */
    public void sendLogin(Handler handler, int what, String account, String encodedPassword, boolean autoLogin) {
        JSONObject params = op("sendLogin");
        put(params, "account", account);
        put(params, "password", encodedPassword);
        put(params, "autoLogin", String.valueOf(autoLogin));
        send(params, handler, what, null);
    }

    /** Asks for the RSA public key (rsaPK) and time stamp (rsaTS) that a log-in encrypts with. */
    public void sendGetRSAKey(Handler handler, int what) {
        send(op("sendGetRSAKey"), handler, what, null);
    }

    /** Unbinds the servant account from the master account. */
    public void sendBindAccount(Handler handler, int what) {
        send(op("sendBindAccount"), handler, what);
    }

    /** Asks for the profile (mobile, nickName) of the account of site. */
    public void sendGetProfile(Handler handler, int what, int site) {
        JSONObject params = op("sendGetProfile");
        put(params, "site", String.valueOf(site));
        send(params, handler, what, Global.getTokenStore().findTokenByType(site));
    }

    /** Registration: checks the phone number and sends it an SMS code. */
    public void checkTaobaoPhoneNumber(Handler handler, int what, String phoneNumber) {
        JSONObject params = op("checkTaobaoPhoneNumber");
        put(params, "phoneNumber", phoneNumber);
        send(params, handler, what, null);
    }

    /** Registration: checks the SMS code; the answer holds the token of the next step. */
    public void checkTaobaoSmsCode(Handler handler, int what, String phoneNumber, String smsCode) {
        JSONObject params = op("checkTaobaoSmsCode");
        put(params, "phoneNumber", phoneNumber);
        put(params, "smsCode", smsCode);
        send(params, handler, what, null);
    }

    /** Registration: creates the account with the token of the SMS check and its password. */
    public void registerTaobaoByPhoneNumber(Handler handler, int what, String token, String password) {
        JSONObject params = op("registerTaobaoByPhoneNumber");
        put(params, "token", token);
        put(params, "password", password);
        send(params, handler, what, null);
    }

    /** Asks for the business card of the RFQ buyer id; the answer holds data.result. */
    public void sendGetRFQBuyerProfile(Handler handler, int what, String id) {
        JSONObject params = op("sendGetRFQBuyerProfile");
        put(params, "id", id);
        send(params, handler, what);
    }

    /** Asks for page pageNum (from 1) of the messages of messageId with the token of site. */
    public void sendGetMsgList(Handler handler, int what, String messageId, int pageNum, int site) {
        JSONObject params = op("sendGetMsgList");
        put(params, "messageId", messageId);
        put(params, "pageNum", String.valueOf(pageNum));
        send(params, handler, what, Global.getTokenStore().findTokenByType(site));
    }

    // Express ops.

    /** Asks for page index (from 1) of the expresses the seller follows. */
    public void queryMyExpress(Handler handler, int what, int index) {
        JSONObject params = op("queryMyExpress");
        put(params, "index", String.valueOf(index));
        send(params, handler, what);
    }

    /** Follows the express expressId. */
    public void followExpress(Handler handler, int what, String expressId) {
        JSONObject params = op("followExpress");
        put(params, "expressId", expressId);
        send(params, handler, what);
    }

    /** Stops following the express expressId. */
    public void unfollowExpress(Handler handler, int what, String expressId) {
        JSONObject params = op("unfollowExpress");
        put(params, "expressId", expressId);
        send(params, handler, what);
    }

    /** Registers the express number expressNo of the company; the answer holds its id. */
    public void sendRegisterExpressInfo(Handler handler, int what, String expressNo, String company) {
        JSONObject params = op("sendRegisterExpressInfo");
        put(params, "expressNo", expressNo);
        put(params, "company", company);
        send(params, handler, what);
    }

    /** Asks for the tracking detail of the express expressId. */
    public void queryExpressDetail(Handler handler, int what, String expressId) {
        JSONObject params = op("queryExpressDetail");
        put(params, "expressId", expressId);
        send(params, handler, what);
    }

    /** Stores the express expressId among the seller's own with the note memo. */
    public void storeMyExpress(Handler handler, int what, String expressId, String memo) {
        JSONObject params = op("storeMyExpress");
        put(params, "expressId", expressId);
        put(params, "memo", memo);
        send(params, handler, what);
    }

    // Mail account ops.

    /**
     * Asks for a log-in token of the plug-in pluginId (with the url it opens) for the account of
     * site; the answer holds "token".
     */
    public void sendTrustLogin(Handler handler, int what, String pluginId, String url, int site) {
        JSONObject params = op("sendTrustLogin");
        put(params, "pluginId", pluginId);
        put(params, "url", url);
        put(params, "site", String.valueOf(site));
        send(params, handler, what, Global.getTokenStore().findTokenByType(site));
    }

    /** Asks whether the phone number has a mail account or an invitation to one. */
    public void sendCheckMailAccountStatusByPhone(Handler handler, int what, String phoneNumber) {
        JSONObject params = op("sendCheckMailAccountStatusByPhone");
        put(params, "phoneNumber", phoneNumber);
        send(params, handler, what);
    }

    /** Creates the mail account name@domain of the company (or joins it when isCreate is false). */
    public void sendRegisterMail(Handler handler, int what, String name, String domain, String company,
                                 boolean isCreate, String phoneNumber) {
        JSONObject params = op("sendRegisterMail");
        put(params, "name", name);
        put(params, "domain", domain);
        put(params, "company", company);
        put(params, "isCreate", String.valueOf(isCreate));
        put(params, "phoneNumber", phoneNumber);
        send(params, handler, what);
    }

    /** Invites the contacts (phone numbers) to the seller's mail domain. */
    public void sendMailInvitation(Handler handler, int what, ArrayList<String> contacts) {
        JSONObject params = op("sendMailInvitation");
        try {
            params.put("contacts", new JSONArray(contacts == null ? new ArrayList<String>() : contacts));
        } catch (JSONException e) {
            Logger.w("RemoteApiClient", "can't put contacts", e);
        }
        send(params, handler, what);
    }

    /** Rejects the mail invitation sent to the phone number. */
    public void sendRejectMailInvitation(Handler handler, int what, String phoneNumber) {
        JSONObject params = op("sendRejectMailInvitation");
        put(params, "phoneNumber", phoneNumber);
        send(params, handler, what);
    }

    /** Deletes the mail account mailbox. */
    public void sendDeleteMailAccount(Handler handler, int what, String mailbox) {
        JSONObject params = op("sendDeleteMailAccount");
        put(params, "mailbox", mailbox);
        send(params, handler, what);
    }

    /** Sends a page's request (its params) to url with the token of site; the answer comes as what. */
    public void doH5RequestToServer(Handler handler, int what, String url, HashMap<String, String> param, int site) {
        JSONObject params = new JSONObject(param == null ? new HashMap<String, String>() : param);
        start(new OceanAlikeHttpTask(handler, url, params, Global.getTokenStore().findTokenByType(site), what));
    }

    private static JSONObject op(String operationType) {
        JSONObject params = new JSONObject();
        put(params, "operationType", operationType);
        return params;
    }

    private static void put(JSONObject params, String key, String value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            Logger.w("RemoteApiClient", "can't put " + key, e);
        }
    }

    private void send(JSONObject params, Handler handler, int what) {
        send(params, handler, what, Global.getTokenStore().findTokenByType(OAuthToken.TYPE_MASTER));
    }

    /**
     * Sends params with token (none when null). Params that a builder could not make (no token for
     * the site) send nothing: handler gets what with no answer.
     */
    private void send(JSONObject params, Handler handler, int what, OAuthToken token) {
        if (params == null) {
            if (handler != null) {
                handler.sendEmptyMessage(what);
            }
            return;
        }
        start(new OceanAlikeHttpTask(handler, AppConfig.OCEAN_COMMON_URL, params, token, what));
    }

    private void start(OceanAlikeHttpTask task) {
        synchronized (tasks) {
            tasks.add(task);
        }
        task.doAsyncTask();
    }

    public static class GzipDecompressingEntity extends HttpEntityWrapper {

        public GzipDecompressingEntity(final HttpEntity entity) {
            super(entity);
        }
    }

    public static class RemoteApiResponseHandler implements ResponseHandler<RemoteApiResponse> {

        private static final String TAG = "RemoteApiResponseHandler";

        @Override
        public RemoteApiResponse handleResponse(HttpResponse response) throws IOException {
            // This is thrown as a NullPointerException rather than an IOException, so it escapes
            // callers that only catch IO errors.
            if (response == null) {
                throw new NullPointerException("response is null");
            }
            final StatusLine statusLine = response.getStatusLine();
            final HttpEntity entity = response.getEntity();
            final int statusCode = statusLine.getStatusCode();
            // The whole body is read as UTF-8 before the status is checked, so error bodies are
            // logged and parsed too.
            final String result = EntityUtils.toString(new GzipDecompressingEntity(entity), "UTF-8");
            Logger.i(TAG, "statusCode:" + statusCode + " result:" + result);
            if (statusCode == 200) {
                return parseJsonObjectFromResponse(result);
            } else {
                // A non-200 reply whose body parses as OceanServerError is returned, not thrown,
                // with only the error code and message set. An empty body makes parseObject return
                // null and ends in HttpResponseException.
                OceanServerError errorObject;
                try {
                    errorObject = JSON.parseObject(result, OceanServerError.class);
                } catch (com.alibaba.fastjson.JSONException e) {
                    errorObject = null;
                }
                if (errorObject == null) {
                    throw new HttpResponseException(statusCode, "unexpected response: " + statusLine.toString() + ": " + result);
                }
                return new RemoteApiResponse(null, null, errorObject.getError_code(), errorObject.getError_message());
            }
        }

        /**
         * Returns null when the body is not a JSON object. Missing fields default to empty
         * strings, 0 or null.
         */
        private RemoteApiResponse parseJsonObjectFromResponse(String result) throws TokenExpiredException {
            RemoteApiResponse resObj = null;
            try {
                JSONObject jsonResult = new JSONObject(result);
                resObj = new RemoteApiResponse();
                resObj.type = jsonResult.optString("type");
                resObj.status = jsonResult.optInt("status");
                resObj.memo = jsonResult.optString("memo");
                resObj.obj = jsonResult.optJSONObject("obj");
                // TokenExpiredException is not caught by the JSONException handler below, so a
                // status of 100101 leaves handleResponse as an exception.
                if (resObj.status == 100101) {
                    throw new TokenExpiredException("invalid token", true);
                }
            } catch (JSONException e) {
                Logger.w(TAG, "something went wrong while parsing json", e);
            }
            return resObj;
        }
    }
}
