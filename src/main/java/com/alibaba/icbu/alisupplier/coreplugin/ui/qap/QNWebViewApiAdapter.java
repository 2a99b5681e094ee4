/*
 * Adapts the hybrid container's web view hooks for this app. JS prompts with method dispatchEvent
 * become bridge requests, and their replies are written back into the page through
 * QNWVCallbackContext. URL loads are intercepted to refresh login cookies or swap in free-login
 * URLs, to finish plugin authorization, to run uniform protocol URIs and to hand non-http schemes
 * to other apps. filterUrlLoading and shouldOverrideUrlLoading share lastInterceptedLoginUrlTime,
 * so a login interception by either one holds back the time-limited interceptions of both for
 * fifteen minutes. Background work runs on ThreadManager, and each resulting page change is posted
 * back to the main thread through mHandler or view.post.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qap;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.api.login.AuthService;
import com.alibaba.icbu.alisupplier.api.login.entity.Result;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreplugin.biz.H5ReportManager;
import com.alibaba.icbu.alisupplier.coreplugin.controller.AuthorizeController;
import com.alibaba.icbu.alisupplier.coreplugin.controller.H5Controller;
import com.alibaba.icbu.alisupplier.coreplugin.remote.InjectJsChangeListener;
import com.alibaba.icbu.alisupplier.coreplugin.remote.QAPWebViewConfigListener;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.mtop.QAPLoginWrapper;
import com.alibaba.icbu.alisupplier.coreplugin.utils.PluginUtils;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.alisupplier.utils.UUidUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.adapter.IQAPWebViewAdapter;
import com.alibaba.icbu.iwb.extension.adapter.QAPWebViewAdapter;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.RequestContext;
import com.alibaba.icbu.iwb.extension.container.IPageContext;
import com.alibaba.icbu.iwb.extension.container.h5.IQAPWebView;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.CoProgressDialog;
import com.taobao.top.android.TOPUtils;
import com.taobao.top.android.auth.AccessToken;
import com.taobao.top.android.comm.Event;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QNWebViewApiAdapter extends QAPWebViewAdapter {
    /**
     * Callback built for each dispatchEvent request. success and fail answer the call's sequence
     * token, while notify answers the listenerId, so the page can receive repeated events on one
     * listener. The command name decides how getResult shapes the payload.
     */
    public static class QNWVCallbackContext extends CallbackContext {

        private String       token;
        private IWVWebView   view;
        /**
         * Id under which notify delivers events, read from the listenerId member of the call's
         * parameter JSON.
         */
        private String       listenerId;
        /**
         * Bridge command name, compared with the SCAN and CALL js keys to choose the reply format.
         */
        private String command;

        public QNWVCallbackContext(IWVWebView aView, String aToken, String aListenerId, String aCommand) {
            view = aView;
            token = aToken;
            listenerId = aListenerId;
            command = aCommand;
        }

        @Override
        public void success(BridgeResult aResult) {
            // Success and fail differ only in the wrapper key used for CALL replies; both go to
            // the same token.
            callJs(view, token, getResult(aResult, true));
        }

        @Override
        public void fail(BridgeResult aResult) {
            callJs(view, token, getResult(aResult, false));
        }

        @Override
        public void notify(BridgeResult aResult) {
            // Notify goes to the listener id rather than the call token, so it does not answer the
            // original call.
            callJs(view, listenerId, getNotifyResult(aResult));
        }

        /**
         * Turns the raw bridge result into the JS literal passed to the page callback. For the
         * CALL command the payload is wrapped under success or fail by callback kind, e.g. a
         * result {"a":1} sent through fail becomes {"fail":{"a":1}}. For SCAN only the data member
         * is sent, and other commands get the plain JSON text.
         */
        private String getResult(BridgeResult aResult, boolean isSuccessCallback) {
            Object result = aResult.getOrigalResult();

            if (result instanceof JSONObject) {
                // SCAN replies carry only the data member, serialised again so that the page
                // receives it as a quoted JSON string and not as an object.
                if (TextUtils.equals(Event.Type.SCAN.getJsKey(), command)) {
                    return JSON.toJSONString(((JSONObject) result).getString("data"));
                }
                if (TextUtils.equals(Event.Type.CALL.getJsKey(), command)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(isSuccessCallback ? "success" : "fail", result);
                    return jsonObject.toJSONString();
                }
                return ((JSONObject) result).toJSONString();
            } else if (result instanceof JSONArray) {
                if (TextUtils.equals(Event.Type.CALL.getJsKey(), command)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(isSuccessCallback ? "success" : "fail", result);
                    return jsonObject.toJSONString();
                }
                return ((JSONArray) result).toJSONString();
            } else {
                // Any other result is cast to String and parsed as a JSON object; a non-String
                // result throws a ClassCastException here and takes the catch branch, as
                // unparsable text does.
                try {
                    JSONObject jsonObject = JSONObject.parseObject((String) result);
                    if (TextUtils.equals(Event.Type.CALL.getJsKey(), command)) {
                        if (jsonObject != null) {
                            JSONObject success = new JSONObject();
                            success.put(isSuccessCallback ? "success" : "fail", jsonObject);
                            return success.toJSONString();
                        } else {
                            // The parse produced no object, so the CALL reply keeps its key with
                            // an empty string value.
                            return isSuccessCallback ? "{\"success\":\"\"}" : "{\"fail\":\"\"}";
                        }
                    }
                    return jsonObject.toJSONString();
                } catch (Exception e) {
                    // Text that is not a JSON object: CALL wraps the raw string under the key
                    // (plain ok on success gives {"success":"ok"}), and empty text gives the
                    // empty-valued key.
                    if (TextUtils.equals(Event.Type.CALL.getJsKey(), command)) {
                        if (!TextUtils.isEmpty(result.toString())) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put(isSuccessCallback ? "success" : "fail", result);
                            return jsonObject.toJSONString();
                        } else {
                            return isSuccessCallback ? "{\"success\":\"\"}" : "{\"fail\":\"\"}";
                        }
                    }
                    // Other commands receive the raw text as a single-quoted JS string literal.
                    return "'" + result + "'";
                }
            }
        }

        /**
         * Posts to the main looper because the web view is driven from the UI thread. KITKAT and
         * later evaluate the callback script directly, and older releases pass a script built for
         * loadUrl.
         */
        private void callJs(final IWVWebView view, final String token, final String result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Token and payload are logged only when the LOG_DEBUG switch is on; otherwise
                    // only the event itself is logged.
                    if (DebugController.isEnable(DebugKey.LOG_DEBUG)) {
                        IWBLogUtils.d(sTAG, "h5 api callJS token:" + token + " result:" + result);
                    } else {
                        IWBLogUtils.d(sTAG, "h5 api callJS");
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String js = PluginUtils.buildCallbackJs(token, result);
                        view.evaluateJavascript(js);
                    } else {
                        view.loadUrl(PluginUtils.buildCallbackJsPreKitkat(token, result));
                    }
                }
            });
        }

        /**
         * Shapes payloads for notify. A JSON object carries only its info member when it has one;
         * everything else follows the non-CALL rules of getResult: JSON text, or a single-quoted
         * raw string.
         */
        private String getNotifyResult(BridgeResult aResult) {
            Object result = aResult.getOrigalResult();

            if (result instanceof JSONObject) {
                JSONObject obj = (JSONObject) result;
                //方便h5端获取返回的字符串而不需要对data进行两次的JSON解析
                if (obj.containsKey("info")) {
                    return obj.getString("info");
                }
                return obj.toJSONString();
            }
            else if (result instanceof JSONArray) {
                return ((JSONArray) result).toJSONString();
            }
            else {
                try {
                    // A String result is parsed so a JSON object string is sent as an object; a
                    // non-String result or unparsable text falls to the quoted form.
                    JSONObject jsonObject = JSONObject.parseObject((String) result);
                    return jsonObject.toJSONString();
                } catch (Exception e) {
                    return "'" + result + "'";
                }
            }
        }
    }


    private static final String         sTAG                   = "QNWebViewApiAdapter";

    /**
     * Loading dialog shown by the delayed runnable in filterUrlLoading and dismissed once the
     * background login work has finished; a new dialog is created on each show.
     */
    CoProgressDialog mWatingDialog;
    /**
     * Executor to which callUniform hands module, plugin and protocol URIs.
     */
    UniformUriExecutor uniformUriExecuteHelperLazy = UniformUriExecutor.create();

    InjectJsChangeListener              mInjectJsChangeListener     = InjectJsChangeListener.getInstance();

    QAPWebViewConfigListener            mQapWebViewConfigListener   = new QAPWebViewConfigListener();

    H5Controller                        mH5Controller               = new H5Controller();
    AuthorizeController                 mAuthorizeController        = new AuthorizeController();
    IAccountBehalf accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
    /**
     * Main-thread handler used to delay the loading dialog and to bring background results back to
     * the web view.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Last URL that reached the default handling in shouldOverrideUrlLoading; parseRedirectUrl
     * uses it to work out where to return after a login page.
     */
    protected String lastLoadedUrl = null;
    /**
     * Reset to false each time a URL reaches the default handling.
     */
    protected boolean hasInterceptedJS = false;
    /**
     * Cached result of getPageCacheCapacity. -1 means it is not yet resolved, and any value of
     * zero or more is returned unchanged from then on.
     */
    private int cacheCapacity = -1;
    /**
     * Fifteen minutes in milliseconds (15 × 60 × 1000 = 900000), the least gap between two
     * interceptions that are limited by this interval.
     */
    protected static final long INTERCEPT_INTERVAL = 15 * 60 * 1000;
    /**
     * Time of the last login interception. Starting at 0 lets the first login URL pass the
     * interval check at once.
     */
    protected long lastInterceptedLoginUrlTime = 0;

    @Override
    public WebViewHolder onJsPrompt(IQAPWebView aView, String aUrl, String aMethod, String aMsg) {
        if ("dispatchEvent".equals(aMethod)) {
            RequestContext requestContext = new RequestContext();
            JSONObject data = JSON.parseObject(aMsg);
            requestContext.params = data.getString("parameter");
            requestContext.token = data.getString("sequence");
            // Requires parameter to be a JSON object string, since it is parsed a second time just
            // to read listenerId.
            String listenerId = JSONObject.parseObject(requestContext.params).getString("listenerId");
            // Every dispatched call is routed under the fixed class name DaldaFen, and the command
            // becomes the method name.
            requestContext.className = "DaldaFen";
            requestContext.methodName = data.getString("command");

            StringBuilder sb = new StringBuilder(128);
            sb.append("received h5 api call token:").append(requestContext.token).append(" class:").append(requestContext.className)
                .append(" methodName:").append(requestContext.methodName);
            // Parameters are added to the log line only when LOG_DEBUG is on.
            if (DebugController.isEnable(DebugKey.LOG_DEBUG)) {
                sb.append(" params:").append(requestContext.params);
            }

            WebViewHolder holder = new WebViewHolder();
            holder.requestContext = requestContext;
            // The token answers success and fail, the listenerId answers notify, and the command
            // picks the reply format.
            holder.callbackContext = new QNWVCallbackContext(aView, requestContext.token, listenerId, requestContext.methodName);
            IWBLogUtils.d(sTAG, sb.toString());
            return holder;
        } else
            return super.onJsPrompt(aView, aUrl, aMethod, aMsg);
    }

    @Override
    public boolean filterUrlLoading(final IQAPWebView view, final String url) {
        if (TextUtils.isEmpty(url))
            return false;

        // Shows the dialog only if the background work takes longer than 100 ms. The runnable is
        // posted with that delay and removed once the work ends, so quick answers never flash a
        // dialog; it shows nothing when the view has no real context.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                if (view.getRealContext() == null) {
                    return;
                }

                // The field is overwritten on each show, so the dismiss steps below always act on
                // the most recent dialog.
                mWatingDialog = new CoProgressDialog(view.getRealContext());
                mWatingDialog.setMessage(AppContext.getInstance().getContext().getResources().getString(R.string.common_wait_loading));
                mWatingDialog.show();
            }
        };

        // Applies when the URL matches is1688Url and remote config enables always-login for this
        // page's space id and app key.
        if (PluginUtils.is1688Url(url) && view != null && view.getPageContext() != null
            && mQapWebViewConfigListener.get1688AlwaysLogin(view.getPageContext().getSpaceId(), view.getPageContext().getAppKey())) {

            mHandler.postDelayed(runnable, 100);
            // Each submission gets a task name made of the class name and a fresh UUID.
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    final String ssoUrl = mH5Controller.get1688FreeLoginUrl(url);
                    // If the delayed dialog runnable has already run, the dialog it showed is
                    // dismissed in the posted step below.
                    mHandler.removeCallbacks(runnable);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mWatingDialog != null && mWatingDialog.isShowing()) {
                                mWatingDialog.dismiss();
                            }
                            if (StringUtils.isNotBlank(url) && view != null) {
                                view.loadUrl(ssoUrl);
                            }
                        }
                    });
                }
            }, getClass().getSimpleName() + "-" + UUidUtils.getUUID(), true);

            // The original URL is consumed; only the free-login URL is loaded.
            return true;
        }

        // Login URLs matched by isICBULoginUrl are swapped for a free-login URL at most once per
        // INTERCEPT_INTERVAL. Later hits within the window fall through to the checks below.
        if (PluginUtils.isICBULoginUrl(url) && (System.currentTimeMillis() - lastInterceptedLoginUrlTime) >= INTERCEPT_INTERVAL) {
            lastInterceptedLoginUrlTime = System.currentTimeMillis();
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse(url);
                    // The return target comes from return_url, or else from goto; when both are
                    // absent, getICBUFreeLoginUrl is called with null.
                    String returnUrl = uri.getQueryParameter("return_url");
                    if (TextUtils.isEmpty(returnUrl)) {
                        returnUrl = uri.getQueryParameter("goto");
                    }
                    final String s = mH5Controller.getICBUFreeLoginUrl(returnUrl);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.loadUrl(s);
                        }
                    });
                }
            }, "refresh-cookie", false);
            // Stops the current load at once so the login page does not render while the
            // free-login URL is being fetched.
            view.stopLoading();
            return true;
        }

        if (view != null) {
            // The cast assumes the real context is an Activity; it is used below to skip the
            // reload once the activity is finishing.
            final Activity activity = (Activity) view.getRealContext();

            final String userId = accountManager.getForeAccountLongNick();
            // The page's space id picks the account; without a page context the foreground
            // account's long nick is used.
            final String longNick = view.getPageContext() != null ? view.getPageContext().getSpaceId() : userId;
            final IAccount currentAccount = accountManager.getAccount(longNick);

            boolean isICBU = false;
            boolean isAlreadyBindMTOP = false;
            if (currentAccount != null) {
                isICBU = AccountHelper.isIcbuAccount(currentAccount);
                String[] cookies = currentAccount.getMtopCookiesArray();
                isAlreadyBindMTOP = (cookies != null && cookies.length > 0);
            }

            // A refresh is forced for accounts that AccountHelper does not class as ICBU, when
            // they have no MTOP cookies yet or H5Controller reports that they need new cookies.
            // When no account is found, both flags stay false, so the refresh runs.
            boolean isUserSpinoff = !isICBU && (!isAlreadyBindMTOP || mH5Controller.needForceRefreshCookie(longNick));
            if (isUserSpinoff) {
                mHandler.postDelayed(runnable, 100);

                ThreadManager.getInstance().submit(new Runnable() {

                    @Override
                    public void run() {
                        AuthService authService = ServiceManager.getInstance().getService(AuthService.class);

                        if (authService != null) {
                            // Without an account the foreground account is refreshed by long nick.
                            // Otherwise the page's own account is refreshed through the
                            // multi-account call, and a LogoutDialog monitor event is tracked
                            // first.
                            if (currentAccount == null) {
                                authService.refreshLoginInfo(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick(), "filterUrlLoading");
                            } else {
                                IcbuTrack.icbuMonitorTrack("LogoutDialog", new TrackMap("entry", "filterUrlLoading2").addMap("loginId", currentAccount.getNick()));
                                authService.refreshLoginInfoForH5MultiAccount(currentAccount.getLongNick());
                            }
                        }
                        mHandler.removeCallbacks(runnable);
                        // Reloads the original URL after the refresh, whatever its outcome, unless
                        // the activity is finishing.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mWatingDialog != null && mWatingDialog.isShowing()) {
                                    mWatingDialog.dismiss();
                                }
                                if (activity != null && activity.isFinishing()) {
                                    return;
                                }
                                view.loadUrl(url);
                            }
                        });
                    }
                }, getClass().getSimpleName() + "-" + UUidUtils.getUUID(), true);
                // The load is consumed now and redone by the posted loadUrl once the cookies are
                // refreshed.
                return true;
            }

        }

        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final IQAPWebView view, final String url) {
        if (TextUtils.isEmpty(url))
            return false;

        if (view != null) {
            boolean filterSSO = false;
            if (PluginUtils.isICBULoginUrl(url)) {
                // Intercepts only when at least INTERCEPT_INTERVAL has passed since the last
                // interception; e.g. a second login URL ten minutes later is left to load
                // normally.
                filterSSO = (System.currentTimeMillis() - lastInterceptedLoginUrlTime) >= INTERCEPT_INTERVAL;

                if (filterSSO) {
                    lastInterceptedLoginUrlTime = System.currentTimeMillis();
                    ThreadManager.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            // If parsing or building the free-login URL throws, the original login
                            // URL is loaded instead, so the page is not left stopped.
                            try {
                                Uri uri = Uri.parse(url);
                                String returnUrl = uri.getQueryParameter("return_url");
                                if(TextUtils.isEmpty(returnUrl)){
                                    returnUrl = uri.getQueryParameter("goto");
                                }
                                final String s = mH5Controller.getICBUFreeLoginUrl(returnUrl);

                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.loadUrl(s);
                                    }
                                });
                            }catch (Exception e){
                                e.printStackTrace();
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.loadUrl(url);
                                    }
                                });
                            }

                        }
                    }, "refresh-cookie", false);

                    view.stopLoading();
                    return true;

                }
            } else if (PluginUtils.is1688LoginUrl(url)) {
                // Uses the same shared timer as the branch above, so an interception in either
                // branch holds back both.
                filterSSO = (System.currentTimeMillis() - lastInterceptedLoginUrlTime) >= INTERCEPT_INTERVAL;

                if (filterSSO) {
                    lastInterceptedLoginUrlTime = System.currentTimeMillis();
                    ThreadManager.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Uri uri = Uri.parse(url);
                                // The return target is read from Done, then from done, because Uri
                                // query parameter names are matched case-sensitively.
                                String doneUrl = uri.getQueryParameter("Done");
                                if(TextUtils.isEmpty(doneUrl)){
                                    doneUrl = uri.getQueryParameter("done");
                                }
                                final String ssoUrl = mH5Controller.get1688FreeLoginUrl(doneUrl);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (StringUtils.isNotBlank(url) && view != null) {
                                            view.loadUrl(ssoUrl);
                                        }
                                    }
                                });
                            }catch (Exception e){
                                e.printStackTrace();
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        view.loadUrl(url);

                                    }
                                });
                            }

                        }
                    }, "refresh-cookie", false);
                    view.stopLoading();
                    return true;
                }
            } else if (CoreApiImpl.getInstance().getLoginManagerImpl().isLoginUrl(url)) {
                ((Activity) view.getRealContext()).finish();
                // Login-manager login pages are never shown in the web view: the hosting activity
                // is finished above and the load is consumed.
                return true;
            }

            final Activity activity = (Activity) view.getRealContext();

            // Authorization result URLs end the plugin with a result and consume the load.
            if (isAuthResult(view, url)) {
                return true;
            }
            IAccount account = accountManager.getForeAccount();
            // Account to refresh: the page's space account, or the foreground account when there
            // is no page context; either may be null.
            final IAccount currentAccount = view.getPageContext() != null ? accountManager.getAccount(view.getPageContext().getSpaceId()) : account;

            if (PluginUtils.isTaobaoLoginUrl(url)) {
                // rUrl is the page to return to after the session refresh, derived from the login
                // URL and the last page loaded.
                final String rUrl = mH5Controller.parseRedirectUrl(lastLoadedUrl, url);
                //15分钟内只进行一次SSO
                filterSSO = (System.currentTimeMillis() - lastInterceptedLoginUrlTime) >= INTERCEPT_INTERVAL;
                // Refreshes only when a return URL exists and the fifteen-minute window has
                // passed. A blank return URL inside an open window intercepts nothing, so the
                // login page loads.
                if (StringUtils.isNotBlank(rUrl) && filterSSO) {
                    LogUtil.d(sTAG, "Webview current url :" + view.getUrl());
                    if (DebugController.isEnable(DebugKey.LOG_DEBUG)) {
                        LogUtil.d(sTAG, "refresh session for url:" + rUrl);
                    }

                    lastInterceptedLoginUrlTime = System.currentTimeMillis();
                    ThreadManager.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            boolean success = false;
                            // In the plugin process the refresh is requested over IPC and answered
                            // asynchronously; in other processes AuthService is called directly on
                            // this worker thread.
                            if (AppContext.getInstance().isPluginProcess()) {
                                final QAPLoginWrapper.Api api = QAPLoginWrapper.Api.refreshCookies;
                                QAPLoginWrapper.getInstance().apiFromIpc(new QAPLoginWrapper.OnResult(new WVCallBackContext(null), api) {
                                    @Override
                                    public void result(SoftReference<WVCallBackContext> cb, QAPLoginWrapper.Api cbApi, final Bundle bundle) {
                                        // Only a bundle holding a data boolean counts as a reply;
                                        // anything else leads to neither a reload nor a toast.
                                        if (bundle != null && bundle.containsKey("data")) {
                                            final boolean success = bundle.getBoolean("data", false);

                                            // Moves back to the UI thread before touching the view
                                            // or the activity.
                                            view.post(new Runnable() {
                                                @Override
                                                public void run() {

                                                    if (activity.isFinishing()) {
                                                        return;
                                                    }

                                                    // On success the return URL is reloaded with the new
                                                    // cookies; on failure a toast reports it and the
                                                    // page is left as it is.
                                                    if (success) {
                                                        view.stopLoading();
                                                        view.loadUrl(rUrl);
                                                    } else
                                                        ToastUtils.showShort(activity, R.string.web_view_refresh_cookie_failed);
                                                }
                                            });

                                        }
                                    }
                                });

                            } else {
                                AuthService authService = ServiceManager.getInstance().getService(AuthService.class);
                                Result result = null;
                                if (authService != null) {
                                    if (currentAccount == null) {
                                        result = authService.refreshLoginInfo(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick(), "QNWebViewApiAdapter");
                                    } else {
                                        IcbuTrack.icbuMonitorTrack("LogoutDialog", new TrackMap("entry", "QNWebViewApiAdapter2").addMap("loginId", currentAccount.getNick()));
                                        result = authService.refreshLoginInfoForH5MultiAccount(currentAccount.getLongNick());
                                    }
                                }
                                // A missing AuthService or a null result counts as a failure.
                                if (result != null && result.success) {
                                    success = true;
                                }
                                final boolean isSuccess = success;

                                view.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (activity.isFinishing()) {
                                            return;
                                        }

                                        if (isSuccess) {
                                            view.stopLoading();
                                            view.loadUrl(rUrl);
                                        } else
                                            ToastUtils.showShort(activity, R.string.web_view_refresh_cookie_failed);
                                    }
                                });
                            }
                        }
                    }, "refresh-cookie", false);

                    // Stops loading through whichever of the two WebView classes backs the view.
                    if (view instanceof WebView) {
                        ((WebView) view).stopLoading();
                    } else if (view instanceof com.uc.webview.export.WebView) {
                        ((com.uc.webview.export.WebView) view).stopLoading();
                    }
                    return true;
                } else if (!filterSSO) {
                    // Within the window the refresh is not repeated. Instead, with LOG_DEBUG on,
                    // the cookies of the return host and its parent domains are logged, and an
                    // error report is sent for the foreground user. Any exception here is logged
                    // and the URL continues through the checks below.
                    LogUtil.w(sTAG, "=======>Not refresh session again for url: %1$s", rUrl);

                    try {
                        if (StringUtils.isNotBlank(rUrl)) {
                            String host = Uri.parse(rUrl).getHost();
                            if (DebugController.isEnable(DebugKey.LOG_DEBUG)) {
                                LogUtil.w(sTAG, "=======>cookie for host: %1$s  , cookie: %2$s", host, CookieManager.getInstance().getCookie(host));
                            }
                            List<String> parentDomains = new ArrayList<String>();
                            getParentDomains(host, parentDomains);
                            if (DebugController.isEnable(DebugKey.LOG_DEBUG) && !parentDomains.isEmpty()) {
                                for (String domain : parentDomains) {
                                    LogUtil.e(sTAG, "=======>cookie for host: %1$s  , cookie: %2$S",
                                        domain, CookieManager.getInstance().getCookie(domain));
                                }
                            }
                            // The report is sent whenever a return URL exists, whether or not
                            // debug logging is on.
                            new H5ReportManager().reportError(accountManager.getForeAccountUserId());
                        }
                    } catch (Exception e) {
                        LogUtil.e(sTAG, "", e);
                    }
                }
            }
        }

        try {
            Uri uri = Uri.parse(url);
            // Module, plugin and protocol URIs are executed by the uniform executor instead of
            // being loaded. The caller origin comes from the hosting activity's intent when it has
            // one.
            if (UniformUri.isModuleUri(uri) || UniformUri.isPluginUri(uri) || UniformUri.isProtocolUri(uri)) {
                UniformCallerOrigin origin = null;
                if (view.getRealContext() instanceof Activity) {
                    Intent intent = ((Activity) view.getRealContext()).getIntent();
                    // The CALLER_ORIGIN extra may be absent, which leaves origin null; callUniform
                    // then uses QN.
                    Serializable serializableExtra = intent.getSerializableExtra("CALLER_ORIGIN");
                    origin = (UniformCallerOrigin) serializableExtra;
                }

                callUniform(view != null && view.getPageContext() != null ? accountManager.getAccount(view.getPageContext().getSpaceId())
                    : null, uri, origin);
                return true;
            } else if (view != null && !StringUtils.startsWith(url, "http")) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Component and selector are cleared so the intent is resolved only by its action,
                // category and data.
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (PluginUtils.isIntentAvailable(AppContext.getInstance().getContext(), intent)) {
                    AppContext.getInstance().getContext().startActivity(intent);
                    return true;
                }
            }
        } catch (Exception e) {
            IWBLogUtils.w(sTAG, " filter Url 错误", e);
        }

        // Recorded for every URL that reaches the default handling; parseRedirectUrl reads it when
        // the next login page arrives.
        lastLoadedUrl = url;
        hasInterceptedJS = false;

        return super.shouldOverrideUrlLoading(view, url);
    }



    /**
     * Handles authorization result URLs only when the view has a page context; each such URL is
     * consumed. On success the content becomes an AccessToken returned as SSO_RESULT. Error code
     * 602 asks the user whether to visit the plugin detail, and any other error returns
     * QAP_AUTH_ERROR with the code and message. Each outcome sets the container result and closes
     * the plugin, in the 602 case only after a button is pressed.
     */
    private boolean  isAuthResult(IQAPWebView view, String url) {
        final IPageContext container = view.getPageContext();
        if ( container != null
            && mAuthorizeController.isAuthResultUrl(url)) {
            AuthorizeController.AuthResult result = mAuthorizeController.parseResult(url);
            if (result.isSuccess()) {
                String content = result.getResult();
                Bundle bundle = new Bundle();
                AccessToken accessToken = TOPUtils.convertToAccessToken(content);
                // The start date is taken from TimeManager.getCorrectServerTime rather than from
                // the device clock.
                accessToken.setStartDate(new Date(TimeManager.getCorrectServerTime()));
                bundle.putSerializable("SSO_RESULT", accessToken);
                container.setResult(Activity.RESULT_OK, bundle);
                IWBLogUtils.d(sTAG, "插件授权成功");
                container.closePlugin();
            } else if (StringUtils.equals(result.getErrorCode(), "602")) {
                //未购买
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes opens the plugin detail and returns QAP_AUTH_INVALID with RESULT_OK;
                        // No returns QAP_CANCELED with RESULT_CANCELED. Both pass the error as an
                        // SSO_FAIL string, and other ways of closing the dialog leave the plugin
                        // open.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            mAuthorizeController.visitPluginDetail(accountManager.getAccount(container.getSpaceId()), container.getAppKey());

                            BridgeResult ret = new BridgeResult();
                            ret.setErrorCode("QAP_AUTH_INVALID");
                            ret.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.authorize_activity_plugins_expired_or_not_ordered));
                            Bundle bundle = new Bundle();
                            bundle.putString("SSO_FAIL", ret.getResult().toString());
                            container.setResult(Activity.RESULT_OK, bundle);
                            container.closePlugin();
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            BridgeResult ret = new BridgeResult();
                            ret.setErrorCode("QAP_CANCELED");
                            ret.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.authorize_activity_user_authorization_canceled));
                            Bundle bundle = new Bundle();
                            bundle.putString("SSO_FAIL", ret.getResult().toString());
                            container.setResult(Activity.RESULT_CANCELED, bundle);
                            container.closePlugin();
                        }
                    }
                };
                new CoAlertDialog.Builder(view.getRealContext())
                    .setMessage(R.string.alert_purchase_msg)
                    .setTitle(R.string.alert_purchase_title)
                    .setPositiveButton(android.R.string.yes, onClickListener)
                    .setNegativeButton(android.R.string.no, onClickListener)
                    .show();
            } else {
                IWBLogUtils.w(sTAG, "插件授失败：" + result.getErrorCode());
                BridgeResult ret = new BridgeResult();
                ret.setErrorCode("QAP_AUTH_ERROR");
                ret.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.authorize_activity_server_returns_exception));
                JSONObject data = new JSONObject();
                data.put("errorCode", result.getErrorCode());
                // errorMsg carries the parsed result text next to the server error code.
                data.put("errorMsg", result.getResult());
                ret.setData(data);
                Bundle bundle = new Bundle();
                bundle.putString("SSO_FAIL", ret.getResult().toString());
                container.setResult(Activity.RESULT_OK, bundle);
                container.closePlugin();
            }
            return true;
        }
        return false;
    }

    /**
     * Appends each parent domain of host, nearest first, by dropping the leftmost label and
     * recursing until two labels remain. For example, m.shop.example.com adds shop.example.com and
     * then example.com. A host of two or fewer labels adds nothing, and failures are only logged.
     */
    private void getParentDomains(String host, List<String> parentDomains) {
        try {
            String[] split = StringUtils.split(host, ".");
            if (split == null || split.length <= 2)
                return;
            StringBuilder builder = new StringBuilder();
            for (int i = 1; i < split.length; i++) {
                builder.append(split[i]).append('.');
            }
            // Removes the trailing dot left by the loop before the new host is recorded.
            builder.deleteCharAt(builder.length() - 1);

            String newHost = builder.toString();
            parentDomains.add(newHost);
            getParentDomains(newHost, parentDomains);
        } catch (Exception e) {
            LogUtil.e(sTAG, "getParentDomains() failed!", e);
        }
    }

    /**
     * A null origin defaults to QN and a null account to user id 0 before the URI goes to the
     * executor.
     */
    public void callUniform(IAccount aAccount, Uri aUri, UniformCallerOrigin aOrigin) {
        aOrigin = aOrigin == null ? UniformCallerOrigin.QN : aOrigin;
        uniformUriExecuteHelperLazy.execute(aUri, aOrigin, aAccount == null ? 0L : aAccount.getUserId(), null);
    }

    @Override
    public int getCoreType(QAPApp app) {
        if (app == null) {
            return mQapWebViewConfigListener.getWebViewType(accountManager.getForeAccountLongNick(),
                ConfigManager.getInstance().getString("APP_KEY"));
        }

        int webViewType = mQapWebViewConfigListener.getWebViewType(app.getSpaceId(), app.getAppKey());
        if (webViewType == -1
            && !TextUtils.isEmpty(app.getId())
            && !AppContext.getInstance().isDebug()
            && (",5923,11247,").contains("," + app.getId() + ",")) {
            webViewType = 2;
        }
        return webViewType;
    }

    @Override
    public String getInjectJS(QAPApp app) {
        if (app == null) {
            return super.getInjectJS(app);
        }

        IAccount account = accountManager.getAccount(app.getSpaceId());
        if (account == null) {
            return super.getInjectJS(app);
        }

        return mInjectJsChangeListener.getInjectJS(account.getUserId());
    }

    @Override
    public int getPageCacheCapacity(QAPApp app) {
        if(cacheCapacity >= 0){
            return cacheCapacity;
        }
        if (app == null) {
            return mQapWebViewConfigListener.getWebViewCapacity(
                    accountManager.getForeAccountLongNick(),
                    ConfigManager.getInstance().getString("APP_KEY"));
        }


        cacheCapacity = mQapWebViewConfigListener.getWebViewCapacity(app.getSpaceId(), app.getAppKey());

        // A negative config value becomes 1 for the listed app ids. For other apps the negative
        // value is returned but not used as a cache hit, so config is asked again on the next
        // call.
        if(cacheCapacity < 0 && (",7519,1868,").contains("," + app.getId() + ",")){
            cacheCapacity = 1;
        }
        return cacheCapacity;
    }
}
