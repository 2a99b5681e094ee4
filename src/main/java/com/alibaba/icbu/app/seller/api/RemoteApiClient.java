package com.alibaba.icbu.app.seller.api;

import android.alibaba.member.sdk.pojo.OceanServerError;
import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.config.AppConfig;
import com.alibaba.icbu.app.seller.network.ocean.OceanAlikeHttpTask;
import com.alibaba.icbu.app.seller.oauth.TokenExpiredException;
import com.alibaba.icbu.app.seller.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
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

    private void send(JSONObject params, Handler handler, int what) {
        OceanAlikeHttpTask task = new OceanAlikeHttpTask(handler, AppConfig.OCEAN_COMMON_URL, params,
                Global.getTokenStore().findTokenByType(-1), what);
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
                OceanServerError errorObject = JSON.parseObject(result, OceanServerError.class);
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
