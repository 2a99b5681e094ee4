package com.alibaba.icbu.app.seller.api;

import android.alibaba.member.sdk.pojo.OceanServerError;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.oauth.TokenExpiredException;
import com.alibaba.icbu.app.seller.util.Logger;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteApiClient {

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
