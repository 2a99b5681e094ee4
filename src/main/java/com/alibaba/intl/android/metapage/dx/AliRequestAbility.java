/*
 * Runs a network request described by ability data and reports the outcome through the ability
 * callback, optionally making the user log in first. onExecuteWithData either calls
 * executeWithDataImp at once or, when loginRequired is "true" and no account is logged in, saves
 * data, context and callback in fields, registers itself as auth and login-cancel listener and
 * opens the login page. onAccountLogin or onLoginCancel then unregisters both listeners, resumes
 * or fails the saved request, and clears the fields. Results arrive later as "success" with the
 * response data or as "failure" with a {"ret": [message]} object from createErrorJSONObject.
 */
package com.alibaba.intl.android.metapage.dx;

import android.alibaba.member.authlife.AuthLifecycleListener;
import android.alibaba.member.authlife.LoginCancelListener;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.util.LogUtil;
import android.app.Activity;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

import java.util.Set;

/**
 * One instance holds at most one pending login-gated request, because each execution overwrites
 * the three fields below.
 */
public class AliRequestAbility extends AKBaseAbility implements AuthLifecycleListener, LoginCancelListener {

    public static final long ALIREQUEST = 3088276187435497769L;

    /**
     * These three fields exist only so the login callbacks can resume or fail the request; they
     * are set to null once login ends or is cancelled.
     */
    private AKIAbilityCallback mAkiAbilityCallback;

    private AKAbilityRuntimeContext mAkAbilityRuntimeContext;

    private AKBaseAbilityData mAkBaseAbilityData;

    @Override
    public AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData data, AKAbilityRuntimeContext context, AKIAbilityCallback callback) {
        LogUtil.d(getClass(), "onExecuteWithData");

        // Missing input returns without ever calling the callback, so the caller gets no result at
        // all in that case.
        if (data == null || context == null || context.getContext() == null || callback == null) {
            return null;
        }

        // Saved before the login decision because the login path finishes in a different method,
        // with no access to these parameters.
        mAkBaseAbilityData = data;
        mAkAbilityRuntimeContext = context;
        mAkiAbilityCallback = callback;

        try {
            // Only the string "true", in any letter case, enables login gating; null, missing or
            // any other value runs the request immediately.
            boolean loginRequired = Boolean.TRUE.toString().equalsIgnoreCase(data.getString("loginRequired"));
            if (loginRequired && !MemberInterface.getInstance().hasAccountLogin()) {
                // Listeners are registered before the jump so the login outcome is not missed;
                // both are removed again in onAccountLogin and onLoginCancel.
                MemberInterface.getInstance().registerAuthLifecycleListener(this);
                MemberInterface.getInstance().registerLoginCancelListener(this);
                // 跳转登录
                MemberInterface.getInstance().jumpToPageMemberLogin(context.getContext(), "");
            } else {
                // 直接请求
                executeWithDataImp(data, context, callback);
            }
        } catch (Throwable e) {
            // Errors here are logged and reported as "data error" so the caller still gets a
            // result.
            LogUtil.e(getClass(), "onExecuteWithData fail", e);
            e.printStackTrace();
            callback.callback("failure", new AKAbilityFinishedResult(createErrorJSONObject("data error")));
        }

        // The outcome is never returned here; it goes through the callback.
        return null;
    }

    /**
     * Builds an MtopRequestWrapper from api, version and method, adds params, runs it through
     * MtopClient.syncRequest inside an async job, and turns the response into exactly one callback
     * call.
     */
    private void executeWithDataImp(AKBaseAbilityData data, AKAbilityRuntimeContext context, AKIAbilityCallback callback) {
        if (data == null || context == null || context.getContext() == null || callback == null) {
            return;
        }

        final String loginRequired = data.getString("loginRequired");
        final String api = data.getString("api");
        final String version = data.getString("version");
        final String method = data.getString("method");
        final String params = data.getString("params");

        final MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build(api, version, method);
        // The same loginRequired flag also marks the request itself as needing login, independent
        // of the gating in onExecuteWithData.
        mtopRequestWrapper.setNeedLogin("true".equalsIgnoreCase(loginRequired));

        // params must be JSON object text; each top-level key becomes a request parameter with its
        // value as a string, e.g. {"page":1,"q":"x"} adds page="1" and q="x". A JSON array or
        // scalar parses but adds nothing.
        if (false == TextUtils.isEmpty(params)) {
            Object paramObj = com.alibaba.fastjson.JSON.parse(params);
            if (paramObj instanceof com.alibaba.fastjson.JSONObject) {
                com.alibaba.fastjson.JSONObject paramsObjectJSON = (com.alibaba.fastjson.JSONObject) paramObj;
                Set<String> keySet = paramsObjectJSON.keySet();
                for (String key : keySet) {
                    mtopRequestWrapper.addRequestParameters(key, paramsObjectJSON.getString(key));
                }
            }
        }

        // The Activity is passed to Async.on only when the context is one, otherwise null; doJob's
        // return value flows to success, and a failure in the chain goes to error as "run error".
        Async.on(context.getContext() instanceof Activity ? (Activity) context.getContext() : null, new Job<MtopResponseWrapper>() {
            @Override
            public MtopResponseWrapper doJob() {
                // Request exceptions are logged and become a null result, which success reports as
                // "request fail".
                try {
                    return MtopClient.syncRequest(mtopRequestWrapper, MtopResponseWrapper.class);
                } catch (Throwable e) {
                    LogUtil.e(getClass(), "Async doJob fail", e);
                }
                return null;
            }
        }).success(mtopResponseWrapper -> {
            if (mtopResponseWrapper == null) {
                // ERROR
                callback.callback("failure", new AKAbilityFinishedResult(createErrorJSONObject("request fail")));
            } else {
                try {
                    if (mtopResponseWrapper.isApiSuccess()) {
                        // 成功
                        callback.callback("success", new AKAbilityFinishedResult(JSON.parseObject(mtopResponseWrapper.getDataAsJsonString())));
                    } else {
                        // ERROR
                        String json = mtopResponseWrapper.getDataAsJsonString();
                        JSONObject errorJSON;
                        // A failed call that carries a data body reports that body as is;
                        // otherwise the message is retCode::retMsg, e.g. code E1 and message busy
                        // give {"ret":["E1::busy"]}.
                        if (false == TextUtils.isEmpty(json)) {
                            errorJSON = JSON.parseObject(json);
                        } else {
                            errorJSON = createErrorJSONObject(mtopResponseWrapper.getRetCode() + "::" + mtopResponseWrapper.getRetMsg());
                        }

                        callback.callback("failure", new AKAbilityFinishedResult(errorJSON));
                    }
                } catch (Throwable e) {
                    // Data that cannot be parsed as a JSON object ends here and is reported as
                    // "data error".
                    e.printStackTrace();
                    // ERROR
                    callback.callback("failure", new AKAbilityFinishedResult(createErrorJSONObject("data error")));
                }
            }

        }).error(e -> {
            // ERROR
            callback.callback("failure", new AKAbilityFinishedResult(createErrorJSONObject("run error")));
        }).fireNetworkAsync();
    }

    /**
     * Wraps one message as {"ret": [message]}; a null or empty message yields an empty object with
     * no ret key.
     */
    private static JSONObject createErrorJSONObject(String errorStr) {
        if (TextUtils.isEmpty(errorStr)) {
            return new JSONObject();
        }

        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        array.add(errorStr);
        jsonObject.put("ret", array);
        return jsonObject;
    }


    /**
     * Login finished: b chooses between resuming the saved request and failing it with "login
     * fail". Both listeners are removed first so a later login does not act on this instance
     * again.
     */
    @Override
    public void onAccountLogin(String s, String s1, boolean b) {
        MemberInterface.getInstance().unregisterAuthLifecycleListener(this);
        MemberInterface.getInstance().unregisterLoginCancelListener(this);
        if (b) {
            executeWithDataImp(mAkBaseAbilityData, mAkAbilityRuntimeContext, mAkiAbilityCallback);
        } else {
            // ERROR
            AKAbilityFinishedResult errorResult = new AKAbilityFinishedResult(createErrorJSONObject("login fail"));
            if (mAkiAbilityCallback != null) {
                mAkiAbilityCallback.callback("failure", errorResult);
            }
        }
        // Clearing is harmless to a request already started, since its callbacks captured the
        // callback parameter rather than this field.
        mAkBaseAbilityData = null;
        mAkAbilityRuntimeContext = null;
        mAkiAbilityCallback = null;
    }

    /**
     * The user backed out of login: the pending request fails with "login cancel" and the saved
     * state is cleared, as in the failure branch of onAccountLogin.
     */
    @Override
    public void onLoginCancel() {
        MemberInterface.getInstance().unregisterAuthLifecycleListener(this);
        MemberInterface.getInstance().unregisterLoginCancelListener(this);

        // ERROR
        AKAbilityFinishedResult errorResult = new AKAbilityFinishedResult(createErrorJSONObject("login cancel"));
        if (mAkiAbilityCallback != null) {
            mAkiAbilityCallback.callback("failure", errorResult);
        }

        mAkBaseAbilityData = null;
        mAkAbilityRuntimeContext = null;
        mAkiAbilityCallback = null;
    }

    /**
     * Other auth lifecycle events are ignored; a pending request waits only for login or cancel.
     */
    @Override
    public void onAccountLogout(String s, String s1) {

    }

    @Override
    public void onPostAccountLoadFinished(boolean b) {

    }

    @Override
    public void onRefreshAccessToken(String s, String s1, String s2, boolean b) {

    }

    /**
     * Each build returns a new instance and ignores its argument, so pending login state is never
     * shared between built abilities.
     */
    public static class Builder implements AKIBuilderAbility {

        @Override
        public AliRequestAbility build(Object o) {
            return new AliRequestAbility();
        }
    }
}
