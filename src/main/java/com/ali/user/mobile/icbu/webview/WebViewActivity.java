/*
 * Shows a login-related web page inside an activity and turns the page's navigations into native
 * login steps. onCreate copies launch extras into fields, adds a callback query parameter to the
 * URL, registers a WindVane plugin, and then calls super.onCreate. initViews builds a
 * LoginWebView, attaches weakly held chrome and page clients, and loads the URL. Each navigation
 * passes through MyLoginWebViewClient into overrideUrlLoading, which may turn it into an activity
 * result, a broadcast, or a new launch of the login screen through goLogin. The JSON in
 * mOriginalLoginParam and the static LoginContext start times are shared by the tracking calls,
 * goLogin and cancleOperation.
 */
package com.ali.user.mobile.icbu.webview;

import android.alibaba.support.hybird.HybridWebChromeClient;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ali.user.mobile.app.LoginContext;
import com.ali.user.mobile.app.constant.UTConstant;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.OptionMenuExtension;
import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.ali.user.mobile.icbu.login.ui.AliUserLoginActivity;
import com.ali.user.mobile.icbu.windvane.SecurityGuardBridge;
import com.ali.user.mobile.log.LongLifeCycleUserTrack;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.ui.UrlTokenLogin;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.utils.BundleUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.taobao.login4android.broadcast.LoginAction;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.WebView;
import com.ut.mini.UTAnalytics;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 内置的webview。
 */
public class WebViewActivity extends IcbuBaseActivity {
    /**
     * When true, LoginWebChromeClient copies each page title it receives into the action bar.
     */
    public boolean            allowReadTitle = true;
    /**
     * Any navigated URL that contains this marker makes overrideUrlLoading finish the activity.
     */
    protected static final String WINDVANECLOSEALL = "aliusersdkwindvane=closeAll";
    /**
     * addCallBack appends this value as the callback query parameter, and uses its presence in a
     * URL to avoid adding it twice.
     */
    protected final static String CALLBACK = "https://www.alipay.com/webviewbridge";
    private static String Tag = "login.WebViewActivity";
    /**
     * Guards onDestroy so the web view teardown runs at most once; the flag is cleared even when
     * teardown throws.
     */
    protected boolean isWebviewAlive       = true;

    /** 所有控件需要用到的父控件 */
    protected RelativeLayout      mAPRelativeLayout;

    /**
     * Built in createWebView and added to mAPRelativeLayout in init, so init must run after
     * createWebView.
     */
    protected LoginWebView mWebView;
    protected ProgressBar               mProgressBar;
    /**
     * Created in onCreate; overrideUrlLoading uses it to decide whether a URL is a bridge
     * callback.
     */
    protected WebUrlHelper urlHelper;
    /**
     * Read from the IV_SHOW_SKIP extra; adds the skip menu only when no option menu extension is
     * installed.
     */
    protected boolean         showSkipMenu;
    /**
     * When non-empty, cancleOperation reports cancellation as an IV failure broadcast instead of
     * the local cancel intent.
     */
    protected String          mIVScene;

    /**
     * 接口自定义callback
     */
    protected String          mCustomizedCallback;

    /**
     * LoginParam as JSON, first taken from the PARAM_LOGIN_PARAM extra and then replaced by
     * initDataFromIntent when a serializable loginParam extra exists; each user parses it again
     * rather than caching an object.
     */
    protected String mOriginalLoginParam;
    public static final String PAGE_NAME = "Page_LoginH5";

    /**
     * 新的登录信息
     */
    private LoginParam ssoLoginParam;

    /**
     * Builds the launch intent using the same extra keys that onCreate reads. UrlLoginId is
     * written only when loginReturnData is present: its showLoginId wins, else
     * loginParam.loginAccount if non-empty; for example, showLoginId null and loginAccount "abc"
     * gives UrlLoginId "abc".
     */
    public static Intent getCallingIntent(Activity activity, String url,
                                          LoginParam loginParam, LoginReturnData loginReturnData) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("UrlKey", url);

        if (loginParam != null) {
            intent.putExtra("UrlFromAccount", loginParam.isFromAccount);
            intent.putExtra("UrlLoginType", loginParam.loginType);
            intent.putExtra("urlSNSTrustLoginToken", loginParam.snsToken);
            intent.putExtra("tokenType", loginParam.tokenType);
        }
        if (loginReturnData != null) {
            intent.putExtra("scene", loginReturnData.scene);
            intent.putExtra("token", loginReturnData.token);

            String loginId = loginReturnData.showLoginId;
            if (loginId != null) {
                intent.putExtra("UrlLoginId", loginId);
            } else {
                if (loginParam != null && !TextUtils.isEmpty(loginParam.loginAccount)) {
                    intent.putExtra("UrlLoginId", loginParam.loginAccount);
                }
            }
        }
        return intent;
    }

    /**
     * Reads the serializable loginParam extra into ssoLoginParam, which is later returned with the
     * quit result. When it is present, its JSON replaces mOriginalLoginParam, so it takes
     * precedence over the PARAM_LOGIN_PARAM string. Any exception is printed and swallowed.
     */
    private void initDataFromIntent() {
        try {
            ssoLoginParam = (LoginParam) this.getIntent().getSerializableExtra("loginParam");
            if (ssoLoginParam != null) {
                mOriginalLoginParam = JSON.toJSONString(ssoLoginParam);

                // A tag is found only for trace ids that UTConstant maps to a login type; without
                // a tag, no commit event is sent and no timer starts.
                String tag = UTConstant.getLoginTypeByTraceId(ssoLoginParam.traceId+"");
                if (!TextUtils.isEmpty(tag)) {
                    Properties properties = new Properties();
                    properties.setProperty("monitor", "T");
                    properties.setProperty("h5_code", ssoLoginParam.errorCode+"");
                    UserTrackAdapter.sendUT( "Page_Account_Extend", "login_h5_handle_commit", "", tag, properties);

                    // Static start time that loginHit and cancleOperation subtract from the
                    // current time to get an H5 duration, then reset to 0.
                    LoginContext.sH5StartTime = System.currentTimeMillis();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 协议页面
     */
    private boolean isProtocalUrl(String url) {
        // Prefix match against three fixed agreement pages; null or empty gives false.
        // cancleOperation uses it so that back on these pages moves through history instead of
        // cancelling the flow.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        else if (url.startsWith("http://ab.alipay.com/agreement/contract.htm") || url.startsWith("http://www.taobao.com/go/chn/member/agreement.php") || url.startsWith("https://rule.alibaba.com/rule/detail/2042.htm")) {
            return true;
        }

        return false;
    }

    /**
     * login hit
     */
    private void loginHit(String key, String key1, String scene) {
        // Sends event key under the source page (PAGE_NAME if empty) with the trace id. If the
        // trace id maps to a tag, it also sends key1 with scene, error code and the time since
        // sH5StartTime. All exceptions, including parse failures, are ignored.
        try {
            if (!TextUtils.isEmpty(mOriginalLoginParam)) {
                LoginParam loginParm =  JSON.parseObject(mOriginalLoginParam, LoginParam.class);
                if (loginParm != null) {
                    Properties properties = new Properties();
                    properties.setProperty("sdkTraceId", loginParm.traceId + "");
                    UserTrackAdapter.sendUT(TextUtils.isEmpty(loginParm.loginSourcePage) ? PAGE_NAME
                            : loginParm.loginSourcePage, key,properties);

                    String tag = UTConstant.getLoginTypeByTraceId(loginParm.traceId + "");
                    if (!TextUtils.isEmpty(tag)) {
                        Properties properties1 = new Properties();
                        properties1.setProperty("monitor", "T");
                        properties1.setProperty("scene", scene + "");
                        properties1.setProperty("h5_code", loginParm.errorCode + "");
                        // Example: sH5StartTime 1000 and current time 4500 give duration "3500";
                        // the start time is then reset so the next measurement starts fresh.
                        properties1.setProperty("duration", (System.currentTimeMillis() - LoginContext.sH5StartTime) + "");
                        LoginContext.sH5StartTime = 0;
                        UserTrackAdapter.sendUT("Page_Account_Extend", key1, "", tag, properties1);
                    }
                }
            }
        }catch (Exception e) {
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // On API 22 and below, the override configuration is dropped entirely; from API 23 it
        // reaches the base class.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initViews() {
        // Looks up the container and progress bar from getLayoutContent's layout, then creates the
        // web view before init attaches it and loads mUrl.
        mAPRelativeLayout = (RelativeLayout) findViewById(R.id.aliuser_id_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.aliuser_web_progress_bar);
        createWebView();
        init();
    }

    /**
     * Launch state, filled in onCreate and again in onNewIntent; goLogin and the bridge actions
     * fall back to these when the page's query omits a value.
     */
    protected String mToken;
    protected String mUrl;
    protected String mTokenType;
    protected String mSecurityId;
    protected String mLoginId;
    protected String mScene;
    protected boolean isFromAccount;
    protected String mSNSType;
    protected String mLoginType;
    protected String mSNSTrustLoginToken;

    /**
     * Appends the callback parameter unless the URL already contains CALLBACK, using "&" when a
     * "?" exists. For example, "page?a=1" becomes "page?a=1&callback=" plus CALLBACK, and "page"
     * becomes "page?callback=" plus CALLBACK. Null is returned unchanged, and the value is not
     * URL-encoded.
     */
    public String addCallBack(String url) {
        if(url!=null
                &&url.indexOf(CALLBACK)<0){
            if(url.indexOf("?")>-1){
                return url+"&callback="+CALLBACK;
            }else{
                return  url+"?callback="+CALLBACK;
            }
        }else{
            return url;
        }
    }

    /**
     * Fields are read from the intent before super.onCreate runs. Any exception while reading
     * extras is printed, and setup continues with whatever fields were already set.
     */
    public void onCreate(Bundle savedInstanceState) {

        try {
            Intent intent = getIntent();
            this.mToken = intent.getStringExtra("token");
            this.mTokenType = intent.getStringExtra("tokenType");
            this.mUrl = intent.getStringExtra("UrlKey");
            this.mUrl = addCallBack(this.mUrl);
            this.mSecurityId = intent.getStringExtra("securityId");
            this.mLoginId = intent.getStringExtra("UrlLoginId");
            this.mScene = intent.getStringExtra("scene");
            this.isFromAccount = intent.getBooleanExtra("UrlFromAccount", false);
            this.mLoginType = intent.getStringExtra("UrlLoginType");
            this.mSNSTrustLoginToken = intent.getStringExtra("urlSNSTrustLoginToken");
            this.mSNSType = intent.getStringExtra("urlSNSType");
            // A non-empty SNS type overrides the login type given in UrlLoginType.
            if (!TextUtils.isEmpty(mSNSType)) {
                mLoginType = mSNSType;
            }

            this.showSkipMenu = intent.getBooleanExtra("IV_SHOW_SKIP", false);
            this.mIVScene = intent.getStringExtra("IV_SCENE");
            this.mCustomizedCallback = intent.getStringExtra("urlCallback");

            // Parses the JSON login param only to send the H5 commit event and start the H5 timer
            // when its trace id has a tag.
            this.mOriginalLoginParam = intent.getStringExtra("PARAM_LOGIN_PARAM");
            if (!TextUtils.isEmpty(mOriginalLoginParam)) {
                LoginParam loginParm =  JSON.parseObject(mOriginalLoginParam, LoginParam.class);
                if (loginParm != null) {
                    String tag = UTConstant.getLoginTypeByTraceId(loginParm.traceId + "");
                    if (!TextUtils.isEmpty(tag)) {
                        Properties properties = new Properties();
                        properties.setProperty("monitor", "T");
                        properties.setProperty("h5_code", loginParm.errorCode + "");
                        UserTrackAdapter.sendUT("Page_Account_Extend", "login_h5_handle_commit", "", tag, properties);

                        LoginContext.sH5StartTime = System.currentTimeMillis();
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        urlHelper = new WebUrlHelper();
        registerPlugin();

        // Runs after the extras above, so a serializable loginParam extra overrides the JSON
        // string just read.
        initDataFromIntent();

        super.onCreate(savedInstanceState);

    }

    /**
     * 注册windvane插件
     */
    public void registerPlugin(){

            WVPluginManager.registerPlugin("Verify", SecurityGuardBridge.class);

    }
    /**
     * An installed option menu extension builds the whole menu and its return value is used as is;
     * otherwise the skip menu is added only when showSkipMenu is set.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        /** 通过外部扩展去实例化菜单 */
        if (AliUserLogin.mAppreanceExtentions != null) {
            OptionMenuExtension optionMenuExt = AliUserLogin.mAppreanceExtentions.getWebActivityOptionMenuExtension();
            if (optionMenuExt != null) {
                return optionMenuExt.onCreateOptionsMenu(this, getMenuInflater(), menu);
            }
        }

        if (showSkipMenu) {
            getMenuInflater().inflate(R.menu.aliuser_login_iv_web_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Skip broadcasts NOTIFY_IV_SKIP and finishes, then still falls through to super; other
        // items go to the extension when one is installed.
        if (item.getItemId() == R.id.aliuser_menu_item_skip) {
            BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_IV_SKIP);
            finish();
        } else if (AliUserLogin.mAppreanceExtentions != null && AliUserLogin.mAppreanceExtentions.getWebActivityOptionMenuExtension() != null) {
            return AliUserLogin.mAppreanceExtentions.getWebActivityOptionMenuExtension().onOptionsItemSelected(this, item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 创建WebView
     */
    public void createWebView() {
        mWebView = new LoginWebView(this);
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(localLayoutParams);
    }

    /**
     * Null or empty URLs are ignored, so a missing UrlKey loads nothing.
     */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        this.mToken = intent.getStringExtra("token");
        this.mTokenType = intent.getStringExtra("tokenType");
        this.mUrl = addCallBack(intent.getStringExtra("UrlKey"));
        this.mSecurityId = intent.getStringExtra("securityId");
        this.mLoginId = intent.getStringExtra("UrlLoginId");
        this.mScene = intent.getStringExtra("scene");
        this.isFromAccount = intent.getBooleanExtra("UrlFromAccount", false);
        this.mLoginType = intent.getStringExtra("UrlLoginType");
        this.mSNSTrustLoginToken = intent.getStringExtra("urlSNSTrustLoginToken");
        this.mSNSType = intent.getStringExtra("urlSNSType");
        if (!TextUtils.isEmpty(mSNSType)) {
            mLoginType = mSNSType;
        }
        this.showSkipMenu = intent.getBooleanExtra("IV_SHOW_SKIP", false);
        // Makes onCreateOptionsMenu run again so the skip item follows the new IV_SHOW_SKIP value.
        invalidateOptionsMenu();
        this.mIVScene = intent.getStringExtra("IV_SCENE");
        this.mCustomizedCallback = intent.getStringExtra("urlCallback");
        this.mOriginalLoginParam = intent.getStringExtra("PARAM_LOGIN_PARAM");
        initDataFromIntent();
        loadUrl(mUrl);
    }

    /**
     * RESULT_OK and unlisted result codes are forwarded to the web view. Code 720 loads the URL
     * from the windvane extra, code 721 finishes, and super is called in every case.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            TLogAdapter.d(Tag, "request = " + requestCode + " ; result =" + resultCode);
            if (mWebView != null) {
                mWebView.onActivityResult(requestCode, resultCode, data);
            }
        } else if (resultCode == 720) {
            String url = data.getStringExtra("windvane");
            loadUrl(url);
            TLogAdapter.d(Tag, "w: url = " + url + ",request = " + requestCode + " ; result =" + resultCode);
        } else if (resultCode == 721) {
            finish();
            TLogAdapter.d(Tag, "all request = " + requestCode + " ; result =" + resultCode);
        } else if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }

        TLogAdapter.d(Tag, "call onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true when the URL is handled natively and false to let the web view load it. Checks
     * run in order: sms links, bridge callback, close-all marker, custom callback prefix. A bridge
     * URL with an unknown action falls through to false.
     */
    public boolean overrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // The query string becomes a Bundle of parameters; a null result is replaced by an empty
        // Bundle so that later lookups return null instead of failing.
        Bundle bundle = BundleUtil.serialBundle(uri.getQuery());
        if (bundle == null) {
            bundle = new Bundle();
        }

        // Handed to the system SENDTO handler; a launch failure is only logged, and true is still
        // returned so the web view never loads the sms link.
        if (url.startsWith("sms:")) {
            UserTrackAdapter.sendUT( PAGE_NAME, "SMS");
            try {
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
            } catch (Exception e) {
                TLogAdapter.e("WebViewActivity", "sms exception" + url);
            }
            return true;
        } else if (urlHelper.checkWebviewBridge(url)) {
            // putString overwrites any securityId value the page put in the query.
            if (!TextUtils.isEmpty(this.mSecurityId)) {
                bundle.putString("securityId", this.mSecurityId);
            }

            String action = bundle.getString("action");
            String loginId = bundle.getString("loginId");
            String token = bundle.getString("token");
            String scene = bundle.getString("scene");
            // An empty or quit action returns result 258. The query values and ssoLoginParam are
            // merged into the launch intent extras before finishing.
            if (TextUtils.isEmpty(action) || "quit".equals(action)) {

                if (!TextUtils.isEmpty(mOriginalLoginParam)) {
                    LoginParam loginParm =  JSON.parseObject(mOriginalLoginParam, LoginParam.class);
                    if (loginParm != null) {
                        Properties properties = new Properties();
                        properties.setProperty("sdkTraceId", loginParm.traceId + "");
                        UserTrackAdapter.sendUT(TextUtils.isEmpty(loginParm.loginSourcePage) ? PAGE_NAME
                                : loginParm.loginSourcePage, "loginH5_quit",properties);
                    }
                } else {
                    UserTrackAdapter.sendUT(PAGE_NAME, "loginH5_quit");
                }

                bundle.putSerializable("loginParam", this.ssoLoginParam);

                /** 通知外部IV状态 */
                this.setResult(258, this.getIntent().putExtras(bundle));
                finish();
                return true;
            } else if ("relogin".equals(action)) {
                UserTrackAdapter.sendUT(PAGE_NAME, "LoginH5_Relogin");
                bundle.putString("aliusersdk_h5querystring", uri.getQuery());
                this.setResult(259, this.getIntent().putExtras(bundle));
                finish();
                return true;
            } else if ("mobile_confirm_login".equals(action)) {
                UserTrackAdapter.sendUT(PAGE_NAME, "LoginH5_MobileConfirmLogin");
                // The query's loginId is used unless it is empty or the literal "null"; otherwise
                // the launch login id is used. The scene is the fixed "1014".
                if (!TextUtils.isEmpty(loginId) && !loginId.equals("null")) {
                    goLogin(loginId, token, this.mLoginType, true, "1014", null, false, true, this.isFromAccount);
                } else {
                    goLogin(this.mLoginId, token, this.mLoginType, true, "1014", null, false, true, this.isFromAccount);
                }
                return true;
            } else if ("trustLogin".equals(action)) {
                loginHit("loginH5_action_trustlogin", "login_h5_handle_success", "trustLogin");

                // 二次登录需要用新的信息
                String accountId = (!TextUtils.isEmpty(loginId)) && !loginId.equals("null") ? loginId : this.mLoginId;
                String scenz = TextUtils.isEmpty(scene) ? this.mScene : scene;
                goLogin(accountId, token, this.mLoginType, true, scenz, null, false, true, this.isFromAccount);

                return true;
            } else if (TextUtils.equals("continueLogin", action)) {
                // Uses only launch values for identity and token, and passes the whole query
                // string so goLogin stores it as h5QueryString.
                loginHit("loginH5_action_continuelogin", "login_h5_handle_success", "continueLogin");

                goLogin(this.mLoginId, this.mToken, this.mLoginType, true, this.mScene, uri.getQuery(), false, true, this.isFromAccount);
                return true;
            } else if (TextUtils.equals("passIVToken", action)) {
                // Broadcasts IV success with the havana_iv_token value in the extension map and
                // finishes without setting a result.
                UserTrackAdapter.sendUT(PAGE_NAME, "LoginH5_passIVToken");
                String ivToken = bundle.getString("havana_iv_token");
                Map<String, String> ext = new HashMap<String, String>();
                ext.put("token", ivToken);
                BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_IV_SUCCESS, false, 0, "", ext);
                finish();
                return true;
            } else if ("loginAfterRegister".equals(action)) {

                // 二次登录需要用新的信息
                finish();
                // Uses a fixed login type and scene "1012" with isFromRegister true. finishCurrent
                // is true, so goLogin calls finish again after the call above.
                goLogin(loginId, token, "taobao", true, "1012", null, true, false, false);

                return true;
            }

        } else if (url.contains(WINDVANECLOSEALL)) {
            finish();

            return true;
        } else if (!TextUtils.isEmpty(mCustomizedCallback) && url.startsWith(mCustomizedCallback)) {
            /** 通知外部IV状态 */
            this.setResult(264, this.getIntent().putExtras(bundle));
            finish();
            return true;
        }

        return false;
    }

    /**
     * 进行登录动作
     */
    public void goLogin(String loginId, String token, String loginType, boolean finishCurrent,
                        String scenz, String extraParams, boolean isFromRegister, boolean isSnsTrustLogin, boolean isFromAccount) {
        LoginParam loginParam = new LoginParam();
        if(loginId!=null&&!loginId.equals("null")){
            loginParam.loginAccount = loginId;
        }
        loginParam.loginType = loginType;
        loginParam.h5QueryString = extraParams;

        loginParam.isFromRegister = isFromRegister;
        loginParam.isFoundPassword = isSnsTrustLogin;

        if (token != null) {
            loginParam.token = token;
            loginParam.scene = scenz;
            loginParam.tokenType = this.mTokenType;
        }

        loginParam.snsToken = this.mSNSTrustLoginToken;
        loginParam.snsType = this.mSNSType;

        try {
            // Copies source page, source type, trace id, spm and source from the original param.
            // Any exception, including a null parse result, is swallowed, and the launch goes
            // ahead without these fields.
            if (!TextUtils.isEmpty(mOriginalLoginParam)) {
                LoginParam loginParm =  JSON.parseObject(mOriginalLoginParam, LoginParam.class);
                loginParam.loginSourcePage = loginParm.loginSourcePage;
                loginParam.loginSourceType = loginParm.loginSourceType;
                loginParam.traceId = loginParm.traceId;
                loginParam.spm = loginParm.spm;
                loginParam.source = loginParm.source;

                String traceId = loginParm.traceId+ "" ;
                // For a non-empty token whose trace id maps to retrivePwd, this starts the
                // single-login timer that cancleOperation later reads.
                if (!TextUtils.isEmpty(token) && TextUtils.equals("retrivePwd", UTConstant.getLoginTypeByTraceId(traceId))) {
                    LoginContext.sSingleLoginStartTime = System.currentTimeMillis();
                    Properties properties = new Properties();
                    properties.setProperty("sdkTraceId", traceId);
                    properties.setProperty("monitor", "T");
                    UserTrackAdapter.sendUT("Page_Account_Extend", "single_login_commit", "", "retrivePwd", properties);
                }
            }
        }
        catch (Exception e) {
        }

        Intent intent = new Intent(this, AliUserLoginActivity.class);
        intent.putExtra("launchLoginFragment", true);
        intent.putExtra("ut_from_register", isFromRegister);

        try {
            // If serialisation throws, the extra is left out and the login screen starts without a
            // login param.
            intent.putExtra("PARAM_LOGIN_PARAM", JSON.toJSONString(loginParam));
        } catch (Exception e) {

        }
        if (finishCurrent) {
            // CLEAR_TOP with SINGLE_TOP reuses an existing login activity in the task, delivering
            // the intent to its onNewIntent and removing the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            finish();
        }
        startActivity(intent);
    }

    /**
     * Holds the activity only weakly so the client does not keep it alive. Once the activity is
     * collected, navigation returns false and the web view loads URLs itself.
     */
    public static class MyLoginWebViewClient extends LoginWebViewClient{
        WeakReference<WebViewActivity> reference;
        public MyLoginWebViewClient(WebViewActivity activity) {
            super(activity);
            reference=new WeakReference<>(activity);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            WebViewActivity webViewActivity = reference.get();
            // Hides the progress bar as each page finishes, if the activity and bar still exist.
            if (webViewActivity!=null && null!=webViewActivity.mProgressBar) {
                webViewActivity.mProgressBar.setVisibility(View.GONE);
            }
            super.onPageFinished(webView, url);
        }

        @Override
        public boolean overrideUrlLoading(WebView view, String url) {
            WebViewActivity webViewActivity = reference.get();
            if (webViewActivity!=null) {
                return webViewActivity.overrideUrlLoading(view, url);
            }else{
                return false;
            }
        }
    }
    /**
     * Any Throwable raised while installing the client is printed and swallowed.
     */
    public void setWebViewClient() {
        try{
            mWebView.setWebViewClient(new MyLoginWebViewClient(this));
        }catch(Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Weakly holds the activity and copies received page titles into the support action bar while
     * allowReadTitle is true.
     */
    public static class LoginWebChromeClient extends HybridWebChromeClient{
        WeakReference<WebViewActivity> reference;
        public LoginWebChromeClient(WebViewActivity context) {
            super(context);
            reference=new WeakReference<>(context);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            WebViewActivity webViewActivity = reference.get();
            if (webViewActivity!=null && webViewActivity.allowReadTitle) {
                webViewActivity.getSupportActionBar().setTitle(title);
            }
            super.onReceivedTitle(webView, title);
        }

        @Override
        public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
            return super.onJsPrompt(webView, s, s1, s2, jsPromptResult);
        }
    }
    public void setWebChromClient() {
        mWebView.setWebChromeClient(new LoginWebChromeClient(this));
    }

    /**
     * On an agreement page, goes back in history, or finishes without a cancel result when there
     * is no history. Otherwise it sets RESULT_CANCELED, sends an IV failure (-5, USER_CANCEL) if
     * mIVScene is set or else a local cancel intent, sends the timed cancel events, and finishes.
     */
    public void cancleOperation() {

        String url = mWebView.getUrl();
        if (isProtocalUrl(url)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
            else {
                finish();
            }
        }
        else {
            setResult(Activity.RESULT_CANCELED);

            if(!TextUtils.isEmpty(mIVScene)) {
                BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_IV_FAIL, false, -5, "USER_CANCEL", null);
            }else {
                BroadCastHelper.sendLocalBroadCast(new Intent("com.ali.user.sdk.webview.cancel"));
            }

            // Sends the long-life scene's failure event only when a result scene is recorded.
            if (!TextUtils.isEmpty(LongLifeCycleUserTrack.getResultScene())) {
                LongLifeCycleUserTrack.sendUT(LongLifeCycleUserTrack.getResultScene() + "_FAILURE");
            }

            if (!TextUtils.isEmpty(mOriginalLoginParam)) {
                LoginParam loginParm =  JSON.parseObject(mOriginalLoginParam, LoginParam.class);
                if (loginParm != null) {
                    String traceId = loginParm.traceId+ "" ;
                    String tag = UTConstant.getLoginTypeByTraceId(traceId);
                    if (!TextUtils.isEmpty(tag)) {
                        Properties properties = new Properties();
                        properties.setProperty("sdkTraceId", traceId);
                        properties.setProperty("monitor", "T");
                        properties.setProperty("site", loginParm.loginSite+"");
                        // Measured from sSingleLoginStartTime, which goLogin sets on the
                        // retrivePwd path; it is reset to 0 after use.
                        properties.setProperty("duration", (System.currentTimeMillis() - LoginContext.sSingleLoginStartTime) + "");
                        LoginContext.sSingleLoginStartTime = 0;
                        UserTrackAdapter.sendUT(TextUtils.isEmpty(loginParm.loginSourcePage) ? PAGE_NAME
                                : loginParm.loginSourcePage, "single_login_cancel", "", tag, properties);

                        // Reuses the same Properties, so the second event also carries sdkTraceId,
                        // monitor and site; its duration is replaced with the H5 timer value.
                        properties.setProperty("h5_code", loginParm.errorCode+"");
                        properties.setProperty("duration", (System.currentTimeMillis() - LoginContext.sH5StartTime) + "");
                        LoginContext.sH5StartTime = 0;
                        UserTrackAdapter.sendUT("Page_Account_Extend", "login_h5_handle_cancel", "", tag, properties);
                    }
                }
            }
            finish();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        // Back always goes through cancleOperation, never straight to the default finish.
        cancleOperation();
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed on key down and routed to cancleOperation; other keys go to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancleOperation();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("NewApi")
    public void onDestroy() {
        if (isWebviewAlive) {
            try {
                mAPRelativeLayout.removeView(mWebView);
                mWebView.removeAllViews();
                mWebView.setVisibility(View.GONE);
                mWebView.destroy();
                isWebviewAlive = false;
            }
            catch (Throwable localThrowable) {
                try {
                    localThrowable.printStackTrace();
                }catch(Throwable e){
                    isWebviewAlive = false;
                    throw e;
                }
                isWebviewAlive = false;
            }
        }
        UrlTokenLogin.resetLoginFlag();
        WVPluginManager.unregisterPlugin("Verify");
        super.onDestroy();
    }

    public void onPause() {
        // Reports the page as gone to the analytics tracker and pauses the web view if it exists.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(WebViewActivity.this);
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    public void onResume() {
        // Names this page PAGE_NAME for the analytics tracker before resuming the web view.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(WebViewActivity.this, PAGE_NAME);
        if (mWebView != null) {
            mWebView.onResume();
        }
        super.onResume();
    }

    /**
     * Clients are attached before the first load, so the very first navigation already goes
     * through overrideUrlLoading and the progress and title hooks.
     */
    public void init(){
        mAPRelativeLayout.addView(mWebView);
        mWebView.init();
        setWebChromClient();
        setWebViewClient();
        loadUrl(this.mUrl);
    }

    /**
     * Layout that holds the container and progress bar ids that initViews looks up.
     */
    public int getLayoutContent() {
        return R.layout.aliuser_icbu_webview;
    }

}
