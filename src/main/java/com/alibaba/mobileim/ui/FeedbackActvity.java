/*
 * Opens a chat for the conversation id in the starting Intent. If the IM SDK already lists a
 * logged-in account, the chat opens with that account at once. Otherwise a stored user id and
 * password are used, or new ones are fetched over HTTP and saved, and the app logs in with them
 * before opening the chat. The result is reported to the static
 * FeedbackAPI.sActivityLoginCallback, which is set to null after each report so it fires at most
 * once. mUid and mPw carry the credentials between the login steps.
 */
package com.alibaba.mobileim.ui;

import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.login.ImLoginService;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.exception.ImException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.DoWithHavanaToken;
import com.alibaba.mobileim.FeedbackAPI;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.xplugin.support.CreatorUtil;
import com.alibaba.mobileim.xplugin.support.IXDeviceInfoHelper;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈界面，先做自动匿名登录，登录成功之后打开聊天界面
 * 
 */
public class FeedbackActvity extends IMBaseActivity {
    private static final String TAG = "Feedback";
    /**
     * Set either in onCreate or in doAnnoyLogin before login starts; startChattingActivity depends
     * on it being non-null.
     */
    private YWIMKit mIMKit;
    private Intent mActIntent;
    /**
     * Built with the activity, so runnables posted here run on the activity's thread whatever
     * thread delivers a network or login callback.
     */
    private Handler mHandler = new Handler();
    /**
     * Last user id passed to doAnnoyLogin; mLogoutCallback reads it again.
     */
    private String mUid;
    private String mPw;
    /**
     * 登录时附带的设备信息
     */
    private IXDeviceInfoHelper deviceInfoHelper = CreatorUtil
            .createDeviceInfoHelper();

    static {
        ReportUtil.by(-656970542);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        List<String> accounts = YWAPI.getLoginAccountList();
        mActIntent = getIntent();
        // An account the SDK already holds skips login entirely; the first listed account is used.
        if (accounts != null && accounts.size() > 0) {
            mIMKit = YWAPI.getIMKitInstance(accounts.get(0));
            startChattingActivity();
            // Success is reported, then the static callback is cleared so no later path can report
            // to it again.
            if (FeedbackAPI.sActivityLoginCallback != null) {
                FeedbackAPI.sActivityLoginCallback.onSuccess();
                FeedbackAPI.sActivityLoginCallback = null;
            }
            finish();
        } else {
            annoyLogin();
        }

        // setContentView runs in both branches; if inflating the layout throws, the activity
        // finishes.
        try {
            setContentView(R.layout.aliwx_feedback);
        } catch (Throwable throwable) {
            finish();
        }

    }

    /**
     * Reuses saved credentials when present; otherwise requests new ones from the server and logs
     * in only after that reply.
     */
    private void annoyLogin() {
        String[] userIdPw = AccountInfoTools.getAnnoyAccount();
        // A saved account counts only as a two-element array with both id and password non-empty.
        if (userIdPw != null && userIdPw.length == 2 && !TextUtils.isEmpty(userIdPw[0]) && !TextUtils.isEmpty(userIdPw[1])) {
            doAnnoyLogin(userIdPw[0], userIdPw[1]);
        } else {
            String url = HttpChannel.getAnnoyDomain() + "openim/getanonymous";
            Map<String, String> pars = new HashMap<String, String>();
            String prefix = AccountInfoTools.getPrefix(YWAPI.getAppKey());
            pars.put("prefix", prefix);
            // Device info goes in as a JSON object string; a key that fails to serialize is
            // skipped on its own, because the try sits inside the loop.
            if (deviceInfoHelper != null) {
                Set<Entry<String, String>> set = deviceInfoHelper.getLoginDeviceInfo(IMChannel.getApplication()).entrySet();
                Iterator<Entry<String, String>> ite = set.iterator();
                JSONObject jo = new JSONObject();
                while (ite.hasNext()) {
                    Map.Entry<String, String> item = ite
                            .next();
                    try {
                        jo.put(item.getKey(), item.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                pars.put("deviceinfo", jo.toString());
            }
            IWxCallback callback = new IWxCallback() {

                @Override
                public void onSuccess(Object... result) {
                    if (result != null && result.length > 0
                            && result[0] instanceof String) {
                        String resultStr = (String) result[0];
                        JSONObject jo;
                        try {
                            jo = new JSONObject(resultStr);
                            // optInt yields 0 when retcode is absent, so a reply without retcode
                            // follows the success path.
                            int retcode = jo.optInt("retcode");
                            if (retcode == 0) {
                                String userid = jo.optString("userid");
                                String pw = jo.optString("password");
                                // Saving before login lets the next launch take the stored-account
                                // branch and skip this request.
                                AccountInfoTools.saveAnnoyAccount(userid, pw);
                                doAnnoyLogin(userid, pw);
                            } else {
                                // Passing code 0 sends the failure through the same reporting as a
                                // network error, which maps to 1008.
                                onError(0, "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            // 异常处理
                            onError(0, "");
                        }

                    }
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError(int errCode, String description) {
                    // Codes below 100 report 1008 with the network message; any other code reports
                    // 1009 with the server message. Either way the callback is cleared.
                    if (FeedbackAPI.sActivityLoginCallback != null && errCode < 100) {
                        FeedbackAPI.sActivityLoginCallback.onError(1008,
                                getString(R.string.aliwx_get_annoy_err_net));
                        FeedbackAPI.sActivityLoginCallback = null;
                    } else if (FeedbackAPI.sActivityLoginCallback != null) {
                        FeedbackAPI.sActivityLoginCallback.onError(1009,
                                getString(R.string.aliwx_get_annoy_err_server));
                        FeedbackAPI.sActivityLoginCallback = null;
                    }
                    mHandler.post(new Runnable() {
                        public void run() {
                            finish();
                        }
                    });
                }

            };
            // The request is asynchronous, so onCreate returns and the layout is set while the
            // reply is pending.
            HttpChannel.getInstance().asyncPostRequest(url, pars, callback);
        }
    }

    private void doAnnoyLogin(String uid, String pw) {
        mUid = uid;
        mPw = pw;
        // An empty id shows a short failure toast and closes the activity without trying to log
        // in.
        if (TextUtils.isEmpty(mUid)) {
            mHandler.post(new Runnable() {
                public void run() {
                    Toast.makeText(FeedbackActvity.this,
                            getString(R.string.aliyw_common_login_failed), 0).show();
                    finish();
                }
            });
        } else {
            // The kit is bound to the short id and the feedback app key, so the chat opened after
            // login uses this account.
            mIMKit = YWAPI.getIMKitInstance(
                    AccountUtils.getShortSnick(mUid),
                    FeedbackAPI.getFeedbackAppkey());
            YWLoginParam loginParam = YWLoginParam.createLoginParam(
                    AccountUtils.getShortSnick(mUid), mPw);
            ImLoginService loginService = ImEngine.with(AccountManager.getInstance().getForeAccountNick()).getLoginService();
            if (deviceInfoHelper != null) {
                Set<Entry<String, String>> set = deviceInfoHelper
                        .getLoginDeviceInfo(IMChannel.getApplication())
                        .entrySet();
                Iterator<Entry<String, String>> ite = set.iterator();
                JSONObject jo = new JSONObject();
                // Here the try wraps the whole loop, so one failing entry drops all device
                // attributes, and login proceeds without them.
                try {
                    while (ite.hasNext()) {
                        Map.Entry<String, String> item = ite
                                .next();
                        jo.put(item.getKey(), item.getValue());
                    }
                    Map<String, String> attrs = new HashMap<String, String>();
                    attrs.put("deviceinfo", jo.toString());
                    loginParam.setAttrs(attrs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The password is marked with YWPwdType.annoy before login.
            loginParam.setPwdType(YWPwdType.annoy);
            WxLog.d("Annoy", "uid:" + mUid);

            // Both outcomes are forwarded to mLoginCallback, which opens the chat or reports the
            // error.
            loginService.login(loginParam.getUserId(), loginParam.getPassWord(), new DoWithHavanaToken(loginParam.getUserId()), FeedbackAPI.getFeedbackAppkey(), new ImCallback() {
                @Override
                public void onSuccess(Object object) {
                    if(mLoginCallback != null){
                        mLoginCallback.onSuccess(object);
                    }
                }

                @Override
                public void onError(Throwable throwable, String s) {
                    if(mLoginCallback != null){
                        // The original error is passed on, so mLoginCallback maps its code.
                        mLoginCallback.onError(throwable, s);
                    }
                }
            });
        }
    }

    private void startChattingActivity() {
        // Both the short id and the app key of the chat target are derived from the single
        // conversationId extra.
        String targetId = mActIntent.getStringExtra("conversationId");
        startActivity(mIMKit.getChattingActivityIntent(
                AccountUtils.getShortSnick(targetId),
                AccountInfoTools.getAppkeyFromUserId(targetId)));
    }

    /**
     * 用于匿名登录，登录结果返回
     */
    private ImCallback mLoginCallback = new ImCallback() {
        @Override
        public void onProgress(int i) {

        }

        // Opens the chat with the kit chosen in doAnnoyLogin, then closes this activity; the
        // static callback is not notified on this path.
        @Override
        public void onSuccess(Object object) {
            WxLog.d("test", "FeedbackActvity login success");
            startChattingActivity();
            finish();
        }

        @Override
        public void onError(Throwable error, String message) {
            // Errors that are not ImException keep code 0 and are reported as network failures.
            int code = 0;
            if (error instanceof ImException) {
                code = ((ImException) error).getErrorCode();
            }
            Log.e(TAG, "code:" + code + " " + message);
            // Mapping: -2 reports 1006 (timeout); a positive code passes through with its message,
            // e.g. ImException code 7 gives onError(7, message); zero or other negatives report
            // 1005.
            if (code == -2) {// 连接超时
                if (FeedbackAPI.sActivityLoginCallback != null) {
                    FeedbackAPI.sActivityLoginCallback.onError(1006,
                            getString(R.string.aliwx_init_err_timeout));
                    FeedbackAPI.sActivityLoginCallback = null;
                }
            } else {
                if (code > 0) {
                    if (FeedbackAPI.sActivityLoginCallback != null) {
                        FeedbackAPI.sActivityLoginCallback.onError(code, message);
                        FeedbackAPI.sActivityLoginCallback = null;
                    }
                } else {
                    if (FeedbackAPI.sActivityLoginCallback != null) {
                        FeedbackAPI.sActivityLoginCallback.onError(1005,
                                getString(R.string.aliwx_init_err_net));
                        FeedbackAPI.sActivityLoginCallback = null;
                    }
                }
            }
            // The activity closes after any login error, whether or not a callback was registered.
            mHandler.post(new Runnable() {
                public void run() {
                    finish();
                }
            });
        }
    };


    /**
     * Callback for a logout result: on success it repeats the doAnnoyLogin sequence with the
     * stored mUid and mPw, and on failure it shows a login-failed toast and closes.
     */
    private IWxCallback mLogoutCallback = new IWxCallback() {

        @Override
        public void onSuccess(Object... result) {
            // Without a stored id there is nothing to log in with, so this is treated as a
            // failure.
            if (TextUtils.isEmpty(mUid)) {
                onError(0, "");
            } else {
                YWIMKit imKit = YWAPI.getIMKitInstance(
                        AccountUtils.getShortSnick(mUid),
                        FeedbackAPI.getFeedbackAppkey());
                YWLoginParam loginParam = YWLoginParam.createLoginParam(
                        AccountUtils.getShortSnick(mUid), mPw);
                ImLoginService loginService = ImEngine.with(AccountManager.getInstance().getForeAccountNick()).getLoginService();
                // Device attributes are built as in doAnnoyLogin, and all of them are dropped if
                // any entry fails.
                if (deviceInfoHelper != null) {
                    Set<Entry<String, String>> set = deviceInfoHelper
                            .getLoginDeviceInfo(IMChannel.getApplication())
                            .entrySet();
                    Iterator<Entry<String, String>> ite = set.iterator();
                    JSONObject jo = new JSONObject();
                    try {
                        while (ite.hasNext()) {
                            Map.Entry<String, String> item = ite
                                    .next();
                            jo.put(item.getKey(), item.getValue());
                        }
                        Map<String, String> attrs = new HashMap<String, String>();
                        attrs.put("deviceinfo", jo.toString());
                        loginParam.setAttrs(attrs);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                loginParam.setPwdType(YWPwdType.annoy);
                WxLog.d("Annoy", "uid:" + mUid);

                // Results go to mLoginCallback, the same handler used by doAnnoyLogin.
                loginService.login(loginParam.getUserId(), loginParam.getPassWord(), new DoWithHavanaToken(loginParam.getUserId()), FeedbackAPI.getFeedbackAppkey(), new ImCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        if(mLoginCallback != null){
                            mLoginCallback.onSuccess(object);
                        }

                    }

                    @Override
                    public void onError(Throwable throwable, String s) {
                        if(mLoginCallback != null){
                            mLoginCallback.onError(throwable, s);
                        }

                    }
                });
            }
            return;
        }

        @Override
        public void onError(int code, String info) {
            WxLog.d("test", "FeedbackActvity logout fail");
            // 登录失败
            mHandler.post(new Runnable() {
                public void run() {
                    IMNotificationUtils.getInstance()
                            .showToast(
                                    getString(R.string.aliyw_common_login_failed), FeedbackActvity.this);
                    finish();
                }
            });
        }

        @Override
        public void onProgress(int code) {

        }

    };
}
