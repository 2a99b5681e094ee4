/*
 * Carries out social sign-in callbacks for the login and registration screens. The Fragment
 * overloads test the fragment's concrete type against the login, guide, one-tap and register-form
 * fragments, then forward loading, toast, token and success events to it. When binding, guide and
 * one-tap fragments are first switched to the login fragment through the host
 * AliUserLoginActivity. The Activity overloads work without a fragment: they go through
 * NavigatorManager to the register, login, web and change-bind pages and save login data directly.
 * Several callbacks have empty bodies, and account data is parsed with fastjson.
 */
package com.ali.user.mobile.icbu.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.base.helper.LoginDataHelper;
import com.ali.user.mobile.helper.ActivityUIHelper;
import com.ali.user.mobile.icbu.login.ui.AliUserLoginActivity;
import com.ali.user.mobile.icbu.login.ui.AliUserLoginFragment;
import com.ali.user.mobile.icbu.login.ui.BaseGuideFragment;
import com.ali.user.mobile.icbu.login.ui.OneTapLoginFragment;
import com.ali.user.mobile.icbu.navigation.NavigatorManager;
import com.ali.user.mobile.icbu.register.ui.form.BaseRegisterFormFragment;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.mobile.model.UrlParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.rpc.login.model.SNSReturnData;
import com.ali.user.mobile.service.SNSService;
import com.ali.user.mobile.service.ServiceFactory;
import com.ali.user.mobile.utils.ResourceUtil;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class SNSServiceImpl implements SNSService {
    /**
     * Forwards to the matching fragment type; a fragment of any other type gets no loading
     * indicator.
     */
    public void showLoading(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (fragment instanceof AliUserLoginFragment) {
            ((AliUserLoginFragment)(fragment)).showLoading();
        } else if (fragment instanceof BaseGuideFragment) {
            ((BaseGuideFragment)(fragment)).showLoading();
        } else if (fragment instanceof BaseRegisterFormFragment) {
            ((BaseRegisterFormFragment)(fragment)).showLoading();
        } else if (fragment instanceof OneTapLoginFragment) {
            ((OneTapLoginFragment)(fragment)).showLoading();
        }
    }

    /**
     * Uses the same type dispatch as showLoading(Fragment), so any fragment that showed a loader
     * can dismiss it.
     */
    public void dismissLoading(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (fragment instanceof AliUserLoginFragment) {
            ((AliUserLoginFragment)(fragment)).dismissLoading();
        } else if (fragment instanceof BaseGuideFragment) {
            ((BaseGuideFragment)(fragment)).dismissLoading();
        } else if (fragment instanceof BaseRegisterFormFragment) {
            ((BaseRegisterFormFragment)(fragment)).dismissLoading();
        } else if (fragment instanceof OneTapLoginFragment) {
            ((OneTapLoginFragment)(fragment)).dismissLoading();
        }
    }

    /**
     * Unlike the Activity overload, the reason is passed on without an emptiness check.
     */
    public void toast(Fragment fragment, String reason) {
        if (fragment == null) {
            return;
        }
        if (fragment instanceof AliUserLoginFragment) {
            ((AliUserLoginFragment)(fragment)).toast(reason, Toast.LENGTH_SHORT);
        } else if (fragment instanceof BaseGuideFragment) {
            ((BaseGuideFragment)(fragment)).toast(reason, Toast.LENGTH_SHORT);
        } else if (fragment instanceof BaseRegisterFormFragment) {
            ((BaseRegisterFormFragment)(fragment)).toast(reason, Toast.LENGTH_SHORT);
        } else if (fragment instanceof OneTapLoginFragment) {
            ((OneTapLoginFragment)(fragment)).toast(reason, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Activity callers get no loading indicator from this class; both Activity loading methods are
     * empty.
     */
    public void showLoading(Activity activity) {
    }

    public void dismissLoading(Activity activity) {
    }

    /**
     * Skips empty messages and creates a new ActivityUIHelper for each call.
     */
    public void toast(Activity activity, String reason) {
        if (activity == null || TextUtils.isEmpty(reason)) {
            return;
        }
        ActivityUIHelper helper = new ActivityUIHelper(activity);
        helper.toast(activity, reason, Toast.LENGTH_SHORT);
    }

    /**
     * The token and SMS login callbacks, for both fragments and activities, have empty bodies
     * here.
     */
    public void onTokenLogin(Fragment fragment, String snsToken, String snsType) {

    }

    public void onTokenLogin(Activity activity, String snsType) {
    }

    public void onSMSLogin(Fragment fragment, String snsToken) {
    }

    public void onSMSLogin(Activity activity, String snsToken) {
    }

    /**
     * Parses the account JSON and opens the register page from the fragment's host activity. The
     * fragment must be non-null, because it is dereferenced without a check.
     */
    public void onRegBind(Fragment fragment, String snsSignInAccountJSONString) {
        SNSSignInAccount snsSignInAccount = JSON.parseObject(snsSignInAccountJSONString, SNSSignInAccount.class);
        //跳注册
        Activity activity = fragment.getActivity();
        NavigatorManager.getInstance().navToRegisterPage(activity, snsSignInAccount);
    }

    /**
     * Same as the fragment overload, but navigates from the given activity directly.
     */
    public void onRegBind(Activity activity, String snsSignInAccountJSONString) {
        SNSSignInAccount snsSignInAccount = JSON.parseObject(snsSignInAccountJSONString, SNSSignInAccount.class);
        //跳注册
        NavigatorManager.getInstance().navToRegisterPage(activity, snsSignInAccount);
    }

    /**
     * On a login fragment, stores the SNS token and type, hides the SNS entry and disables smart
     * lock. Guide and one-tap fragments first ask the host activity to show the login fragment,
     * then apply the same setup to the fragment it returns, if any. A register form gets the token
     * paired with sns_type_desc rather than snsType.
     */
    public void onLoginBind(Fragment fragment, String snsToken, String sns_type_desc, String nick_name, String snsType) {

        if(fragment!=null&&fragment instanceof AliUserLoginFragment){
            ((AliUserLoginFragment) fragment).setSnsToken(snsToken,snsType);
            ((AliUserLoginFragment) fragment).hideForSNS();
            ((AliUserLoginFragment) fragment).setSmartLockEnabled(false); //关闭smart lock
        } else if (fragment instanceof BaseGuideFragment) {
            // Precondition: the host activity must be an AliUserLoginActivity, because the cast
            // throws otherwise. The same holds in the one-tap branch.
            AliUserLoginFragment aliUserLoginFragment = ((AliUserLoginActivity)fragment.getActivity()).gotoLoginFragmentFromGuide();
            if (aliUserLoginFragment != null) {
                aliUserLoginFragment.setSnsToken(snsToken,snsType);
                aliUserLoginFragment.hideForSNS();
                aliUserLoginFragment.setSmartLockEnabled(false); //关闭smart lock
            }
        } else if (fragment instanceof OneTapLoginFragment) {
            AliUserLoginFragment aliUserLoginFragment = ((AliUserLoginActivity)fragment.getActivity()).gotoLoginFragmentFromOneTapLogin();
            if (aliUserLoginFragment != null) {
                aliUserLoginFragment.setSnsToken(snsToken,snsType);
                aliUserLoginFragment.hideForSNS();
                aliUserLoginFragment.setSmartLockEnabled(false); //关闭smart lock
            }
        } else if (fragment instanceof BaseRegisterFormFragment) {
            ((BaseRegisterFormFragment) fragment).setSnsToken(snsToken,sns_type_desc);
        }
    }

    /**
     * Rather than configuring a fragment, packs the bind state into a LoginParam, serializes it to
     * JSON and opens the login page with it. A missing activity or an empty token ends the call.
     */
    @Override
    public void onLoginBind(Activity activity, String snsToken, String sns_type_desc, String nick_name, String snsType) {
        if (activity == null || TextUtils.isEmpty(snsToken)) {
            return;
        }
        LoginParam loginParam = new LoginParam();
        loginParam.snsToken = snsToken;
        loginParam.loginSite = 4;
        loginParam.isFromSNS = true;
        loginParam.isInBindMode = true;
        // snsType is set only when non-empty, so an empty value leaves the LoginParam default in
        // place.
        if (!TextUtils.isEmpty(snsType)) {
            loginParam.snsType = snsType;
        }
        NavigatorManager.getInstance().navToLoginPage(activity, JSON.toJSONString(loginParam), true);


    }



    /**
     * Each of the four fragment types handles success in its own onSuccess. Any other fragment,
     * including null, falls through to saving the login data here, which needs a non-null
     * loginReturnData.
     */
    @Override
    public void onLoginSuccess(Fragment fragment, SNSSignInAccount snsSignInAccount, RpcResponse<LoginReturnData> loginReturnData) {
        String snsType = snsSignInAccount != null ? snsSignInAccount.snsType : null;
        if (fragment instanceof AliUserLoginFragment) {
            ((AliUserLoginFragment) fragment).onSuccess(snsType,loginReturnData);
        } else if (fragment instanceof BaseGuideFragment) {
            ((BaseGuideFragment) fragment).onSuccess(snsType,loginReturnData);
        } else if (fragment instanceof OneTapLoginFragment) {
            ((OneTapLoginFragment) fragment).onSuccess(snsType,loginReturnData);
        } else if (fragment instanceof BaseRegisterFormFragment) {
            ((BaseRegisterFormFragment) fragment).onSuccess(snsType,loginReturnData);
        } else {
            // The tracking extras carry the SNS type as loginType when the account is known;
            // otherwise the map stays empty.
            Map<String, String> trackExtras = new HashMap<String, String>();
            if (snsSignInAccount != null) {
                trackExtras.put("loginType", snsSignInAccount.snsType);
            }
            LoginDataHelper.saveLoginData(loginReturnData.returnValue, trackExtras);
        }
    }

    /**
     * Always saves the login data directly, with the same loginType extra as the fragment
     * fallback.
     */
    @Override
    public void onLoginSuccess(Activity mActivity, SNSSignInAccount snsSignInAccount,
                               RpcResponse<LoginReturnData> loginReturnData) {
        Map<String, String> trackExtras = new HashMap<String, String>();
        if (snsSignInAccount != null) {
            trackExtras.put("loginType", snsSignInAccount.snsType);
        }
        LoginDataHelper.saveLoginData(loginReturnData.returnValue, trackExtras);
    }

    /**
     * The error callbacks have empty bodies for both fragments and activities.
     */
    public void onError(Fragment fragment, RpcResponse<LoginReturnData> loginReturnData) {

    }

    @Override
    public void onError(Activity mActivity, RpcResponse<LoginReturnData> loginReturnData) {
    }

    /**
     * Shows the server message from the response on the matching fragment. loginReturnData must be
     * non-null, because its message is read without a check.
     */
    public void onToast(Fragment fragment, RpcResponse<LoginReturnData> loginReturnData){
        if (fragment == null) {
            return;
        }
        String resultMsg = loginReturnData.message;
        if (fragment instanceof AliUserLoginFragment) {
            ((AliUserLoginFragment)(fragment)).toast(resultMsg, Toast.LENGTH_SHORT);
        } else if (fragment instanceof BaseGuideFragment) {
            ((BaseGuideFragment) fragment).toast(resultMsg, Toast.LENGTH_SHORT);
        } else if (fragment instanceof BaseRegisterFormFragment) {
            ((BaseRegisterFormFragment)(fragment)).toast(resultMsg, Toast.LENGTH_SHORT);
        } else if (fragment instanceof OneTapLoginFragment) {
            ((OneTapLoginFragment) fragment).toast(resultMsg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onToast(Activity mActivity, RpcResponse<LoginReturnData> loginReturnData) {
    }

    /**
     * The URL is read before any null check, so loginReturnData and its returnValue must be
     * non-null. When the fragment is attached and the URL is non-empty, opens the web page with a
     * LoginParam. It holds the returned token and scene, token type SNS, and the SNS type from
     * extras.
     */
    public void onH5(Fragment fragment, RpcResponse<LoginReturnData> loginReturnData, UrlParam extras){
        String url = loginReturnData.returnValue.h5Url;
        //先检查是否有h5地址
        if (fragment!=null && fragment.getActivity()!=null && !TextUtils.isEmpty(url)) {
            LoginParam loginParam = new LoginParam();
            loginParam.token = loginReturnData.returnValue.token;
            loginParam.scene = loginReturnData.returnValue.scene;
            loginParam.tokenType = "SNS";
            if (extras != null) {
                loginParam.snsType = extras.snsType;
            }
            NavigatorManager.getInstance().navToWebViewPage(fragment.getActivity(), url, loginParam, loginReturnData.returnValue);
        }
    }

    /**
     * Unlike the three-argument overloads, this LoginParam carries only the SNS token type, with
     * no token, scene or SNS type.
     */
    public void onH5(Activity mActivity, RpcResponse<LoginReturnData> loginReturnData) {
        String url = loginReturnData.returnValue.h5Url;
        if (mActivity != null && !TextUtils.isEmpty(url)) {
            LoginParam loginParam = new LoginParam();
            loginParam.tokenType = "SNS";
            NavigatorManager.getInstance().navToWebViewPage(mActivity, url, loginParam, loginReturnData.returnValue);
        }
    }

    /**
     * Activity counterpart of onH5(Fragment, ...): it fills the same LoginParam fields and
     * navigates from the given activity.
     */
    @Override
    public void onH5(Activity activity, RpcResponse<LoginReturnData> payload, UrlParam extras) {
        String url = payload.returnValue.h5Url;
        //先检查是否有h5地址
        if (activity!=null && !TextUtils.isEmpty(url)) {
            LoginParam loginParam = new LoginParam();
            loginParam.token = payload.returnValue.token;
            loginParam.scene = payload.returnValue.scene;
            loginParam.tokenType = "SNS";
            if (extras != null) {
                loginParam.snsType = extras.snsType;
            }
            NavigatorManager.getInstance().navToWebViewPage(activity, url, loginParam, payload.returnValue);
        }
    }

    /**
     * The fast register-or-bind callbacks have empty bodies in both overloads.
     */
    @Override
    public void onFastRegOrLoginBind(Fragment fragment, String accountNameSnsToken, String sns_type_desc, String unionId) {
    }

    @Override
    public void onFastRegOrLoginBind(Activity activity, String accountNameSnsToken, String sns_type_desc, String unionId) {
    }

    /**
     * Handles rebinding only for login, guide and one-tap fragments attached to an activity; other
     * fragments, such as register forms, get no response. All three branches parse the JSON into
     * SNSReturnData. They then either open the change-bind fragment in the host
     * AliUserLoginActivity or report a network error.
     */
    public void onRebind(Fragment fragment, String snsSignInAccountJSONString, String snsToken, String snsType) {
        if (fragment instanceof AliUserLoginFragment && fragment.getActivity() != null) {
            Fragment fg = fragment;
            SNSReturnData snsReturnData = JSON.parseObject(snsSignInAccountJSONString, SNSReturnData.class);
            if (snsReturnData != null) {
                // 跳转到换绑页面
                Intent intent = new Intent();
                // The intent carries the caller's token, but the email and SNS type come from the
                // parsed JSON.
                intent.putExtra("sns_token", snsToken);
                intent.putExtra("email", snsReturnData.email);
                intent.putExtra("sns_type", snsReturnData.snsType);
                ((AliUserLoginActivity)fg.getActivity()).openChangeBindFragment(intent);
            } else {
                // 弹出网络错误
                ServiceFactory.getService(SNSService.class).toast(fg,
                        ResourceUtil.getStringById("aliuser_network_error"));
                // The failure broadcast uses the caller's snsType, since no parsed data is
                // available.
                BroadCastHelper.sendLoginFailBroadcast("703", snsType);
            }
        } else if (fragment instanceof BaseGuideFragment && fragment.getActivity() != null) {
            Fragment fg = fragment;
            SNSReturnData snsReturnData = JSON.parseObject(snsSignInAccountJSONString, SNSReturnData.class);
            if (snsReturnData != null) {
                // 跳转到换绑页面
                Intent intent = new Intent();
                intent.putExtra("sns_token", snsToken);
                intent.putExtra("email", snsReturnData.email);
                intent.putExtra("sns_type", snsReturnData.snsType);
                ((AliUserLoginActivity)fg.getActivity()).openChangeBindFragment(intent);
            } else {
                // 弹出网络错误
                ServiceFactory.getService(SNSService.class).toast(fg,
                        ResourceUtil.getStringById("aliuser_network_error"));
                BroadCastHelper.sendLoginFailBroadcast("703", snsType);
            }
        } else if (fragment instanceof OneTapLoginFragment && fragment.getActivity() != null) {
            Fragment fg = fragment;
            SNSReturnData snsReturnData = JSON.parseObject(snsSignInAccountJSONString, SNSReturnData.class);
            if (snsReturnData != null) {
                // 跳转到换绑页面
                Intent intent = new Intent();
                intent.putExtra("sns_token", snsToken);
                intent.putExtra("email", snsReturnData.email);
                intent.putExtra("sns_type", snsReturnData.snsType);
                ((AliUserLoginActivity)fg.getActivity()).openChangeBindFragment(intent);
            } else {
                // 弹出网络错误
                ServiceFactory.getService(SNSService.class).toast(fg,
                        ResourceUtil.getStringById("aliuser_network_error"));
                BroadCastHelper.sendLoginFailBroadcast("703", snsType);
            }
        }


    }

    /**
     * Same flow without a fragment: the parsed fields go into a Bundle for the change-bind page,
     * opened through NavigatorManager.
     */
    @Override
    public void onRebind(Activity activity, String snsSignInAccountJSONString, String snsToken, String snsType) {
        SNSReturnData snsReturnData = JSON.parseObject(snsSignInAccountJSONString, SNSReturnData.class);

        if (snsReturnData != null) {
            // 跳转到换绑页面
            Bundle bundle = new Bundle();
            bundle.putString("sns_token", snsToken);
            bundle.putString("email", snsReturnData.email);
            bundle.putString("sns_type", snsReturnData.snsType);
            NavigatorManager.getInstance().navToChangeBindPage(activity, bundle,
                    true);
        } else {
            // 弹出网络错误
            ServiceFactory.getService(SNSService.class).toast(activity,
                    ResourceUtil.getStringById("aliuser_network_error"));
            // As in the fragment overload, a null parse result shows the network error toast and
            // sends the login-fail broadcast with the caller's snsType.
            BroadCastHelper.sendLoginFailBroadcast("703", snsType);
        }
    }
}
