/*
 * Keeps one ImEngine per account key in a static concurrent map, and each engine owns its own
 * DTImCore and a Handler bound to the main looper. Callers reach an engine through withAliId,
 * which turns an empty id into the current member account id or SINGLE_USER_KEY. They then ask
 * that engine for its login, conversation, message, contact and tribe services, each built on
 * first use and reused afterwards. initDT sets up the monitor provider and starts the core engine,
 * and static fields hold a color-rate flag and one open-point presenter shared by all engines.
 */
package com.alibaba.im.common;

import android.alibaba.member.base.MemberInterface;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.im.common.contact.ImContactService;
import com.alibaba.im.common.contact.ImContactServiceAll;
import com.alibaba.im.common.conversation.ImConversationService;
import com.alibaba.im.common.conversation.ImConversationServiceAll;
import com.alibaba.im.common.login.ImLoginService;
import com.alibaba.im.common.login.ImLoginServiceAll;
import com.alibaba.im.common.message.ImMessageService;
import com.alibaba.im.common.message.ImMessageServiceAll;
import com.alibaba.im.common.presenter.ImOpenPointPresenter;
import com.alibaba.im.common.tribe.ImTribeService;
import com.alibaba.im.common.tribe.ImTribeServiceAll;
import com.alibaba.im.common.utils.ImEngineStrategy;
import com.alibaba.openatm.openim.ConfigManager;
import com.alibaba.openatm.openim.DTImCore;
import com.alibaba.openatm.openim.provider.DefaultMonitorProvider;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImEngine {

    public static final String SINGLE_USER_KEY = "";
    /**
     * Holds engines by resolved key; entries are only added here and never removed, so once an
     * engine is created for a key it stays for the life of the process.
     */
    private static final Map<String, ImEngine> mMap = new ConcurrentHashMap<>();

    private static boolean sHasInitPaaS = false;

    private static final String TAG = "ImEngine";

    private final String mSelfAliId;
    private final DTImCore mDTImcore;

    //  login相关的几个类
    private final static Object LOCK_LOGIN = new Object();

    //  conversation相关的几个类
    private final static Object LOCK_CONVERSATION = new Object();

    //  message相关的几个类
    private final static Object LOCK_MESSAGE = new Object();

    //  联系人相关的几个类
    private final static Object LOCK_CONTACT = new Object();

    //  群相关的几个类
    private final static Object LOCK_TRIBE = new Object();

    /**
     * Volatile so the double-checked creation in each getter publishes a fully built service to
     * threads that read it without the lock; the guarding locks are static, so creation is
     * serialized across every engine, not just this one.
     */
    private volatile ImLoginService mLoginService;
    private volatile ImConversationService mConversationService;
    private volatile ImMessageService mMessageService;
    private volatile ImTribeService mTribeService;
    private volatile ImContactService mContactService;

    public final Handler mHandler;

    public static void onActivityPausedBeforeImInit(Activity activity) {
    }

    public static void onActivityResumedBeforeImInit() {
    }

    /**
     * Private, so engines come only from withAliId, which passes the already-resolved key. The
     * Handler uses Looper.getMainLooper(), so construction works from any thread while posted work
     * still runs on the main thread.
     */
    private ImEngine(final String aliId) {
        mSelfAliId = aliId;
        if(ImLog.debug()) {
            ImLog.eLogin(TAG,"Init. " +
                    "aliId=" + aliId);
        }

        mDTImcore = new DTImCore(aliId);
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns aliId unchanged when it is non-empty; otherwise it falls back to the current account
     * id, and only a null account id yields SINGLE_USER_KEY. Example: withAliId(null) while the
     * current account id is "A1" resolves to key "A1", the same engine that withAliId("A1")
     * returns.
     */
    private static String ensureMultiKey(String aliId) {
        String multiKey = aliId;
        if (TextUtils.isEmpty(aliId)) {
            final String currentAliId = MemberInterface.getInstance().getCurrentAccountAlid();
            multiKey = currentAliId != null ? currentAliId : SINGLE_USER_KEY;
        }
        return multiKey;
    }

    /**
     * A failure while setting the monitor provider is rethrown only in debug builds; otherwise it
     * is swallowed and DTImCore.startEngine() still runs.
     */
    public static void initDT() {
        // 调试包中直接抛出异常，其余情况忽略
        try {
            ConfigManager.getInstance().setMonitorProvider(new DefaultMonitorProvider());
        } catch (Throwable throwable) {
            if (ImDebug.debug()) {
                throw throwable;
            }
        }
        DTImCore.startEngine();
    }

    public static boolean hasInitPaaS() {
        return sHasInitPaaS;
    }

    /**
     * Double-checked lookup: the unlocked get serves the common case, and the recheck inside
     * synchronized(map) stops two threads from both creating an engine for one key. A newly
     * created engine is returned without the validity check below.
     */
    @NonNull
    public static ImEngine withAliId(String aliId) {
        final String key = ensureMultiKey(aliId);//获取使用的aliId
        final Map<String, ImEngine> map = mMap;//登录的用户map
        ImEngine imEngine = map.get(key);//获取使用的登录用户
        if (imEngine == null) {
            synchronized (map) {
                imEngine = map.get(key);
                if (imEngine == null) {
                    imEngine = new ImEngine(key);
                    map.put(key, imEngine);
                }
            }
        } else if (isInvalidEngine(imEngine)) {//登录用户失效时重新设置
            // An existing engine whose core reports an empty aliId has the key set again as its
            // current login info, and the same instance is returned.
            imEngine.getDTImCore().setCurrentLoginInfo(key);
        }
        return imEngine;
    }

    @NonNull
    public ImContactService getImContactService() {
        // Unlike the other four services, the contact service wraps this engine directly instead
        // of an object obtained from ImEngineStrategy.
        if (mContactService == null) {
            synchronized (LOCK_CONTACT) {
                if (mContactService == null) {
                    mContactService = new ImContactServiceAll(this);
                }
            }
        }
        return mContactService;
    }

    @NonNull
    public ImConversationService getImConversationService() {
        if (mConversationService == null) {
            synchronized (LOCK_CONVERSATION) {
                if (mConversationService == null) {
                    mConversationService = new ImConversationServiceAll(ImEngineStrategy.getInstance().getConversationService(this));
                }
            }
        }
        return mConversationService;
    }

    @NonNull
    public ImMessageService getImMessageService() {
        if (mMessageService == null) {
            synchronized (LOCK_MESSAGE) {
                if (mMessageService == null) {
                    mMessageService = new ImMessageServiceAll(ImEngineStrategy.getInstance().getMessageService(this));
                }
            }
        }
        return mMessageService;
    }

    @NonNull
    public ImLoginService getLoginService() {
        if (mLoginService == null) {
            synchronized (LOCK_LOGIN) {
                if (mLoginService == null) {
                    mLoginService = new ImLoginServiceAll(ImEngineStrategy.getInstance().getLoginService(this));
                }
            }
        }
        return mLoginService;
    }

    @NonNull
    public ImTribeService getTribeService() {
        if (mTribeService == null) {
            synchronized (LOCK_TRIBE) {
                if (mTribeService == null) {
                    mTribeService =  new ImTribeServiceAll(ImEngineStrategy.getInstance().getTribeService(this));
                }
            }
        }
        return mTribeService;
    }

    public String getAliId() {
        return mSelfAliId;
    }

    @NonNull
    public DTImCore getDTImCore() {
        return mDTImcore;
    }

    /**
     * True only when the runtime context reports app type 0.
     */
    public static boolean buyerApp() {
        return SourcingBase.getInstance().getRuntimeContext().getAppType() == 0;
    }

    public static boolean hasSetColorRate() {
        return mHasSetColorRate;
    }

    public static void setHasSetColorRate(boolean hasSetColorRate) {
        mHasSetColorRate = hasSetColorRate;
    }

    private static boolean mHasSetColorRate;

    @Deprecated
    public String getKey() {
        return mSelfAliId;
    }

    private static boolean isInvalidEngine(@NonNull final ImEngine engine) {
        return TextUtils.isEmpty(engine.getDTImCore().getAliId());
    }

    /**
     * Queues the runnable on the main thread and returns at once; it is not run inline even when
     * called from the main thread.
     */
    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * Package-visible static shared by all engines. It starts as null, and each registration
     * replaces the previous presenter.
     */
    static ImOpenPointPresenter sImOpenPointPresenter;

    public static void registerOpenPointPresenter(ImOpenPointPresenter presenter) {
        sImOpenPointPresenter = presenter;
    }

    public static ImOpenPointPresenter getOpenPointPresenter() {
        return sImOpenPointPresenter;
    }

}
