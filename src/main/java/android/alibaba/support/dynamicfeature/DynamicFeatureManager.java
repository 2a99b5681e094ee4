/*
 * Installs dynamic feature modules and language splits on demand through the Play split install
 * API, one session at a time. Callers hand requests to request(). Deferred ones go straight to the
 * deferred install calls, block ones open a loading activity, and async ones are queued either in
 * the waiting map or in the immediate deque. doAsyncInstall posts a pass to the main thread, and
 * while the app is in the foreground that pass starts one queued request through asyncInstall. The
 * session listener maps each session id back to its request, forwards updates, sends tracking, and
 * on an ending status clears the active flag and schedules the next pass. Activity lifecycle
 * callbacks keep the foreground flag that gates all of this, and each resume triggers a pass.
 */
package android.alibaba.support.dynamicfeature;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.statistic.AppMonitorStatistic;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.intl.hybrid.hybridreallog.HybridRealTimeLog;
import com.alibaba.android.intl.hybrid.hybridreallog.HybridRealTimeLogLevel;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.splitinstall.SplitInstallException;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedDeque;

public class DynamicFeatureManager {

    /**
     * Maps the session id returned by startInstall to the request that made it, so the state
     * listener can find the request for each update; entries are removed in resetActiveSession.
     */
    private HashMap<Integer, DynamicFeatureRequest> dynamicRequestList = new HashMap<>();
    /**
     * Registered modules by name, filled by registerDynamicFeature; the INSTALLED branch looks up
     * the first requested module here to call init() when auto init is on.
     */
    private HashMap<String, DynamicFeatureModule> dynamicFeatureList = new HashMap<>();

    private SplitInstallStateUpdatedListener listener = null;
    /**
     * Created once in the constructor from the application context and used for every install,
     * query and confirmation call.
     */
    private SplitInstallManager mSplitInstallManager = null;

    /**
     * Local busy flag, set just before startInstall and cleared on start failure, on an ending
     * session status, on a synthetic update and on a user confirmation cancel; asyncInstall also
     * asks Play for downloading sessions, so either source blocks a new start.
     */
    private volatile boolean isHaveActiveSession = false;
    /**
     * Holds the accepted session id while a session runs and goes back to 0 whenever the session
     * is reset.
     */
    private volatile int currentSessionId = 0;
    /**
     * Chooses which queue a doAsyncInstall pass serves: true serves the immediate deque, false the
     * waiting map.
     */
    private volatile boolean isBlockInstalling = false;
    /**
     * Bound to the main looper, so every queued pass and each asyncInstall it starts runs on the
     * main thread.
     */
    private Handler mDownloadingHandler = new Handler(Looper.getMainLooper());

    // keyed by the module or language list of the request
    private HashMap<String, DynamicFeatureRequest> waitingDynamicRequestList = new LinkedHashMap<>();
    /**
     * New entries go to the front and passes read the front, so the newest immediate request is
     * served first; duplicates are kept and share state updates through the key match.
     */
    private Deque<DynamicFeatureRequest> immediatelyRequestList = new ConcurrentLinkedDeque<>();// this list is used for immediately install request

    /**
     * Raised on each activity resume and lowered on each pause, so it counts resumed activities
     * across all instances.
     */
    private static int foregroundActivityCount = 0;
    /**
     * Gates asyncInstall and every queued pass; nothing is started while it is false.
     */
    private static boolean isForeground = false;

    //store business trigger count in a app session
    private HashMap<String, Integer> businessTriggerRecorder = new HashMap<>();

    public final static String TAG = "DynamicFeatureManager";

    /**
     * Taken when the class loads; reportInstallStatusByBusiness reports the time elapsed since
     * then.
     */
    private static long appStartUpTime = SystemClock.elapsedRealtime();

    private static DynamicFeatureManager mInstance;

    /**
     * Cached Play services result; -1 means not yet queried.
     */
    private int googleApiAvailability = -1;
    private int playStoreStatus = -1; // 0: no 1: yes

    /**
     * Creates the single instance lazily under a class lock with a second null check. The
     * constructor reads the application context from SourcingBase, so the first call must come
     * after that context is set.
     */
    public static DynamicFeatureManager getInstance() {
        if (mInstance == null) {
            synchronized (DynamicFeatureManager.class) {
                if (mInstance == null) {
                    mInstance = new DynamicFeatureManager();
                }
            }
        }
        return mInstance;
    }

    private DynamicFeatureManager() {
        // The application context is used so the manager outlives any single activity.
        mSplitInstallManager = SplitInstallManagerFactory.create(SourcingBase.getInstance().getApplicationContext());
        // Handles every session update from Play. It finds the request, updates its track info per
        // status and may fall back to a deferred request. It then notifies listeners and, on
        // CANCELED, FAILED, INSTALLED or an auto-cancelled confirmation, resets the active session
        // so the next queued request can start.
        listener = new SplitInstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(@NonNull SplitInstallSessionState state) {
                boolean needReset = false;
                int sessionId = state.sessionId();
                // Sessions with no mapped request were not started by this manager, or were
                // already reset, and are ignored.
                DynamicFeatureRequest request = dynamicRequestList.get(sessionId);
                if (request == null) {
                    return;
                }
                // Used only for log lines; it is the toString of the languages or modules Play
                // reports for the session.
                String moduleName = request.isLanguageInstall() ? state.languages().toString() : state.moduleNames().toString();
                switch (state.status()) {
                    case SplitInstallSessionStatus.DOWNLOADING:
                        long totalBytesToDownload = state.totalBytesToDownload();
                        long bytesDownloaded = state.bytesDownloaded();
                        realTimeLogInfo(moduleName + " totalBytesToDownload:" + totalBytesToDownload + ",bytesDownloaded:" + bytesDownloaded);
                        realTimeLogInfo("DOWNLOADING PROGRESS:" + (double) bytesDownloaded / totalBytesToDownload);
                        // The last reported total size is kept so the final track event carries
                        // the module size.
                        request.getTrackInfo().moduleSize = totalBytesToDownload;
                        request.getTrackInfo().status = DynamicFeatureRequestStatus.DOWNLOADING_REQUEST;
                        break;
                    case SplitInstallSessionStatus.CANCELED:
                        needReset = true;
                        realTimeLogInfo("CANCELED: " + moduleName);
                        request.getTrackInfo().status = DynamicFeatureRequestStatus.CANCELED_REQUEST;
                        sendTrack(request.getTrackInfo());
                        break;
                    // Unless the request ignores confirmation, the state just goes to the request
                    // listeners, which can show the dialog through
                    // startConfirmationDialogForResult; the session stays active until a later
                    // status or syncUserConfirmCancelStatus.
                    case SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION:
                        realTimeLogDebug("REQUIRES_USER_CONFIRMATION");
                        request.getTrackInfo().status = DynamicFeatureRequestStatus.REQUIRE_USER_CONFIRMATION;
                        request.getTrackInfo().isRequireConfirm = true;
                        // An ignoring request has its session cancelled at once and is tracked as
                        // not handled; the cancel's own CANCELED update then finds no mapping,
                        // because the reset below removes it.
                        if (request.isIgnoreUserConfirmation()) {
                            needReset = true;
                            realTimeLogInfo("IGNORE REQUIRES_USER_CONFIRMATION, so auto cancel task");
                            mSplitInstallManager.cancelInstall(sessionId);
                            request.getTrackInfo().isHandleConfirm = false;
                            sendTrack(request.getTrackInfo());
                            // Immediate requests never fall back. Other requests that allow it are
                            // resent as a new deferred request with the same modules or languages,
                            // which Play installs later without a session here.
                            if (request.isAutoFallbackDeferredInstall() && !request.isImmediatelyRequest()) {
                                if (request.isLanguageInstall()) {
                                    request(DynamicFeatureRequest.newBuilder()
                                            .setLanguages(request.getLanguages())
                                            .setRequestMode(DynamicFeatureRequest.DynamicRequestMode.DEFERRED_REQUEST)
                                            .build());
                                } else {
                                    request(DynamicFeatureRequest.newBuilder()
                                            .setRequestModules(request.getRequestModules())
                                            .setRequestMode(DynamicFeatureRequest.DynamicRequestMode.DEFERRED_REQUEST)
                                            .build());
                                }
                            }
                        }
                        break;
                    case SplitInstallSessionStatus.INSTALLED:
                        needReset = true;
                        realTimeLogInfo("INSTALLED: " + moduleName);
                        currentSessionId = 0;
                        //check install status by self, if not installed, then retry install once
                        if (!request.isMultiModuleInstall()) {
                            boolean isRealInstalled = request.isLanguageInstall() ? isDynamicLanguageInstalled(request.getLanguages().get(0)) : isDynamicFeatureInstalled(request.getRequestModules().get(0));
                            realTimeLogInfo("isRealInstalled:" + isRealInstalled);
                            if (!isRealInstalled) {
                                if (!request.isRepeatRequest) {
                                    request.isRepeatRequest = true;
                                    realTimeLogInfo("repeatRequest:" + moduleName);
                                    isHaveActiveSession = false;
                                    doAsyncInstall();
                                    return;
                                }
                            }
                        }
                        // Only module requests get auto init, and only their first module is
                        // initialised.
                        if (request.isAutoInitWhenSuccess() && !request.isLanguageInstall() && request.getRequestModules().size() > 0) {
                            try {
                                Context mContext = SourcingBase.getInstance().getApplicationContext();
                                try {
                                    // A fresh package context is passed to
                                    // SplitInstallHelper.updateAppInfo so the app info picks up
                                    // the newly installed split before the module's init() runs; a
                                    // failure here is logged and init is still tried.
                                    Context updatedContext = mContext.createPackageContext(mContext.getPackageName(), 0);
                                    if (updatedContext != null) {
                                        SplitInstallHelper.updateAppInfo(updatedContext);
                                    }
                                } catch (Exception e) {
                                    realTimeLogInfo(e.toString());
                                }

                                String moduleItemName = request.getRequestModules().get(0);
                                realTimeLogInfo("AUTO INIT " + moduleItemName);
                                if (dynamicFeatureList.containsKey(moduleItemName)) {
                                    dynamicFeatureList.get(moduleItemName).init();
                                } else {
                                    realTimeLogInfo("please register dynamicfeatureinfo first, if you enable autoinit!");
                                }
                            } catch (Exception e) {
                                realTimeLogInfo(e.toString());
                            }
                        }

                        request.getTrackInfo().status = DynamicFeatureRequestStatus.INSTALLED;
                        sendTrack(request.getTrackInfo());
                        break;
                    case SplitInstallSessionStatus.INSTALLING:
                        realTimeLogInfo("INSTALLING: " + moduleName);
                        break;
                    // The session error code is stored in track info before sending. The same
                    // deferred fallback as in the confirmation branch applies to non-immediate
                    // requests that allow it.
                    case SplitInstallSessionStatus.FAILED:
                        needReset = true;
                        realTimeLogInfo("FAILED: " + moduleName);
                        realTimeLogInfo("FAILED ERROR CODES: " + state.errorCode());
                        request.getTrackInfo().status = DynamicFeatureRequestStatus.FAILED;
                        request.getTrackInfo().errorCode = state.errorCode();
                        sendTrack(request.getTrackInfo());
                        if (request.isAutoFallbackDeferredInstall() && !request.isImmediatelyRequest()) {
                            if (request.isLanguageInstall()) {
                                request(DynamicFeatureRequest.newBuilder()
                                        .setLanguages(request.getLanguages())
                                        .setRequestMode(DynamicFeatureRequest.DynamicRequestMode.DEFERRED_REQUEST)
                                        .build());
                            } else {
                                request(DynamicFeatureRequest.newBuilder()
                                        .setRequestModules(request.getRequestModules())
                                        .setRequestMode(DynamicFeatureRequest.DynamicRequestMode.DEFERRED_REQUEST)
                                        .build());
                            }
                        }
                        break;
                    case SplitInstallSessionStatus.DOWNLOADED:
                        realTimeLogInfo("DOWNLOADED: " + moduleName);
                        break;
                    case SplitInstallSessionStatus.PENDING:
                        realTimeLogInfo("PENDING:" + moduleName);
                        break;
                    case SplitInstallSessionStatus.UNKNOWN:
                        break;
                }
                // Runs for every status except the retry path above, so listeners also see
                // DOWNLOADING, PENDING and the other progress states.
                autoTriggerStateUpdate(request, state);
                // The reset comes after the listeners, so they see the final state before the
                // request is taken out of its queue and the next pass is scheduled.
                if (needReset) {
                    resetActiveSession(sessionId, request.isImmediatelyRequest());
                }
            }
        };
        mSplitInstallManager.registerListener(listener);

        // Tracks foreground state for the whole app; only resume, pause and stop do work.
        SourcingBase.getInstance().getApplicationContext().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Every resume marks the app foreground and schedules a pass, which also picks up
                // requests that queued while it was in the background.
                realTimeLogInfo("app is foreground");
                isForeground = true;
                foregroundActivityCount++;
                doAsyncInstall();
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                foregroundActivityCount--;
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // Background is set only when no activity is resumed. For example, A resumes (1),
                // A pauses (0), B resumes (1), then A stops: the count is 1, so the app stays
                // foreground.
                if (foregroundActivityCount == 0) {
                    isForeground = false;
                    realTimeLogInfo("app is background");
                }
            }

            @Override
            public void onActivityPreDestroyed(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    /**
     * Returns true for any non-null request, so an immediate request always causes a pass, even
     * when the same key is already queued.
     */
    private boolean addImmediatelyRequestList(DynamicFeatureRequest request) {
        if (request == null) {
            return false;
        }
        String key = getModulesFromFeatureRequest(request);
        immediatelyRequestList.addFirst(request);

        realTimeLogInfo("add the " + key + " in the immediatelyRequestList");
        return true;
    }

    //the same request is not added twice
    private boolean addWaitingDynamicRequestList(DynamicFeatureRequest request) {
        if (request == null) {
            return false;
        }
        // Languages and modules use the same key format, so a language request and a module
        // request with the same strings share one slot.
        String key = getModulesFromFeatureRequest(request);
        if (waitingDynamicRequestList.containsKey(key)) {
            realTimeLogInfo(key + "already in the waiting list");
            return false;
        }
        realTimeLogInfo("add the " + key + " in the waiting list");
        waitingDynamicRequestList.put(key, request);
        return true;
    }

    /**
     * Starts one install session for the request if conditions allow. Synchronized so two passes
     * cannot both pass the active-session check. A request that is already installed or empty is
     * finished through a synthetic INSTALLED update instead of a session.
     */
    private synchronized void asyncInstall(final DynamicFeatureRequest featureRequest) {
        // Reset on every attempt, so the tracked time covers only the last start, including
        // retries.
        featureRequest.getTrackInfo().startTime = SystemClock.elapsedRealtime();
        // Returning here leaves the request queued; the next resume schedules another pass.
        if (!isForeground) {
            realTimeLogInfo("isForeground is false in asyncInstall return");
            return;
        }

        // The Play query reports only DOWNLOADING sessions, and the local flag covers the gap
        // between startInstall and the first update.
        if (isHaveActiveSession() || isHaveActiveSession) {
            realTimeLogInfo("isHaveActiveSession is true");
            return;
        }
        //for a single module or language request, check whether it is already installed
        boolean isInstalled = false;
        // Multi-module requests skip the installed check and go straight to a session. A failing
        // check is logged and treated as not installed.
        if (!featureRequest.isMultiModuleInstall()) {
            try {
                isInstalled = featureRequest.isLanguageInstall() ? isDynamicLanguageInstalled(featureRequest.getLanguages().get(0)) : isDynamicFeatureInstalled(featureRequest.getRequestModules().get(0));
            } catch (Exception e) {
                realTimeLogInfo(e.toString());
            }
        }
        if (isInstalled) {
            //already installed, report install success directly
            manualTriggerStateUpdate(featureRequest, false);
            return;
        }
        String key = featureRequest.isLanguageInstall() ? featureRequest.getLanguages().toString() : featureRequest.getRequestModules().toString();
        realTimeLogInfo("create asyncInstall request for " + key);
        List<String> modules = featureRequest.getRequestModules();
        List<String> languages = featureRequest.getLanguages();
        // Modules may be null, but languages are read without a null check, so a language list
        // must always be present.
        if ((modules != null && modules.size() > 0) || languages.size() > 0) {
            featureRequest.getTrackInfo().moduleName = key;
            // Immediate requests are tracked under the BLOCK_REQUEST label, all others under
            // ASYNC_REQUEST.
            featureRequest.getTrackInfo().requestMode = featureRequest.isImmediatelyRequest() ? DynamicFeatureRequest.DynamicRequestMode.BLOCK_REQUEST : DynamicFeatureRequest.DynamicRequestMode.ASYNC_REQUEST;
            SplitInstallRequest.Builder builder = SplitInstallRequest.newBuilder();

            if (featureRequest.isLanguageInstall()) {
                for (String language : languages) {
                    Locale targetLocale = Locale.forLanguageTag(language);
                    realTimeLogInfo("targetLocale is " + targetLocale.toString());
                    builder.addLanguage(targetLocale);
                    // For "in" and "iw", a second locale built without Locale's code mapping is
                    // added as well, so the session asks for both forms of the language.
                    if (language.equalsIgnoreCase("in") || language.equalsIgnoreCase("iw")) {
                        Locale backLocale = createLocaleWithoutConversion(language, "", "");
                        builder.addLanguage(backLocale);
                        realTimeLogInfo("add backLocale is " + backLocale.toString());
                    }
                }
            } else {
                for (String module : modules) {
                    builder.addModule(module);
                }
            }
            // Set before the asynchronous call so any pass that runs while the task is pending
            // returns early.
            isHaveActiveSession = true;
            mSplitInstallManager.startInstall(builder.build())
                    .addOnSuccessListener(new OnSuccessListener<Integer>() {
                        @Override
                        public void onSuccess(Integer integer) {
                            // A null or zero session id means Play opened no session. The request
                            // is then finished through a synthetic INSTALLED update, which also
                            // clears the active flag.
                            int sessionId = integer != null ? integer : 0;
                            currentSessionId = sessionId;
                            if (sessionId > 0) {
                                realTimeLogInfo("create asyncInstall success by sessionid:" + integer);
                                dynamicRequestList.put(sessionId, featureRequest);
                            } else {
                                realTimeLogInfo("sessionid is 0");
                                manualTriggerStateUpdate(featureRequest);
                            }
                            featureRequest.getTrackInfo().status = DynamicFeatureRequestStatus.ACCEPT_REQUEST;
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // Listeners hear of the failure first. An immediate request is then
                            // removed along with all others that share its key, and the active
                            // flag is cleared so later passes can proceed.
                            autoTriggerFailure(featureRequest, e);
                            if (featureRequest.isImmediatelyRequest()) {
                                removeImmediatelyRequestList(featureRequest);
                            }
                            isHaveActiveSession = false;
                            realTimeLogInfo("create asyncInstall request fail");
                            realTimeLogInfo(e.toString());
                            featureRequest.getTrackInfo().status = DynamicFeatureRequestStatus.REJECT_REQUEST;
                            if (e instanceof SplitInstallException) {
                                SplitInstallException splitInstallException = (SplitInstallException) e;
                                featureRequest.getTrackInfo().errorCode = splitInstallException.getErrorCode();
                            }
                            sendTrack(featureRequest.getTrackInfo());
                            int errorCode = featureRequest.getTrackInfo().errorCode;
                            // A non-immediate request whose error code is not one of these four is
                            // requeued as a deferred request, dropped from the waiting map, and
                            // the next pass is scheduled. Otherwise the request stays in the
                            // waiting map until a later pass, such as one on activity resume,
                            // tries it again.
                            if (!featureRequest.isImmediatelyRequest() && errorCode != -7
                                    && errorCode != -1
                                    && errorCode != -6
                                    && errorCode != -9) {
                                if (featureRequest.isLanguageInstall()) {
                                    request(DynamicFeatureRequest.newBuilder()
                                            .setLanguages(featureRequest.getLanguages())
                                            .setRequestMode(DynamicFeatureRequest.DynamicRequestMode.DEFERRED_REQUEST)
                                            .build());
                                } else {
                                    request(DynamicFeatureRequest.newBuilder()
                                            .setRequestModules(featureRequest.getRequestModules())
                                            .setRequestMode(DynamicFeatureRequest.DynamicRequestMode.DEFERRED_REQUEST)
                                            .build());
                                }
                                removeWaitingDynamicRequestList(featureRequest);
                                doAsyncInstall();
                            }
                        }
                    })
                    .addOnCompleteListener(new OnCompleteListener<Integer>() {
                        @Override
                        public void onComplete(@NonNull Task<Integer> task) {
                            realTimeLogInfo("create asyncInstall onComplete");
                        }
                    });
        } else {
            realTimeLogInfo("request modules is empty or your request modules already installed, please check modules install status first!");
            manualTriggerStateUpdate(featureRequest);
        }
    }

    /**
     * Reports a failure to the request's own listener and, for immediate requests, to every other
     * queued immediate request whose key matches without regard to case.
     */
    private void autoTriggerFailure(DynamicFeatureRequest request, Exception e) {
        if (request.getUpdatedListener() != null) {
            request.getUpdatedListener().onFailure(e);
        }
        //also notify the other immediate requests for the same modules
        if (request.isImmediatelyRequest() && immediatelyRequestList.size() > 0) {
            String key = getModulesFromFeatureRequest(request);
            for (DynamicFeatureRequest featureRequest : immediatelyRequestList) {
                if (request == featureRequest) {
                    continue;
                }
                String key2 = getModulesFromFeatureRequest(featureRequest);
                if (key.equalsIgnoreCase(key2)) {
                    if (featureRequest.getUpdatedListener() != null) {
                        featureRequest.getUpdatedListener().onFailure(e);
                    }
                }
            }
        }
    }

    /**
     * Forwards a state update in the same way as autoTriggerFailure, so duplicate immediate
     * requests for the same modules all see one session's progress.
     */
    private void autoTriggerStateUpdate(DynamicFeatureRequest request, SplitInstallSessionState state) {
        if (request.getUpdatedListener() != null) {
            request.getUpdatedListener().onStateUpdate(request, state);
        }
        //also notify the other immediate requests for the same modules
        if (request.isImmediatelyRequest() && immediatelyRequestList.size() > 0) {
            String key = getModulesFromFeatureRequest(request);
            for (DynamicFeatureRequest featureRequest : immediatelyRequestList) {
                if (request == featureRequest) {
                    continue;
                }
                String key2 = getModulesFromFeatureRequest(featureRequest);
                if (key.equalsIgnoreCase(key2)) {
                    if (featureRequest.getUpdatedListener() != null) {
                        featureRequest.getUpdatedListener().onStateUpdate(featureRequest, state);
                    }
                }
            }
        }
    }

    /**
     * Hands a single-module install to DynamicFeatureLoadingActivity. With ON_ACTIVITY_RESULT, the
     * current activity must be a ComponentActivity for the cast and gets the result back; any
     * other finish type passes the target schema and arguments so the loading activity can
     * continue to them. No session is started or tracked here.
     */
    private void blockInstall(DynamicFeatureRequest request) {
        realTimeLogInfo("blockInstall start");
        if (request.getRequestModules().size() != 1) {
            realTimeLogInfo("requestModules only support single module, if you use block install");
            return;
        }
        Context currentActivity = request.getCurrentActivity();
        if (currentActivity == null) {
            realTimeLogInfo("if you use block install, must set current activity");
            return;
        }
        String moduleName = request.getRequestModules().get(0);
        DynamicFeatureLoadingActivity.FinishType defaultType = DynamicFeatureLoadingActivity.FinishType.ON_ACTIVITY_RESULT;
        if (defaultType.equals(request.getBlockInstallFinishType())) {
            ComponentActivity componentActivity = (ComponentActivity) currentActivity;
            Intent intent = new Intent(componentActivity, DynamicFeatureLoadingActivity.class);
            intent.putExtra("INTENT_FEATURE_NAME", moduleName);
            intent.putExtra("INTENT_FINISH_TYPE", defaultType.getValue());
            componentActivity.startActivityForResult(intent, 4105);
        } else {
            Intent intent = new Intent(currentActivity, DynamicFeatureLoadingActivity.class);
            intent.putExtra("INTENT_FEATURE_NAME", moduleName);
            intent.putExtra("INTENT_TARGET_SCHEMA", request.getTargetSchema());
            intent.putExtra("INTENT_TARGET_ARGS", request.getTargetArgs());
            currentActivity.startActivity(intent);
        }
    }

    /**
     * Builds a Locale through the internal BaseLocale constructor and the private Locale
     * constructor, so the language string is kept exactly as given instead of going through
     * Locale's own code mapping. If any reflection step fails, it falls back to the public
     * three-argument constructor.
     */
    private static Locale createLocaleWithoutConversion(String language, String country, String variant) {
        try {
            Class<?> baseLocaleClass = Class.forName("sun.util.locale.BaseLocale");
            Constructor<?> baseLocaleConstructor = baseLocaleClass.getDeclaredConstructor(String.class, String.class, String.class, String.class, boolean.class);
            baseLocaleConstructor.setAccessible(true);
            Object baseLocaleInstance = baseLocaleConstructor.newInstance(language, "", country, variant, false);
            Constructor<Locale> localeConstructor = Locale.class.getDeclaredConstructor(baseLocaleClass, Class.forName("sun.util.locale.LocaleExtensions"));
            localeConstructor.setAccessible(true);
            return localeConstructor.newInstance(baseLocaleInstance, null);
        } catch (Exception e) {
            e.printStackTrace();
            return new Locale(language, country, variant);
        }
    }

    /**
     * Drops already installed entries and, if the request is still valid, calls the Play deferred
     * install for modules or languages. Success is reported to the listener with a null state, so
     * listeners must handle null. Failures are tracked with any split install error code.
     */
    private void deferredInstall(final DynamicFeatureRequest featureRequest) {
        filterInstalledModule(featureRequest);
        if (featureRequest.isRequestValid()) {
            featureRequest.getTrackInfo().moduleName = getModulesFromFeatureRequest(featureRequest);
            featureRequest.getTrackInfo().requestMode = featureRequest.getRequestMode();
            // The track module name is set before the call, so both success and failure events
            // carry it.
            realTimeLogInfo("create deferredInstall request for" + getModulesFromFeatureRequest(featureRequest));
            if (featureRequest.isLanguageInstall()) {
                List<Locale> targetLocales = new ArrayList<>();
                for (String language : featureRequest.getLanguages()) {
                    Locale targetLocale = Locale.forLanguageTag(language);
                    targetLocales.add(targetLocale);
                    // Same paired locale as in asyncInstall, so the deferred language list also
                    // holds both forms of "in" or "iw".
                    if (language.equalsIgnoreCase("in") || language.equalsIgnoreCase("iw")) {
                        Locale backLocale = createLocaleWithoutConversion(language, "", "");
                        targetLocales.add(backLocale);
                    }
                }
                mSplitInstallManager.deferredLanguageInstall(targetLocales)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unusedResult) {

                                realTimeLogInfo("create deferredInstall success");
                                featureRequest.getTrackInfo().status = DynamicFeatureRequestStatus.ACCEPT_REQUEST;
                                sendTrack(featureRequest.getTrackInfo());
                                if (featureRequest.getUpdatedListener() != null) {
                                    featureRequest.getUpdatedListener().onStateUpdate(featureRequest, null);
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        realTimeLogInfo("create deferredInstall fail");
                        realTimeLogInfo(e.toString());
                        if (featureRequest.getUpdatedListener() != null) {
                            featureRequest.getUpdatedListener().onFailure(e);
                        }
                        featureRequest.getTrackInfo().status = DynamicFeatureRequestStatus.REJECT_REQUEST;
                        if (e instanceof SplitInstallException) {
                            SplitInstallException splitInstallException = (SplitInstallException) e;
                            featureRequest.getTrackInfo().errorCode = splitInstallException.getErrorCode();
                        }
                        sendTrack(featureRequest.getTrackInfo());
                    }
                });
            } else {
                mSplitInstallManager.deferredInstall(featureRequest.getRequestModules())
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unusedResult) {

                                realTimeLogInfo("create deferredInstall success");
                                featureRequest.getTrackInfo().status = DynamicFeatureRequestStatus.ACCEPT_REQUEST;
                                sendTrack(featureRequest.getTrackInfo());
                                if (featureRequest.getUpdatedListener() != null) {
                                    featureRequest.getUpdatedListener().onStateUpdate(featureRequest, null);
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        realTimeLogInfo("create deferredInstall fail");
                        realTimeLogInfo(e.toString());
                        if (featureRequest.getUpdatedListener() != null) {
                            featureRequest.getUpdatedListener().onFailure(e);
                        }
                        featureRequest.getTrackInfo().status = DynamicFeatureRequestStatus.REJECT_REQUEST;
                        if (e instanceof SplitInstallException) {
                            SplitInstallException splitInstallException = (SplitInstallException) e;
                            featureRequest.getTrackInfo().errorCode = splitInstallException.getErrorCode();
                        }
                        sendTrack(featureRequest.getTrackInfo());
                    }
                });
            }
        } else {
            // Reached when isRequestValid rejects the filtered request; the message covers both an
            // empty list and one whose entries were all installed.
            doFeatureRequestFailure(featureRequest, "request modules is empty or your request modules already installed, please check modules install status first!");
        }
    }

    /**
     * Wraps the message in a plain Exception and sends it through autoTriggerFailure, so matching
     * immediate requests hear of it too.
     */
    private void doFeatureRequestFailure(DynamicFeatureRequest request, String msg) {
        realTimeLogInfo("create feature request fail from doFeatureRequestFailure");
        realTimeLogInfo(msg);
        autoTriggerFailure(request, new Exception(msg));
    }

    /**
     * A pass is scheduled only when the request was newly added; a duplicate key is dropped
     * without a pass.
     */
    private void enAsyncInstallQueue(DynamicFeatureRequest asyncInstallRequest) {
        if (addWaitingDynamicRequestList(asyncInstallRequest)) {
            doAsyncInstall();
        }
    }

    private void enImmediateInstallQueue(DynamicFeatureRequest asyncInstallRequest) {
        realTimeLogInfo("addImmediatelyRequestList start");
        if (addImmediatelyRequestList(asyncInstallRequest)) {
            realTimeLogInfo("doAsyncInstall start");
            doAsyncInstall();
        } else {
            realTimeLogInfo("addImmediatelyRequestList fail");
        }
    }

    /**
     * Replaces the module or language list with a new list of the entries not yet installed, in
     * their original order. A null or empty list is left as it is. Languages go through
     * formatLanguageCode during the check, but the stored list keeps the original strings.
     */
    private void filterInstalledModule(DynamicFeatureRequest configuration) {
        //只下载没有安装的项目
        if (configuration.isLanguageInstall()) {
            List<String> languages = configuration.getLanguages();
            if (languages == null || languages.size() == 0) {
                return;
            }
            List<String> installModules = new ArrayList<>();
            for (String module : languages) {
                if (!isDynamicLanguageInstalled(module)) {
                    installModules.add(module);
                }
            }
            configuration.setLanguages(installModules);
        } else {
            List<String> modules = configuration.getRequestModules();
            if (modules == null || modules.size() == 0) {
                return;
            }
            List<String> installModules = new ArrayList<>();
            for (String module : modules) {
                if (!isDynamicFeatureInstalled(module)) {
                    installModules.add(module);
                }
            }
            configuration.setRequestModules(installModules);
        }
    }

    /**
     * Maps "zh-Hans" in any case to "zh" before comparing against installed languages; for example
     * "ZH-HANS" becomes "zh", and "fr" is returned unchanged.
     */
    private String formatLanguageCode(String language) {
        if ("zh-Hans".equalsIgnoreCase(language)) {
            return "zh";
        }
        return language;
    }

    /**
     * Asks Play services once and caches the status code for later reports.
     */
    private int getGoogleApiAvailability() {
        if (googleApiAvailability == -1) {
            GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
            googleApiAvailability = instance.isGooglePlayServicesAvailable(SourcingBase.getInstance().getApplicationContext());
        }
        return googleApiAvailability;
    }

    /**
     * The key is the list's toString. ["en", "fr"] gives "[en, fr]", so the same entries in a
     * different order give a different key.
     */
    private String getModulesFromFeatureRequest(DynamicFeatureRequest featureRequest) {
        return featureRequest.isLanguageInstall() ? featureRequest.getLanguages().toString() : featureRequest.getRequestModules().toString();
    }

    /**
     * Caches 1 if either of the two store package names has a launch intent and 0 if neither does.
     */
    private int getPlayStoreStatus() {
        if (playStoreStatus == -1) {
            Context context = SourcingBase.getInstance().getApplicationContext();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.google.market");
            if (intent == null) {
                intent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
            }
            if (intent == null) {
                playStoreStatus = 0;
            } else {
                playStoreStatus = 1;
            }
        }
        return playStoreStatus;
    }

    /**
     * Used where the active session must also be cleared, such as a zero session id or an empty
     * request.
     */
    private void manualTriggerStateUpdate(DynamicFeatureRequest request) {
        manualTriggerStateUpdate(request, true);
    }

    private void notifyImmediatelyRequestList() {
        if (immediatelyRequestList.isEmpty()) {
            realTimeLogInfo("immediatelyRequestList is empty");
            return;
        }
        // peekFirst leaves the request at the head; it is removed only when its session ends or
        // fails, so repeated passes return the same request until then.
        DynamicFeatureRequest item = immediatelyRequestList.peekFirst();
        realTimeLogInfo("resume the " + getModulesFromFeatureRequest(item) + " in the ImmediatelyRequestList by order");
        asyncInstall(item);
    }

    /**
     * Starts only the oldest waiting request and leaves it in the map; resetActiveSession or a
     * synthetic update removes it later.
     */
    private void notifyWaitingDynamicRequestList() {
        if (waitingDynamicRequestList.isEmpty()) {
            realTimeLogInfo("waitingDynamicRequestList is empty");
            return;
        }
        try {
            Iterator<Map.Entry<String, DynamicFeatureRequest>> iterator = waitingDynamicRequestList.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry<String, DynamicFeatureRequest> entry = iterator.next();
                realTimeLogInfo("resume the " + entry.getKey() + " in the waiting list");
                asyncInstall(entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logging goes out only in debug runtime contexts.
     */
    private void realTimeLogDebug(String msg) {
        if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
            HybridRealTimeLog.log(HybridRealTimeLogLevel.Debug, TAG, msg);
        }
    }

    private void realTimeLogInfo(String msg) {
        if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
            HybridRealTimeLog.log(HybridRealTimeLogLevel.Info, TAG, msg);
        }
    }

    /**
     * Removes every queued immediate request whose key matches without regard to case. The deque's
     * iterator allows removal during the loop without throwing.
     */
    private void removeImmediatelyRequestList(DynamicFeatureRequest featureRequest) {
        if (featureRequest == null) {
            return;
        }
        String key = getModulesFromFeatureRequest(featureRequest);
        for (DynamicFeatureRequest request : immediatelyRequestList) {
            String key2 = getModulesFromFeatureRequest(request);
            if (key.equalsIgnoreCase(key2)) {
                immediatelyRequestList.remove(request);
                realTimeLogInfo(key2 + "remove in the immediatelyRequestList");
            }
        }
    }

    private void removeImmediatelyRequestListAll() {
        try {
            realTimeLogInfo("removeImmediatelyRequestListAll");
            // Drops every queued immediate request without notifying their listeners.
            immediatelyRequestList.clear();
        } catch (Exception e) {
            realTimeLogInfo(e.toString());
        }
    }

    /**
     * Removes at most one entry and returns whether one was found. Unlike removal from the
     * immediate deque, the key compare here is case-sensitive.
     */
    private boolean removeWaitingDynamicRequestList(DynamicFeatureRequest featureRequest) {
        boolean result = false;
        if (featureRequest == null) {
            return result;
        }
        String key = getModulesFromFeatureRequest(featureRequest);
        try {
            Iterator<Map.Entry<String, DynamicFeatureRequest>> iterator = waitingDynamicRequestList.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, DynamicFeatureRequest> entry = iterator.next();
                if (entry.getKey().equals(key)) {
                    iterator.remove();
                    result = true;
                    realTimeLogInfo(key + "remove in the waiting list");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Ends the current session. It clears the flag and id, removes the session mapping, and takes
     * the request out of the queue that matches the isImmediately flag. The next pass is scheduled
     * even when no request was mapped.
     */
    private void resetActiveSession(int sessionId, boolean isImmediately) {
        realTimeLogInfo("resetActiveSession sessionId is" + String.valueOf(sessionId) + ", isImmediately is " + String.valueOf(isImmediately));
        isHaveActiveSession = false;
        currentSessionId = 0;
        DynamicFeatureRequest request = dynamicRequestList.remove(sessionId);
        if (request != null) {
            realTimeLogInfo("resetActiveSession request is not null");
            if (isImmediately) {
                removeImmediatelyRequestList(request);
            } else {
                removeWaitingDynamicRequestList(request);
            }
        }

        doAsyncInstall();
    }

    /**
     * Stamps the end time and commits one stat event. Time is end minus start, for example 4500 -
     * 1000 gives "3500"; booleans go out as "1" or "0". Errors while building or committing are
     * only logged.
     */
    private void sendTrack(DynamicFeatureTrackInfo trackInfo) {
        if (trackInfo == null) {
            return;
        }
        trackInfo.endTime = SystemClock.elapsedRealtime();
        try {
            Map<String, String> dims = new HashMap<String, String>();
            Map<String, String> meas = new HashMap<String, String>();
            dims.put("moduleName", trackInfo.moduleName);
            dims.put("requestMode", trackInfo.getRequestModeStr());
            dims.put("status", trackInfo.getRequestStatusStr());
            meas.put("moduleSize", Long.toString(trackInfo.moduleSize));
            meas.put("time", Long.toString(trackInfo.endTime - trackInfo.startTime));
            meas.put("requireConfirm", trackInfo.isRequireConfirm ? "1" : "0");
            meas.put("handleConfirm", trackInfo.isHandleConfirm ? "1" : "0");
            meas.put("acceptConfirm", trackInfo.isAcceptConfirm ? "1" : "0");
            meas.put("errorCode", Integer.toString(trackInfo.errorCode));
            AppMonitorStatistic.commitStat(TAG, "DynamicFeatureRequest", dims, meas);
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * Returns how many times this name has been seen in this process, counting the current call: 1
     * on the first call, 2 on the second. The result feeds the isFirstInAppSession measure.
     */
    public int getBusinessTriggerStatus(String businessName) {
        Integer count = businessTriggerRecorder.get(businessName);
        if (count != null) {
            count++;
            businessTriggerRecorder.put(businessName, count);
            return count;
        }
        businessTriggerRecorder.put(businessName, 1);
        return 1;
    }

    /**
     * True only if every name is in Play's installed set. An empty installed set returns false
     * even for an empty array, while an empty array with a non-empty set returns true.
     */
    public boolean isAllDynamicFeatureInstalled(String[] features) {
        Set<String> installedModules = mSplitInstallManager.getInstalledModules();
        if (installedModules == null || installedModules.size() == 0) {
            return false;
        }
        for (String feature : features) {
            if (!installedModules.contains(feature)) {
                return false;
            }
        }
        return true;
    }

    /**
     * RemoteException and DeadSystemException from the Play call are treated as not installed; any
     * other throwable is rethrown unchanged.
     */
    public boolean isDynamicFeatureInstalled(String feature) {
        try {
            return mSplitInstallManager.getInstalledModules().contains(feature);
        }catch (Throwable e){
            if(e instanceof RemoteException || "DeadSystemException".equals(e.getClass().getSimpleName())) {

            }else{
                throw e;
            }
        }
        return false;
    }

    /**
     * The code is normalised first, so "zh-Hans" is checked as "zh"; failures are handled as in
     * isDynamicFeatureInstalled.
     */
    public boolean isDynamicLanguageInstalled(String language) {
        language = formatLanguageCode(language);
        try {
            return mSplitInstallManager.getInstalledLanguages().contains(language);
        }catch (Throwable e){
            if(e instanceof RemoteException || "DeadSystemException".equals(e.getClass().getSimpleName())) {

            }else{
                throw e;
            }
        }
        return false;
    }

    /**
     * Reads the session list from Play without waiting. If the task has not finished, getResult
     * throws and the method returns false. Only a DOWNLOADING session counts as active; pending or
     * installing sessions do not.
     */
    public boolean isHaveActiveSession() {
        try {
            List<SplitInstallSessionState> splitInstallSessionStateList = mSplitInstallManager.getSessionStates().getResult();
            for (SplitInstallSessionState localSessionState : splitInstallSessionStateList) {
                LogUtil.d(TAG, String.valueOf(localSessionState.status()));
                if (localSessionState.status() == SplitInstallSessionStatus.DOWNLOADING) {
                    realTimeLogInfo("the current feature module: " + (localSessionState.moduleNames().size() > 0 ? localSessionState.moduleNames() : localSessionState.languages()).toString() + "is DOWNLOADING From isHaveActiveSession()");
                    realTimeLogInfo("sessionId is " + String.valueOf(localSessionState.sessionId()));
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
        return false;
    }

    /**
     * The one name fills the module, business and sub business fields alike.
     */
    public void reportInstallStatusByBusiness(String business) {
        reportInstallStatusByBusiness(business, business, business);
    }

    //reports the install status of the AiSoModule feature
    public void reportInstallStatusByBusinessByLive(String business, String subBusiness) {
        // The module name is fixed, while the caller names the business and sub business.
        reportInstallStatusByBusiness("AiSoModule", business, subBusiness);
    }

    /**
     * Entry point for all requests. Only the main process is served; a request from any other
     * process is dropped without a listener call. The start time is stamped before dispatch on the
     * request mode.
     */
    public void request(DynamicFeatureRequest request) {
        realTimeLogInfo("request start");
        if (!SourcingBase.getInstance().getRuntimeContext().isMainProcess()) {
            realTimeLogInfo("only support main process,return");
            return;
        }
        if (request == null) {
            realTimeLogInfo("please build featureRequest first,return");
            return;
        }
        request.getTrackInfo().startTime = SystemClock.elapsedRealtime();
        switch (request.getRequestMode()) {
            case DEFERRED_REQUEST:
                deferredInstall(request);
                break;
            case ASYNC_REQUEST:
                if (request.isImmediatelyRequest()) {
                    enImmediateInstallQueue(request);
                } else {
                    enAsyncInstallQueue(request);
                }
                break;
            case BLOCK_REQUEST:
                blockInstall(request);
                break;
            default:
                doFeatureRequestFailure(request, "check you request mode,only support DEFERRED_REQUEST,ASYNC_REQUEST,BLOCK_REQUEST");
        }
    }

    /**
     * A later registration under the same name replaces the earlier one.
     */
    public void registerDynamicFeature(String featureName, DynamicFeatureModule dynamicFeatureInfo) {
        dynamicFeatureList.put(featureName, dynamicFeatureInfo);
    }

    /**
     * Turning blocking off schedules a pass so the waiting map resumes; turning it on takes effect
     * at the next pass.
     */
    public void setBlockInstalling(boolean isBlocking) {
        realTimeLogInfo("isBlockInstalling is set to " + String.valueOf(isBlocking));
        isBlockInstalling = isBlocking;
        if (!isBlockInstalling) {
            doAsyncInstall();
        }
    }

    public DynamicFeatureModule getDynamicFeature(String featureName) {
        return dynamicFeatureList.get(featureName);
    }

    public boolean isBlockInstalling() {
        return isBlockInstalling;
    }

    /**
     * Passes the session state to Play so the activity can show the confirmation dialog and get
     * the result under the given request code.
     */
    public void startConfirmationDialogForResult(SplitInstallSessionState state, Activity activity, int requestCode) throws IntentSender.SendIntentException {
        mSplitInstallManager.startConfirmationDialogForResult(state, activity, requestCode);
    }

    /**
     * Clears the session after the user declines confirmation. The session mapping is not removed
     * here. For immediate requests, all requests sharing the key are dropped but no pass is
     * scheduled; waiting requests are removed and a pass follows.
     */
    public void syncUserConfirmCancelStatus(DynamicFeatureRequest request) {
        isHaveActiveSession = false;
        currentSessionId = 0;
        if (request != null) {
            if (request.isImmediatelyRequest()) {
                removeImmediatelyRequestList(request);
            } else {
                removeWaitingDynamicRequestList(request);
                doAsyncInstall();
            }
        }
    }

    public void unregisterDynamicFeature(String featureName) {
        dynamicFeatureList.remove(featureName);
    }

    /**
     * Fakes a finished install with session id 0 and INSTALLED status, carrying the request's own
     * lists, and passes it to the listeners. The request is then taken out of its queue and the
     * next pass is scheduled. needReset also clears the active flag and session id.
     */
    private void manualTriggerStateUpdate(DynamicFeatureRequest request, boolean needReset) {
        if (needReset) {
            isHaveActiveSession = false;
            currentSessionId = 0;
        }
        autoTriggerStateUpdate(request, SplitInstallSessionState.create(0, SplitInstallSessionStatus.INSTALLED, 0, 0, 0, request.getRequestModules(), request.getLanguages()));
        if (request.isImmediatelyRequest()) {
            removeImmediatelyRequestList(request);
        } else {
            removeWaitingDynamicRequestList(request);
        }

        doAsyncInstall();
    }

    /**
     * Sends one stat event about whether a feature is installed when a business asks for it. It
     * runs only in AAB runtime contexts and needs a non-empty feature name. Every call also raises
     * the sub business count, and any exception is logged instead of thrown.
     */
    public void reportInstallStatusByBusiness(String feature, String business, String subBusiness) {
        try {
            if (!SourcingBase.getInstance().getRuntimeContext().isAAB()) {
                return;
            }
            if (TextUtils.isEmpty(feature)) {
                return;
            }
            // Time from class load to this report, in milliseconds of elapsed realtime.
            long time = SystemClock.elapsedRealtime() - appStartUpTime;
            boolean installStatus = isDynamicFeatureInstalled(feature);
            Map<String, String> dims = new HashMap<>();
            Map<String, String> meas = new HashMap<>();
            dims.put("moduleName", feature);
            dims.put("business", business);
            dims.put("subBusiness", subBusiness);
            meas.put("time", Long.toString(time));
            meas.put("isInstall", installStatus ? "1" : "0");
            meas.put("isFirstInAppSession", String.valueOf(getBusinessTriggerStatus(subBusiness)));
            meas.put("isLogin", MemberInterface.getInstance().hasAccountLogin() ? "1" : "0");
            meas.put("playStoreStatus", String.valueOf(getPlayStoreStatus()));
            meas.put("playServicesStatus", String.valueOf(getGoogleApiAvailability()));

            AppMonitorStatistic.commitStat(TAG, "InstallStatusByBusiness", dims, meas);
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * Every call posts a separate runnable, so several calls in a row queue several passes. The
     * foreground and active-session checks make the extra passes return without starting a second
     * session.
     */
    private void doAsyncInstall() {
        //process the next queued request after a 100 ms delay

        class AsyncInstallRunnable implements Runnable {
            @Override
            public void run() {
                try {
                    executeRun();
                } catch (Throwable e){
                    // RemoteException and DeadSystemException in a pass are swallowed so the main
                    // thread keeps running; any other throwable is rethrown.
                    if(e instanceof RemoteException || "DeadSystemException".equals(e.getClass().getSimpleName())) {

                    }else{
                        throw e;
                    }
                }
            }

            public void executeRun() {
                // Foreground is checked again when the pass runs, because the app may have gone to
                // the background during the 100 ms delay.
                if (isForeground) {
                    if (isBlockInstalling) {
                        realTimeLogInfo("isBlockInstalling is true, just do block installing, notifyImmediatelyRequestList");
                        notifyImmediatelyRequestList();
                    } else {
                        realTimeLogInfo("isBlockInstalling is false, just do async install, notifyWaitingDynamicRequestList");
                        notifyWaitingDynamicRequestList();
                    }
                } else {
                    realTimeLogInfo("quit doAsyncInstall because isForeground is false");
                }
            }
        }
        mDownloadingHandler.postDelayed(new AsyncInstallRunnable(), 100);
    }
}
