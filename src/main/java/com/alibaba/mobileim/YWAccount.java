/*
 * Manages one IM login session: it builds a UserContext and the underlying Account, turns a
 * YWLoginParam into the server login request, and hands out the conversation, contact, file,
 * cloud, cache and tribe managers. Every login overload goes through loginImpl. loginImpl checks
 * and rewrites the parameters, creates the Account if needed (on a worker thread), and calls
 * loginAccount, which maps the parameters onto the Account's LoginParam and starts the login. The
 * managers are created with the object and bound to the Account once it exists. Connection
 * listeners are cached so they can be attached when an Account appears, and they are told and
 * detached on logout.
 */
package com.alibaba.mobileim;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.LoginParam;
import com.alibaba.mobileim.channel.constant.WXConstant;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.AlarmReceiver;
import com.alibaba.mobileim.cloud.YWCloudManager;
import com.alibaba.mobileim.cloud.YWCloudManagerImpl;
import com.alibaba.mobileim.config.ConfigManager;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.conversation.YWFileManager;
import com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl;
import com.alibaba.mobileim.gingko.presenter.selfhelpmenu.ISelfHelpMenuManager;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.account.IIMConfig;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.conversation.YWConversationManagerImpl;
import com.alibaba.mobileim.lib.presenter.conversation.YWFileManagerImpl;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.IYWLoginStateCallback;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeManager;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMAutoLoginInfoStoreUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utils.IYWCacheService;
import com.alibaba.mobileim.utils.YWCacheManager;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.FirstTimeUtil;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.WXWeakHashSet;
import com.alibaba.wxlib.util.ut.UTWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class YWAccount implements IYWLoginService {

    private static final String TAG = "YWAccount";
    /**
     * Underlying channel account. It stays null until a createWangXinAccount call succeeds, and
     * most getters below return a default ("", 0, false, null or idle) while it is null.
     */
    private Account mAccount;
    /**
     * Show name set before any Account existed. loginAccount applies it once and clears it, and
     * logout clears it too.
     */
    private String mCachedName;
    private String appKey;
    protected UserContext mUserContext;
    /**
     * Connection listeners kept across logins. Entries are cast to IYWConnectionListener and
     * null-checked on every pass.
     */
    private WXWeakHashSet mCachedListener = new WXWeakHashSet();
    private YWConversationManagerImpl mConversationManager = new YWConversationManagerImpl();
    /**
     * Set after initDataBeforeLogin or loginAccount and cleared by logout. It is volatile because
     * those run on worker threads while getters may read it on any thread; getLongLoginUserId
     * depends on it.
     */
    private volatile boolean mInited;
    private YWCacheManager mYWCacheManager = new YWCacheManager();
    private YWFileManagerImpl mFileManager = new YWFileManagerImpl();

    private YWContactManagerImpl mContactManager = new YWContactManagerImpl();
    private YWCloudManagerImpl mYWCloudManager = new YWCloudManagerImpl();
    /**
     * Taken from the Account in createWangXinAccount, so it is null until an Account exists.
     */
    private IXTribeManager mYWTribeMgr;
    /**
     * Main-thread handler used to deliver some error callbacks raised on worker threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Limits the session-refresh retry after error 78 to one per instance. Nothing in this class
     * sets it back to false.
     */
    private boolean mHasRefreshed = false;
    /**
     * Comes from setSessionId, or is filled lazily from YWChannel.getSessionId during an openID
     * login when empty.
     */
    private String mSessionId;
    private IYWLoginStateCallback mLoginStateCallback;

    /**
     * In debug builds it refuses to run in a secondary process; a process name containing ':'
     * throws. Account creation may finish after the constructor returns, so mAccount can still be
     * null right after construction.
     */
    protected YWAccount(final String islandAppName, final String userId, long userIdForAmp) {
        if (IMChannel.DEBUG) {
            String processName = SysUtil.getCurProcessName(SysUtil.sApp);
            if (processName != null && processName.contains(":")) {
                throw new RuntimeException("不能在其他进程调用:" + processName);
            }
        }


        mUserContext = new UserContext(userId, islandAppName);
        mUserContext.setUserIdForAmp(userIdForAmp);
        appKey = islandAppName;
        boolean isAccountInfoInitOK = AccountInfoTools.isAccountInfoInitOK(islandAppName);
        // Creation runs inline when account info is ready or when we are already off the main
        // thread. For example, main thread with info not ready goes to the thread pool, but a
        // worker thread with info not ready calls inline, passing false. That is allowed because
        // the main-thread check in createWangXinAccount only throws on the main thread.
        if (isAccountInfoInitOK || Looper.getMainLooper().getThread() != Thread.currentThread()) {
            createWangXinAccount(userId, isAccountInfoInitOK);
        } else {

            final String accountId = userId;
            WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {

                @Override
                public void run() {
                    createWangXinAccount(accountId, false);
                }
            });
        }
    }

    public UserContext getUserContext() {
        return mUserContext;
    }

    public ISelfHelpMenuManager getSelfHelpMenuManager() {
        return mAccount != null ? mAccount.getSelfHelpMenuManger() : null;
    }

    /**
     * Derives the short id from the Account's lid. Unlike getLongLoginUserId it does not wait for
     * mInited, so it can return an id before initialisation.
     */
    public String getLoginUserId() {
        if (mAccount != null) {
            return AccountUtils.getShortUserID(mAccount.getLid());
        }
        return "";
    }

    public String getLongLoginUserId() {
        String userid = "";
        // Returns "" until initialisation has run, even if the Account exists, and again after
        // logout.
        if (mAccount != null && mInited) {
            userid = mAccount.getLid();
        }
        return userid;
    }

    public void enableMsgReadtimeNotify(boolean flag) {
        if (mAccount != null) {
            mAccount.enableMsgReadtimeNotify(flag);
        }
    }

    /**
     * 登录, name和psw不抛异常，如果为null则提示name或psw为空
     */
    @Override
    @Deprecated
    public void login(String name, String psw, long timeOutSceonds, IWxCallback callback) {
        // A null password type is not openID in loginImpl, and loginAccount maps it to
        // WXPwdType.openimid.
        login(name, psw, null, timeOutSceonds, callback);
    }

    /**
     * 登录，可设置登录类型，支持openID登录方式
     */
    @Override
    @Deprecated
    public void login(String name, String psw, YWPwdType pwdType,
                      long timeOutSceonds, IWxCallback callback) {
        // The type and timeout set here overwrite whatever createLoginParam chose.
        YWLoginParam loginParam = YWLoginParam.createLoginParam(name, psw);
        loginParam.setPwdType(pwdType);
        loginParam.setLoginTimeOut(timeOutSceonds);
        loginImpl(loginParam, callback);
    }

    /**
     * 登录
     */
    @Override
    public void login(YWLoginParam loginParam, IWxCallback callback) {
        loginImpl(loginParam, callback);
    }

    /**
     * Common login path. Early validation failures report error 6 synchronously on the caller's
     * thread. Failures after an Account is needed are reported later, from a worker thread or
     * posted to the main thread.
     */
    private void loginImpl(YWLoginParam loginParam, IWxCallback callback) {
        // Outside buyer apps, only the main process may log in.
        if (SysUtil.notBuyerApp() && !SysUtil.isMainProcess()) {
            if (callback != null) {
                callback.onError(6, "Only MainProcess");
            }
            return;
        }

        if (callback != null) {
            // Progress 0 is reported before any checks, so a callback may see progress followed by
            // an error.
            callback.onProgress(0);
        }
        if (loginParam == null) {
            // A null parameter means an openID login with an empty user and password. The user id
            // then comes from YWChannel.getOpenId and the token from the session id. The error-78
            // retry in loginAccount relies on this by calling login(null, callback).
            loginParam = new YWLoginParam("", "", "");
            loginParam.setPwdType(YWPwdType.openID);
        }


        if (loginParam.getPwdType() == YWPwdType.openID) {
            if (TextUtils.isEmpty(loginParam.getUserId()))//如果上层没有提供userid，直接通过YWChannel.getOpenId()获得
            {
                String userID = YWChannel.getOpenId();
                if (TextUtils.isEmpty(userID)) {
                    if (callback != null) {
                        callback.onError(6, "openID is empty");
                    }
                    return;
                }
                loginParam.setUserId(userID);
            }

            // The password is replaced by a JSON object whose "openidtoken" is the session id, or
            // the original password when there is no session id. For example, an empty session id
            // and password "p" give {"openidtoken":"p"}. loginAccount parses this JSON back into
            // the SSO parameters.
            JSONObject loginData = new JSONObject();
            try {
                String sessionId = YWChannel.getSessionId();
                loginData.put("openidtoken", TextUtils.isEmpty(sessionId) ? loginParam.getPassWord() : sessionId);
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(6, "openidtoken is error");
                }
                e.printStackTrace();
                return;
            }
            loginParam.setPassWord(loginData.toString());
        }

        // For openID the password is now a JSON string and is never empty, so only a missing user
        // id can fail here.
        if (TextUtils.isEmpty(loginParam.getUserId()) || TextUtils.isEmpty(loginParam.getPassWord())) {
            if (callback != null) {
                callback.onError(6, "userId或password为空");
            }
            return;
        }


        // When AccountUtils treats the fixed prefix as a group account, the server type is forced
        // to 0. The password type is also forced to pwd when SysUtil.isCnTaobaoInit is true, which
        // overrides openID and any other type chosen above.
        if (AccountUtils.isAliGroupAccount("enaliint")) {
            //如果是内网用户登录
            loginParam.setServerType(0);
            //如果是国内版本
            if (SysUtil.isCnTaobaoInit()) {
                loginParam.setPwdType(YWPwdType.pwd);
            }
        }

        // Effectively final copy so the anonymous Runnables below can use the parameter after it
        // was reassigned.
        final YWLoginParam finalLoginParam = loginParam;
        if (mAccount != null) {
            // Compares the full account string (prefix plus user id). Logging in the same user
            // again skips account creation and goes straight to loginAccount.
            if (mAccount.getWXContext().getAccount().equals(mAccount.getPrefix() + loginParam.getUserId()))//已经登录这个用户了，可以直接走登录流程
            {
                loginAccount(mAccount, loginParam, callback);
                return;
            } else//如果要登录的用户与已经登录的用户不是同一个用户
            {
                WXType.WXLoginState loginState = mAccount.getLoginState();
                // A different user while another is logging in or logged in is rejected with -4;
                // the caller must log out first.
                if (loginState == WXType.WXLoginState.logining || loginState == WXType.WXLoginState.success) {
                    //正在登录或已登录
                    if (callback != null) {
                        String curNode = mAccount.getWXContext().getAccount().replaceFirst(mAccount.getPrefix(), "");
                        callback.onError(-4, "当前登录userId：" + loginParam.getUserId() + " 与之前登录的userId：" + curNode + " 不一致，应该首先调用logout");
                    }
                    return;
                } else {
                    // Otherwise the old session is logged out, and only on logout success is the
                    // Account set up again and the login started on a worker thread. Logout errors
                    // go straight to the caller's callback.
                    logout(new IWxCallback() {
                        @Override
                        public void onSuccess(Object... result) {
                            WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Inside the Runnable, this is the Runnable itself;
                                        // createWangXinAccount is synchronized on the YWAccount
                                        // separately.
                                        synchronized (this) {
                                            // createWangXinAccount builds an Account only when
                                            // mAccount is null. Otherwise it just reports true,
                                            // and the existing Account is used for the login.
                                            if (createWangXinAccount(finalLoginParam.getUserId())) {
                                                loginAccount(mAccount, finalLoginParam, callback);
                                            } else {
                                                if (callback != null) {
                                                    // 262 is reported when the target app keys could not
                                                    // be initialised.
                                                    callback.onError(262,
                                                            "获取前缀失败，请稍后重试");
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any exception is reported as error 9; debug builds
                                        // rethrow it as well.
                                        if (callback != null) {
                                            callback.onError(9, "caused by NP err");
                                        }
                                        if (IMChannel.DEBUG)
                                            throw e;
                                    }
                                }
                            });

                        }

                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onError(int errCode, String descInfo) {
                            if (callback != null) {
                                callback.onError(errCode, descInfo);
                            }
                        }
                    });
                    return;
                }
            }
        }
        // No Account yet: create it and log in on a worker thread. Both a null Account and an
        // exception are posted to the main thread as error -5.
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {

            @Override
            public void run() {
                try {
                    createWangXinAccount(finalLoginParam.getUserId());

                    if (mAccount != null) {
                        loginAccount(mAccount, finalLoginParam, callback);
                    } else {
                        if (callback != null) {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    callback.onError(-5,
                                            "mAccount is null,内部出错，可能是前缀未获取成功");
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                callback.onError(-5,
                                        "内部出错，可能是前缀未获取成功");
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Must not run on the main thread unless account info is already initialised; otherwise it
     * throws. It returns false if the target app keys fail to initialise. It creates the Account
     * at most once and returns whether one exists. It is synchronized on this object, so the
     * constructor's background creation and a login's creation cannot both build an Account.
     */
    private synchronized boolean createWangXinAccount(String userId) {
        if (!AccountInfoTools.isAccountInfoInitOK(appKey) &&
                Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new WXRuntimeException("createWangXinAccount 需要在工作线程中调用");
        }
        AccountInfoTools.prepareTargetKey(appKey);
        if (!AccountInfoTools.initTargetAppKeys()) {
            return false;
        }
        if (mAccount == null) {
            Account account = YWChannel.getInstance().createWxAccount("enaliint", userId, this);
            mAccount = account;
            if (mAccount != null) {
                mAccount.setUserContext(mUserContext);
                //初始化IMTribeManager
                mYWTribeMgr = mAccount.getIXTribeManager();
                mAccount.setYWAccount(this);
                // Early initialisation only happens when the new Account already has a lid.
                // Otherwise loginAccount binds the managers later.
                if (!TextUtils.isEmpty(mAccount.getLid())) {
                    initDataBeforeLogin(mAccount);
                }
            }
        }
        return mAccount != null;
    }

    /**
     * Same as the overload above, but the caller passes in whether account info is ready instead
     * of it being checked again.
     */
    private synchronized boolean createWangXinAccount(String userId, boolean isAccountInfoOK) {
        if (!isAccountInfoOK && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new WXRuntimeException("createWangXinAccount 需要在工作线程中调用");
        }
        AccountInfoTools.prepareTargetKey(appKey);
        if (!AccountInfoTools.initTargetAppKeys()) {
            return false;
        }
        if (mAccount == null) {
            Account account = YWChannel.getInstance().createWxAccount("enaliint", userId, this);
            mAccount = account;
            if (mAccount != null) {
                mAccount.setUserContext(mUserContext);
                //初始化IMTribeManager
                mYWTribeMgr = mAccount.getIXTribeManager();
                mAccount.setYWAccount(this);
                if (!TextUtils.isEmpty(mAccount.getLid())) {
                    initDataBeforeLogin(mAccount);
                }
            }
        }
        return mAccount != null;
    }

    /**
     * Binds the tribe manager (swallowing any Throwable) and runs the Account's synchronous
     * initManager. Then it points the four managers at the Account and loads manager data on the
     * thread pool. mInited becomes true before that background load finishes.
     */
    private void initDataBeforeLogin(final Account account) {
        if (mYWTribeMgr != null) {
            try {
                mYWTribeMgr.setCurrentAccount(this);
            } catch (Throwable th) {
            }
        }
        account.initManager();

        mFileManager.setCurrentAccount(account);
        mConversationManager.setCurrentAccount(account);
        mContactManager.setCurrentAccount(account);
        mYWCloudManager.setCurrentAccount(account);
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {

            @Override
            public void run() {
                account.initManagerData();
            }
        });
        mInited = true;
    }

    /**
     * Copies the YWLoginParam onto the Account's server LoginParam and starts the login. A null
     * Account is reported as error 0 on the main thread.
     */
    private void loginAccount(final Account account, final YWLoginParam loginParam, final IWxCallback callback) {
        if (account == null) {
            if (callback != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onError(0,
                                SysUtil.getApplication().getString(R.string.account_is_null));
                    }
                });
            }
            return;
        }

        EgoAccount egoAccount = account.getWXContext();
        // An Account with no ID is restored through AccountInfoTools before its login parameters
        // are filled.
        if (TextUtils.isEmpty(egoAccount.getID())) {
            AccountInfoTools.recoverAccount(account);
        }

        LoginParam serverLoginParam = egoAccount.getLoginParam();

        serverLoginParam.setTCPChannelType(loginParam.getTcpChannelType());
        serverLoginParam.setAccountType(loginParam.getServerType());

        // 支持openid方式登陆，需要加上sessionId
        if (loginParam.getPwdType() == YWPwdType.openID) {
            if (TextUtils.isEmpty(mSessionId)) {
                mSessionId = YWChannel.getSessionId();
            }

            // With no session id and a prefix that is not a group account, the UT user info is
            // updated with the account string. The last argument is true only when the channel app
            // id is the OpenIM one.
            if (TextUtils.isEmpty(mSessionId) && !AccountUtils.isAliGroupAccount(account.getPrefix())) {
                String uid = egoAccount.getAccount();
                UTWrapper.updateUserInfo(uid, uid, IMChannel
                        .sAppId == WXConstant.APPID.APPID_OPENIM);
            }
        }


        // The raw password is set first; the SSO, token and extra-data steps below build on it or
        // overwrite it by password type.
        serverLoginParam.setPassword(loginParam.getPassWord());
        JSONObject ssoParamJson = new JSONObject();

        // For trust_token and openID the password is JSON and becomes the base of the SSO
        // parameters; a parse failure leaves an empty object. For example, {"openidtoken":"x"}
        // with an app key and session id becomes {"openidtoken":"x","appkey":…,"sessionId":…}.
        if (loginParam.getPwdType() == YWPwdType.trust_token || loginParam.getPwdType() == YWPwdType.openID) {
            try {
                ssoParamJson = new JSONObject(loginParam.getPassWord());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            if (!TextUtils.isEmpty(YWChannel.getAppKey())) {
                ssoParamJson.put("appkey", YWChannel.getAppKey());
            }
            if (!TextUtils.isEmpty(mSessionId)) {
                ssoParamJson.put("sessionId", mSessionId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        serverLoginParam.setSsoParam(ssoParamJson.toString());

        // For ssoToken and havana_token the ID is set to prefix plus user id, and the SSO
        // parameter is replaced by the raw password. Extra data below still gets the JSON.
        if (loginParam.getPwdType() == YWPwdType.ssoToken || loginParam.getPwdType() == YWPwdType.havana_token) {
            String accountName = account.getPrefix() + loginParam.getUserId();
            egoAccount.setID(accountName);
            serverLoginParam.setSsoParam(loginParam.getPassWord());
        }


        serverLoginParam.setExtraData(ssoParamJson.toString());

        // Only token and DaldaFenBToken pass the password as a token. Every other type clears any
        // token left on the context, so a stale token is never reused.
        if (loginParam.getPwdType() == YWPwdType.token || loginParam.getPwdType() == YWPwdType.DaldaFenBToken) {
            String accountName = account.getPrefix() + loginParam.getUserId();
            egoAccount.setID(accountName);
            serverLoginParam.setToken(loginParam.getPassWord());
        } else {
            egoAccount.resetToken("");
        }

        serverLoginParam.setAttrs(loginParam.getAttrs());
        // Config is initialised for the Account's lid before the password type is settled and the
        // login starts.
        ConfigManager.initConfig(account.getLid());

        // A missing type becomes openimid; any other type is mapped through its value into
        // WXType.WXPwdType.
        if (loginParam.getPwdType() == null) {
            serverLoginParam.setPwdType(WXType.WXPwdType.openimid);
        } else {
            serverLoginParam.setPwdType(WXType.WXPwdType.valueOf(loginParam.getPwdType().getValue()));
        }

        // Attaches every cached listener to this Account, including ones added before the Account
        // existed. Logout detaches them but keeps them cached, so they are attached again on the
        // next login.
        for (Object tmpListener : mCachedListener) {
            IYWConnectionListener listener = (IYWConnectionListener) tmpListener;
            if (listener != null)
                account.addLoginStateListener(listener);
        }
        // Binds the managers again, which covers Accounts whose empty lid made
        // createWangXinAccount skip initDataBeforeLogin.
        mFileManager.setCurrentAccount(account);
        mConversationManager.setCurrentAccount(account);
        mContactManager.setCurrentAccount(account);
        mYWCloudManager.setCurrentAccount(account);

        // A name cached by setCurrentUserShowName wins once; otherwise the user id is used as the
        // user name.
        if (mCachedName != null) {
            account.setUserName(mCachedName);
            mCachedName = null;
        } else {
            account.setUserName(loginParam.getUserId());
        }

        if (loginParam.isAutoLogin()) {
            // For auto-login the Account's login state is reset before login is called.
            account.resetLoginState();
        }
        account.login(new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                // Success that arrives when there is no longer an Account is turned into error
                // 255. That error goes through onError below and, not being 78, is passed to the
                // caller.
                if (mAccount == null) {
                    onError(255,
                            SysUtil.getApplication().getString(R.string.already_logout));
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }

            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onError(int errCode, final String descInfo) {

                // openID登录时sid失效，刷新后重新登录一次
                boolean isNeedReLogin = loginParam.getPwdType() == YWPwdType.openID && errCode == 78;
                if (!isNeedReLogin) {
                    if (callback != null) {
                        callback.onError(errCode, descInfo);
                    }
                    return;
                }

                // At most one retry per instance, and only when an open-account adapter exists. It
                // refreshes the session id on a worker thread, then re-enters login with a null
                // parameter, so the user id is taken from the open id again.
                if (YWChannel.getOpenAccountAdapter() != null && !mHasRefreshed) {
                    mHasRefreshed = true;
                    WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {

                        @Override
                        public void run() {
                            YWChannel.refreshSId();
                            login(null, callback);
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onError(errCode, descInfo);
                    }
                }

            }
        }, loginParam.getLoginTimeOut());

        // Set as soon as the login request is issued, not when it succeeds.
        mInited = true;
    }

    /**
     * Before an Account exists the name is cached and applied by the next loginAccount.
     */
    public void setCurrentUserShowName(String showName) {
        if (mAccount == null) {
            mCachedName = showName;
        } else {
            mAccount.setUserName(showName);
        }
    }


    /**
     * 添加连接监听，未登录时先缓存
     */
    public void addConnectionListener(IYWConnectionListener listener) {
        // Null is ignored. The listener is attached now if an Account exists and is always cached,
        // so later logins attach it as well.
        if (listener == null) {
            return;
        }
        if (mAccount != null) {
            mAccount.addLoginStateListener(listener);
        }
        mCachedListener.add(listener);
    }

    /**
     * 移除连接监听
     */
    public void removeConnectionListener(IYWConnectionListener listener) {
        // Detaches it from the current Account and drops it from the cache, so later logins no
        // longer attach it.
        if (listener == null) {
            return;
        }
        if (mAccount != null) {
            mAccount.removeLoginStateListener(listener);
        }
        mCachedListener.remove(listener);
    }

    /**
     * 获取登录状态
     */
    public YWLoginState getLoginState() {
        // Maps the Account's state to YWLoginState by value; with no Account the state is idle.
        return mAccount != null ? YWLoginState.valueOf(mAccount.getLoginState().getValue()) : YWLoginState.idle;
    }

    /**
     * 退出
     */
    @Override
    public synchronized void logout(final IWxCallback callback) {
        // Asks the Account to log out, then tells each cached listener about a normal logout
        // (reason 0) and detaches it. The cache itself is kept, so those listeners are attached
        // again on the next login.
        if (mAccount != null) {
            mAccount.loginOut(callback);
            for (Object tmpListener : mCachedListener) {
                IYWConnectionListener curListener = (IYWConnectionListener) tmpListener;
                if (curListener != null) {
                    curListener.onDisconnect(0,
                            SysUtil.getApplication().getString(R.string.normal_logout));
                    mAccount.removeLoginStateListener(curListener);
                }
            }
        } else {
            if (callback != null) {
                // With no Account, logout succeeds immediately.
                callback.onSuccess();
            }
        }

        if (mAccount != null) {
            // Removes this account's lid from YWAPI's logged-in accounts.
            YWAPI.removeLoginAccount(mAccount.getLid());
        }

        // Listener clearing, the wake alarm stop, the name reset, marking the session as logged
        // out for auto-login and clearing FirstTimeUtil run whether or not an Account existed.
        mConversationManager.clearListener();
        mContactManager.clearListener();
        AlarmReceiver.stopAwake(SysUtil.getApplication());
        mCachedName = null;
        mInited = false;
        IMAutoLoginInfoStoreUtil.setHasLogout();
        FirstTimeUtil.clear();

    }

    @Override
    public void logout(IWxCallback callback, int reason, String reasonmsg) {
        if (mAccount != null) {
            mAccount.loginOut(callback, reason);
            for (Object tmpListener : mCachedListener) {
                IYWConnectionListener curListener = (IYWConnectionListener) tmpListener;
                if (curListener != null) {
                    curListener.onDisconnect(reason, reasonmsg);
                    mAccount.removeLoginStateListener(curListener);
                }
            }
        } else {
            if (callback != null) {
                callback.onSuccess();
            }
        }

        if (mAccount != null) {
            YWAPI.removeLoginAccount(mAccount.getLid());
        }
        mConversationManager.clearListener();
        mContactManager.clearListener();
        AlarmReceiver.stopAwake(SysUtil.getApplication());
        mCachedName = null;
        mInited = false;
        IMAutoLoginInfoStoreUtil.setHasLogout();
        FirstTimeUtil.clear();

    }


    /**
     * 获取会话管理模块
     */
    @Deprecated
    public YWConversationManager getConversationManager() {
        // Same object as getConversationService, exposed through the older type.
        return mConversationManager;
    }

    /**
     * 会话管理模块
     */
    public IYWConversationService getConversationService() {
        return mConversationManager;
    }

    /**
     * 获取群管理模块
     */
    @Deprecated
    public YWTribeManager getTribeManager() {
        // Null until an Account has been created.
        return mYWTribeMgr;
    }

    /**
     * 群管理模块
     */
    public IXTribeManager getWXTribeManager() {
        // Read from the Account on each call, unlike getTribeService, which returns the reference
        // stored at creation.
        return mAccount != null ? mAccount.getIXTribeManager() : null;
    }

    /**
     * 群管理模块
     */
    public IYWTribeService getTribeService() {
        return mYWTribeMgr;
    }


    /**
     * 获取联系人管理模块
     */
    public YWContactManager getContactManager() {
        return mContactManager;
    }

    public IContactManager getWXContactManager() {
        return mAccount != null ? mAccount.getContactManager() : null;
    }

    /**
     * 获取文件管理模块
     */
    public YWFileManager getFileManager() {
        return mFileManager;
    }

    /**
     * 获取云服务模块
     */
    public YWCloudManager getCloudManager() {
        return mYWCloudManager;
    }

    public String getShowName() {
        return mAccount != null ? mAccount.getShowName() : "";
    }

    public long getServerTime() {
        // Falls back to the device clock when there is no Account.
        return mAccount != null ? mAccount.getServerTime() : System.currentTimeMillis();
    }

    public Account getWxAccount() {
        return mAccount;
    }


    /**
     * 关于sessionId，openId，setSessionId 用于taobao的openId登录方式
     */

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    public IYWLoginStateCallback getLoginStateCallback() {
        return mLoginStateCallback;
    }

    public void setLoginStateCallback(IYWLoginStateCallback mLoginStateCallback) {
        this.mLoginStateCallback = mLoginStateCallback;
    }

    public boolean isPCWWOnline() {
        return mAccount != null ? mAccount.isPCOnline() : false;
    }

    public IIMConfig getInternalConfig() {
        // Reads the field once, so the null check and the call use the same Account.
        Account account = mAccount;
        return account != null ? account.getInternalConfig() : null;
    }

    public String getAppKey() {
        // The constructor sets this to the island app name; only when it is empty is the channel's
        // app key fetched and stored.
        if (TextUtils.isEmpty(appKey))
            appKey = YWChannel.getAppKey();
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getLoginToken() {
        if (mAccount != null)
            return mAccount.getWXLoginToken();
        else
            return "";
    }

    public boolean isDataLoaded() {
        if (mAccount != null)
            return mAccount.IsDataLoaded();
        else
            return false;
    }

    public boolean isNotifyMsgWhenPCWWOnline() {
        // False when there is no Account; otherwise the setting is read from the Account's
        // context.
        return mAccount != null ? mAccount.getWXContext().isNotifyMsgWhenPCWWOnline() : false;
    }

    public void setNotifyMsgWhenPCWWOnline(boolean isNotifyMsgWhenPCWWOnline) {
        if (mAccount != null) {
            // Ignored without an Account; unlike the show name, this value is not cached for a
            // later login.
            mAccount.getWXContext().setNotifyMsgWhenPCWWOnline(isNotifyMsgWhenPCWWOnline);
        }
    }

    public IYWCacheService getCacheService() {
        return mYWCacheManager;
    }

    public int getAppid() {
        // 0 when there is no Account.
        return mAccount != null ? mAccount.getAppid() : 0;
    }

    /**
     * 设置AppId
     */
    public void setAppid(int appid) {
        if (mAccount != null) {
            // Ignored without an Account; the value is not kept for a later login.
            mAccount.setAppid(appid);
        }
    }

}
