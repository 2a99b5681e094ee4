/*
 * Cores and kits live in two static maps keyed by user id, each guarded by its own lock.
 * getIMKitInstance wraps the core from createIMCore, so asking for a kit also registers a core;
 * removeLoginAccount drops both. aliInit records the application and app key, which later calls
 * use when given no app key. The two advice getters each build their object once by reflection
 * from the advice binder and fall back to a plain default.
 */
package com.alibaba.mobileim;

/**
 * Entry of the IM library: keeps one {@link YWIMCore} and one {@link YWIMKit} for each signed-in user.
 */
public class YWAPI {
    /**
     * LinkedHashMap keeps the order the cores were created in, which getLoginAccountList returns.
     */
    private static final java.util.Map<String, YWIMCore> sCores = new java.util.LinkedHashMap<>();
    /**
     * Values are typed IYWCrossAccess; getIMKitInstance replaces any entry that isn't a YWIMKit.
     */
    private static final java.util.HashMap<String, IYWCrossAccess> sKits = new java.util.HashMap<>();
    private static String sAppKey;
    private static android.app.Application sApplication;

    public static void addTransferConversation(String arg0) {}
    /**
     * Only the application and app key are stored; appId, prefix, onlyMainProcess and retryNum are
     * not kept.
     */
    public static void aliInit(android.app.Application application, int appId, String appKey, String prefix, boolean onlyMainProcess, int retryNum) {
        sApplication = application;
        sAppKey = appKey;
    }
    public static com.alibaba.mobileim.YWIMCore createIMCore(String arg0, Object arg1) { return null; }
    public static YWIMCore createIMCore(String userId, String appKey) {
        return createIMCore(userId, appKey, 0L);
    }
    public static YWIMCore createIMCore(String userId, String appKey, long userIdForAmp) {
        // A null user id yields null and adds no entry.
        if (userId == null) return null;
        synchronized (sCores) {
            // An existing core wins: a second call for the same user with another appKey or AMP id
            // returns the first core unchanged.
            YWIMCore core = sCores.get(userId);
            if (core == null) {
                // A null appKey falls back to the one aliInit stored, which is still null if
                // aliInit hasn't run.
                core = new YWIMCore(userId, appKey != null ? appKey : sAppKey, userIdForAmp);
                sCores.put(userId, core);
            }
            return core;
        }
    }
    public static String getAppKey() { return sAppKey; }
    /**
     * Uses the app key from aliInit and AMP id 0.
     */
    public static YWIMKit getIMKitInstance(String userId) { return getIMKitInstance(userId, sAppKey, 0L); }
    public static YWIMKit getIMKitInstance(String userId, String appKey) { return getIMKitInstance(userId, appKey, 0L); }
    public static YWIMKit getIMKitInstance(String userId, String appKey, long userIdForAmp) {
        if (userId == null) return null;
        // createIMCore runs inside this block, so sKits is held while sCores is taken; no method
        // here takes them in the other order.
        synchronized (sKits) {
            IYWCrossAccess kit = sKits.get(userId);
            // instanceof is false for null too, so a missing entry and one of another
            // IYWCrossAccess type are both replaced by a new kit.
            if (!(kit instanceof YWIMKit)) {
                kit = new YWIMKit(createIMCore(userId, appKey, userIdForAmp));
                sKits.put(userId, kit);
            }
            return (YWIMKit) kit;
        }
    }
    public static java.util.List<String> getLoginAccountList() {
        // The keys are copied under the lock, so the caller gets a snapshot that later sign-ins
        // don't change.
        synchronized (sCores) { return new java.util.ArrayList<>(sCores.keySet()); }
    }
    /** The live map of the signed-in accounts' kits, by user id. */
    public static java.util.HashMap<String, IYWCrossAccess> getMultiAccountIMKitMap() {
        return sKits;
    }
    private static com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig sGlobalConfig;

    /**
     * The global IM settings: the advice class bound to YWSDK_GLOBAL_CONFIG_POINTCUT (made once),
     * or the defaults when none is bound.
     */
    public static synchronized com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig getYWSDKGlobalConfig() {
        // Built lazily under the class lock, so concurrent callers share one instance.
        if (sGlobalConfig == null) {
            Class<?> adviceClass = com.alibaba.mobileim.aop.AdviceBinder.getAdvice(com.alibaba.mobileim.aop.PointCutEnum.YWSDK_GLOBAL_CONFIG_POINTCUT);
            // The bound class must be a YWSDKGlobalConfig subtype; otherwise the defaults are
            // used.
            if (adviceClass != null && com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig.class.isAssignableFrom(adviceClass)) {
                try {
                    // getDeclaredConstructor with setAccessible reaches a non-public constructor
                    // taking a Pointcut; the (Object) null cast passes one null argument rather
                    // than a null varargs array.
                    java.lang.reflect.Constructor<?> constructor = adviceClass.getDeclaredConstructor(com.alibaba.mobileim.aop.Pointcut.class);
                    constructor.setAccessible(true);
                    sGlobalConfig = (com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig) constructor.newInstance((Object) null);
                } catch (ReflectiveOperationException e) {
                    // After the warning, sGlobalConfig is still null, so the defaults below are
                    // made.
                    android.util.Log.w("YWAPI", "global config advice not made: " + e);
                }
            }
            if (sGlobalConfig == null) {
                sGlobalConfig = new com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig();
            }
        }
        return sGlobalConfig;
    }
    private static com.alibaba.mobileim.aop.custom.YWSDKTrackAdvice sYWSDKTrackAdvice;

    /** The track advice the app bound to YWSDK_TRACK_ADVICE (made once), else a plain one that tracks nothing. */
    public static synchronized com.alibaba.mobileim.aop.custom.YWSDKTrackAdvice getYWSDKTrackAdvice() {
        if (sYWSDKTrackAdvice == null) {
            Class<?> adviceClass = com.alibaba.mobileim.aop.AdviceBinder.getAdvice(com.alibaba.mobileim.aop.PointCutEnum.YWSDK_TRACK_ADVICE);
            // Only public constructors are tried here: first one taking a Pointcut, then a
            // no-argument one.
            if (adviceClass != null && com.alibaba.mobileim.aop.custom.YWSDKTrackAdvice.class.isAssignableFrom(adviceClass)) {
                try {
                    sYWSDKTrackAdvice = (com.alibaba.mobileim.aop.custom.YWSDKTrackAdvice) adviceClass
                            .getConstructor(com.alibaba.mobileim.aop.Pointcut.class).newInstance((Object) null);
                } catch (ReflectiveOperationException e) {
                    try {
                        sYWSDKTrackAdvice = (com.alibaba.mobileim.aop.custom.YWSDKTrackAdvice) adviceClass.getConstructor().newInstance();
                    } catch (ReflectiveOperationException ignored) {
                        // falls back to the plain advice below
                    }
                }
            }
            // Also reached when no advice is bound or the bound class isn't a YWSDKTrackAdvice.
            if (sYWSDKTrackAdvice == null) {
                sYWSDKTrackAdvice = new com.alibaba.mobileim.aop.custom.YWSDKTrackAdvice();
            }
        }
        return sYWSDKTrackAdvice;
    }
    public static void removeLoginAccount(String userId) {
        // Each map is locked on its own, never nested; removing an id that isn't there changes
        // nothing.
        synchronized (sKits) { sKits.remove(userId); }
        synchronized (sCores) { sCores.remove(userId); }
    }
    public static void setCustomAdvice(com.taobao.daldafen.icbu.im.IcbuImCustomAdvice arg0) {}
}
