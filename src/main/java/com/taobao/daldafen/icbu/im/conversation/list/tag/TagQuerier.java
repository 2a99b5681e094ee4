/*
 * Sends one MTOP request for a batch of contacts, joining their user ids with "|". The response
 * data object maps each user id to an array of objects carrying a tagName. Results and failures
 * come back asynchronously through TagCallbacks, from the MtopWrapper listener. Only contacts that
 * have at least one tag appear in the map passed to onFetched.
 */
package com.taobao.daldafen.icbu.im.conversation.list.tag;

import android.util.ArrayMap;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.mobileim.contact.callback.YWProfileCallbackParam;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过 MTOP 接口查询联系人标签
 */

class TagQuerier {
    private static final String TAG = "TagQuery";

    /**
     * onFetched receives only contacts with one or more tags, keyed by the param objects passed to
     * query; onError receives a message string.
     */
    interface TagCallbacks {
        void onFetched(Map<YWProfileCallbackParam, List<String>> data);

        void onError(String errorMsg);
    }

    @Deprecated
    void query(Account account, List<YWProfileCallbackParam> contacts, final TagQuerier.TagCallbacks callbacks) {
        // These cases return silently, without calling either callback.
        if (contacts == null || contacts.size() == 0 || callbacks == null) {
            return;
        }

        // Captured as final so the anonymous listener can hand the original list to onRequestSucc.
        final List<YWProfileCallbackParam> paramList = contacts;

        String aliIdsParam = toAliIdsParam(contacts);
        JSONObject request;
        try {
            JSONObject param = new JSONObject();
            // Every request field is a fixed string; only the joined id list varies per call.
            param.put("versionCode", "10");
            param.put("friendLoginIdListStr", aliIdsParam);

            request = new JSONObject();
            request.put("api", "mtop.alibaba.contacts.tag.getlist");
            request.put("param", param);
            request.put("ecode", "0");
            request.put("isHttps", "1");
            request.put("isSec", "0");
            request.put("post", "0");
            request.put("v", "1.0");
        } catch (JSONException e) {
            LogUtil.e(TAG, "error in assembling request params", e);
            callbacks.onError("error in assembling request params for tag.getlist");
            return;
        }

        // A null account reports "not logged in" through onError, and no request is sent.
        if (account == null) {
            callbacks.onError("not logged in");
            return;
        }
        // Both system errors and business errors go to onRequestFail; success parses the reply
        // against the original contact list.
        MtopWrapper.asyncRequestMtop(account, request, true, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int code, MtopResponse mtopResponse, Object arg) {
                onRequestFail(mtopResponse, callbacks);
            }

            @Override
            public void onSuccess(int code, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object arg) {
                onRequestSucc(paramList, mtopResponse, callbacks);
            }

            @Override
            public void onError(int code, MtopResponse mtopResponse, Object arg) {
                onRequestFail(mtopResponse, callbacks);
            }
        }, true);
    }

    /**
     * e.g. ids "a","b","c" become "a|b|c"; there is no trailing separator, and a single contact
     * yields just its id.
     */
    private static String toAliIdsParam(List<YWProfileCallbackParam> contacts) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < contacts.size(); i++) {
            builder.append(contacts.get(i).userid);
            if (i < contacts.size() - 1) {
                builder.append("|");
            }
        }
        return builder.toString();
    }

    private void onRequestSucc(List<YWProfileCallbackParam> contacts, MtopResponse response, final TagCallbacks callbacks) {
        // Parsing requires an API-level success and a non-null data object; otherwise control
        // falls through to the onError call at the end.
        if (null != response && response.isApiSuccess()) {
            final JSONObject mtopResponse = response.getDataJsonObject();
            if (mtopResponse != null) {
                LogUtil.d(TAG, "onRequestSucc()\n%s", mtopResponse.toString());
                Map<YWProfileCallbackParam, List<String>> result = new ArrayMap<>();
                for (YWProfileCallbackParam param : contacts) {
                    List<String> tags = new ArrayList<>();
                    try {
                        // org.json throws JSONException when the key is absent, so a contact
                        // missing from the response is skipped by the catch below.
                        JSONArray array = mtopResponse.getJSONArray(param.userid);
                        if (array == null) {
                            continue;
                        }
                        for (int i = 0; i < array.length(); i++) {
                            tags.add(array.getJSONObject(i).getString("tagName"));
                        }
                    } catch (JSONException e) {
                        // One malformed element discards all of that contact's tags, not just the
                        // bad element.
                        continue;
                    }
                    if (tags.size() > 0) {
                        result.put(param, tags);
                    }
                }

                // If no contact yielded any tag, control falls through to onError even though the
                // response itself was valid.
                if (result.size() > 0) {
                    callbacks.onFetched(result);
                    return;
                }
            }
        }

        callbacks.onError("unable to parse response");
    }

    private void onRequestFail(MtopResponse mtopResponse, final TagCallbacks callbacks) {
        // A callback is invoked only when the failed response carries a data object; otherwise the
        // failure is just dropped, without logging.
        JSONObject errorJson = mtopResponse.getDataJsonObject();
        if (null != errorJson) {
            String errorStr = errorJson.toString();
            LogUtil.d(TAG, "onRequestFail()\n%s", errorStr);
            callbacks.onError(errorStr);
        }
    }

}
