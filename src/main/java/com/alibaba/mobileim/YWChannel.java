/*
 * Static entry point that prepares the IM channel for an application and drives auto-login.
 * prepareImpl stores the application and app key and resolves the app id. It then prepares and
 * starts IMChannel, registers the singleton's service and network listeners, and posts a
 * main-thread task that sets the cache directory and calls doAutoLogin. The service listener sets
 * mServiceConnected and wakes threads waiting on sInstance; createAccount uses this to wait up to
 * two seconds for the service. It also resolves resource ids with a cache, loads a pinyin table in
 * the background and reads session data through an IOpenAccountAdapter.
 */
package com.alibaba.mobileim;

import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXConstant;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.ICommuStateListener;
import com.alibaba.mobileim.channel.event.IServiceConnectListener;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.service.InetIO;
import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.lib.model.httpmodel.NetWorkState;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMAutoLoginInfoStoreUtil;
import com.alibaba.mobileim.utility.PinYinUtil;
import com.alibaba.mobileim.xplugin.tcms.TcmsOperWrapper;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YWChannel {
    private static final String TAG = "YWChannel";
    /**
     * Eagerly created singleton whose monitor is the lock and wait/notify object shared by
     * createAccount and the service listener.
     */
    private static YWChannel sInstance = new YWChannel();

    private static ClassLoader mClassLoader;
    
    /**
     * Optional override from setResourcesAndPackageName; while unset, getResources and
     * getResourcesPackageName fall back to the application's own values.
     */
    private static Resources mResources;
    private static String mResourcePackageName;
    private static int mAppId;
    private static NetWorkState mNetWorkState = new NetWorkState();
    private static String mAppKey;
    private static IOpenAccountAdapter mOpenAccountAdapter;
    private static boolean mEnableAutoLogin = false;
    /**
     * Volatile so the unlocked check in initPinyin sees a table installed by initPinyinTable on a
     * pool thread.
     */
    private volatile static boolean sPinyinInited = false;
    private static IWxCallback mAutoLoginCallBack;
    /**
     * Key is type concatenated with name, e.g. "drawable" and "icon" give "drawableicon"; the
     * whole map is dropped once it holds more than 1000 entries.
     */
    private static HashMap<String,Integer> mIDCache = new HashMap<String,Integer>();
    /**
     * Installed as the TCMS custom-data listener in prepareImpl; a custom push calls
     * doAutoLoginImpl directly, so the mEnableAutoLogin flag checked by doAutoLogin does not apply
     * on this path.
     */
    private static TcmsOperWrapper.CustomPushDataListener sCustomDataListener = new TcmsOperWrapper.CustomPushDataListener() {

        @Override
        public void onCustomPushData(String data) {
            IMChannel.handleDebugData("activeim", "activeim");
            doAutoLoginImpl();
        }
    };

    /**
     * Volatile because createAccount reads it without the lock on its fast path.
     */
    private volatile static boolean mServiceConnected;
    private IServiceConnectListener mServiceListener = new IServiceConnectListener() {

        @Override
        public void onServiceDisConnected(int reason) {
            mServiceConnected = false;
        }

        @Override
        public void onServiceConnected() {
            // The flag is set before notifyAll, so a thread woken in createAccount, or one that
            // next checks it under the lock, sees the service as connected.
            mServiceConnected = true;
            synchronized (sInstance) {
                sInstance.notifyAll();
            }
        }
    };
    private ICommuStateListener mCommuListener = new ICommuStateListener() {
        @Override
        public void onCommuTypeChange(WXType.WXCommuType type) {
            // Keeps the shared NetWorkState returned by getNetWorkState in step with channel
            // changes.
            mNetWorkState.setCommuType(type);
        }
    };

    /**
     * 是否启动UT功能
     */
    public static void setEnableInitUT(boolean useUT) {
        UTWrapper.setEnableInitUT(useUT);
    }

    public static void setAutoLoginCallBack(IWxCallback mAutoLoginCallBack) {
        // Read when each auto-login callback fires, so it can be set after prepare; attempts that
        // never reach login report nothing.
        YWChannel.mAutoLoginCallBack = mAutoLoginCallBack;
    }

    public static Resources getResources() {
        if(mResources == null) {
            // Lazy fallback to the application's resources; this throws NullPointerException if
            // SysUtil.sApp has not been set yet.
            mResources = SysUtil.sApp.getResources();
        }
        return mResources;
    }

    public static String getResourcesPackageName() {
        // An empty override counts as unset.
        if (!TextUtils.isEmpty(mResourcePackageName)) {
            return mResourcePackageName;
        }
        return SysUtil.sApp.getPackageName();
    }

    /**
     * The reflective path runs only when IMChannel.getAppId(), not mAppId, is 2; any other id
     * resolves by name through getIdentifier, where 0 means not found.
     */
    public static int getIdByName(String type, String name) {
        // 先通过反射读取R类中的资源id并缓存，失败时再按名称查找
        if(IMChannel.getAppId() == 2) {
            try {
                Integer id = mIDCache.get(type+name);
                if(id!=null) {
                    return id;
                }
                // Example: type "string" and name "title" read the static field
                // <package>.R$string.title.
                Class<?> localClass = Class.forName(YWChannel.getResourcesPackageName() + ".R$" + type);
                Field idName = localClass.getField(name);
                // getInt on a static field ignores its argument object.
                int identifier = idName.getInt(idName);
                // Once more than 1000 ids are cached, the whole cache is cleared before the new id
                // is added.
                if(mIDCache.size() > 1000) {
                    mIDCache.clear();
                }
                mIDCache.put(type+name, identifier);
                return identifier;
            } catch (Exception e) {
                // In debug builds a failed reflective lookup returns 0 at once; otherwise it falls
                // through to the name-based lookup.
                if(IMChannel.DEBUG) {
                    e.printStackTrace();
                    return 0;
                }
            }
            // Returns 0 when no Resources are available or no resource has that name.
            Resources res = getResources();
            if (res == null) {
                return 0;
            }
            return res.getIdentifier(name, type, getResourcesPackageName());
        } else {
            Resources res = getResources();
            if (res == null) {
                return 0;
            }
            return res.getIdentifier(name, type, getResourcesPackageName());
        }
    }
    
    /**
     * Lets ids and resources come from another package; both values take precedence over the
     * application defaults.
     */
    public static void setResourcesAndPackageName(Resources mResources, String packageName) {
        YWChannel.mResources = mResources;
        YWChannel.mResourcePackageName = packageName;
    }
    
    public static void setClassLoader(ClassLoader contextClassLoader) {
        mClassLoader = contextClassLoader;
    }
    
    public static ClassLoader getClassLoader() {
        return mClassLoader;
    }

    /**
     * Package-private; the instance in use is sInstance.
     */
    YWChannel() {
    }

    /**
     * 设置sdk所接入的appid
     *
     * @param appId
     */
    public static void setAppId(int appId) {
        YWChannel.mAppId = appId;
    }
    /**
     * 获取当前设置的appId
     * @return
     */
    public static int getAppId() {
        return mAppId;
    }

    /**
     *
     * @param application
     *            传入app内的application
     * @param appKey
     *            所接入的appKey
     */
    public static void prepare(Application application, String appKey, int appId) {
        SysUtil.setApplication(application);
        // The caller's appId is used, with sdkType fixed to OPENIM.
        prepareImpl(application, appId, "OPENIM", appKey);
    }
    
    /**
     * 
     * @param application
     *            传入app内的application
     * @param appId
     *            所接入的appId
     * @param sdkType
     *            所接入开发平台的平台类型
     */
    public static void prepare(Application application, int appId, String sdkType, String appKey) {
        SysUtil.setApplication(application);
        prepareImpl(application, appId, sdkType, appKey);
    }

    /**
     * @param application
     *            传入app内的application
     * @param appKey
     *            所接入的appKey
     */
    public static void prepare(Application application, String appKey) {
        SysUtil.setApplication(application);
        // Passes APPID_OPENIM, which prepareImpl replaces with the id derived from the app key.
        prepareImpl(application, WXConstant.APPID.APPID_OPENIM, "OPENIM", appKey);
    }
    
    /**
     * 初始化SDK，整个SDK初始化
     * @param application 
     * @param appId 接入的appId
     * @param sdkType Sdk的类型
     * @param appKey 开发平台分配的appKey
     */
    public static void prepareImpl(Application application, int appId, String sdkType, String appKey) {
        // With a null prefix, AccountInfoTools.prepareAliPrefix is skipped.
        prepareImpl(application, appId, sdkType, appKey, null);
    }

    /**
     * Order matters here. The listeners are registered before IMChannel.init. Auto-login is posted
     * to the main looper, so it runs on the main thread and never inside this call.
     */
    static void prepareImpl(Application application, int appId, String sdkType, String appKey, String prefix) {
        SysUtil.setApplication(application);
        SysUtil.setAppkey(appKey);

        mAppKey = appKey;
        IMChannel.DEBUG = SysUtil.isDebug();
        WXProvider.initAuthorityUri(application);
        AccountInfoTools.prepareTargetKey(appKey);

        if (!TcmsOperWrapper.isNeedTcms()) {
            TcmsOperWrapper.getInstance().setEnvType(YWAPI.getYWSDKGlobalConfig().getCurEnvType());
        }

        // Only the five-argument path can register an alias prefix, because the public overloads
        // pass null.
        if(prefix != null) {
            AccountInfoTools.prepareAliPrefix(appKey, appId, prefix);
        }

        // appid未指定时，按照appkey自动设置appid
        if(appId == WXConstant.APPID.APPID_OPENIM) {
            // Example: prepare(application, appKey) passes APPID_OPENIM, so mAppId becomes
            // whatever AccountInfoTools.getAppid() derives from the app key prepared above.
            appId = AccountInfoTools.getAppid();
        }

        mAppId = appId;
        if (appId != 2) {
            // Rewrites the shared static APPID_OPENIM with the resolved id, so code reading it
            // afterwards sees that id; the value 2 leaves it unchanged.
            WXConstant.APPID.APPID_OPENIM = appId;
        }
        IMChannel.prepare(application, TcmsOperWrapper.getInstance().getWxEnvType(), appKey, appId, sdkType);
        // 建立整个连接过程中的监听
        IMChannel.addServiceConnectListener(sInstance.mServiceListener);
        IMChannel.addCommuStateListener(sInstance.mCommuListener);
        IMChannel.init();
        // From here on, custom pushes trigger doAutoLoginImpl through sCustomDataListener.
        if (TcmsOperWrapper.getInstance().isNeedTcmsOperation()) {
            TcmsOperWrapper.setCustomDataListener(sCustomDataListener);
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String cacheDirection = YWAPI.getYWSDKGlobalConfig().getIMCacheDirectory();
                // An empty configured directory keeps the default storage path.
                if (!TextUtils.isEmpty(cacheDirection)) {
                    StorageConstant.setFilePath(cacheDirection);
                }

                // Still subject to the mEnableAutoLogin and global-config checks in doAutoLogin.
                doAutoLogin();
            }
        });
    }

    @Deprecated
    public static void setEnableAutoLogin(boolean enableAutoLogin) {
    }
    
    public static void prepareTargetAppKeys(List<String> targetAppKeys) {
    }

    public static void prepareTargetKeys(List<String> targetKeys) {
    }
    
    /**
     * 获取YWChannel对象的实例，这个方法不建议使用
     * 
     * @return YWChannel的实例
     */
    @Deprecated
    public static YWChannel getInstance() {
        return sInstance;
    }
   
    /**
     * 添加连接状态监听
     */
    public void addCommuListener(ICommuStateListener listener) {
        IMChannel.addCommuStateListener(listener);
    }

    /**
     * Subclass hook that delegates to createAccount.
     */
    protected Account createWxAccount(String longinUserId, String appKey, YWAccount ywWxAccount) {
        return createAccount(longinUserId, appKey, ywWxAccount);
    }
    
    /**
     * Builds an Account whose ego key is the user id followed by the app key, e.g. "u1" and "key"
     * give "u1key". Without a connected service, it re-reads the flag under the lock. If the flag
     * is still false, it waits at most 2000 ms for onServiceConnected. It then builds the account
     * whether or not the service connected.
     */
    private Account createAccount(String longinUserId, String appKey, YWAccount ywWxAccount) {
        Account account;
        if (mServiceConnected) {
            account = new Account(IMChannel.createEgoAccount(longinUserId + appKey), longinUserId);
        } else {
            synchronized (sInstance) {
                if (mServiceConnected) {
                    account = new Account(IMChannel.createEgoAccount(longinUserId + appKey),
                            longinUserId);
                } else {
                    try {
                        // wait releases the sInstance monitor, so onServiceConnected can enter its
                        // synchronized block and notify; a timeout or spurious wakeup also ends
                        // the wait.
                        sInstance.wait(2000L);
                    } catch (InterruptedException e) {
                        // An interrupt ends the wait early; the account is still built below.
                        e.printStackTrace();
                    }
                    account = new Account(IMChannel.createEgoAccount(longinUserId + appKey),
                            longinUserId);
                }
            }
        }
        // The user id doubles as the account prefix.
        account.setPrefix(longinUserId);
        account.setYWAccount(ywWxAccount);
        return account;

    }

    /**
     * 获取当前的网络状态
     */
    public NetWorkState getNetWorkState() {
        return mNetWorkState;
    }

    /**
     * 获取当前APP的Application
     */
    public static Application getApplication() {
        return (Application) SysUtil.sApp;
    }

    public static String getAppKey(){
        return mAppKey;
    }

    protected static IOpenAccountAdapter getOpenAccountAdapter() {
        return mOpenAccountAdapter;
    }

    public static void setOpenAccountAdapter(IOpenAccountAdapter openAccountAdapter) {
        mOpenAccountAdapter = openAccountAdapter;
    }

    /**
     * Empty string when no adapter was set through setOpenAccountAdapter; getOpenId behaves the
     * same, and refreshSId then does nothing.
     */
    protected static String getSessionId() {
        if (mOpenAccountAdapter == null) {
            return "";
        }
        return mOpenAccountAdapter.getSessionId();
    }

    protected static String getOpenId() {
        if (mOpenAccountAdapter == null) {
            return "";
        }
        return mOpenAccountAdapter.getOpenId();
    }

    protected static void refreshSId() {
        if (mOpenAccountAdapter == null) {
            return;
        }
        mOpenAccountAdapter.refresh();
    }

    /**
     * Loads the asset pinyin.dat, comma-separated decimal numbers, into a char table for
     * PinYinUtil; lines are joined with no separator. Blank and non-numeric entries are skipped,
     * e.g. "65, 66,x" gives 'A' and 'B'. It is synchronized so queued tasks load once, and the
     * flag check makes later calls return at once.
     */
    private synchronized static void initPinyinTable() {
        if (sPinyinInited) {
            return;
        }
        StringBuilder buffer = new StringBuilder();
        InputStream is = null;
        BufferedReader br = null;
        try {
            is = SysUtil.sApp.getAssets().open("pinyin.dat");
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = br.readLine()) != null) {
                buffer.append(line);
            }
            String pinyinGraphic = buffer.toString();
            if (!TextUtils.isEmpty(pinyinGraphic)) {
                String[] split = pinyinGraphic.split(",");
                if (split != null && split.length > 0) {
                    int length = split.length;
                    List<Integer> graphicList = new ArrayList<Integer>();
                    String temp = null;
                    for (int i = 0; i < length; i++) {
                        if (!TextUtils.isEmpty(split[i])) {
                            temp = split[i].trim();
                            if (!TextUtils.isEmpty(temp)) {
                                int intValue = -1;
                                try {
                                    intValue = Integer.parseInt(temp);
                                    graphicList.add(intValue);
                                } catch (NumberFormatException e1) {
                                }
                            }
                        }
                    }
                    length = graphicList.size();
                    // Each int is narrowed to a char, keeping its low 16 bits.
                    char[] graphics = new char[length];
                    for (int i = 0; i < length; i++) {
                        graphics[i] = (char) graphicList.get(i)
                                .intValue();
                    }
                    PinYinUtil.setMain_pinyin_table(graphics);
                    // Set even when no entry parsed, in which case an empty table is installed; an
                    // empty or unreadable asset leaves it false, so a later initPinyin call tries
                    // again.
                    sPinyinInited = true;
                }
            }
        } catch (IOException e) {
        } catch (NullPointerException e1) {
        } finally {
            // Closes the reader first, then the underlying asset stream.
            try {
                if (br != null) {
                    br.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e1) {
            }
        }
    }

    public static void initPinyin() {
        // This unlocked check only avoids queuing extra tasks; initPinyinTable checks again under
        // its lock.
        if (!sPinyinInited) {
            WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                @Override
                public void run() {
                    initPinyinTable();
                }
            });
        }
    }

    /**
     * 设置是否允许自动登陆
     */
    public static void setEnableAutoLogin2(boolean enableAutoLogin) {
        // doAutoLogin proceeds only when this flag and the global config's enableAutoLogin are
        // both true.
        mEnableAutoLogin = enableAutoLogin;
    }

    /**
     * Logs in with the user, app key and token saved by IMAutoLoginInfoStoreUtil. It marks the
     * network layer foreground before any check, even when it then returns early. It stops when
     * config disables auto-login, outside the main process, after an explicit logout, or when any
     * saved value is empty.
     */
    private static void doAutoLoginImpl() {
        InetIO.getInstance().java_nSetForeground(1);

        if(!YWAPI.getYWSDKGlobalConfig().enableAutoLogin()) {
            return;
        }

        if(!SysUtil.isMainProcess()) {
            return;
        }

        if(IMAutoLoginInfoStoreUtil.getHasLogout()) {
            return;
        }

        // 只在主进程（进程名不含":"）中自动登录
        String processName = SysUtil.getCurProcessName(SysUtil.getApplication());
        if(TextUtils.isEmpty(processName)) {
            return;
        }
        // Example: "pkg:push" has ':' at index 3 and returns; "pkg" gives -1 and continues.
        int delimiter = processName.indexOf(":");
        if(delimiter != -1) {
            return;
        }


        String loginUserId = IMAutoLoginInfoStoreUtil.getLoginUserId();
        if(TextUtils.isEmpty(loginUserId)) {
            return;
        }
        String appkey = IMAutoLoginInfoStoreUtil.getAppkey();
        if(TextUtils.isEmpty(appkey)) {
            return;
        }
        String token = IMAutoLoginInfoStoreUtil.getLoginToken();
        if(TextUtils.isEmpty(token)) {
            return;
        }


        try {
            // Creates or fetches the kit first; a failure is only logged and the core is still
            // requested.
            YWAPI.getIMKitInstance(loginUserId, appkey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null core ends auto-login without calling mAutoLoginCallBack.
        YWIMCore ywimKernel = YWAPI.createIMCore(loginUserId, appkey);
        if(ywimKernel == null) {
            return;
        }


        YWLoginParam param = YWLoginParam.createLoginParam(loginUserId, token);
        param.setAutoLogin(true);
        // 15 * 1000 gives a 15000 ms timeout.
        param.setLoginTimeOut(15 * 1000);
        int pwdType = IMAutoLoginInfoStoreUtil.getPwdType();
        // A saved havana_token, token or pwd type is all sent as token; any other saved type keeps
        // what createLoginParam set.
        if(pwdType == YWPwdType.havana_token.getValue() ||
                pwdType == YWPwdType.token.getValue() ||
				pwdType == YWPwdType.pwd.getValue()) {
            param.setPwdType(YWPwdType.token);
        }

        // Each outcome goes to mAutoLoginCallBack if one is set when it fires, otherwise it is
        // dropped.
        ywimKernel.login(param, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                if (mAutoLoginCallBack != null) {
                    mAutoLoginCallBack.onSuccess(result);
                }
            }

            @Override
            public void onError(int errCode, String description) {
                if (mAutoLoginCallBack != null) {
                    mAutoLoginCallBack.onError(errCode, description);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (mAutoLoginCallBack != null) {
                    mAutoLoginCallBack.onProgress(progress);
                }
            }
        });
    }

    /**
     * 尝试自动登录
     */
    public static void doAutoLogin() {
        // The config flag is checked here and again in doAutoLoginImpl.
        if (mEnableAutoLogin && YWAPI.getYWSDKGlobalConfig().enableAutoLogin()) {
            doAutoLoginImpl();
        }
    }

    protected static boolean isDebug() {
        return SysUtil.isDebug();
    }
}
