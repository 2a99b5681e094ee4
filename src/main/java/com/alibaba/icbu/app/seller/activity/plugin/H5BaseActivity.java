/*
 * Hosts a web page in a WindVane web-view fragment and serves as the native side of its JavaScript
 * bridge. It registers the bridge plugin classes and loads the page URL from the intent. It then
 * offers public methods that take a WVCallBackContext: menus, contact and QR pickers, login pages
 * and remote requests. Each context is parked in the wvContext map under a request code or its own
 * hash code. It is answered later from onActivityResult, from onClick, or from MyHandler when a
 * network reply arrives. Lifecycle callbacks report page enter, leave and destroy to TBS, and
 * notify the page through the JavaScript functions nativeViewWillAppear and nativeBarBtnClick.
 */
package com.alibaba.icbu.app.seller.activity.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.WVTweakWebCoreHandler;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebViewClient;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.crm.plugin.PlugInModel;
import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.AliHandlerMessageIDs;
import com.alibaba.icbu.app.seller.util.ActivityStackManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.contact.ContactListActivity;
import com.alibaba.icbu.app.seller.activity.mail.NewAccountByPhoneActivity;
import com.alibaba.icbu.app.seller.activity.mail.NewAccountConfirmActivity;
import com.alibaba.icbu.app.seller.activity.plugin.components.ComponentServicePlugin;
import com.alibaba.icbu.app.seller.activity.plugin.components.LocalServicePlugin;
import com.alibaba.icbu.app.seller.activity.plugin.components.OceanServicePlugin;
import com.alibaba.icbu.app.seller.activity.plugin.components.RouterServicePlugin;
import com.alibaba.icbu.app.seller.activity.plugin.components.ServerServicePlugin;
import com.alibaba.icbu.app.seller.activity.plugin.components.TrackServicePlugin;
import com.alibaba.icbu.app.seller.activity.plugin.components.UserServicePlugin;
import com.alibaba.icbu.app.seller.api.OceanAPIClient;
import com.alibaba.icbu.app.seller.api.RemoteApiClient;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.constants.AppConstants;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;
import com.alibaba.icbu.app.seller.plugin.AliSellerPlugInManager;
import com.alibaba.icbu.app.seller.util.BaseHelper;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.MessageHelper;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.icbu.app.seller.util.WeakReferenceHandler;
import com.alibaba.intl.android.scan.QrScanActivity;
import com.taobao.statistic.TBS;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One OnClickListener serves the title buttons, the menu items and the dimmed area outside the
 * menu. showContactPickerMenu temporarily routes the three menu items to ContactPickerListener
 * instead.
 */
public class H5BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Intent extra key for the plugin id. The id becomes the TBS page name and is also used to
     * look up the plugin's settings.
     */
    public static final String PLUGIN_ID = "_plug_id";
    /**
     * Each request code has two roles: it is the startActivityForResult request code, and it is
     * the wvContext key under which the waiting callback is kept. REQUEST_MENU is used only as a
     * key, and REQUEST_AUTO_LOGIN is only compared against handler message ids.
     */
    private static final int REQUEST_CONTACT = 8001;
    private static final int REQUEST_QRCODE = 8002;
    private static final int REQUEST_MENU = 8003;
    private static final int REQUEST_TAOBAO_ACCOUNT = 8004;
    private static final int REQUEST_ICBU_ACCOUNT = 8005;
    private static final int REQUEST_AUTO_LOGIN = 8006;
    private static final int REQUEST_CONTACT_BY_MAIL = 8007;
    private static final int REQUEST_FILECHOOSER = 8008;
    private static final int REQUEST_MULTI_CONTACT = 8009;
    /**
     * Values accepted by launchLoginPage. Any other type value launches nothing and stores no
     * callback.
     */
    private static int TAOBAO_ACCOUNT = 0;// 淘宝登录
    private static int ICBU_ACCOUNT = 1;// icbu账号登录

    private String url;
    /**
     * Optional POST body. When it is non-null, loadUrl posts it to the URL instead of issuing a
     * plain load.
     */
    private byte[] postData;
    /**
     * JSON text read by initTitle. A noNavigation value of 1 hides the title bar, and a noAnimated
     * value of 1 turns off window and finish animations.
     */
    private String localDispatchDic;
    private String pluginId;

    private WVWebViewFragment fragment;

    private RemoteApiClient remoteApiClient;

    private MyHandler handler;

    private LinearLayout menu;
    private View menu_outside;
    private TextView menuItem0;
    private TextView menuItem1;
    private TextView menuItem2;

    /**
     * Callbacks still waiting for an answer. A later request with the same key replaces the
     * earlier context. sendRemoteRequest keys its entries by the context's hashCode instead of a
     * fixed request code.
     */
    private SparseArray<WVCallBackContext> wvContext;

    /**
     * Message ids understood only by serverHandler.
     */
    private final int FLAG_MSG_PROGRESS_SHOW = 1;
    private final int FLAG_MSG_PROGRESS_DISMISS = 2;
    /**
     * Shared by deleteMailAccount, sendRemoteRequest and serverHandler. Every new request
     * reassigns this field, so closing or dismissing affects only the most recently created
     * dialog.
     */
    private ProgressDialog progressDialog = null;

    private AliSellerWebChromeClient myWebChromeClient;

    /**
     * Set to false when noAnimated is 1, and finish then suppresses the exit transition.
     */
    private boolean hasAnimation = true;
    /**
     * Created on the thread that constructs the activity, so messages posted by serverShowProgress
     * and serverDismissProgress from any thread touch the dialog on that thread. Each state check
     * makes repeated show or dismiss requests harmless.
     */
    private Handler serverHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case FLAG_MSG_PROGRESS_SHOW:
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                break;
            case FLAG_MSG_PROGRESS_DISMISS:
                if (progressDialog != null
                    && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters. setContentView must run before any findViewById, and
        // initWebViewFragment creates the fragment that the chrome client is attached to right
        // after.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        url = intent.getStringExtra("URL");
        postData = intent.getByteArrayExtra("DATA");
        pluginId = intent.getStringExtra(PLUGIN_ID);
        localDispatchDic = intent.getStringExtra("localDispatchDic");

        // The plugin id is used as the TBS page name. A null or blank id makes onResume, onPause
        // and onDestroy skip their TBS calls.
        createPage(pluginId);

        setContentView(R.layout.h5base);
        findViewById(R.id.ui_title).setVisibility(View.VISIBLE);

        //plugin setting
        PlugInModel plugInModel = AliSellerPlugInManager.getInstance().getPlugin(pluginId);
        // The bar is hidden only when the isUseNavbar key exists and its value is not "1". For
        // example, "0" hides it, while a missing key leaves it visible. initTitle never makes the
        // bar visible again, so a bar hidden here stays hidden.
        if(plugInModel != null){
            JSONObject setting = plugInModel.getSetting();
            if(setting.has("isUseNavbar")){
                String isUseNavbar = setting.optString("isUseNavbar");
                if(!"1".equals(isUseNavbar)){
                    findViewById(R.id.ui_title).setVisibility(View.GONE);
                }
            }
        }

        initTitle(intent);
        initWebViewFragment();

        // Kept in a field because onBackPressed asks it first whether a fullscreen video should be
        // closed.
        myWebChromeClient = new AliSellerWebChromeClient();
        fragment.setWebchormeClient(myWebChromeClient);

        menu = (LinearLayout) findViewById(R.id.menu);
        menu_outside = findViewById(R.id.menu_outside);
        menu_outside.setOnClickListener(this);
        menuItem0 = (TextView) findViewById(R.id.menu_item0);
        menuItem1 = (TextView) findViewById(R.id.menu_item1);
        menuItem2 = (TextView) findViewById(R.id.menu_item2);
        // The API client, MyHandler and the callback map must exist before any public request
        // method runs, because every one of those methods dereferences them.
        remoteApiClient = new RemoteApiClient(this);
        handler = new MyHandler(this);
        wvContext = new SparseArray<WVCallBackContext>();

        // Registration goes into the static WVPluginManager, so it is repeated on every onCreate.
        initComponents();

        // Reports a message as read when the activity was opened from a message-centre intent.
        readMessage(getIntent());

        // Paired with finishActivity in onDestroy, which removes the activity from the stack
        // manager again.
        ActivityStackManager.getInstance().addActivity(this);

    }

    /**
     * 如果是从消息中心进入，则传入的{@link Intent}中会有msgId和msgType两个消息参数，需要回传给后台服务器，告知此消息已经查看。
     * @param intent 跳转传入的
     */
    private void readMessage(Intent intent) {
        // Only msgId is tested. msgType may therefore be null when it is passed on.
        if (intent.hasExtra("msgId")) {
            String messageEntityId = intent.getStringExtra("msgId");
            String messageType = intent.getStringExtra("msgType");
            OceanAPIClient.getInstance().readPushedMessageTrace(messageEntityId, "", messageType, null);
        }
    }

    /**
     * Adds a new WVWebViewFragment into R.id.content, with the page URL as its argument. commit()
     * is asynchronous, so the fragment's web view is built later, once the transaction executes.
     */
    private void initWebViewFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        fragment = new WVWebViewFragment();
        fragment.setWebViewClient(new WVWebViewClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isOverrider = true;
                // A URL with this scheme is handed to any app that can view it. If no app is
                // installed, the exception is swallowed and true is still returned, so the web
                // view never tries to load it. All other URLs follow the default WindVane
                // handling.
                if (url != null && url.startsWith("dingtalk://")) {
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                    }
                } else {
                    isOverrider = super.shouldOverrideUrlLoading(view, url);
                }
                return isOverrider;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The web core tweak is attempted before the default page-finished handling runs.
                WVTweakWebCoreHandler.tryTweakWebCoreHandler();
                super.onPageFinished(view, url);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString(WVWebViewFragment.URL, url);
        fragment.setArguments(bundle);
        transaction.add(R.id.content, fragment);
        transaction.commit();
    }

    @Override
    public void finish() {
        super.finish();
        // The zero animations must be applied right after super.finish() for the exit transition
        // to be suppressed.
        if(!hasAnimation){
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Decides whether the title bar shows and wires its buttons. For example, {"noNavigation":1}
     * hides the bar and leaves both buttons without listeners. {"noAnimated":1} keeps the bar but
     * turns off window animations.
     */
    private void initTitle(Intent intent) {
        boolean useNav = true;
        if (!StringUtil.isEmpty(localDispatchDic)) {
            try {
                JSONObject local = new JSONObject(localDispatchDic);
                // optInt yields 0 for a missing or non-numeric key, so only the exact value 1
                // changes any behaviour.
                if (local.optInt("noNavigation") == 1) {
                    useNav = false;
                }
                if (local.optInt("noAnimated") == 1) {
                    hasAnimation = false;
                    getWindow().setWindowAnimations(0);
                }
            } catch (JSONException e) {
            }
        }
        if (!useNav) {
            findViewById(R.id.ui_title).setVisibility(View.GONE);
        } else {
            String title = intent.getStringExtra("title");
            // An empty title keeps whatever text the layout already has.
            if (!StringUtil.isEmpty(title)) {
                ((TextView) findViewById(R.id.title)).setText(title);
            }
            findViewById(R.id.title_leftbtn).setOnClickListener(this);
            findViewById(R.id.title_rightbtn).setOnClickListener(this);
        }

    }

    /**
     * Page name for lifecycle TBS tracking. It is set once in onCreate and is separate from
     * pageName, which enterPage changes.
     */
    private String mPageName = "";

    /**
     * 初始化TBS打点
     */
    protected void createPage(String pageName) {
        this.mPageName = pageName;
        TBS.Page.create(pageName);
    }

    @Override
    protected void onResume() {
        // TBS page entry is recorded before super.onResume. After that, the page's global
        // nativeViewWillAppear function is invoked on every resume.
        if (!StringUtil.isBlank(mPageName)) {
            TBS.Page.enterWithPageName(mPageName, mPageName);
        }
        super.onResume();
        fragment.getWebView().loadUrl("javascript:nativeViewWillAppear()");
    }

    @Override
    protected void onPause() {
        if (StringUtil.isNotBlank(mPageName)) {
            TBS.Page.leave(mPageName);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closes the TBS page opened by createPage, then drops the chrome client and removes the
        // activity from the stack manager.
        if (StringUtil.isNotBlank(mPageName)) {
            TBS.Page.destroy(mPageName);
        }
        super.onDestroy();
        if(myWebChromeClient != null){
            myWebChromeClient = null;
        }
        ActivityStackManager.getInstance().finishActivity(this);
    }

    /**
     * Maps seven bridge service names to plugin classes. The name ClickedService is bound to
     * TrackServicePlugin.
     */
    private void initComponents() {
        WVPluginManager.registerPlugin("ComponentService",
            ComponentServicePlugin.class);
        WVPluginManager
            .registerPlugin("UserService", UserServicePlugin.class);
        WVPluginManager.registerPlugin("ServerService",
            ServerServicePlugin.class);
        WVPluginManager.registerPlugin("ClickedService",
            TrackServicePlugin.class);
        WVPluginManager.registerPlugin("RouterService",
            RouterServicePlugin.class);
        WVPluginManager
            .registerPlugin("LocalService", LocalServicePlugin.class);
        WVPluginManager
                .registerPlugin("OceanService", OceanServicePlugin.class);
    }

    /**
     * The title text is always replaced, even by an empty string. Each button's text changes only
     * when a non-empty value is given and the view exists.
     */
    public void setTitleBar(String title, String rightText, String leftText) {
        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(title);

        TextView rightBtn = (TextView) findViewById(R.id.title_rightbtn);
        if (!StringUtil.isEmpty(rightText) && rightBtn != null) {
            rightBtn.setText(rightText);
        }

        TextView leftBtn = (TextView) findViewById(R.id.title_leftbtn);
        if (!StringUtil.isEmpty(leftText) && leftBtn != null) {
            leftBtn.setText(leftText);
        }
    }

    /**
     * Shows up to three options, and an empty option hides its row. The context is stored under
     * REQUEST_MENU and answered in onClick with buttonIndex 0, 1 or 2. A tap outside the menu also
     * reports 2. Each option shown here gets this activity as its click listener back, undoing
     * showContactPickerMenu.
     */
    public void showMenu(String option0, String option1, String option2, WVCallBackContext wvcontext) {
        if (!StringUtil.isEmpty(option0)) {
            menuItem0.setText(option0);
            menuItem0.setOnClickListener(this);
            menuItem0.setVisibility(View.VISIBLE);
        } else {
            menuItem0.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(option1)) {
            menuItem1.setText(option1);
            menuItem1.setOnClickListener(this);
            menuItem1.setVisibility(View.VISIBLE);
        } else {
            menuItem1.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(option2)) {
            menuItem2.setText(option2);
            menuItem2.setOnClickListener(this);
            menuItem2.setVisibility(View.VISIBLE);
        } else {
            menuItem2.setVisibility(View.GONE);
        }

        wvContext.put(REQUEST_MENU, wvcontext);

        menu.setVisibility(View.VISIBLE);
        // A fade from transparent to opaque over 400 ms. Fill-after keeps the final alpha, which
        // is why every close path calls clearAnimation before hiding the menu.
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(400);

        aa.setFillEnabled(true);
        aa.setFillAfter(true);// 此为设置动画效果保持当前的状态
        menu.startAnimation(aa);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call. The number
     * is appended to "tel:" as given.
     */
    public void showDialPanel(String phoneNum) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    public void launchContactPage(WVCallBackContext wvcontext) {
        wvContext.put(REQUEST_CONTACT, wvcontext);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        // Intent.setType clears the data URI set just before, so the pick request carries only the
        // phone content type.
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, REQUEST_CONTACT);
    }

    /**
     * The result comes back in onActivityResult, where the scanned text is read from the
     * _scan_result extra.
     */
    public void launchQRCodePage(WVCallBackContext wvcontext) {
        wvContext.put(REQUEST_QRCODE, wvcontext);
        Intent intent = new Intent(this, QrScanActivity.class);
        startActivityForResult(intent, REQUEST_QRCODE);
    }

    public void launchLoginPage(int type, WVCallBackContext wvcontext) {
        // Each account type keeps its own callback key, so pending Taobao and ICBU login requests
        // do not overwrite each other.
        if (type == TAOBAO_ACCOUNT) {
            wvContext.put(REQUEST_TAOBAO_ACCOUNT, wvcontext);
            FlowUtil.launchTaobaoAuthorityPage(this,
                REQUEST_TAOBAO_ACCOUNT);
        } else if (type == ICBU_ACCOUNT) {
            wvContext.put(REQUEST_ICBU_ACCOUNT, wvcontext);
            FlowUtil.launchIcbuAuthorityPage(this,REQUEST_ICBU_ACCOUNT);
        }
    }

    /**
     * Reuses the three menu rows but gives them ContactPickerListener. Until showMenu runs again,
     * taps go to that listener and no REQUEST_MENU callback is answered.
     */
    public void showContactPickerMenu() {
        ContactPickerListener btnListener = new ContactPickerListener();

        menuItem0.setText(R.string.mail_invite_by_contact);
        menuItem0.setOnClickListener(btnListener);
        menuItem0.setVisibility(View.VISIBLE);

        menuItem1.setText(R.string.mail_invite_by_edit);
        menuItem1.setOnClickListener(btnListener);
        menuItem1.setVisibility(View.VISIBLE);

        menuItem2.setText(R.string.cancel);
        menuItem2.setOnClickListener(btnListener);
        menuItem2.setVisibility(View.VISIBLE);

        menu.setVisibility(View.VISIBLE);
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(400);

        aa.setFillEnabled(true);
        aa.setFillAfter(true);// 此为设置动画效果保持当前的状态
        menu.startAnimation(aa);
    }

    /**
     * Returns true only when a delete request was actually sent. The reply reaches MyHandler under
     * REQUEST_MAIL_DELETE, which closes the dialog and toasts or leaves the page.
     */
    public boolean deleteMailAccount(String mailbox) {
        TBS.Page.buttonClicked("Mailbox_btndeletemail");
        boolean deleteStarted = false;
        if (!StringUtil.isEmpty(mailbox)) {
            // show progress
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(
                H5BaseActivity.this, remoteApiClient);
            remoteApiClient.sendDeleteMailAccount(handler, AliHandlerMessageIDs.REQUEST_MAIL_DELETE, mailbox);
            deleteStarted = true;
        }

        return deleteStarted;
    }

    /**
     * Opens the contact list with the given title, header type, confirm text and selection limit.
     * The picked entries come back under REQUEST_MULTI_CONTACT.
     */
    public void selectContact(String title, String confirmBtn, String type, int limit, WVCallBackContext wvcontext) {
        wvContext.put(REQUEST_MULTI_CONTACT, wvcontext);
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("headType", type);
        intent.putExtra("confirmBtn", confirmBtn);
        intent.putExtra("limit", limit);

        intent.setClass(this, ContactListActivity.class);
        startActivityForResult(intent, REQUEST_MULTI_CONTACT);
    }

    /**
     * state is a View visibility constant such as VISIBLE or GONE.
     */
    public void setTitleBarVisible(int state) {
        findViewById(R.id.ui_title).setVisibility(state);
    }

    private String pageName = "";

    /**
     * Closes the previously entered page before entering the new one. The first call has nothing
     * to close because pageName starts empty.
     */
    public void enterPage(String pageName) {
        if (!StringUtil.isEmpty(this.pageName)) {
            TBS.Page.leave(this.pageName);
        }
        TBS.Page.enterWithPageName(pageName, pageName);
        this.pageName = pageName;
    }

    /**
     * The context's hashCode serves both as its wvContext key and as the request id handed to the
     * API client. MyHandler later looks the context up again by message.what.
     */
    public void sendRemoteRequest(boolean showProgress, WVCallBackContext wvCallbackContext, String url, HashMap<String, String> param, int retCode) {
        if (showProgress) {
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(
                H5BaseActivity.this, remoteApiClient);
        }
        wvContext.put(wvCallbackContext.hashCode(), wvCallbackContext);
        remoteApiClient.doH5RequestToServer(handler,
            wvCallbackContext.hashCode(), url, param, retCode);
    }

    /**
     * Static nested class, so it holds no implicit reference to the activity. The activity arrives
     * as theObj in each call.
     */
    static class MyHandler extends WeakReferenceHandler<H5BaseActivity> {
        public MyHandler(H5BaseActivity theActivity) {
            super(theActivity);
        }

        @Override
        public void handleMessage(Message message, H5BaseActivity theObj) {
            // MessageHelper.process reports whether it recognised the message, and each outcome
            // has its own branch below.
            boolean handled = MessageHelper.process(message, theObj);
            if(!handled){
                // Unrecognised message: the progress dialog is closed and the waiting context, if
                // any, gets a JSON string with obj, memo and status. Any exception turns into an
                // error callback.
                BaseHelper.closeProgress(theObj.progressDialog);
                WVCallBackContext wvCallbackContext = theObj.wvContext.get(message.what);
                if (wvCallbackContext != null && null != message && message.obj instanceof RemoteApiResponse) {
                    RemoteApiResponse response = (RemoteApiResponse) message.obj;
                    try {
                        JSONObject rst = new JSONObject();
                        rst.put("obj", response.obj);
                        rst.put("memo", response.memo);
                        rst.put("status", response.status);
                        wvCallbackContext.success(rst.toString());
                    } catch (Exception e) {
                        wvCallbackContext.error();
                    }
                }
            }else{
                RemoteApiResponse response = (RemoteApiResponse) message.obj;
                // Recognised messages are checked in order: auto-login first, then a waiting
                // bridge context under the same id, then the mail-delete result.
                if (message.what == REQUEST_AUTO_LOGIN) {// 自动登陆
                    // On status 1 with a non-empty token, the page reloads through the auto-login
                    // prefix. The original URL is URL-encoded into params. The log line masks the
                    // token, and an encoding failure falls back to loading the original URL.
                    if (response.status == 1) {
                        if (response.obj != null) {
                            String token = response.obj.optString("token");
                            if (token != null && token.length() > 0) {
                                try {
                                    String params = URLEncoder
                                            .encode(theObj.url, "UTF-8");
                                    String url = AppConstants.AUTO_LOGIN_URL_PREIX
                                            + "token=" + token + "&params="
                                            + params;
                                    Logger.d("autologinURL", AppConstants.AUTO_LOGIN_URL_PREIX
                                            + "token=***&params=" + params);
                                    theObj.loadUrl(url, theObj.postData);
                                } catch (Exception e) {
                                    theObj.loadUrl(theObj.url, theObj.postData);
                                }
                            } else {
                                UIHelper.showToastAsCenter(theObj,
                                        "Get Token failed");
                            }
                            BaseHelper.closeProgress(theObj.progressDialog);
                        }
                    }
                } else if (theObj.wvContext.get(message.what) != null) {
                    WVCallBackContext wvCallbackContext = theObj.wvContext.get(message.what);
                    try {
                        JSONObject rst = new JSONObject();
                        rst.put("obj", response.obj);
                        rst.put("memo", response.memo);
                        rst.put("status", response.status);
                        wvCallbackContext.success(rst.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        wvCallbackContext.error("parse server resp error");
                    }finally{
                        BaseHelper.closeProgress(theObj.progressDialog);
                    }
                } else if (message.what == AliHandlerMessageIDs.REQUEST_MAIL_DELETE) {
                    BaseHelper.closeProgress(theObj.progressDialog);
                    // Status 906 counts as a successful delete: the activity shows a toast, opens
                    // the main plugin page and closes itself. Any other status shows the server
                    // memo instead.
                    if (response.status == 906) {
                        UIHelper.showToastAsCenter(theObj,
                            R.string.mail_delete_success);
                        // 删除邮箱成功， 回到首页
                        FlowUtil.launchMainPluginPage(theObj);
                        theObj.finish();
                    } else {
                        UIHelper.showToastAsCenter(theObj,
                            response.memo);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Forwarded first so the fragment's own requests get their results too. Afterwards the
        // switch handles this activity's codes.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case REQUEST_CONTACT: {
                WVCallBackContext wvcontext = wvContext.get(REQUEST_CONTACT);
                if (data != null && wvcontext != null) {
                    Uri contactData = data.getData();
                    // Index 0 holds the display name and index 1 the cleaned phone number. Either
                    // may be null.
                    String[] contact = getPhoneContacts(contactData);
                    Logger.i("contact is : ", contact[0] + "|" + contact[1]);
                    JSONObject rst = new JSONObject();
                    try {
                        if (StringUtil.isEmpty(contact[1])) {
                            wvcontext.error("get contact error!");
                            // An empty phone number reports an error, and break leaves the switch
                            // before any success is sent.
                            break;
                        }
                        rst.put("userName", contact[0]);
                        rst.put("phoneNum", contact[1]);
                        wvcontext.success(rst.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        wvcontext.error("get contact error!");
                    }
                }
            }
            break;
            case REQUEST_QRCODE: {
                WVCallBackContext wvcontext = wvContext.get(REQUEST_QRCODE);
                if (data != null && wvcontext != null) {
                    String result = data.getStringExtra("_scan_result");
                    if (!StringUtil.isEmpty(result)) {
                        JSONObject rst = new JSONObject();
                        try {
                            // The JSON reply carries the scanned text under "code".
                            rst.put("code", result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        wvcontext.success(rst.toString());
                    } else {
                        wvcontext.error("get qrcode error!");
                    }
                }
            }
            break;
            case REQUEST_TAOBAO_ACCOUNT:
            case REQUEST_ICBU_ACCOUNT: {
                // Success is reported even when no valid token exists; the reply is then just {}.
                // With a valid token, account is 4 for ICBU and 0 for Taobao, and only the Taobao
                // reply adds phoneNum.
                WVCallBackContext wvcontext = wvContext.get(requestCode);
                JSONObject rst = new JSONObject();
                try {
                    if (requestCode == REQUEST_ICBU_ACCOUNT) {
                        if (OAuthTokenStore.getInstance()
                            .isTokenValid(OAuthToken.TYPE_ICBU)) {
                            OAuthToken oauthToken = OAuthTokenStore
                                    .getInstance().findTokenByType(OAuthToken.TYPE_ICBU);
                            rst.put("aliId", oauthToken.aliId);
                            rst.put("loginId", oauthToken.username);
                            rst.put("account", 4);
                        }
                    } else if (requestCode == REQUEST_TAOBAO_ACCOUNT) {
                        if (OAuthTokenStore.getInstance()
                            .isTokenValid(OAuthToken.TYPE_TAOBAO)) {
                            OAuthToken oauthToken = OAuthTokenStore
                                    .getInstance().findTokenByType(OAuthToken.TYPE_TAOBAO);
                            rst.put("aliId", oauthToken.aliId);
                            rst.put("loginId", oauthToken.username);
                            rst.put("phoneNum", oauthToken.phoneNumber);
                            rst.put("account", 0);
                        }
                    }
                    wvcontext.success(rst.toString());
                } catch (Exception e) {
                    wvcontext.error("REQUEST_ACCOUNT error");
                }
            }
            break;
            case REQUEST_CONTACT_BY_MAIL:
                // A non-empty selection opens the confirm page with CLEAR_TOP and NEW_TASK. An
                // empty or missing list shows a not-a-mobile-number toast.
                if (data != null) {
                    ArrayList<String> contact = data
                        .getStringArrayListExtra("contact");
                    if (contact != null && contact.size() > 0) {
                        Intent intent = new Intent();
                        intent.setClass(H5BaseActivity.this,
                            NewAccountConfirmActivity.class);
                        intent.putExtra("contact", contact);
                        intent.putExtra("fromMail", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        UIHelper.showToastAsCenter(this,
                            R.string.mail_not_a_mobile_number);
                    }
                }
                break;
            case REQUEST_FILECHOOSER:
                // With no chooser pending there is nothing to answer. The callback receives null
                // when the user cancels or no data comes back.
                if (null == mUploadMessage) {
                    return;
                }
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null
                    : data.getData();
                mUploadMessage.onReceiveValue(result);
                // Cleared so the next file chooser starts without a stale callback.
                mUploadMessage = null;
                break;
            case REQUEST_MULTI_CONTACT:
                if (data != null) {
                    WVCallBackContext wvcontext = wvContext
                        .get(REQUEST_MULTI_CONTACT);
                    ArrayList<String> contact = data
                        .getStringArrayListExtra("contact");
                    // Each entry is either "name,mobile" or just a number. For example,
                    // "A,5550100" becomes {"name":"A","mobile":"5550100"} and "5550100" becomes
                    // {"mobile":"5550100"}. Any parts after the second comma-separated part are
                    // dropped.
                    if (contact != null && contact.size() != 0) {
                        JSONArray rstArr = new JSONArray();
                        JSONObject rst = new JSONObject();
                        try {
                            for (int i = 0; i < contact.size(); i++) {
                                JSONObject contactObj = new JSONObject();
                                String mr = contact.get(i);
                                if (mr.indexOf(",") != -1) {
                                    String[] tmp = mr.split(",");
                                    contactObj.put("name", tmp[0]);
                                    contactObj.put("mobile", tmp[1]);
                                } else {
                                    contactObj.put("mobile", mr);
                                }
                                rstArr.put(contactObj);
                            }
                            rst.put("contact", rstArr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        wvcontext.success(rst.toString());
                    } else {
                        wvcontext.error("REQUEST_MULTI_CONTACT error");
                    }
                }
                break;
        }
    }

    /**
     * Returns a two-element array holding the name and the phone number. An element stays null
     * when the cursor is null or its column is missing. Exceptions are swallowed, and the cursor
     * is always closed in finally.
     */
    private String[] getPhoneContacts(Uri uri) {
        String[] contact = new String[2];
        // 得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        // 取得电话本中开始一项的光标
        Cursor cursor = cr.query(uri, null, null, null, null);

        if (cursor != null) {
            try {
                cursor.moveToFirst();
                // 取得联系人姓名
                int nameFieldColumnIndex = cursor
                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                contact[0] = cursor.getString(nameFieldColumnIndex);
                // 取得电话号码
                int numFieldColumnIndex = cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                if (numFieldColumnIndex != -1) {
                    String phone = cursor.getString(numFieldColumnIndex);
                    // Removes whitespace, '*', tabs and line breaks. For example, "555 0100"
                    // becomes "5550100".
                    contact[1] = phone.replaceAll("[\\s*\\t\\n\\r]", "");
                }
            } catch (Exception e) {
            } finally {
                cursor.close();
            }
        } else {
            return contact;
        }
        return contact;
    }

    /**
     * A non-null body makes this a POST; otherwise the URL is loaded normally.
     */
    void loadUrl(String url, byte data[]) {
        if (data != null) {
            fragment.getWebView().postUrl(url, data);
        } else {
            fragment.getWebView().loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the menu is open, Back only closes it and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK
            && menu.getVisibility() == View.VISIBLE) {
            menu.clearAnimation();
            menu.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Used only for the rows set up by showContactPickerMenu. Row 0 opens the contact list for a
     * result, row 1 opens phone-number invite, and row 2 just closes the menu.
     */
    class ContactPickerListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.menu_item0:
                // 从手机通讯录选择
                if (menu.getVisibility() == View.VISIBLE) {
                    menu.clearAnimation();
                    menu.setVisibility(View.GONE);
                }
                TBS.Page.buttonClicked("Mailbox_btnsettinginvite");
                Intent intent = new Intent();
                intent.setClass(H5BaseActivity.this, ContactListActivity.class);
                // The selection comes back under REQUEST_CONTACT_BY_MAIL, which forwards it to the
                // confirm page.
                startActivityForResult(intent, REQUEST_CONTACT_BY_MAIL);
                break;
            case R.id.menu_item1:
                // 通过手机号邀请
                if (menu.getVisibility() == View.VISIBLE) {
                    menu.clearAnimation();
                    menu.setVisibility(View.GONE);
                }
                TBS.Page.buttonClicked("Mailbox_btnsettinginvite");
                intent = new Intent();
                intent.putExtra("fromMail", true);
                intent.setClass(H5BaseActivity.this,
                    NewAccountByPhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_item2:
                // 取消
                if (menu.getVisibility() == View.VISIBLE) {
                    menu.clearAnimation();
                    menu.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left button tells the page 'left' and then closes the activity. The right button
            // only tells the page 'right'.
            case R.id.title_leftbtn: {
                fragment.getWebView().loadUrl("javascript:nativeBarBtnClick('left')");
                finish();
                break;
            }
            case R.id.title_rightbtn: {
                fragment.getWebView().loadUrl("javascript:nativeBarBtnClick('right')");
                break;
            }
            // A tap outside the menu counts as the third option, so the waiting page always gets
            // an answer, with buttonIndex 2.
            case R.id.menu_outside:
            case R.id.menu_item2: {
                if (menu.getVisibility() == View.VISIBLE) {
                    menu.clearAnimation();
                    menu.setVisibility(View.GONE);
                }
                WVCallBackContext wvcontext = wvContext.get(REQUEST_MENU);
                if (wvcontext != null) {
                    JSONObject rst = new JSONObject();
                    try {
                        rst.put("buttonIndex", 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    wvcontext.success(rst.toString());
                }
                break;
            }
            case R.id.menu_item0: {
                if (menu.getVisibility() == View.VISIBLE) {
                    menu.clearAnimation();
                    menu.setVisibility(View.GONE);
                }
                WVCallBackContext wvcontext = wvContext.get(REQUEST_MENU);
                if (wvcontext != null) {
                    JSONObject rst = new JSONObject();
                    try {
                        rst.put("buttonIndex", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    wvcontext.success(rst.toString());
                }
                break;
            }
            case R.id.menu_item1: {
                if (menu.getVisibility() == View.VISIBLE) {
                    menu.clearAnimation();
                    menu.setVisibility(View.GONE);
                }
                WVCallBackContext wvcontext = wvContext.get(REQUEST_MENU);
                if (wvcontext != null) {
                    JSONObject rst = new JSONObject();
                    try {
                        rst.put("buttonIndex", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    wvcontext.success(rst.toString());
                }
                break;
            }
        }
    }

    /**
     * Both getters expose values taken from the launching intent.
     */
    public String getLocalDispatchDic() {
        return localDispatchDic;
    }

    public String getPluginId() {
        return pluginId;
    }

    /**
     * Adds image file choosing and fullscreen video. All three openFileChooser overloads behave
     * the same: they store the callback in mUploadMessage and open an image chooser. A second
     * chooser opened before a result arrives replaces the earlier callback.
     */
    class AliSellerWebChromeClient extends WVWebChromeClient {
        private View videoViewContainer;
        private WebChromeClient.CustomViewCallback videoViewCallback;
        private boolean isVideoFullscreen = false;

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            mUploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "请选择"), REQUEST_FILECHOOSER);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            mUploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "请选择"), REQUEST_FILECHOOSER);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback,
                                    String s, String s2) {
            mUploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "请选择"), REQUEST_FILECHOOSER);
        }

        /**
         * Only FrameLayout views are treated as video. They are shown on a black background over
         * the decor view, in landscape, fullscreen and with the screen kept on.
         */
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
            if (view instanceof FrameLayout) {
                // A video wants to be shown
                FrameLayout frameLayout = (FrameLayout) view;
                frameLayout.setBackgroundColor(H5BaseActivity.this.getResources().getColor(android.R.color.black));

                // Save video related variables
                this.isVideoFullscreen = true;
                videoViewContainer = frameLayout;
                this.videoViewCallback = customViewCallback;

                // Go landscape fullscreen and add the video view on top
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().setAttributes(attrs);
                ((ViewGroup) getWindow().getDecorView()).addView(videoViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        @Override
        public void onHideCustomView() {

            // Does nothing unless onShowCustomView entered fullscreen. Otherwise it undoes each
            // step: it removes the view, clears both window flags and returns to portrait.
            if (!this.isVideoFullscreen) {
                return;
            }

            // Remove the video view and restore the window flags and orientation
            if (getWindow() != null && getWindow().getDecorView() != null) {
                ((ViewGroup) getWindow().getDecorView()).removeView(videoViewContainer);
            }

            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            if (getWindow() != null)
                getWindow().setAttributes(attrs);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // The hidden notification is skipped when the callback's class name contains
            // ".chromium.".
            if (videoViewCallback != null && !videoViewCallback.getClass().getName().contains(".chromium.")) {
                videoViewCallback.onCustomViewHidden();
            }
            isVideoFullscreen = false;
            videoViewContainer = null;
            videoViewCallback = null;

        }

        /**
         * Returns true when it consumed Back by leaving fullscreen video.
         */
        public boolean onBackPressed() {
            if (isVideoFullscreen) {
                onHideCustomView();
                return true;
            }
            return false;
        }
    }

    private ValueCallback<Uri> mUploadMessage;

    /**
     * Halts the web view's current load before the activity goes back.
     */
    void stopWebviewLoading(){
        WebView webview = fragment.getWebView();
        webview.stopLoading();
        webview.loadUrl("");
        webview.reload();
    }

    @Override
    public void onBackPressed() {
        // Fullscreen video takes Back first. Only when no video is showing does the web view stop
        // and the default back handling run.
        if (!myWebChromeClient.onBackPressed()) {
            stopWebviewLoading();
            super.onBackPressed();
        }
    }

    /**
     * Both methods post to serverHandler, so callers on any thread get the dialog shown or
     * dismissed on the handler's thread.
     */
    public void serverShowProgress() {
        serverHandler.sendEmptyMessage(FLAG_MSG_PROGRESS_SHOW);
    }

    public void serverDismissProgress() {
        serverHandler.sendEmptyMessage(FLAG_MSG_PROGRESS_DISMISS);
    }

}//end-H5BaseActivity
