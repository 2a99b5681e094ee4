/*
 * Gets a Facebook access token for a set of page permissions and reports it as SNSTokenResult JSON
 * on a Flutter result. requestToken initializes the Facebook SDK when needed, then doRequest
 * registers a login callback and starts the login flow. The login screen's activity result must be
 * forwarded to onActivityResult, which feeds it to the CallbackManager that fires the callback.
 * Every outcome, cancel and error included, is delivered through success(), and the code field
 * tells them apart.
 */
package com.alibaba.icbu.supplier.sns.plugin.token.impl;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.supplier.sns.plugin.token.ISNSTokenHelper;
import com.alibaba.icbu.supplier.sns.plugin.token.SNSTokenResult;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.Utility;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 处理FACEBOOK 第三方
 */
public class FacebookTokenHelper implements ISNSTokenHelper {

    /**
     * Created for each request. It is null before the first request and again after a result has
     * been consumed.
     */
    private CallbackManager mCallbackManager;

    private void doRequest(Activity activity, MethodChannel.Result resultCallback) {
        mCallbackManager = CallbackManager.Factory.create();
        List<String> permissionNeeds = Arrays.asList("pages_manage_posts",
                "pages_show_list",
                "pages_read_engagement",
                "pages_read_user_content",
                "read_insights");

        // The callback is tied to this request's CallbackManager, so only results passed through
        // this helper's onActivityResult reach it.
        LoginManager.getInstance()
                    .registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            SNSTokenResult result = new SNSTokenResult();
                            result.code = SNSTokenResult.CODE_SUCCESS;
                            result.token = loginResult.getAccessToken()
                                                      .getToken();
                            // Milliseconds since the epoch, taken from the Date returned for
                            // data-access expiry.
                            result.expires = loginResult.getAccessToken()
                                                        .getDataAccessExpirationTime()
                                                        .getTime();
                            // The user id doubles as the name, so the name stays filled if the
                            // profile lookup fails or returns no id.
                            result.userName = result.userId = loginResult.getAccessToken()
                                                                         .getUserId();
                            // 继续获取用户名称
                            Utility.GraphMeRequestWithCacheCallback requestCallback = new Utility.GraphMeRequestWithCacheCallback() {

                                @Override
                                public void onSuccess(JSONObject userInfo) {
                                    // An empty id means the profile data is not usable, so the
                                    // result goes out with the id still standing as the name.
                                    if (userInfo.optString("id").isEmpty()) {
                                        resultCallback.success(result.toData());
                                        return;
                                    }
                                    // For example, first_name "Ann" and last_name "Lee" give "Ann
                                    // Lee". A missing part becomes an empty string on its side of
                                    // the space.
                                    result.userName = String.format("%s %s",
                                            userInfo.optString("first_name"),
                                            userInfo.optString("last_name"));
                                    resultCallback.success(result.toData());
                                }

                                @Override
                                public void onFailure(FacebookException error) {
                                    resultCallback.success(result.toData());
                                }
                            };
                            Utility.getGraphMeRequestWithCacheAsync(loginResult.getAccessToken().getToken(), requestCallback);
                        }

                        @Override
                        public void onCancel() {
                            SNSTokenResult result = SNSTokenResult.createFailed(SNSTokenResult.CODE_CANCEL, null);
                            resultCallback.success(result.toData());
                        }

                        @Override
                        public void onError(FacebookException e) {
                            SNSTokenResult result = SNSTokenResult.createFailed(SNSTokenResult.CODE_ERROR, e.getMessage());
                            resultCallback.success(result.toData());
                        }
                    });
        // Logging out first drops any current session, so logIn runs afresh with the listed
        // permissions.
        LoginManager.getInstance()
                    .logOut();
        LoginManager.getInstance()
                    .logIn(activity, permissionNeeds);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false while no request is pending, including during SDK initialization before
        // doRequest has run. Once a result is handled the manager is cleared, so a repeat call
        // returns false.
        boolean operated = mCallbackManager != null && mCallbackManager.onActivityResult(requestCode, resultCode, data);
        if (operated) {
            mCallbackManager = null;
        }
        return operated;
    }


    @Override
    public void requestToken(final Activity activity, final MethodChannel.Result resultCallback) {
        // Initialization runs asynchronously here, so the request waits for its callback.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity.getApplicationContext(), new FacebookSdk.InitializeCallback() {
                @Override
                public void onInitialized() {
                    doRequest(activity, resultCallback);
                }
            });
        } else {
            doRequest(activity, resultCallback);
        }
    }
}
