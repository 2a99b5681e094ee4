/*
 * Drives the app's account login flows (Taobao and ICBU credentials, optional image check codes,
 * token checks, account unbinding) and turns server replies into stored OAuth tokens. Each request
 * posts its reply to the inherited handler tagged with a TYPE_ code, and handleNetworkResponse
 * routes it by that code, sometimes by issuing the next request in a chain. The login entry points
 * save account, password and account type in fields, so a later check-code retry can resend them.
 * Results go to the caller through onRequestOver: 0 on success, 1000 on failure and 2000 when the
 * check-code dialog is cancelled. Failed and successful logins are also reported in the background
 * by two nested tasks.
 */
package com.alibaba.icbu.app.alicustomer.login;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.analytics.AliMotuUtil;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.icbu.app.alicustomer.login.network.AccessToken;
import com.alibaba.icbu.app.alicustomer.login.network.LoginHttpTask;
import com.alibaba.icbu.app.seller.AppContext;
import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.config.AppNewConfig;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.network.RealizeApiTask;
import com.alibaba.icbu.app.seller.network.ResponseDelivery;
import com.alibaba.icbu.app.seller.network.ocean.OceanServerResponse;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;
import com.alibaba.icbu.app.seller.plugin.AliSellerPlugInManager;
import com.alibaba.icbu.app.seller.util.AsyncBitmap;
import com.alibaba.icbu.app.seller.util.MessageHelper;
import com.alibaba.icbu.app.seller.util.NetworkInfoHelper;
import com.alibaba.icbu.app.seller.util.RSAHelper;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.intl.android.graphics.WeakAsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.AndroidUtil;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ 包括淘宝的登录，ICBU等登录的功能
 *
 */
public class LoginProxy extends RequestProxy {

    /**
     * Message codes that handleNetworkResponse switches on; they evaluate to 1, 2, 3, 5, 6, 7, 8,
     * 10, 11 and 12, and must stay distinct or two replies would take the same branch.
     */
    private final static int TYPE_TAOBAO  = 1;
    private final static int TYPE_ICBU    = 3 - 1;
    private final static int TYPE_ICBU_GET_RSA_KEY = 4 - 1;
    private final static int TYPE_UNBIND_ACCOUNT = 6 - 1;
    private final static int TYPE_UNREG_ACCOUNT = 7 - 1;
    private final static int TYPE_GET_TAOBAO_PROFILE = 8 - 1;
    private final static int TYPE_REGISTER_DEVICE = 9 - 1;

    private final static int TYPE_SETUP_PLUGINS = 11 - 1;

    private final static int TYPE_VALID_TOKEN = 12 - 1;

    private final static int TYPE_OCEAN_LOGIN = 13 - 1;

    /**
     * Token built by the last successful login handler, or picked by unbindAccount; the
     * TYPE_UNBIND_ACCOUNT reply reads its type, so it must not be replaced while an unbind is in
     * flight.
     */
    private OAuthToken token;
    /**
     * account, pwd and accountType are set by the login entry points and reused by the check-code
     * retries; ccId and codeUrl keep the status 20014 values so a status 40010 reply can reopen
     * the same dialog.
     */
    private String account, accountType, pwd, ccId, codeUrl;
    /**
     * Passed to every storeToken call; when true the analytics account and crash-nick updates are
     * skipped.
     */
    private boolean isServant;

    /**
     * Site last given to validToken, returned by getValidType.
     */
    private int site;

    /**
     * Loader for the check-code image, shared by every dialog this proxy opens.
     */
    private AsyncBitmap bitmapLoader;

    public LoginProxy(Activity activity, RequestCallback callback) {
        this(activity, Looper.getMainLooper(), callback);
    }

    public LoginProxy(final Activity activity, Looper looper, RequestCallback callback) {
        super(activity, looper, callback);

        // The loader is built with a bitmap decoded from the platform delete icon, and memory and
        // file caching are switched off.
        bitmapLoader = new AsyncBitmap(BitmapFactory.decodeResource(activity.getResources(), android.R.drawable.ic_delete));
        bitmapLoader.setCacheInMemory(false);
        bitmapLoader.setCacheByFile(false);
        bitmapLoader.setLoadingBmp(null);

        token = null;
    }

    @Override
    protected void handleNetworkResponse(Message msg) {
        // A Taobao reply with no object only hides progress; onRequestOver is not called on this
        // path.
        if (msg.what == TYPE_TAOBAO) {
            if (msg.obj == null) {
                hideProgress();
            } else {
                RemoteApiResponse response = (RemoteApiResponse) msg.obj;
                handleTaobaoLogin(response.status, response.obj);
            }
        } else if (msg.what == TYPE_ICBU) {
            // When MessageHelper.process returns false the ICBU reply is dropped after hiding
            // progress.
            if (!MessageHelper.process(msg, activity)) {
                hideProgress();
            } else if (msg.obj == null) {
                hideProgress();
            } else {
                RemoteApiResponse response = (RemoteApiResponse) msg.obj;
                // Status 100 stores the token, flags plugin setup and reports success; any other
                // status shows the server memo, or a default text when the memo is empty.
                if (response.status == 100) {
                    handleIcbuLogin(response.obj);
                    AliSellerPlugInManager.getInstance().setNeedSetupPluginsForNewUser(true);
                    onRequestOver(0);
                } else {
                    if (StringUtil.isEmpty(response.memo)) {
                        UIHelper.showToastAsCenterForLong(activity, R.string.auth_fail_login);
                    } else {
                        UIHelper.showToastAsCenterForLong(activity, response.memo);
                    }
                }
            }
        } else if (msg.what == TYPE_ICBU_GET_RSA_KEY) {
            if (!MessageHelper.process(msg, activity)) {
                hideProgress();
            } else if (msg.obj != null) {
                RemoteApiResponse response = (RemoteApiResponse) msg.obj;
                // The key reply supplies the public key and timestamp that
                // loginIcbuAccountByRsaKey needs, and that call issues the TYPE_ICBU login.
                loginIcbuAccountByRsaKey(response.obj.optString("rsaPK"), response.obj.optString("rsaTS"));
            }
        } else if (msg.what == TYPE_UNBIND_ACCOUNT) {
            if (msg.obj != null) {
                RemoteApiResponse response = (RemoteApiResponse) msg.obj;
                // Success needs both a token chosen by unbindAccount and status 120; then that
                // token type is removed from the store.
                if (token != null && response.status == 120) {
                    OAuthTokenStore.getInstance().removeTokenByType(token.type);
                    onRequestOver(0);
                } else {
                    onRequestOver(1000);
                }
            }
        } else if (msg.what == TYPE_UNREG_ACCOUNT) {
            if (msg.obj != null) {
                RemoteApiResponse response = (RemoteApiResponse) msg.obj;
                // Status 701 is the only status reported as success here.
                if (response.status == 701) {
                    onRequestOver(0);
                } else {
                    onRequestOver(1000);
                }
            }
        } else if (msg.what == TYPE_GET_TAOBAO_PROFILE) {
            if (msg.obj != null) {
                RemoteApiResponse response = (RemoteApiResponse) msg.obj;

                // Phone and nick name are copied only when both pass the empty and null checks;
                // whatever the status, the request then finishes with success, so a failed profile
                // fetch does not fail the login.
                if (response.status == 130) {
                    JSONObject obj = response.obj;
                    String phoneNumber = obj.optString("mobile");
                    String nickName = obj.optString("nickName");

                    if (!StringUtil.isEmpty(phoneNumber) && !StringUtil.isNull(phoneNumber) && !StringUtil.isEmpty(nickName) && !StringUtil.isNull(nickName)){
                        // Relies on a Taobao token already being in the store, as
                        // handleTaobaoLogin puts there before asking for the profile.
                        OAuthTokenStore.getInstance().findTokenByType(OAuthToken.TYPE_TAOBAO).phoneNumber = phoneNumber;
                        OAuthTokenStore.getInstance().findTokenByType(OAuthToken.TYPE_TAOBAO).nickName = nickName;
                        OAuthTokenStore.getInstance().storeToken(OAuthTokenStore.getInstance().findTokenByType(OAuthToken.TYPE_TAOBAO), isServant);
                    }
                }

                AliSellerPlugInManager.getInstance().setNeedSetupPluginsForNewUser(true);
                onRequestOver(0);
            }
        } else if (msg.what == TYPE_REGISTER_DEVICE) {
            if (msg.obj != null) {
                RemoteApiResponse response = (RemoteApiResponse) msg.obj;

                // The plugin flag is set before the status check, so it is raised on failure too.
                AliSellerPlugInManager.getInstance().setNeedSetupPluginsForNewUser(true);

                // Status 700 succeeds; otherwise the server memo is preferred over the generic
                // network error text.
                if (response.status == 700) {
                    onRequestOver(0);
                } else {
                    String errorMsg = activity.getString(R.string.error_network);
                    if (StringUtil.isNotBlank(response.memo)) {
                        errorMsg = response.memo;
                    }
                    UIHelper.showToastAsCenter(activity, errorMsg);
                    onRequestOver(1000);
                }
            }
        } else if (msg.what == TYPE_SETUP_PLUGINS) {
            // The reply's arg1 is passed through unchanged as the result code.
            onRequestOver(msg.arg1);
        } else if (msg.what == TYPE_VALID_TOKEN) {
            // The result follows MessageHelper.process alone: true gives 0, false gives 1000.
            if (MessageHelper.process(msg, activity)) {
                onRequestOver(0);
            } else {
                onRequestOver(1000);
            }
        }
        else if (msg.what == TYPE_OCEAN_LOGIN) {
            handleOceanLoginResponse(msg);
        }
    }

    /**
     * <p>
     * 第三方登录
     *
     * @param account
     * @param pwd
     */
    public void loginTaobaoAccount(final String account, final String pwd) {

        // Progress shows before the request; the reply arrives as TYPE_OCEAN_LOGIN and is handled
        // by handleOceanLoginResponse.
        showProgress();

        // Saved so loginIcbuAccountWithCheckCode can resend the same credentials after a
        // check-code prompt.
        this.account = account;
        this.pwd = pwd;
        this.accountType = "taobao";

        new LoginHttpTask(handler, TYPE_OCEAN_LOGIN)
                .setAccount(account)
                .setPassword(pwd)
                .setAccountType(accountType)
                .doAsyncTask();

    }

    /**
     * <p>
     * token 验证
     *
     * @param site 0 taobao, 4 icbu
     */
    public void validToken(int site) {
        this.site = site;
        // The site is kept before sending so getValidType can tell which site the TYPE_VALID_TOKEN
        // reply belongs to.
        remoteApi.sendTokenValid(handler, TYPE_VALID_TOKEN, site);

    }

    public int getValidType() {
        return site;
    }

    /**
     * @ 带验证码登录淘宝
     *
     * @param checkCodeId
     * @param checkCode
     */
    private void loginTaobaoAccountWithVerificationCode(String checkCodeId, String checkCode) {
        showProgress();
        // Resends the saved account and password with the check-code id and answer, tagged
        // TYPE_TAOBAO, so handleTaobaoLogin handles the reply.
        remoteApi.sendLoginTaobao(handler, TYPE_TAOBAO, account, pwd, false, checkCodeId, checkCode);
    }

    /**
     * @ 解绑当前的account
     * 
     * @param accountType
     */
    public void unbindAccount(int accountType) {
        // Progress shows at once; if no token matches, onRequestOver(1000) follows without a
        // network call.
        showProgress();
        token = null;
        // The store's servant list is cloned, so removing from the copy leaves the store
        // untouched; the first token of the given type is chosen.
        ArrayList<OAuthToken> list = (ArrayList<OAuthToken>) OAuthTokenStore.getInstance().getAllServantToken().clone();
        for (OAuthToken oAuthToken : list) {
            if (oAuthToken.type == accountType) {
                token = oAuthToken;
                list.remove(oAuthToken);
                break;
            }
        }

        if (token != null) {
            remoteApi.sendBindAccount(handler, TYPE_UNBIND_ACCOUNT);
        } else {
            onRequestOver(1000);
        }

    }

    /**
     * @ 处理淘宝登录结果
     *
     * @param status
     * @param obj
     */
    private void handleTaobaoLogin(int status, JSONObject obj) {
        // Status 1 builds the token; re_expire_in is read as seconds and made absolute, e.g. 3600
        // gives now + 3,600,000 ms, while expire_in goes to setExpiresOn unchanged.
        if (status == 1) {
            token = new OAuthToken();
            token.accessToken = obj.optString("access_token");
            token.setExpiresOn(obj.optLong("expire_in"));
            token.refreshToken = obj.optString("refresh_token");
            token.setRefreshExpiresOn(System.currentTimeMillis() + obj.optLong("re_expire_in") * 1000);
            token.aliId = obj.optString("member_id");
            token.username = obj.optString("username");
            token.type = OAuthToken.TYPE_TAOBAO;
            OAuthTokenStore.getInstance().storeToken(token, isServant);

            // onRequestOver is not called here; the TYPE_GET_TAOBAO_PROFILE reply finishes the
            // request.
            remoteApi.sendGetProfile(handler, TYPE_GET_TAOBAO_PROFILE, 0);
            AppContext.getApplication().onLogin(OAuthTokenStore.getInstance());
            // Analytics and crash nick are updated only for a non-servant login with a non-blank
            // aliId.
            if (!isServant && StringUtil.isNotBlank(token.aliId)) {
                TBS.updateUserAccount(token.resourceOwnerId, token.aliId);
                AliMotuUtil.setMotuCrashUserNick(token.resourceOwnerId);
            }

        } else if (status == 20014) {
            // Kept in fields so a later 40010 status can reopen the dialog with the same id and
            // image.
            ccId = obj.optString("cc_id");
            codeUrl = obj.optString("check_code_url");
            showVerificationCodeDialog(ccId, codeUrl);
        } else if (status == 40010) {
            // A 40010 status shows an error toast and reopens the dialog with the saved id and
            // image URL.
            UIHelper.showToastAsCenter(activity, android.alibaba.hermes.R.string.enter_auth_code_error);
            showVerificationCodeDialog(ccId, codeUrl);
        } else if (status == 40013) {
            UIHelper.showToastAsCenter(activity, R.string.ali_password_error);
            onRequestOver(1000);
        } else {
            // Falls back to the generic network text when obj is null or carries no
            // error_description.
            String errorStr = "";
            if(obj != null){
                errorStr = obj.optString("error_description");
            }
            if (StringUtil.isBlank(errorStr)) {
                UIHelper.showToastAsCenter(activity, R.string.error_network);
            } else {
                UIHelper.showToastAsCenter(activity, errorStr);
            }

            onRequestOver(1000);
        }
    }

    /**
     * @ 得到rsa key
     */
    private void getIcbuRsaKey() {
        remoteApi.sendGetRSAKey(handler, TYPE_ICBU_GET_RSA_KEY);
    }

    /**
     * @ 登录ICBU帐号
     *
     * @param rsaPk
     * @param rsaTs
     */
    private void loginIcbuAccountByRsaKey(String rsaPk, String rsaTs) {
        // The timestamp is appended to the password before encryption, e.g. password "abc" and
        // timestamp "123" encrypt "abc123" with the key.
        String pwdEncoded = RSAHelper.encrypt(pwd + rsaTs, rsaPk);
        remoteApi.sendLogin(handler, TYPE_ICBU, account, pwdEncoded, false);
    }

    /**
     * @ 处理ICBU登录结果
     *
     * @param obj
     */
    private void handleIcbuLogin(JSONObject obj) {
        // Fills the token from the ICBU reply; username comes from the saved account, not the
        // reply.
        token = new OAuthToken();
        token.username = account;
        token.memberSeq = obj.optString("memberSeq");
        token.aliId = obj.optString("aliId");
        token.resourceOwnerId = obj.optString("resourceOwnerId");
        token.accessToken = obj.optString("accessToken");
        token.refreshToken = obj.optString("refreshToken");
        token.setExpiresOn(obj.optLong("accessTokenTimeout"));
        token.type = OAuthToken.TYPE_ICBU;
        OAuthTokenStore.getInstance().storeToken(token, isServant);
        // The plain password is cached for the account after the token is stored.
        Global.cachePassword(account, pwd);
        AppContext.getApplication().onLogin(OAuthTokenStore.getInstance());
        if (!isServant && StringUtil.isNotBlank(token.aliId)) {
            TBS.updateUserAccount(token.resourceOwnerId, token.aliId);
            AliMotuUtil.setMotuCrashUserNick(token.resourceOwnerId);
        }
    }

    /**
     * @ 显示验证码对话框
     *
     * @param ccId
     * @param codeUrl
     */
    private void showVerificationCodeDialog(final String ccId, final String codeUrl) {

        // With no image URL, or a finishing activity, no dialog is shown and onRequestOver is not
        // called.
        if (StringUtil.isBlank(codeUrl)) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        View startView = ((LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.ali_login_verification_dialog, null);
        ((TextView) startView.findViewById(R.id.dialog_info)).setText(android.alibaba.share.R.string.dialog_verification_code_tip);
        // Non-cancelable, so the user leaves only through the cancel button (result 2000) or by
        // sending a code.
        final Dialog dialog = new Dialog(activity, R.style.dialog3);
        dialog.setContentView(startView);
        dialog.setCancelable(false);

        final ProgressBar progress = (ProgressBar) startView.findViewById(R.id.dialog_verification_progress);
        final ImageView image = (ImageView) startView.findViewById(R.id.dialog_verification_image);
        final EditText input = (EditText) startView.findViewById(R.id.dialog_verification_input);
        Button leftButton = (Button) startView.findViewById(R.id.dialog_left_button);
        final Button okButton = (Button) startView.findViewById(R.id.dialog_right_button);

        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The keyboard Done action does what the confirm button does, and returns true for every
        // action, so the editor event is always consumed.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    UIHelper.hideKeyboard(activity, input);
                    String inputCode = input.getText().toString();
                    if (StringUtil.isBlank(inputCode)) {
                        UIHelper.showToastAsCenter(activity, android.alibaba.hermes.R.string.please_enter_auth_code);
                    } else {
                        dialog.cancel();
                        loginIcbuAccountWithCheckCode(ccId, inputCode);
                    }
                }
                return true;
            }
        });

        // The image stays hidden until a bitmap arrives; tapping it shows the progress bar, hides
        // the image and disables confirm while a new image loads.
        image.setVisibility(View.GONE);
        image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                progress.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
                okButton.setEnabled(false);
                bitmapLoader.loadBitmap(codeUrl, image);
            }
        });

        leftButton.setText(R.string.cancel);
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                onRequestOver(2000);
            }
        });

        okButton.setText(R.string.confirm);
        // Confirm stays disabled until the load callback below receives a non-null bitmap.
        okButton.setEnabled(false);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String inputCode = input.getText().toString();
                if (StringUtil.isBlank(inputCode)) {
                    UIHelper.showToastAsCenter(activity, android.alibaba.hermes.R.string.please_enter_auth_code);
                } else {
                    UIHelper.hideKeyboard(activity, input);
                    dialog.cancel();
                    loginIcbuAccountWithCheckCode(ccId, inputCode);
                }
            }
        });

        // Forces the soft keyboard open so the code can be typed straight away.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();

        // The callback is replaced each time a dialog opens, so it refers to the newest dialog's
        // views; a null bitmap leaves the progress bar up and confirm disabled.
        bitmapLoader.setExecuteCustom(new AsyncBitmap.ExecuteCustom() {
            @Override
            public void doExecute(ImageView image, Bitmap bitmap, Map<String, Object> params) {
                if (bitmap != null) {
                    // Marking the bitmap as default (160 dpi) density makes it scale as a
                    // medium-density image.
                    bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
                    image.setImageBitmap(bitmap);
                    image.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    okButton.setEnabled(true);
                }
            }
        });
        // Loads the image once the dialog is showing; later loads come from taps on the image.
        bitmapLoader.loadBitmap(codeUrl, image);
    }

    /**
     * Must be called before a login completes, since the login handlers read it when storing the
     * token.
     */
    public void setIsServant(boolean isServant) {
        this.isServant = isServant;
    }

    /**
     * <p>
     * 第三方登录
     *
     * @param account
     * @param pwd
     */
    public void loginIcbuAccount(final String account, String pwd) {
        showProgress();

        this.account = account;
        this.pwd = pwd;
        // Same flow as loginTaobaoAccount; only the account type sent and saved differs.
        this.accountType = "icbu";

        new LoginHttpTask(handler, TYPE_OCEAN_LOGIN)
                .setAccount(account)
                .setPassword(pwd)
                .setAccountType(accountType)
                .doAsyncTask();

    }

    /**
     * @param checkCodeId 验证码id
     * @param checkCode   用户输入的验证码
     */
    public void loginIcbuAccountWithCheckCode(String checkCodeId, String checkCode) {
        // Uses the saved account, password and type, so it is valid only after one of the login
        // entry points has set them.
        showProgress();

        new LoginHttpTask(handler, TYPE_OCEAN_LOGIN)
                .setAccount(account)
                .setPassword(pwd)
                .setAccountType(accountType)
                .setCheckCodeId(checkCodeId)
                .setCheckCode(checkCode)
                .doAsyncTask();
    }

    /**
     * <p>
     * 处理第三方登录结果
     *
     * @param msg
     */
    private void handleOceanLoginResponse(Message msg) {
        // A missing or wrongly typed reply object shows a data error and hides progress without
        // calling onRequestOver.
        if (!(msg.obj instanceof AccessToken)) {
            UIHelper.showToastAsCenterForLong(activity, R.string.server_error_data);
            hideProgress();

        } else {

            final AccessToken token = (AccessToken) msg.obj;

            int error_code = token.getError_code();
            // A code above zero or a blank aliId counts as failure, so a code of 0 with no aliId
            // also fails, mapping to the default text.
            if (error_code > 0 || StringUtil.isBlank(token.getAliId())) {
                int auth_error = getLoginErrorResId(error_code);
                AliMonitorConfig.signInFailure(// 登录失败的时候
                        // add for monitor
                        token.getError_message(), String.valueOf(error_code));
                // The default text marks a code with no mapping; then the server's message is
                // shown instead when there is one.
                if (auth_error != R.string.auth_null_member_seq) {
                    UIHelper.showToastAsCenterForLong(activity, auth_error);

                } else {
                    if (!TextUtils.isEmpty(token.getError_message())) {
                        UIHelper.showToastAsCenterForLong(activity, token.getError_message());

                    } else {
                        UIHelper.showToastAsCenterForLong(activity, auth_error);
                    }
                }
                hideProgress();
                // For 40010 and 40099 the message is expected as "id|url" and split on a literal
                // pipe, e.g. "k1|img" opens the dialog with id "k1" and URL "img"; fewer than two
                // parts opens nothing.
                if (error_code == 40010 || error_code == 40099) {// 验证码
                    if (!TextUtils.isEmpty(token.getError_message())) {
                        String[] split = token.getError_message().split("\\|");
                        if (split.length > 1) {
                            showVerificationCodeDialog(split[0], split[1]);
                        }
                    }
                } else {

                    // 收集登录错误信息
                    new CollectLoginErrorAsync(this, String.valueOf(error_code), token.getError_message(), account).execute(2);
                }

            } else {
                // Non-ICBU sites are saved at once without account info; ICBU sites need a second
                // request for account info first.
                if (!"icbu".equals(token.getSite())) {
                    //不是icbu账号
                    handleUserLogin(token, null);
                    AliSellerPlugInManager.getInstance().setNeedSetupPluginsForNewUser(true);
                    onRequestOver(0);
                } else {
                    //icbu 账号多请求一次账户信息
                    HashMap<String, String> params = new HashMap<>();
                    // The member id and access token from the login reply authorize the
                    // account-info request.
                    params.put("user_id", token.getResourceOwnerId());
                    params.put("needRefreshToken", Boolean.TRUE.toString());
                    params.put("access_token", token.getAccessToken());
                    new RealizeApiTask(AppNewConfig.ApiMemberAskAccountInfo.URL_MEMBER_ASK_ACCOUNT_INFO, params, new ResponseDelivery<OceanServerResponse>() {
                        @Override
                        public void deliveryResult(OceanServerResponse data) {
                            AccountInfo accountInfo = data.getBody(AccountInfo.class);
                            // A reply without an AccountInfo body is treated as a failed login.
                            if (accountInfo == null) {
                                AliMonitorConfig.signInFailure(// 登录失败的时候
                                        // add for monitor
                                        activity.getResources().getString(R.string.server_error_data), null);
                                UIHelper.showToastAsCenterForLong(activity, R.string.server_error_data);
                                hideProgress();

                            } else {
                                AliMonitorConfig.signInSuccess();
                                handleUserLogin(token, accountInfo);

                                AliSellerPlugInManager.getInstance().setNeedSetupPluginsForNewUser(true);
                                // Success is reported before the success report task starts.
                                onRequestOver(0);
                                // 登录成功收集信息
                                new CollectLoginSuccessInfoAsync(LoginProxy.this, account).execute(2);
                            }
                        }

                        @Override
                        public void deliveryError(int errorCode, String errorMsg) {
                            // A failed account-info request is logged, reported in the background
                            // and shown as a toast; onRequestOver is not called.
                            AliMonitorConfig.signInFailure(errorMsg, String.valueOf(errorCode));// 登录失败的时候
                            new CollectLoginErrorAsync(
                                    LoginProxy.this,
                                    String.valueOf(errorCode),
                                    errorMsg,
                                    account)
                                    .execute(2);
                            UIHelper.showToastAsCenterForLong(activity, errorMsg);
                            hideProgress();
                        }
                    }).doAsyncTask();

                }


            }
        }

    }

    /**
     * <p>
     * 保存第三方登录结果
     *
     * @param resultToken 登录结果
     * @param accountInfo accountinfo，icbu账号存在，并走单独的请求逻辑
     */
    private void handleUserLogin(AccessToken resultToken, AccountInfo accountInfo) {
        // username and loginId both take the resource owner id from the reply.
        token = new OAuthToken();
        token.aliId = resultToken.getAliId();
        token.username = resultToken.getResourceOwnerId();
        token.loginId = resultToken.getResourceOwnerId();
        token.setTokenInfo(resultToken);
        // Only the "taobao" entry point's type maps to a Taobao token; any other value gives an
        // ICBU token.
        if (accountType == "taobao") {
            token.type = OAuthToken.TYPE_TAOBAO;
        } else {
            token.type = OAuthToken.TYPE_ICBU;
        }
        if (accountInfo != null) {
            token.setAccountInfo(accountInfo);
        }
        OAuthTokenStore.getInstance().storeToken(token, isServant);
        // The member SDK is set up after storeToken, so it can read the ICBU token just stored.
        if (token.type == OAuthToken.TYPE_ICBU) {
            //Icbu账号，初始化AliMember
            BizMember.getInstance().initLoginAccountWithOutRefreshToken();
        }
        Global.cachePassword(account, pwd);
        AppContext.getApplication().onLogin(OAuthTokenStore.getInstance());
        if (!isServant && StringUtil.isNotBlank(token.aliId)) {
            TBS.updateUserAccount(token.resourceOwnerId, token.aliId);
            AliMotuUtil.setMotuCrashUserNick(token.resourceOwnerId);
        }
    }

    /**
     * Maps a server error code to a message resource; the default arm sits first but still catches
     * only unlisted codes, e.g. 40026 gives the password error text and 40019 the default.
     */
    private int getLoginErrorResId(int errorCode) {
        int resid;
        switch (errorCode) {// 错误码
            default:
                resid = R.string.auth_null_member_seq;
                break;
            case 40010:// 验证码失败
                resid = R.string.login_verify_code_error;
                break;
            case 40099:// 验证码为空
                resid = R.string.login_verify_code_empty2;
                break;
            case 40002:
            case 40013:
            case 40026:
                resid = R.string.auth_login_pwd_err;
                break;
            case 40014:
                resid = R.string.login_wrong_password_too_many_times;
                break;
            case 40015:// 未经验证的用户登录
                resid = R.string.login_error_unverify_user_login;
                break;
            case 40024:
                resid = R.string.login_account_temporarily_unavailable;
                break;// 用户账号暂不可用
            case 40018:
            case 40020:
            case 40021:
            case 40022:
            case 40023:
            case 40025:
                resid = R.string.login_error_has_occurred;
                break;
        }
        return resid;
    }

    /**
     * 登录故障
     */
    static class CollectLoginErrorAsync extends WeakAsyncTask<LoginProxy, String, Void, Void> {

        /**
         * Fields hold the reported values; doInBackground replaces null or empty message and
         * account with "".
         */
        private String mErrorCode;
        private String mErrorMsg;
        private String mAccount;

        /**
         * The proxy is given to WeakAsyncTask as its weak target; the report reads only these
         * fields.
         */
        public CollectLoginErrorAsync(LoginProxy weakObj, String errorCode, String errorMsg, String account) {
            super(weakObj);
            this.mErrorCode = errorCode;
            this.mErrorMsg = errorMsg;
            this.mAccount = account;
        }

        @Override
        protected Void doInBackground(LoginProxy loginProxy, String... strings) {
            // Empty values are normalised so the server calls and the built cause string get ""
            // rather than null.
            mErrorMsg = TextUtils.isEmpty(mErrorMsg)? "":mErrorMsg;
            mAccount = TextUtils.isEmpty(mAccount)? "":mAccount;
            String networkType = NetworkInfoHelper.getNetworkType(AppContext.getApplication().getApplicationContext());
            String versionName = AndroidUtil.getVerName(AppContext.getApplication().getApplicationContext());

            // Two separate try blocks, so a failure of the first report does not skip the second.
            try {
                BizMember.getInstance().postLoginErrorInfoToServer(mErrorCode, mErrorMsg, mAccount, networkType, versionName, "IntlSafeAuth");
            } catch (ServerStatusException | InvokeException e) {
                e.printStackTrace();
            }

            try {
                StringBuilder signInFailedCause = new StringBuilder();
                // The cause joins code and message with a pipe, e.g. "40013" and "bad" give
                // "40013|bad".
                signInFailedCause.append(mErrorCode).append("|").append(mErrorMsg);
                BizMember.getInstance().collectLoginInfo(AppContext.getApplication(), mAccount, false, signInFailedCause.toString());
            } catch (ServerStatusException | InvokeException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * 登录成功
     */
    static class CollectLoginSuccessInfoAsync extends WeakAsyncTask<LoginProxy, String, Void, Void> {

        /**
         * Account reported with the success record.
         */
        private String mAccount;

        /**
         * The proxy is kept weakly by WeakAsyncTask; only the account is needed for the report.
         */
        public CollectLoginSuccessInfoAsync(LoginProxy weakObj, String account) {
            super(weakObj);
            this.mAccount = account;
        }

        @Override
        protected Void doInBackground(LoginProxy loginProxy, String... strings) {
            // Null or empty account becomes "" before the report; a failure is printed and
            // ignored.
            mAccount = TextUtils.isEmpty(mAccount)? "":mAccount;
            try {
                BizMember.getInstance().collectLoginInfo(AppContext.getApplication(), mAccount, true, null);
            } catch (ServerStatusException | InvokeException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
