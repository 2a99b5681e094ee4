/*
 * Static helpers only; the private constructor prevents instances. To open a page, a qap url is
 * built with encoded parameters, wrapped as {"page":{"url":...}} and passed to
 * SearchDataController.visitQaPlugin. A follow change builds a parameter map and sends a POST to
 * the gateway inside a ThreadManager task, for the account that is in the foreground when the task
 * runs. Only a successful result tells the callback the group and child position, and that call is
 * made from inside the task.
 */
package com.taobao.daldafen.module.search.impl;

import com.alibaba.icbu.alisupplier.bizbase.base.search.AbsItemWrapperCallback;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.Request;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.module.search.model.SearchDataController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * What the QA (questions and answers) rows of a search do: open the QA plugin's pages, and follow
 * or unfollow a user or a topic through the gateway. After a follow change the gateway accepts,
 * the callback is told, and it flips the row's state.
 */
class SearchQAActions {

    private static final String TAG = "SearchQAActions";

    private SearchQAActions() {
    }

    static void openUserPage(String userId) {
        // Each value is encoded, so characters such as & or = in an id cannot split the query.
        openPage("qap:///userHome.js?userId=" + enc(userId));
    }

    static void openQuestion(String userId, String questionId) {
        // questionId comes first and userId second; if WebUtils.encode returns null for either
        // one, that parameter is left empty.
        openPage("qap:///questionDetail.js?questionId=" + enc(questionId) + "&userId=" + enc(userId));
    }

    static void openTopic(String topicId) {
        openPage("qap:///topicDetail.js?topicId=" + enc(topicId));
    }

    /**
     * follow is 1 to follow the user, 0 to unfollow.
     */
    static void followUser(AbsItemWrapperCallback callback, int groupPosition, int childPosition, String userId, int follow) {
        Map<String, String> params = new HashMap<>();
        params.put("follow_user_id", userId);
        params.put("follow", String.valueOf(follow));
        // The api name is also used as the task name given to ThreadManager.
        submitFollow("qa.user.follow", params, callback, groupPosition, childPosition);
    }

    /**
     * follow is 1 to follow the topic, 0 to unfollow.
     */
    static void followTopic(AbsItemWrapperCallback callback, int groupPosition, int childPosition, String topicId, int follow) {
        Map<String, String> params = new HashMap<>();
        params.put("topic_id", topicId);
        params.put("follow", String.valueOf(follow));
        submitFollow("qa.topic.follow", params, callback, groupPosition, childPosition);
    }

    private static void submitFollow(final String apiName, final Map<String, String> params, final AbsItemWrapperCallback callback,
                                     final int groupPosition, final int childPosition) {
        // The request is made inside the submitted task, so this method does not wait for it.
        ThreadManager.getInstance().submitTask(apiName, false, false, new Runnable() {
            @Override
            public void run() {
                // The account is read when the task runs, not when the follow is asked for.
                IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
                APIResult<Object> result = NetProviderProxy.getInstance().requestWGApi(account, apiName, Request.HttpMethod.POST, params, null);
                // A null result and a failed result are treated alike: they are only logged, so
                // the callback is not told and the row keeps its state.
                if (result != null && result.isSuccess()) {
                    if (callback != null) {
                        // Uses the positions captured when submitFollow was called.
                        callback.onDataChanged(groupPosition, childPosition);
                    }
                } else {
                    LogUtil.e(TAG, apiName + " failed");
                }
            }
        });
    }

    private static String enc(String value) {
        String encoded = WebUtils.encode(value);
        // A null from WebUtils.encode becomes an empty string, so the url never contains the text
        // "null".
        return encoded == null ? "" : encoded;
    }

    /**
     * Any exception, whether from building the JSON or from opening the plugin, is caught and
     * logged, so a failed open shows nothing to the user.
     */
    private static void openPage(String url) {
        try {
            JSONObject page = new JSONObject();
            page.put("url", url);
            JSONObject param = new JSONObject();
            param.put("page", page);
            SearchDataController.visitQaPlugin(param);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }
}
