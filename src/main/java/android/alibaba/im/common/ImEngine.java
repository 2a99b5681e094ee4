/*
 * Keeps one engine per user key in a static map and hands out that user's login, conversation,
 * message and contact services, each built on first request and bound to the engine. Callers get
 * an engine from with(), which resolves the key, and then ask it for a service. The static init
 * methods and setGlobalArgs record the app key and id that all engines share, and pass the context
 * on to the IM context factory.
 */
package android.alibaba.im.common;

import android.alibaba.im.common.contact.ImContactService;
import android.alibaba.im.common.contact.ImContactServiceAll;
import android.alibaba.im.common.conversation.ImConversationService;
import android.alibaba.im.common.conversation.ImConversationServiceAll;
import android.alibaba.im.common.login.ImLoginService;
import android.alibaba.im.common.login.LoginServiceAll;
import android.alibaba.im.common.message.ImMessageService;
import android.alibaba.im.common.message.ImMessageServiceAll;
import android.alibaba.im.common.paas.facade.OssFileSyncOpenPointImpl;
import android.alibaba.im.common.paas.facade.SendMessageOpenSdkPointImpl;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.AtmContext;
import android.alibaba.openatm.ImContextFactory;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImEngine {

    /**
     * Engines by resolved key. This class only adds entries, but getEngineMap exposes this live
     * map to other code.
     */
    private static Map<String, ImEngine> mMap = new ConcurrentHashMap<String, ImEngine>();
    /**
     * These locks are static, so they are shared by all engines. Building the same kind of service
     * on two engines uses one lock, while different kinds never wait on each other.
     */
    private static final Object LOCK_LOGIN = new Object();
    private static final Object LOCK_CONVERSATION = new Object();
    private static final Object LOCK_MESSAGE = new Object();
    private static final Object LOCK_CONTACT = new Object();

    private final String mMultiUserKey;

    /**
     * Volatile so the double-checked reads in the getters see a fully built service once another
     * thread has stored it.
     */
    private volatile ImLoginService mLoginService;
    private volatile ImConversationService mConversationService;
    private volatile ImMessageService mMessageService;
    private volatile ImContactService mContactService;

    /**
     * The last of initWx, initPaaS or setGlobalArgs to run wins. initPaaS changes only the app
     * key, so the id stays as it was, or zero if it was never set.
     */
    private static String sAppKey;
    private static int sOpenImAppId;

    private ImEngine(String multiUserKey) {
        mMultiUserKey = multiUserKey;
    }

    public static ImEngine with() {
        return with(null);
    }

    /**
     * In the buyer app the argument is ignored and every call shares the engine under the empty
     * key. Otherwise a null or empty key falls back to the current account's login id, and to ""
     * if that is null, because a ConcurrentHashMap rejects null keys. Example: with(null) while
     * logged in as u1 returns the same engine as with("u1").
     */
    public static ImEngine with(String multiUserKey) {
        if (ImContextFactory.buyerApp()) {
            multiUserKey = "";
        } else {
            if (TextUtils.isEmpty(multiUserKey)) {
                multiUserKey = MemberInterface.getInstance().getCurrentAccountLoginId();
                if (multiUserKey == null) {
                    multiUserKey = "";
                }
            }
        }

        ImEngine imEngine = mMap.get(multiUserKey);
        if (imEngine == null) {
            // Reading again under the lock stops two threads that both missed the first lookup
            // from storing two different engines for one key.
            synchronized (mMap) {
                imEngine = mMap.get(multiUserKey);
                if (imEngine == null) {
                    imEngine = new ImEngine(multiUserKey);
                    mMap.put(multiUserKey, imEngine);
                }
            }
        }
        return imEngine;
    }

    public static void initWx(AtmContext atmContext) {
        sAppKey = atmContext.getAppKey();
        sOpenImAppId = atmContext.getAppId();
        ImContextFactory.getInstance().initWx(SourcingBase.getInstance().getApplicationContext(), atmContext);
    }

    public static void initPaaS(AtmContext atmContext) {
        sAppKey = atmContext.getAppKey();
        // Both open-point classes are added before the context is handed to initPaas, so that call
        // already sees them.
        atmContext.addBaseSdkPoint(OssFileSyncOpenPointImpl.class);
        atmContext.addBaseSdkPoint(SendMessageOpenSdkPointImpl.class);
        ImContextFactory.getInstance().initPaas(SourcingBase.getInstance().getApplicationContext(), atmContext);
    }

    public static void setGlobalArgs(String appKey, int openImAppId) {
        sAppKey = appKey;
        sOpenImAppId = openImAppId;
        ImContextFactory.setGlobalArgs(appKey, openImAppId);
    }

    public String getKey() {
        return mMultiUserKey;
    }

    public static Map<String, ImEngine> getEngineMap() {
        return mMap;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static int getOpenImAppId() {
        return sOpenImAppId;
    }

    /**
     * Later calls return the first instance. The other three getters follow the same pattern, each
     * under its own lock.
     */
    public ImLoginService getLoginService() {
        if (mLoginService == null) {
            synchronized (LOCK_LOGIN) {
                if (mLoginService == null) {
                    mLoginService = new LoginServiceAll(this);
                }
            }
        }
        return mLoginService;
    }

    public ImMessageService getImMessageService() {
        if (mMessageService == null) {
            synchronized (LOCK_MESSAGE) {
                if (mMessageService == null) {
                    mMessageService = new ImMessageServiceAll(this);
                }
            }
        }
        return mMessageService;
    }

    public ImConversationService getImConversationService() {
        if (mConversationService == null) {
            synchronized (LOCK_CONVERSATION) {
                if (mConversationService == null) {
                    mConversationService = new ImConversationServiceAll(this);
                }
            }
        }
        return mConversationService;
    }

    public ImContactService getImContactService() {
        if (mContactService == null) {
            synchronized (LOCK_CONTACT) {
                if (mContactService == null) {
                    mContactService = new ImContactServiceAll(this);
                }
            }
        }
        return mContactService;
    }

}
