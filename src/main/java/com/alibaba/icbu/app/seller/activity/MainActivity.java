/*
 * Runs the main tabbed screen. onCreate builds a sliding panel and a UITabManager over the
 * TabHost, chooses the first tab from intent extras or saved state, and starts several checks.
 * Each onResume takes at most one pending external link or stored push payload from global
 * preferences, routes it and clears it. Once per process, the clipboard is scanned for a token,
 * which is resolved through MtopClient. EventBus handlers rebuild the tabs on account switch,
 * reset or UI cleanup, show the update and Wi-Fi dialogs, and set tab bubbles. Back presses either
 * hide the reveal view or send the task to the background.
 */
package com.alibaba.icbu.app.seller.activity;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.receiver.DynamicReceiverUtil;
import android.alibaba.support.util.AppVersionUtil;
import android.alibaba.support.util.EdgeToEdgeUtils;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.conversation.ConversationPreLoadManager;
import com.alibaba.hermes.im.conversationlist.utils.ConversationListUtils;
import com.alibaba.icbu.alisupplier.api.desktop.MainSlideMenuControllerEvent;
import com.alibaba.icbu.alisupplier.api.desktop.TabChangeEvent;
import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.api.mc.IMCService;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxyController;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.event.ResetMainTabEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.AbsGroupModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.AbsItemModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.CleanUIEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.SwitchAccountEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.system.RunningEnv;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.MDHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.SystemBarTintManager;
import com.alibaba.icbu.alisupplier.bizbase.base.update.UpdateDialog;
import com.alibaba.icbu.alisupplier.bizbase.common.utils.AliNotificationUtil;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.language.LanguageHelper;
import com.alibaba.icbu.alisupplier.mc.domain.PushMsg;
import com.alibaba.icbu.alisupplier.multi.MultiAccountManagerActivity;
import com.alibaba.icbu.alisupplier.poplayer.util.ASPopBroadcastController;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.protocol.observer.OnProtocolResultListener;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.track.IcbuTrack;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.PhoneInfoUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.accs.PushJumpHandler;
import com.alibaba.icbu.app.seller.accs.PushReportUtils;
import com.alibaba.icbu.app.seller.slidemenu.controller.MainActivityController;
import com.alibaba.im.common.ImEngine;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.poplayer.PopLayer;
import com.taobao.orange.candidate.VersionCompare;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.desktop.event.DesktopGuideEvent;
import com.taobao.daldafen.desktop.event.DesktopTabEvent;
import com.taobao.daldafen.desktop.headline.utils.StayTimeTrackUtil;
import com.taobao.daldafen.desktop.server.DesktopServiceImpl;
import com.taobao.daldafen.desktop.slide.SlidingPaneLayout;
import com.taobao.daldafen.desktop.tab.TabType;
import com.taobao.daldafen.desktop.tab.UITabManager;
import com.taobao.daldafen.desktop.tab.UITabManagerCallBack;
import com.taobao.qianniu.module.im.floatball.FloatChatController;
import com.taobao.daldafen.module.login.workflow.biz.LoginWorkflow;
import com.taobao.daldafen.module.login.workflow.biz.NodeState;
import com.taobao.qianniu.module.login.workflow.core.DefaultWrokflowEngine;
import com.taobao.qianniu.module.login.workflow.core.node.Node;
import com.taobao.qianniu.module.settings.LogoutDialogUtils;
import com.taobao.daldafen.utils.TopConstant;
import com.taobao.qui.component.CoAlertDialog;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * Main screen holding the bottom tabs, declared under the "mainHome" route scheme host. It acts as
 * the ROOT module group, so the dynamic module system rebuilds its tabs through the proxy from
 * getGroupModuleProxy. Static builders create intents that pick a tab.
 */
@RouteScheme(scheme_host = "mainHome")
@PopLayer.PopupAllowedFromFragment
public class MainActivity extends BaseFragmentActivity {
    /**
     * Global-preference key holding an external URL that checkOpenOutsideInputPage hands to
     * ContainerRouter on the next resume. It is checked before KEY_SCHEMA_OUTSIDE_URL and is
     * cleared after one attempt, whatever the outcome.
     */
    public static final String KEY_SCHEMA_H5_URL = "key_scheme_h5_url";
    /**
     * Key holding a scheme URI for openPlugin. It is consulted only when KEY_SCHEMA_H5_URL holds
     * nothing.
     */
    public static final String KEY_SCHEMA_OUTSIDE_URL = "key_scheme_outside_url";
    /**
     * Boolean extra. When onNewIntent sees it set to true, the tabs are rebuilt as they are on a
     * ResetMainTabEvent.
     */
    public static final String INTENT_KEY_SWITCH_ACCOUNT = "mc_sa";
    /**
     * Boolean extra that getMainActivityIntentForConv adds only when its openConv argument is
     * true.
     */
    public static final String OPEN_CONV = "openConv";
    private static final String sTAG = "MainActivity";
    /**
     * Bundle extra whose contents changeTab passes to the selected tab through setArguments.
     * changeTab then removes it from the intent so it is handed over only once.
     */
    private static final String INTENT_KEY_TAB_EXTRA_DATA = "k_t_d";
    /**
     * Boolean extra read by checkSlideMenu; a true value posts a MainSlideMenuControllerEvent.
     */
    private static final String INTENT_KEY_OPEN_SLIDE_MENU = "i_open_slide_menu";
    /**
     * Index and code extras. changeTab forwards them to dispatchTabPageShow only when the selected
     * tab is the ROOT_HEADLINE code; for any other tab it sends -1 and null.
     */
    private static final String INTENT_KEY_NIUBA_INDEX = "key_niuba_index";
    private static final String INTENT_KEY_NIUBA_CODE = "key_niuba_code";
    /**
     * Keys used by the clipboard-token flow. The first-install time goes into both tracking hits,
     * and genTime and sourceId are looked up in the merged response map.
     */
    private static final String KEY_FIRST_INSTALL_TIME = "firstInstallTime";
    private static final String KEY_GEN_TIME = "genTime";
    private static final String KEY_SOURCE_ID = "sourceId";
    private static final String KEY_KOULING = "kouling";
    /**
     * Shared-preferences file and key where the source of a resolved token is stored as
     * "sourceId|genTime".
     */
    private static final String FLUTTER_SP_PLUGIN_FILE_NAME = "FlutterSharedPreferences";
    private static final String KEY_FLUTTER_SOURCE_INFO = "flutter.sourceInfo";
    /**
     * Matches clipboard text that begins with "$", followed by 8 to 16 ASCII letters or digits, a
     * final "A" and a closing "$". Without MULTILINE, "^" anchors at the start of the whole input
     * even under find(), and CASE_INSENSITIVE also accepts a final "a".
     */
    private static Pattern KOULING_PATTERN = Pattern.compile("^\\$[A-Za-z0-9]{8,16}A\\$", Pattern.CASE_INSENSITIVE);
    /**
     * Static, so the clipboard is looked at no more than once per process, however many
     * MainActivity instances are created.
     */
    private static boolean sMarketTokenChecked = false;
    /**
     * The main screen that is open now, or null; others finish it before they lead to the sign-in.
     */
    public static MainActivity thisInstance;
    // control slidemenu
    private MainActivityController controller = new MainActivityController();
    /**
     * Progress dialog shown while exiting or logging out. It is dismissed on account switch, UI
     * cleanup, tab reset and destroy.
     */
    private Dialog dialog;
    /**
     * Overlay view that each resume hides, and that the higher-priority back callback hides. It
     * also serves as the handler for the delayed moveTaskToBack.
     */
    private View revealView;
    private SlidingPaneLayout slidingPaneLayout;
    private TabHost tabhost;
    private TabWidget tabWidget;
    /**
     * Shared singleton. This class only reads the fore account, the current account and the cached
     * online accounts from it.
     */
    private AccountManager accountManager = AccountManager.getInstance();
    private UITabManager uiTabManager;
    private boolean mLoadMoudleFinishedAndStatusOK = false;
    /**
     * Wall-clock time at the start of onCreate, also stored in AppContext. onCreate and onResume
     * log the elapsed milliseconds against it.
     */
    private long stayTime;

    /**
     * Reports one link jump to AppMonitor under module "ASApp", point "External", as JSON holding
     * the given type, subType "goto" and the url. A null exception commits a success. Otherwise it
     * commits a failure with code "0" and the exception's message, which may itself be null.
     */
    private void appMonitorLinkJump(String type, String url, Exception exception) {
        JSONObject errInfo;
        errInfo = new JSONObject();
        errInfo.put("type", type);
        errInfo.put("subType", "goto");
        errInfo.put("url", url);
        if (exception == null) {
            AppMonitor.Alarm.commitSuccess("ASApp", "External", errInfo.toJSONString());
        } else {
            AppMonitor.Alarm.commitFail("ASApp", "External", errInfo.toJSONString(), "0", exception.getMessage());
        }
    }

    /**
     * Consumes the one-shot reset flag from DynamicModuleProxyController. If the flag was set,
     * every item module proxy of the ROOT group is removed. Runs on each resume.
     */
    private void checkAndResetWorkbench() {
        if (DynamicModuleProxyController.getAndClearResetWorkBenchFlag()) {
            DynamicModuleProxy.getInstance().removeItemModuleProxyByGroup(getGroupModuleInfo());
        }
    }

    /**
     * Applies the language for the fore account, passing null when there is no AccountManager, and
     * then checks the system language. Called in onCreate before super.onCreate and again on each
     * ResetMainTabEvent.
     */
    private void checkLanguageForUser() {
        LanguageHelper.getInstance().checkContextDefaultLanguage(this, accountManager == null ? null : accountManager.getForeAccount());
        LanguageHelper.getInstance().checkSystemLanguage();
    }

    /**
     * Looks in the clipboard for a token matching KOULING_PATTERN and, when one is found, resolves
     * it through the getTokenInfo request on the network queue. The synchronous part sits inside a
     * catch-all. An empty clip (getItemAt(0) with no items throws) or any other failure therefore
     * just ends the check.
     */
    private void checkMarketToken() {
        if (sMarketTokenChecked) {
            return;
        }
        // The flag is set before the clipboard is read, so an empty or failed check is not retried
        // in this process.
        sMarketTokenChecked = true;
        try {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                if (clipboardManager.getPrimaryClip() == null) {
                    return;
                }
                if (clipboardManager.getPrimaryClip().getItemAt(0) == null) {
                    return;
                }
                CharSequence inputStr = clipboardManager.getPrimaryClip().getItemAt(0).getText();
                if (TextUtils.isEmpty(inputStr)) {
                    return;
                }
                Matcher matcher = KOULING_PATTERN.matcher(inputStr);
                if (matcher.find()) {
                    // Example: the clip "$abcdEFGH12A$ more" gives group(0) "$abcdEFGH12A$".
                    // Stripping every "$" leaves "abcdEFGH12A" as the token that is sent.
                    String kouling = matcher.group(0);
                    if (TextUtils.isEmpty(kouling)) {
                        return;
                    }
                    kouling = kouling.replace("$", "");
                    // If the package lookup fails, firstInstallTime stays null. It is still put
                    // into both tracking maps.
                    PackageInfo packageInfo = getPackageInfo(getPackageName(), this);
                    final String firstInstallTime;
                    if (null != packageInfo) {
                        firstInstallTime = String.valueOf(packageInfo.firstInstallTime);
                    } else {
                        firstInstallTime = null;
                    }
                    HashMap<String, String> spmClick = new HashMap<>();
                    spmClick.put("spm", "a27e9.__spmb_placeholder__.kouling.req");
                    spmClick.put(KEY_FIRST_INSTALL_TIME, firstInstallTime);
                    UTHitBuilders.UTHitBuilder ut = new UTOriginalCustomHitBuilder("__spmb_placeholder__", 2901, "__spmb_placeholder___kouling", null, null, spmClick);
                    UTAnalytics.getInstance().getDefaultTracker().send(ut.build());
                    MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.supplier.getTokenInfo", "1.0", "GET");
                    mtopRequestWrapper.addRequestParameters("token", kouling);
                    final String finalKouling = kouling;
                    // MtopClient.syncRequest blocks, so it runs as a job fired on the network
                    // queue. Its result arrives in the success or error callback.
                    Async.on(this, new Job<MtopResponseWrapper>() {
                        @Override
                        public MtopResponseWrapper doJob() throws Exception {
                            return MtopClient.syncRequest(mtopRequestWrapper, MtopResponseWrapper.class);
                        }
                    }).success(new Success<MtopResponseWrapper>() {
                        @Override
                        public void result(MtopResponseWrapper mtopResponseWrapper) {
                            try {
                                // The response's "entity" object is read as a map. Without an
                                // entity, the success path stops before any tracking or clipboard
                                // change.
                                HashMap<String, Object> req_succ = mtopResponseWrapper.parseResponseFromDataKeyAsObject("entity", HashMap.class);
                                if (req_succ == null) {
                                    return;
                                }
                                // Entries of the nested "param" JSON object are lifted into the
                                // top-level map. For {a:1, param:{sourceId:s1}}, the map gains
                                // sourceId=s1 alongside a and param.
                                Object req_param = req_succ.get("param");
                                if (req_param != null) {
                                    JSONObject jsonObject = (JSONObject) req_param;
                                    req_succ.putAll(jsonObject.getInnerMap());
                                }

                                HashMap<String, String> succClick = new HashMap<>();
                                succClick.put("spm", "a27e9.__spmb_placeholder__.kouling.req_succ");
                                succClick.put(KEY_KOULING, finalKouling);
                                succClick.put(KEY_FIRST_INSTALL_TIME, firstInstallTime);
                                // Every non-null entry except "param" itself is added to the
                                // success hit as a string, after the token and the install time. A
                                // response key with the same name as one of those overwrites it.
                                for (String key : req_succ.keySet()) {
                                    if (req_succ.get(key) != null && !key.equals("param")) {
                                        succClick.put(key, String.valueOf(req_succ.get(key)));
                                    }
                                }
                                UTHitBuilders.UTHitBuilder ut = new UTOriginalCustomHitBuilder("__spmb_placeholder__", 2901, "__spmb_placeholder___kouling", null, null, succClick);
                                UTAnalytics.getInstance().getDefaultTracker().send(ut.build());

                                JSONObject errInfo;
                                errInfo = new JSONObject();
                                errInfo.put("type", "kouling");
                                errInfo.put("subType", "getKouling");
                                AppMonitor.Alarm.commitSuccess("ASApp", "External", errInfo.toJSONString());

                                // Replaces the clip with a one-space text so the same token is not
                                // found again. Failures here are only logged.
                                try {
                                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clipData = ClipData.newPlainText(" ", " ");
                                    clipboardManager.setPrimaryClip(clipData);
                                } catch (Exception e) {
                                    Log.e("checkMarketToken", "Exception: " + e.toString());
                                }

                                String sourceId = succClick.get(KEY_SOURCE_ID);
                                String genTime = succClick.get(KEY_GEN_TIME);
                                // "sourceId|genTime" is written only when both values are present;
                                // for example, s1 and 100 give "s1|100". commit() writes
                                // synchronously.
                                if (StringUtils.isNotEmpty(sourceId) && StringUtils.isNotEmpty(genTime)) {
                                    SharedPreferences sPref = getSharedPreferences(FLUTTER_SP_PLUGIN_FILE_NAME, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = sPref.edit();
                                    edit.putString(KEY_FLUTTER_SOURCE_INFO, sourceId + "|" + genTime);
                                    edit.commit();
                                }

                            } catch (MtopException e) {
                                e.printStackTrace();
                            }
                        }
                    }).error(exception -> {
                        JSONObject errInfo;
                        errInfo = new JSONObject();
                        errInfo.put("type", "kouling");
                        errInfo.put("subType", "getKouling");
                        AppMonitor.Alarm.commitFail("ASApp", "External", errInfo.toJSONString(), "0", exception.getMessage());
                    }).fire(Queues.obtainNetworkQueue());

                }

            }
        } catch (Exception e) {
        }

    }

    /**
     * Runs on each resume and takes at most one pending external entry from global preferences, in
     * this order: the H5 URL, then the outside scheme URL, then a stored third-party push payload.
     * Each branch clears its keys in finally, so an entry gets one attempt whether routing
     * succeeds, fails or throws.
     */
    private void checkOpenOutsideInputPage() {
        // While the login workflow's main-activity node exists and has not reached Success,
        // nothing is consumed. The entries stay stored until a resume after fireWorkflow has
        // marked the node.
        if (DefaultWrokflowEngine.getInstance().getWorkflow() instanceof LoginWorkflow) {
            LoginWorkflow loginWorkflow = (LoginWorkflow) DefaultWrokflowEngine.getInstance().getWorkflow();
            if (loginWorkflow.getMainActivityNode() != null) {
                if (NodeState.Success != loginWorkflow.getMainActivityNode().getStatus()) {
                    return;
                }
            }
        }
        String outsideUrl = PriviVel.global(AppContext.getInstance().getContext()).getString(KEY_SCHEMA_H5_URL, "");

        if (!TextUtils.isEmpty(outsideUrl)) {
            try {
                // A false from the router is reported as a failure. The return still passes
                // through finally, so the URL is cleared in either case.
                if (ContainerRouter.getsInstance().router(this, outsideUrl)) {
                    appMonitorLinkJump("outerLink", outsideUrl, null);
                } else {
                    appMonitorLinkJump("outerLink", outsideUrl, new Exception("router failed"));
                    return;
                }


            } catch (Exception e) {
                appMonitorLinkJump("outerLink", outsideUrl, e);
            } finally {
                PriviVel.global(AppContext.getInstance().getContext()).putString(KEY_SCHEMA_H5_URL, "");
            }
        } else {
            String outerInputPageUrl = PriviVel.global(AppContext.getInstance().getContext()).getString(KEY_SCHEMA_OUTSIDE_URL, "");
            if (!TextUtils.isEmpty(outerInputPageUrl)) {
                try {
                    openPlugin(Uri.parse(outerInputPageUrl));
                } catch (Exception e) {
                    appMonitorLinkJump("outerLink", outerInputPageUrl, e);
                } finally {
                    PriviVel.global(AppContext.getInstance().getContext()).putString(KEY_SCHEMA_OUTSIDE_URL, "");
                }
            } else {
                // The push payload is a Base64 string of a marshalled PushMsg. A second, optional
                // key names a tab to select before routing.
                String decryptContent = PriviVel.global().getString("3rd_party_push_content", "");
                if (!StringUtils.isEmpty(decryptContent)) {
                    try {
                        // A decoding or parcel failure lands in the catch below and is reported as
                        // a "push" failure carrying the raw stored string.
                        PushMsg pushMsg = unmarshall(decryptContent, PushMsg.CREATOR);
                        if (pushMsg != null) {
                            final String tabTag = PriviVel.global().getString("3rd_party_push_which_tab", "");
                            if (!StringUtils.isEmpty(tabTag)) {
                                uiTabManager.setCurrentTabByTag(tabTag);
                                DesktopServiceImpl.dispatchTabPageShow(tabTag, -1, null);
                            }
                            if (pushMsg.getBizData() != null) {
                                Account account = this.accountManager.getAccount(pushMsg.getUserId());
                                String userNick = account != null ? account.getLongNick() : null;
                                // Accounts whose survive status equals 1 go through
                                // PushJumpHandler with true. Other accounts first try a direct URL
                                // from getDirectJumpUrl, and fall back to PushJumpHandler with
                                // false when there is none.
                                boolean isSurviveAccount = (account != null && account.getSurviveStatus() != null && account.getSurviveStatus().longValue() == 1);
                                if (isSurviveAccount) {
                                    PushJumpHandler.getInstance().handleNotificationRouter(
                                            this, true, userNick,
                                            pushMsg.getTopic(),
                                            pushMsg.getFrom(),
                                            pushMsg.getBizData(),
                                            pushMsg.getEventName(),
                                            null);
                                } else {
                                    String directUrl = getDirectJumpUrl(pushMsg);
                                    // The direct-jump attempt is reported before routing, with an
                                    // empty url when none was found.
                                    appMonitorLinkJump("push",directUrl== null ?"":directUrl, null);
                                    if (StringUtils.isNotEmpty(directUrl)) {
                                        ContainerRouter.getsInstance().router(this, directUrl);
                                    } else {
                                        PushJumpHandler.getInstance().handleNotificationRouter(
                                                this, false, userNick,
                                                pushMsg.getTopic(),
                                                pushMsg.getFrom(),
                                                pushMsg.getBizData(),
                                                pushMsg.getEventName(),
                                                null);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        appMonitorLinkJump("push", decryptContent, e);
                    } finally {
                        PriviVel.global(AppContext.getInstance().getContext()).putString("3rd_party_push_content", "");
                        PriviVel.global(AppContext.getInstance().getContext()).putString("3rd_party_push_which_tab", "");
                    }
                }
            }
        }
    }

    /**
     * Posts MainSlideMenuControllerEvent when the flag extra is set, or when a non-zero userId
     * differs from the fore account. A given bundle is used in place of the intent extras.
     * Example: userId 7 with fore account 5 posts the event; userId 0 never does. The event's
     * handler opens the multi-account manager.
     */
    private void checkSlideMenu(Bundle aBundle) {
        final Bundle bundle = (aBundle != null) ? aBundle : getIntent().getExtras();
        if (bundle == null) {
            return;
        }

        boolean openSlideMenu = bundle.getBoolean(INTENT_KEY_OPEN_SLIDE_MENU, false);

        long userId = bundle.getLong("userId", 0L);
        long foreAccountUserId = this.accountManager.getForeAccountUserId();
        if (openSlideMenu || ((userId != 0L) && (userId != foreAccountUserId))) {
            MainSlideMenuControllerEvent event = new MainSlideMenuControllerEvent();
            event.open = true;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Makes the navigation bar light only when both the device and the target SDK are at least V,
     * as AppVersionUtil reports. Tab changes use the form delayed by 200 ms; onCreate applies it
     * at once.
     */
    private void enablesLightNavigationBar(boolean isDelay) {
        if (AppVersionUtil.isAtLeastV() && AppVersionUtil.isTargetSdkAtLeastV()) {
            if (!isDelay) {
                EdgeToEdgeUtils.setLightNavigationBar(getWindow(), true);
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EdgeToEdgeUtils.setLightNavigationBar(getWindow(), true);
                    }
                }, 200);
            }
        }
    }

    /**
     * Marks this screen's login-workflow node as Success 2500 ms later, off the main thread. A
     * non-null bundle means the activity is being restored from saved state, and then nothing is
     * scheduled. onNewIntent calls this with null after 200 ms, so the mark lands about 2.7 s
     * after the new intent.
     */
    private void fireWorkflow(Bundle aBundle) {
        if (aBundle != null) {
            return;
        }
        String uniqueId = getNodeUniqueId();
        final Node node = DefaultWrokflowEngine.getInstance().getNode(uniqueId);
        LogUtil.e("MainActivity", "node ==== " + node);
        // The no-argument Handler binds to the calling thread's looper, which is the main thread
        // here because the callers run there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Async.on(() -> {
                    if (node != null) {
                        node.setStatus(NodeState.Success, null);
                    }
                    return null;
                }).fireAsync();
            }
        }, 2500);
    }

    /**
     * Returns a URL only for "openWebsite" events whose bizData JSON holds a "url" that starts
     * with the fixed prefix below. Any other event, a missing url, a different prefix or malformed
     * JSON gives null.
     */
    private String getDirectJumpUrl(PushMsg pushMsg) {
        String pushUrl = null;
        try {
            String bizType = pushMsg.getEventName();
            if ("openWebsite".equals(bizType)) {
                String bData = pushMsg.getBizData();
                org.json.JSONObject jsonObject = new org.json.JSONObject(bData);
                if (jsonObject.has("url")) {
                    String url = jsonObject.getString("url");
                    if (url != null && url.startsWith("https://activity.shop.example")) {
                        pushUrl = url;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pushUrl;
    }

    /**
     * Builds an intent for a tab given by module code. The tab extra and the extra Bundle are
     * attached only when info and its code are non-null. A null context, or any exception while
     * building, gives null.
     */
    public static Intent getMainActivityIntent(Context c, ModuleCodeInfo info, Bundle bundle) {
        try {
            if (c == null) {
                LogUtil.e("MainActivity", "getMainActivityIntent  but App context is null");
                return null;
            }
            Intent intent = new Intent(c, MainActivity.class);
            if (null != info && null != info.getCode()) {
                Bundle b = new Bundle();
                b.putString("backPlatformWhichTab", info.getCode());
                intent.putExtras(b);
                intent.putExtra(INTENT_KEY_TAB_EXTRA_DATA, bundle);
            }

            return intent;
        } catch (Exception e) {
            LogUtil.e("MainActivity", e.getMessage());
            return null;
        }
    }

    /**
     * Built on the TabType form of getMainActivityIntent, so a null intent from it is passed
     * straight through.
     */
    public static Intent getMainActivityIntentForConv(Context c, TabType info, boolean openConv) {
        Intent intent = getMainActivityIntent(c, info);
        if (intent != null && openConv) {
            intent.putExtra(OPEN_CONV, openConv);
        }
        return intent;
    }

    /**
     * Adds the headline index, which changeTab reads only when the tab code is ROOT_HEADLINE. A
     * missing index reads as 0.
     */
    public static Intent getMainActivityIntentForNiuBa(Context c, TabType info, int index) {
        Intent intent = getMainActivityIntent(c, info);
        if (intent != null) {
            intent.putExtra(INTENT_KEY_NIUBA_INDEX, index);
        }
        return intent;
    }

    /**
     * Returns the PackageInfo for the given package name, or null when the lookup throws, as it
     * does for an unknown name. checkMarketToken uses only its firstInstallTime.
     */
    public static PackageInfo getPackageInfo(String packname, Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo =
                    context.getPackageManager().getPackageInfo(packname, 16384);
        } catch (Exception e) {
            packageInfo = null;
        }
        return packageInfo;

    }

    /**
     * Brings the main screen to the front on the home tab. NEW_TASK allows the start from a
     * context that is not an activity, and CLEAR_TOP finishes any activities stacked above an
     * existing instance.
     */
    public static Intent getStartIntent(Context c) {
        Intent startIntent = new Intent(c, MainActivity.class);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startIntent.setAction(Intent.CATEGORY_HOME);
        startIntent.putExtra("backPlatformWhichTab", ModuleCodeInfo.ROOT_HOME.getCode());
        return startIntent;
    }

    /**
     * Looks up views from activity_desktop_main, so it must run after setContentView; it then
     * builds the tabs. Event interception on the sliding panel is turned off.
     */
    private void init(Bundle savedInstanceState) {
        slidingPaneLayout = (SlidingPaneLayout) findViewById(R.id.slide_panel);
        slidingPaneLayout.setCanInterceptEvent(false);
        revealView = findViewById(R.id.revealView);
        tabhost = findViewById(android.R.id.tabhost);
        tabWidget = findViewById(android.R.id.tabs);
        //获取导航栏底部高度
        mNavigationBottom = ScreenSizeUtil.getNavigationBarHeight(getBaseContext());
        // A non-zero navigation-bar height is applied as bottom padding right away, and the insets
        // listener below corrects it later.
        if (mNavigationBottom != 0) {
            resetTabWidgetPadding(mNavigationBottom);
        }
        tabWidget.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsets onApplyWindowInsets(@NonNull View v, @NonNull WindowInsets insets) {
                int bottomInset;
                // Above API 29, the navigation-bar inset comes from the typed insets query. Older
                // releases use the system-window bottom inset.
                if (Build.VERSION.SDK_INT > 29) {
                    bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                } else {
                    bottomInset = insets.getSystemWindowInsetBottom();
                }

                // Padding is reset only when the inset value changes. The insets are returned
                // unchanged so other views still receive them.
                if (bottomInset != mNavigationBottom) {
                    mNavigationBottom = bottomInset;
                    resetTabWidgetPadding(mNavigationBottom);
                }
                return insets;
            }
        });
        // An outline from the padded bounds plus an elevation from slide_menu_elevation give the
        // tab host its shadow.
        tabhost.setOutlineProvider(ViewOutlineProvider.PADDED_BOUNDS);
        tabhost.setElevation(AppContext.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.slide_menu_elevation));
        initTabs(savedInstanceState);
    }

    /**
     * Creates a new UITabManager on the tab host, replacing any earlier one; CleanUIEvent calls
     * this again. The callback reports the tab being left in onTabChangedPre, then handles the tab
     * being entered in onTabChanged. refresh lets the controller update a tab's info.
     */
    private void initTabs(final Bundle savedInstanceState) {
        uiTabManager = new UITabManager(this, tabhost, getSupportFragmentManager(), new UITabManagerCallBack() {
            @Override
            public void onTabChanged(TabType currentTab) {

                // The simple class name of the new tab's fragment is sent to the pop-layer
                // controller. A tab without a fragment class sends nothing.
                String clz3 = (currentTab == null || currentTab.getFragmentClass() == null) ? null : currentTab.getFragmentClass().getSimpleName();
                if (!TextUtils.isEmpty(clz3)) {
                    ASPopBroadcastController.instance().sendFragmentSwitch(MainActivity.this, clz3, "");
                }
                // Every tab switch sets the soft input mode back to adjust-pan, whatever the
                // previous tab had set.
                MainActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                // Switching to the home or contacts tab posts a TabChangeEvent with the tab's
                // code. The other branches only track the appearance or change a flag.
                if (currentTab != null&&TabType.HOMEPAGE.getName().equals(currentTab.getName())) {
                    TabChangeEvent event = new TabChangeEvent();
                    event.code = ModuleCodeInfo.ROOT_HOME.getCode();
                    EventBus.getDefault().post(event);
                }
                else if (currentTab != null && TabType.QN_SESSION.getName().equals(currentTab.getName())) {
                    trackLogs(AppModule.QN_SESSION_OLD, TopConstant.TrackConstants.ACTION_APPEAR);
                } else if (currentTab != null && StringUtils.equals(currentTab.getCode(), ModuleCodeInfo.ROOT_FW.getCode())) {
                    QnTrackUtil.ctrlClick("Page_Alisupplier", "a271x.11427699", "button-fw");
                    slidingPaneLayout.setCanInterceptEvent(false);
                    PriviVel.global().putBoolean("fw_unread_show", true);
                    trackLogs(AppModule.FW_OLD, TopConstant.TrackConstants.ACTION_APPEAR);
                } else if (currentTab != null && StringUtils.equals(currentTab.getCode(), ModuleCodeInfo.ROOT_MINE.getCode())) {
                    trackLogs(AppModule.MINE, TopConstant.TrackConstants.ACTION_APPEAR);
                } else if (currentTab != null && StringUtils.equals(currentTab.getCode(), ModuleCodeInfo.ROOT_OPPO.getCode())) {
                    trackLogs(AppModule.OPPO, TopConstant.TrackConstants.ACTION_APPEAR);
                } else if (currentTab != null && StringUtils.equals(currentTab.getCode(), ModuleCodeInfo.ROOT_CONTACTS.getCode())) {
                    TabChangeEvent event = new TabChangeEvent();
                    event.code = currentTab.getCode();
                    EventBus.getDefault().post(event);
                    QnTrackUtil.ctrlClick("Page_Alisupplier", "a271x.11427699", "button-contacts");
                    trackLogs(AppModule.CONTACTS, TopConstant.TrackConstants.ACTION_APPEAR);
                } else if (currentTab != null && StringUtils.equals(currentTab.getCode(), ModuleCodeInfo.ROOT_QNFAQS.getCode())) {
                    // Entering the FAQ tab clears its unread flag for the fore account.
                    PriviVel.account(accountManager.getForeAccountLongNick()).putBoolean("key_faqs_unread", false);
                }
                enablesLightNavigationBar(true);
            }

            // Receives the tab being left, which is null on the first selection, and sends a
            // tab-bar click for it. The three club variants share one name. Leaving the
            // opportunity tab also turns its bubble on.
            @Override
            public void onTabChangedPre(TabType mLastTab) {
                if (mLastTab == null) {
                    return;
                }
                String name = mLastTab.getName();
                if (TabType.HOMEPAGE.getName().equals(name)) {
                    tabChangedClick("tabbar_home");
                } else if (TabType.HEADLINE.getName().equals(name) || TabType.GROWS.getName().equals(name)) {
                    tabChangedClick("tabbar_headline");
                } else if (TabType.TOOL.getName().equals(name)) {
                    tabChangedClick("tabbar_tool");
                } else if (TabType.CLUB_CGS.getName().equals(name)) {
                    tabChangedClick("tabbar_club");
                } else if (TabType.CLUB_VERIFIED.getName().equals(name)) {
                    tabChangedClick("tabbar_club");
                } else if (TabType.CLUB_SKA.getName().equals(name)) {
                    tabChangedClick("tabbar_club");
                } else if (TabType.QN_SESSION.getName().equals(name)) {
                    tabChangedClick("tabbar_chat");
                } else if (StringUtils.equals(mLastTab.getCode(), ModuleCodeInfo.ROOT_MINE.getCode())) {
                    tabChangedClick("tabbar_mine");
                } else if (StringUtils.equals(mLastTab.getCode(), ModuleCodeInfo.ROOT_OPPO.getCode())) {
                    tabChangedClick("tabbar_oppo");
                    MainActivity.this.uiTabManager.setOppoTabBubble(true);
                }
            }

            @Override
            public TabType refresh(TabType srcTab) {
                // Lets the controller swap in updated info for a tab.
                return controller.refreshTabInfo(srcTab);
            }
        });

        // initCustomize runs here only while the dynamic module config is not ready yet.
        if (!DynamicModuleProxyController.getInstance().isModuleConfigReady()) {
            uiTabManager.initCustomize(savedInstanceState);
        }
        if (StringUtils.isNotBlank(mInitTabCode)) {
            uiTabManager.setCurrentTabByTag(mInitTabCode);
        }
    }

    /**
     * True only if a current account exists and reports itself as new.
     */
    private boolean isNewUser() {
        if (accountManager == null) {
            return false;
        }
        Account account = accountManager.getCurrentAccount();
        return account != null && account.isNewUser();

    }

    /**
     * Reads the app-wide notification switch through NotificationManagerCompat.
     */
    private boolean isNotificationsEnabled() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(getApplication());
        boolean isEnabled = manager.areNotificationsEnabled();
        return isEnabled;

    }

    /**
     * Handles only URIs whose host is "open". It reads appKey, the URL-encoded url, type, from and
     * appVersion. If ContainerRouter accepts the URL, tracking is sent and the method returns.
     * Otherwise type "1" opens the URL through the openPlugin protocol, and type "2" opens it as
     * an h5_plugin page. Any exception is reported to both AppMonitor and the custom UT event.
     */
    private void openPlugin(Uri uri) {
        if (uri == null) {
            return;
        }
        String host = uri.getHost();
        if ("open".equals(host)) {
            try {
                final String appKey = uri.getQueryParameter("appKey");
                // URLDecoder.decode throws on a null url parameter, which ends up in the outer
                // catch.
                final String pluginUrl = URLDecoder.decode(uri.getQueryParameter("url"), "UTF-8");
                final String type = uri.getQueryParameter("type");
                final String from = uri.getQueryParameter("from");

                final String invokeVersion = uri.getQueryParameter("appVersion");
                VersionCompare compare = new VersionCompare();
                if (!TextUtils.isEmpty(invokeVersion)) {
                    // When VersionCompare.less reports the fixed version string as lower than the
                    // caller's appVersion, a failure is reported and an update dialog is shown
                    // instead of routing. An absent appVersion skips this check.
                    if (compare.less("11.41.0", invokeVersion)) {
                        //主apk版本太低，跳升级提示
                        appMonitorLinkJump("outerLink", uri.toString(), new Exception("version unsupported"));
                        CoAlertDialog.Builder builder = new CoAlertDialog.Builder(MainActivity.this)
                                .setIcon(getResources().getDrawable(R.drawable.q_ic_alert))
                                .setMessage(R.string.supplier_wakeup_jump_update)
                                .setPositiveButton(R.string.supplier_update, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //跳升级指引页
                                        final String wechatLink = "https://activities.shop.example/app/wechat_download.php";
                                        // The positive button routes to a fixed download page and
                                        // tracks the scheme; the negative button only tracks.
                                        ContainerRouter.getsInstance().router(MainActivity.this, wechatLink);
                                        MonitorTrackInterface.getInstance().sendCustomEvent("jump2Update", new TrackMap("url", uri.toString()));
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MonitorTrackInterface.getInstance().sendCustomEvent("cancelUpdate", new TrackMap("url", uri.toString()));
                                    }
                                });
                        builder.show();
                        return;
                    }
                }

                String routerUrl = pluginUrl;
                if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(pluginUrl) && pluginUrl.contains("qap:///") && !pluginUrl.contains("appId")) {
                    //快应用，补充appId
                    if (!pluginUrl.endsWith(".js")) {
                        routerUrl = pluginUrl + "&appId=" + appKey;
                    } else {
                        routerUrl = pluginUrl + "?appId=" + appKey;
                    }
                }
                // ContainerRouter is tried first. The type-specific fallbacks run only when it
                // returns false.
                if (ContainerRouter.getsInstance().router(this, routerUrl)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("appKey", appKey);
                    params.put("url", routerUrl);
                    params.put("type", type);
                    params.put("from", from);
                    params.put("isSuccess", "yes");
                    params.put("scheme", uri.toString());
                    QnTrackUtil.commitCustomUTEvent("icbu_wakeup_by_outside", "openPlugin", 0L, params);
                    appMonitorLinkJump("outerLink", routerUrl, null);
                    return;
                }

                // Type "1" builds {appkey, page:{url, default:true}, extraData:{}} and runs it as
                // an openPlugin protocol call under "im_card" for the fore account. The result
                // listener does nothing with the outcome.
                if ("1".equals(type)) {
                    //加载到会话里面
                    org.json.JSONObject requestObject = new org.json.JSONObject();
                    requestObject.put("appkey", appKey);

                    org.json.JSONObject pageObject = new org.json.JSONObject();
                    pageObject.put("url", routerUrl);
                    pageObject.put("default", true);
                    requestObject.put("page", pageObject);
                    org.json.JSONObject extraDataObject = new org.json.JSONObject();
                    requestObject.put("extraData", extraDataObject);

                    Uri protocolUri = UniformUri.buildProtocolUri("openPlugin", requestObject.toString(), "im_card");

                    UniformUriExecutor.create()
                            .execute(protocolUri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccount().getUserId(), new OnProtocolResultListener() {
                                @Override
                                public void onProtocolResult(boolean isSuccess, int code, String msg, Intent data) {

                                }
                            });
                } else if ("2".equals(type)) {
                    //独立页面打开
                    Bundle bundle = new Bundle();
                    // Type "2" starts the h5_plugin page from the application context, passing the
                    // fore user id and the URL.
                    bundle.putLong("key_user_id", AccountManager.getInstance().getForeAccountUserId());
                    bundle.putString("url", routerUrl);
                    UIPageRouter.startActivity(AppContext.getInstance().getContext()
                            , "h5_plugin"
                            , bundle);
                }

                HashMap<String, String> params = new HashMap<>();
                params.put("appKey", appKey);
                params.put("url", routerUrl);
                params.put("type", type);
                params.put("from", from);
                params.put("isSuccess", "yes");
                params.put("scheme", uri.toString());

                appMonitorLinkJump("outerLink", uri.toString(), null);

                QnTrackUtil.commitCustomUTEvent("icbu_wakeup_by_outside", "openPlugin", 0L, params);
            } catch (Exception e) {
                // On failure, the tracking hit carries the exception text and isSuccess "no"
                // instead of the parsed parameters.
                HashMap<String, String> params = new HashMap<>();
                params.put("errMsg", e.toString());
                params.put("isSuccess", "no");
                params.put("scheme", uri.toString());
                appMonitorLinkJump("outerLink", uri.toString(), e);
                QnTrackUtil.commitCustomUTEvent("icbu_wakeup_by_outside", "openPlugin", 0L, params);
            }
        }
    }

    /**
     * Local broadcast asking for an unread refresh. When an account is logged in, its sessions are
     * reset in the message-center service and a session-bubble refresh is posted. Services that
     * are not registered are skipped.
     */
    private final BroadcastReceiver flutterBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "msgbox_unread_request")) {
                if (MemberInterface.getInstance().hasAccountLogin()) {
                    String foreUserLongNick = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
                    IMCService imcService = ServiceManager.getInstance().getService(IMCService.class);
                    if (null != imcService) {
                        imcService.resetAccountSessions(foreUserLongNick);
                    }
                    IHintService hintService = ServiceManager.getInstance().getService(IHintService.class);
                    if (null != hintService) {
                        hintService.post(hintService.buildQnSessionBubbleRefreshEvent(), false);
                    }
                }
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy. LocalBroadcastManager keeps one
     * instance per process, so the different context used in onDestroy reaches the same manager.
     */
    private void registerFlutterNotification() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("msgbox_unread_request");
        LocalBroadcastManager.getInstance(this).registerReceiver(flutterBroadCast, filter);
    }

    /**
     * Receiver for "report_pus_msg" broadcasts, registered on the application context. It is null
     * until onCreate registers it and again after onDestroy unregisters it.
     */
    private BroadcastReceiver pushReportReceiver;

    /**
     * 注册推送上报消息
     */
    private void registerPushReportReceiver() {
        final IntentFilter reportFilters = new IntentFilter("report_pus_msg");
        pushReportReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Hands the intent's "tag" extra to PushReportUtils.
                PushReportUtils.reportPushMsg(intent.getStringExtra("tag"));
            }
        };
        // Registered on the application context through DynamicReceiverUtil. onDestroy unregisters
        // it from that same context.
        DynamicReceiverUtil.registerReceiver(
                CoreApiImpl.getInstance().getAppContextImpl().getContext(),
                pushReportReceiver, reportFilters, false
        );
    }

    /**
     * On T and later with a T target SDK, asks for POST_NOTIFICATIONS when notifications are off
     * and an account is logged in, at most once per activity instance. If the user has chosen
     * never to be asked again, the push-status check runs instead. On older setups, the
     * push-status check runs on every resume. On T with notifications already on, nothing happens.
     */
    private void requestNotificationPermission() {
        if (AppVersionUtil.isAtLeastT() && AppVersionUtil.isTargetSdkAtLeastT(getApplication())) {
            if (!isNotificationsEnabled()) {//关闭状态
                if (MemberInterface.getInstance().hasAccountLogin()) {
                    if (!mIsRequestNotificationOnce) {
                        mIsRequestNotificationOnce = true;
                        super.checkPermission(new OnPermissionResultListener() {

                            @Override
                            public void onFailed(String[] permissions) {
                                LogUtil.d(sTAG, "POST_NOTIFICATIONS is onFailed");
                            }

                            @Override
                            public void onNotAskAgain(String[] permissions) {
                                LogUtil.d(sTAG, "POST_NOTIFICATIONS is Not AskAgain");
                                AliNotificationUtil.checkPushStatusService(MainActivity.this, true);
                            }

                            @Override
                            public void onSucceed(String[] permissions) {
                                LogUtil.d(sTAG, "POST_NOTIFICATIONS is onSucceed");

                            }
                        }, false, new String[]{android.Manifest.permission.POST_NOTIFICATIONS});
                    }
                }
            }
        } else {
            AliNotificationUtil.checkPushStatusService(this, true);
        }
    }

    /**
     * Confirms leaving the app. With more than one cached online account, the multi-account
     * warning is put in front of the exit note. Yes shows a progress dialog and asks LoginService
     * to exit.
     */
    private void showExistDialog() {
        String message = getString(R.string.exit_note_msg);
        if (accountManager.getCacheOnlineAccounts() != null && (accountManager.getCacheOnlineAccounts().size() > 1)) {
            message = getString(R.string.exit_dia_msg_multi) + message;
        }
        new CoAlertDialog.Builder(MainActivity.this)
                .setTitle(2131887200)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivity.this.dialog = DialogUtil.initProgressDialog(MainActivity.this, R.string.exiting);
                        LoginService service = ServiceManager.getInstance().getService(LoginService.class);
                        if (null != service) {
                            service.exit(true);
                        }
                    }
                }).setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * With at most one cached online account, a yes/no dialog logs out the current account.
     * Otherwise the dialog offers logging out either the current account or all accounts, and each
     * choice is tracked. The single-account and all-accounts paths show the progress dialog; the
     * current-account path of the multi-account dialog does not.
     */
    private void showLogoutDialog() {
        if (accountManager.getCacheOnlineAccounts().size() <= 1) {
            // 只有一个账号的情况下
            new CoAlertDialog.Builder(MainActivity.this)
                    .setTitle(R.string.logout)
                    .setMessage(R.string.exit_note_msg)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            MainActivity.this.dialog = DialogUtil.initProgressDialog(MainActivity.this, 2131889287);
                            LoginService service = ServiceManager.getInstance().getService(LoginService.class);
                            if (null != service) {
                                service.safeLogoutCurrent(false);
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.no, null).show();
        } else {
            // 两个以上的账号

            new CoAlertDialog.Builder(MainActivity.this)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle(R.string.logout)
                    .setMessage(R.string.exit_note_msg)
                    .setNegativeButton(R.string.logout_cur, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //当前账号退出
                            LoginService service = ServiceManager.getInstance().getService(LoginService.class);
                            if (null != service) {
                                service.safeLogoutCurrent(false);
                            }
                            QnTrackUtil.ctrlClickWithParamMap("Page_login", "a2141.7631782", "button-logout", "biz_type", "current");
                        }
                    })
                    .setPositiveButton(R.string.logout_all, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            MainActivity.this.dialog = DialogUtil.initProgressDialog(MainActivity.this, 2131889287);
                            //全部账号退出
                            LoginService service = ServiceManager.getInstance().getService(LoginService.class);
                            if (null != service) {
                                service.safeLogoutAll(false);
                            }
                            QnTrackUtil.ctrlClickWithParamMap("Page_login", "a2141.7631782", "button-logout", "biz_type", "all");
                        }
                    })
                    .show();
        }
    }

    /**
     * Plain start with no extras, so changeTab selects no tab.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * Selects the tab named by the intent's backPlatformWhichTab extra, or, when that is blank, by
     * the "tab" entry of argument (saved state or new-intent extras). It reads getIntent(), so
     * onNewIntent must call setIntent first. When the intent has no extras at all, nothing
     * happens, even if argument names a tab.
     */
    public void changeTab(final Bundle argument) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String tab = bundle.getString("backPlatformWhichTab");
            if (StringUtils.isBlank(tab) && argument != null) {
                tab = argument.getString("tab");
            }
            if (tab != null) {
                uiTabManager.setCurrentTabByTag(tab);
                int index = -1;
                String code = null;
                // For the headline tab, the index and code extras are forwarded; a missing index
                // reads as 0 from getInt.
                if (StringUtils.equals(tab, ModuleCodeInfo.ROOT_HEADLINE.getCode())) {
                    index = bundle.getInt(INTENT_KEY_NIUBA_INDEX);
                    code = bundle.getString(INTENT_KEY_NIUBA_CODE);
                }
                DesktopServiceImpl.dispatchTabPageShow(tab, index, code);
                Bundle tabExtraData = bundle.getBundle(INTENT_KEY_TAB_EXTRA_DATA);
                // Removed right after reading so the tab data is delivered once. An empty bundle
                // is not passed on.
                getIntent().removeExtra(INTENT_KEY_TAB_EXTRA_DATA);
                if ((tabExtraData != null) && (tabExtraData.size() > 0)) {
                    uiTabManager.setArguments(tab, tabExtraData);
                }
            }
        }
    }

    /**
     * Finishing uses no animation, the same as overridePendingTransition(0, 0) in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    private String mInitTabCode = null;

    /**
     * Wrapper returned by getWindowManager. It is created once, and its inner manager is refreshed
     * on each call.
     */
    private MWM wrappedWindowManager;


    /**
     * Hands out the MWM wrapper instead of the platform manager, so a failing addView finishes the
     * activity and other failures are only logged. Each call points the wrapper at the current
     * super manager. If super returns null before the wrapper exists, null is returned.
     */
    @Override
    public WindowManager getWindowManager() {
        if (wrappedWindowManager != null) {
            wrappedWindowManager.setInner(super.getWindowManager());
            return wrappedWindowManager;
        }

        WindowManager windowManager = super.getWindowManager();
        if (windowManager != null) {
            wrappedWindowManager = new MWM(windowManager);
        }
        return wrappedWindowManager;
    }

    /**
     * Order matters here. The language check and the delayed-init registration come before
     * super.onCreate. setContentView comes before init, whose view lookups need the layout. init
     * comes before changeTab, which uses uiTabManager.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        stayTime = System.currentTimeMillis();

        checkLanguageForUser();

        AppContext.setMainActivityCreateTime(stayTime);
        enablesLightNavigationBar(false);

        enableDelayInit();//注册延迟初始化回调
        Log.e("PerfTime", "main start");
        super.onCreate(savedInstanceState);
        // Published after super.onCreate. onDestroy clears it only when no newer instance has
        // replaced it.
        thisInstance = this;
        if (AppContext.getInstance().isDebug()) {
            // Debug builds stop any running method trace here.
            Debug.stopMethodTracing();
        }
        setContentView(R.layout.activity_desktop_main);
        Log.e("PerfTime", "main oncreate end");
        fireWorkflow(savedInstanceState);
        this.overridePendingTransition(0, 0);

        // Intent extras and saved state are merged for init, with saved values replacing extras of
        // the same key. changeTab and checkSlideMenu receive only the saved state and fall back to
        // the intent themselves.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        if (intent != null && intent.getExtras() != null) {
            bundle.putAll(intent.getExtras());
        }
        if (savedInstanceState != null) {
            bundle.putAll(savedInstanceState);
        }
        init(bundle);
        changeTab(savedInstanceState);
        checkSlideMenu(savedInstanceState);

        controller.checkUpdate();
        controller.checkWifiSetting();
        registerFlutterNotification();
        RunningEnv.checkDozeModeWhiteList();
        LoginWorkflow.sendLoginSuccessBroadcast();
        DesktopServiceImpl.dispatchDeskTopCreate();

        LogUtil.d(sTAG, "onCreated end : " + String.valueOf(System.currentTimeMillis() - stayTime));

        ConversationListUtils.registerForDataManagerWhenMainStart(new TrackFrom("MainActivityCreate"));
        // Posted to the decor view, so the clipboard check runs after onCreate has returned rather
        // than inside it.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                checkMarketToken();
            }
        });

        BusinessTrackInterface.getInstance().skipPage(this);
        BusinessTrackInterface.getInstance().startExpoTrack(this);

        registerPushReportReceiver();

        // Adds the two back callbacks, both bound to this activity's lifecycle.
        registerBackPressedCallbacks();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_desk_all_frag_item, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Undoes what onCreate set up: both receivers, the tab bubbles, the progress dialog, the panel
     * listener and the ROOT_QN_SESSION logic proxy.
     */
    @Override
    public void onDestroy() {
        ConversationPreLoadManager.getInstance().stop();
        //反注册flutter广播
        LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext()).unregisterReceiver(flutterBroadCast);
        if (pushReportReceiver != null) {
            CoreApiImpl.getInstance().getAppContextImpl().getContext().unregisterReceiver(pushReportReceiver);
            pushReportReceiver = null;
        }
        uiTabManager.clearAllBubble();
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        slidingPaneLayout.setPanelSlideListener(null);
        DynamicModuleProxyController.getInstance().removeLogicModuleProxy(ModuleCodeInfo.ROOT_QN_SESSION, 1);
        // Cleared only while this is still the published instance, because a newer MainActivity
        // may already have replaced it.
        if (thisInstance == this) {
            thisInstance = null;
        }
        super.onDestroy();
    }

    // 显示版本升级信息
    public void onEventMainThread(MainActivityController.CheckUpdateEvent event) {
        // Shows the update dialog built from the event and records that it was shown. Nothing
        // happens when the dialog is null or the activity is finishing. Missing update info is
        // tracked as "unknown".
        CoAlertDialog dialog = UpdateDialog.generateDialog(this, event.info, event.downloadStatus, true);
        if ((dialog != null) && !isFinishing()) {
            IcbuTrack.monitorTrack("AppUpgrade",
                    new TrackMap("FromPage", "MainActivity").addMap("CurVersion", ConfigManager.getVersionString())
                            .addMap("ShowDialog", "true").addMap("playChannel",
                                    SourcingBase.getInstance().getRuntimeContext().isAAB() ? "true" : "false")
                            .addMap("message", (event.info != null) ? event.info.getMessage() : "unknown")
                            .addMap("newVersion", (event.info != null) ? event.info.getVersion() : "unknown"));
            dialog.show();
        }
    }

    /**
     * An intent flagged fromPlugin only hides the reveal view; it is neither made the current
     * intent nor used to pick a tab. Any other intent keeps the status-bar height extra, resets
     * the tabs on an account switch, selects the requested tab, reruns the slide-menu check and
     * schedules the workflow mark.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (intent != null && intent.getBooleanExtra("fromPlugin", false)) {
            getRevealView().setVisibility(View.GONE);
            return;
        }
        // The height that setSystemBar stored in the old intent is copied so it survives
        // setIntent. It defaults to 0 when none was stored.
        int bottomHeight = getIntent().getIntExtra("use guide system bar height", 0);
        intent.putExtra("use guide system bar height", bottomHeight);
        super.onNewIntent(intent);
        setIntent(intent);
        // Calls the ResetMainTabEvent handler directly, so the reset completes before changeTab
        // selects the tab.
        if (intent.getBooleanExtra(INTENT_KEY_SWITCH_ACCOUNT, false)) {
            onEventMainThread(new ResetMainTabEvent());
        }
        changeTab(intent.getExtras());
        checkSlideMenu(null);
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                fireWorkflow(null);
            }
        }, 200l);
    }

    /**
     * Logout shows its dialog and then continues to super; exit shows its dialog and returns true.
     * In a debug build whose test type is "monkey", both items return true at once, so the test
     * cannot leave the page.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) { //get the menu selected item id
        final int menuItemId = item.getItemId();
        if (menuItemId == R.id.menu_logout) {
            if (AppContext.getInstance().isDebug() && TextUtils.equals(AppContext.getInstance().getEnvParam("testType"), "monkey")) {
                //MonkeyTest不能跳出页面
                return true;
            } else {
                showLogoutDialog();
            }
        } else if (menuItemId == R.id.menu_exit) {
            if (AppContext.getInstance().isDebug() && TextUtils.equals(AppContext.getInstance().getEnvParam("testType"), "monkey")) {
                //MonkeyTest不能跳出页面
                return true;
            } else {
                showExistDialog();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Tells the IM engine about the pause and stops the stay-time page counter that onResume
        // started.
        super.onPause();
        ImEngine.onActivityPausedBeforeImInit(this);
        StayTimeTrackUtil.INSTANCE.onPageShowChange(false);
    }

    /**
     * Each resume may rebuild the workbench, hides the reveal view, takes one pending external
     * link or push, notifies the desktop service, hides the floating chat view (onStop passes
     * RECOVER), and may ask for notification permission.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Failures in the IM-engine resume are ignored so the rest of onResume still runs.
        try {
            ImEngine.onActivityResumedBeforeImInit();
        } catch (Exception e) {

        }
        checkAndResetWorkbench();
        getRevealView().setVisibility(View.GONE);//此处重置状态

        checkOpenOutsideInputPage();
        DesktopServiceImpl.dispatchDeskTopResume();
        FloatChatController.getInstance().toggleFloatView(FloatChatController.FLAG.HIDE_MODE);
        requestNotificationPermission();

        StayTimeTrackUtil.INSTANCE.onPageShowChange(true);
        LogUtil.d(sTAG, "onResume end : " + String.valueOf(System.currentTimeMillis() - stayTime));
    }

    /**
     * Saves the current tab and the fore account id for changeTab and checkSlideMenu. It drops the
     * fragment bundle and the saved-state-registry entry, so neither is handed back when the
     * activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tab", uiTabManager.getCurrentTabTag());
        outState.putLong("userId", accountManager.getForeAccountUserId());
        outState.remove("android:support:fragments");
        outState.remove(SAVED_COMPONENTS_KEY);
    }

    /**
     * Notifies the desktop service on every start that the tabs are ready.
     */
    @Override
    public void onStart() {
        super.onStart();
        DesktopServiceImpl.dispatchTabReadyOrReset();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Passes RECOVER to the floating chat view, pairing with the HIDE_MODE set in onResume.
        FloatChatController.getInstance().toggleFloatView(FloatChatController.FLAG.RECOVER);
    }

    /**
     * Warns about a Wi-Fi setting problem. On API 28 and later, for devices matched by the
     * PhoneInfoUtils launcher checks, only an acknowledgement is offered. Elsewhere the button
     * opens the Wi-Fi IP settings.
     */
    public void onEventMainThread(MainActivityController.CheckWifiSettingEvent event) {
        CoAlertDialog.Builder alertDialog = new CoAlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle(R.string.alert_title_warn);
        final boolean isHuawei = ((Build.VERSION.SDK_INT >= 28) && (PhoneInfoUtils.isHuaweiLauncher() || PhoneInfoUtils.isHonor()));
        alertDialog.setMessage(isHuawei ? R.string.wifi_setting_error_set_huawei : R.string.wifi_setting_error_set);
        alertDialog.setPositiveButton(android.R.string.cancel, (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
        alertDialog.setNegativeButton(isHuawei ? R.string.i_know : R.string.wifi_setting_auto_open,
                (DialogInterface.OnClickListener) (dialog, which) -> {
                    if (isHuawei) {
                        dialog.dismiss();
                    } else {
                        // jump to system Wifi setting
                        Intent intent = new Intent(Settings.ACTION_WIFI_IP_SETTINGS);
                        // If starting the IP-settings screen throws, the general Wi-Fi settings
                        // screen is opened instead.
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                        dialog.dismiss();
                    }
                });
        alertDialog.create().show();
    }

    /**
     * Adds the slide-menu flag that checkSlideMenu reads.
     */
    public static Intent getMainActivityIntent(Context c, TabType info, boolean openMenu) {
        Intent intent = getMainActivityIntent(c, info);
        if (intent != null) {
            intent.putExtra(INTENT_KEY_OPEN_SLIDE_MENU, openMenu);
        }
        return intent;
    }

    /**
     * Base tab intent. backPlatformWhichTab is set only when info has a code; a null context or
     * any exception gives null.
     */
    public static Intent getMainActivityIntent(Context c, TabType info) {
        try {
            if (c == null) {
                LogUtil.e("MainActivity", "getMainActivityIntent  but App context is null");
                return null;
            }
            Intent intent = new Intent(c, MainActivity.class);
            if (null != info && null != info.getCode()) {
                Bundle b = new Bundle();
                b.putString("backPlatformWhichTab", info.getCode());
                intent.putExtras(b);
            }
            return intent;
        } catch (Exception e) {
            LogUtil.e("MainActivity", e.getMessage());
            return null;
        }
    }

    /**
     * Handles the request posted by checkSlideMenu by opening the multi-account manager, but only
     * when a current account exists.
     */
    public void onEventMainThread(MainSlideMenuControllerEvent event) {
        Account acc = AccountManager.getInstance().getCurrentAccount();
        if (acc != null) {
            startActivity(new Intent(this, MultiAccountManagerActivity.class));
        }
    }

    /**
     * Closes the exit or logout progress dialog once the account switch has been announced.
     */
    @Override
    public void onEventMainThread(SwitchAccountEvent event) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private ProgressDialog progressDialog;

    /**
     * Rebuilds the tab set. It closes dialogs, reapplies the language, drops the ROOT group's item
     * proxies and reruns initCustomize, where an IllegalStateException is printed and skipped. It
     * then registers the group proxy again, whose callbacks rebuild the tabs, and notifies the
     * desktop service.
     */
    public void onEventMainThread(ResetMainTabEvent event) {
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
        }
        checkLanguageForUser();
        DynamicModuleProxy.getInstance().removeItemModuleProxyByGroup(getGroupModuleInfo());
        try {
            uiTabManager.initCustomize(null);
        } catch (IllegalStateException il) {
            il.printStackTrace();
        }

        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        registerGroupModuleProxy();
        DesktopServiceImpl.dispatchTabReadyOrReset();
        MonitorTrackInterface.getInstance().sendCustomEvent("MainResetMainTabEventV720", new TrackMap("event", "refresh"));
    }

    @Override
    public void onEventMainThread(CleanUIEvent event) {
        // Ignored while the activity is finishing. Otherwise it closes dialogs, builds a new tab
        // manager from the current intent extras, then runs the full tab reset.
        if (!isFinishing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
            LogoutDialogUtils.dismissLogoutDialog();

            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            if (intent != null && intent.getExtras() != null) {
                bundle.putAll(intent.getExtras());
            }
            initTabs(bundle);
            onEventMainThread(new ResetMainTabEvent());
        }
    }

    public void onEventMainThread(DesktopGuideEvent event) {
        mLoadMoudleFinishedAndStatusOK = true;
    }

    public void onEventMainThread(final DesktopTabEvent event) {
        // Bubble counts apply only to the fore account, and only for events of type 1.
        if (event.userId == accountManager.getForeAccountUserId()) {
            if (event.type == 1) {
                uiTabManager.setTabBubble(event.code, event.number, event.userId);
            }
        }
    }

    /**
     * This screen is the ROOT module group; the item proxies of this group are the ones removed on
     * reset.
     */
    @Override
    public ModuleCodeInfo getGroupModuleInfo() {
        return ModuleCodeInfo.ROOT;
    }

    @Override
    public AbsGroupModuleProxy getGroupModuleProxy() {
        // The proxy rebuilds the tab bar whenever item modules are added, hidden or shown, and its
        // doHide returns false.
        AbsGroupModuleProxy proxy = new AbsGroupModuleProxy(getGroupModuleInfo()) {

            // Rebuilds the tabs from the controller's array, reselects mInitTabCode when it is
            // set, and notifies the desktop service.
            private void initTabs() {
                uiTabManager.initTabs(controller.initTabArray());
                if (StringUtils.isNotBlank(mInitTabCode)) {
                    uiTabManager.setCurrentTabByTag(mInitTabCode);
                }
                DesktopServiceImpl.dispatchTabReadyOrReset();
            }

            @Override
            public void doAddItemModule(List<ModuleCodeInfo> itemModuleList) {
                if (itemModuleList == null) {
                    return;
                }
                //只有消息module添加时不刷新tab
                if (itemModuleList.size() >= 1) {
                    // A list of only ROOT_MESSAGE, or ROOT_MESSAGE followed by ROOT_HEADLINE, does
                    // not rebuild the tabs. Lists such as [MESSAGE, HOME] or [HEADLINE] do rebuild
                    // them, and so does an empty list.
                    String code1 = itemModuleList.get(0).getCode();
                    if (StringUtils.equals(code1, ModuleCodeInfo.ROOT_MESSAGE.getCode())) {
                        if (itemModuleList.size() == 1) {
                            return;
                        } else if (itemModuleList.size() == 2) {
                            String code2 = itemModuleList.get(1).getCode();
                            if (StringUtils.equals(code2, ModuleCodeInfo.ROOT_HEADLINE.getCode())) {
                                return;
                            }
                        }

                    }
                }
                initTabs();


            }

            @Override
            public void doHideItemModule(List<AbsItemModuleProxy> itemModuleProxies) {
                initTabs();
            }

            @Override
            public void doShowItemModule(List<AbsItemModuleProxy> itemModuleProxies) {
                initTabs();
            }

            @Override
            public boolean doHide() {
                return false;
            }
        };
        return proxy;
    }

    public UITabManager getUiTabManager() {
        return uiTabManager;
    }

    /**
     * Edge-to-edge is enabled; init pads the tab widget by the navigation-bar inset.
     */
    @Override
    public boolean isEnableEdgeToEdge() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Empty override, so the base implementation does not run.
     */
    @Override
    public void pendingTransition() {
        //do nothing
    }

    public View getRevealView() {
        return revealView;
    }

    /**
     * Empty, so no console opens from this screen.
     */
    @Override
    public void openConsole(UIConsole consoletype) {
    }


    /**
     * OnBackPressedDispatcher calls the most recently added enabled callback first, so the second
     * callback below sees each back press before the first.
     */
    @Override
    public void registerBackPressedCallbacks() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // If a fragment has consumed the press, nothing else happens. Otherwise the task
                // moves to the background after 50 ms rather than finishing this activity.
                if (hasFragmentProcOnBackPressed()) {
                    return;
                }
                try {
                    getRevealView().postDelayed(() -> moveTaskToBack(true), 50);
                } catch (Exception e) {
                    LogUtil.w("Main", e.getMessage());
                }
            }
        });
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // While the reveal view is visible, a back press only hides it.
                if (getRevealView().getVisibility() != View.GONE) {
                    getRevealView().setVisibility(View.GONE);
                } else {

                    // With the reveal view hidden, this callback disables itself and dispatches
                    // again, so the earlier callback handles the press. It then re-enables itself
                    // for the next press.
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                    setEnabled(true);
                }
            }
        });
    }

    /**
     * Tints the status bar and stores its height both in the intent extra that onNewIntent carries
     * over and in MDHelper. It then records the screen size from the default display, obtained
     * through the MWM wrapper.
     */
    @Override
    public void setSystemBar() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.ww_bg_topbar_default);
        getIntent().putExtra("use guide system bar height", tintManager.getConfig().getStatusBarHeight());
        MDHelper.setSystemBarHeight(tintManager.getConfig().getStatusBarHeight());

        MDHelper.setScreenSize(getWindowManager().getDefaultDisplay());
    }

    /**
     * Sends a tab-bar click event on page_home with the given control name.
     */
    public void tabChangedClick(String tabName) {
        UTPageTrackInfo track = new UTPageTrackInfo(PAGE_NAME);
        BusinessTrackInterface.getInstance().onClickEvent(track, tabName, "1", null, true);
    }

    public static Intent getMainActivityIntentForNiuBa(Context c, TabType info, String niubaCode) {
        Intent intent = getMainActivityIntent(c, info);
        if (intent != null) {
            intent.putExtra(INTENT_KEY_NIUBA_CODE, niubaCode);
        }
        return intent;
    }

    private static final String PAGE_NAME = "page_home";
    /**
     * Key of the androidx saved-state registry entry that onSaveInstanceState removes.
     */
    private static final String SAVED_COMPONENTS_KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";
    /**
     * 底部导航条的最新缓存值
     */
    private int mNavigationBottom = 0;

    /**
     * 设置底部导航栏的Padding
     */
    private void resetTabWidgetPadding(int paddingBottom) {
        // Keeps the other paddings. A call made before init has found the widget does nothing.
        if (tabWidget == null) return;
        tabWidget.setPadding(tabWidget.getPaddingLeft(), tabWidget.getPaddingTop(), tabWidget.getPaddingRight(), paddingBottom);
    }

    /**
     * 是否已经展示了一次系统权限弹框
     */
    private boolean mIsRequestNotificationOnce = false;

    /**
     * Wraps raw marshalled bytes in a new Parcel, read from the start. The caller must recycle it.
     */
    public static Parcel unmarshall(byte[] data) {
        Parcel parcel = Parcel.obtain();
        // Unmarshalling leaves the read position at the end of the data, so the rewind below is
        // needed before any read.
        parcel.unmarshall(data, 0, data.length);
        parcel.setDataPosition(0); // This is extremely important!
        return parcel;
    }

    /**
     * Decodes the Base64 text, builds one object with the creator, and recycles the parcel even
     * when creation throws. Base64.decode throws IllegalArgumentException on malformed input.
     */
    public static <T> T unmarshall(String preBase64, Parcelable.Creator<T> creator) {
        byte[] parcelBytes = Base64.decode(preBase64, Base64.DEFAULT);
        Parcel parcel = unmarshall(parcelBytes);
        try {
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * WindowManager that forwards each call to an inner manager and logs failures. On failure,
     * addView also finishes the activity, getDefaultDisplay returns null, isCrossWindowBlurEnabled
     * returns false, and the two metrics getters throw UnsupportedOperationException.
     */
    public class MWM implements WindowManager {

        private WindowManager inner;

        public MWM(WindowManager inner) {
            this.inner = inner;
        }

        @Override
        public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
            inner.requestAppKeyboardShortcuts(receiver, deviceId);
        }

        @Override
        public android.graphics.Region getCurrentImeTouchRegion() {
            return inner.getCurrentImeTouchRegion();
        }

        /**
         * getWindowManager points this at the current manager on each call; passing the same
         * reference again changes nothing.
         */
        public void setInner(WindowManager inner) {
            if (this.inner != inner) {
                this.inner = inner;
            }
        }


        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            // Catches Throwable rather than Exception, so errors as well as exceptions from adding
            // a window end in finishing this activity. A failure while finishing is only logged.
            try {
                inner.addView(view, params);
            } catch (Throwable e) {
                LogUtil.e("MainActivity", "zz" + e.getMessage(), e, new Object[0]);
                try {
                    MainActivity.this.finish();
                } catch (Throwable ee) {
                    LogUtil.e("MainActivity", "zz" + e.getMessage(), ee, new Object[0]);
                }
            }
        }

        @Override
        public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
            try {
                inner.updateViewLayout(view, params);
            } catch (Exception e) {
                LogUtil.e("MainActivity", e.getMessage(), e, new Object[0]);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.S)
        @Override
        public boolean isCrossWindowBlurEnabled() {
            try {
                return inner.isCrossWindowBlurEnabled();
            } catch (Exception e) {
                LogUtil.e("MainActivity", e.getMessage(), e, new Object[0]);
            }
            return false;
        }

        @Override
        public void removeView(View view) {
            try {
                inner.removeView(view);
            } catch (Exception e) {
                LogUtil.e("MainActivity", e.getMessage(), e, new Object[0]);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.S)
        @Override
        public void removeCrossWindowBlurEnabledListener(@NonNull Consumer<Boolean> listener) {
            try {
                inner.removeCrossWindowBlurEnabledListener(listener);
            } catch (Exception e) {
                LogUtil.e("MainActivity", e.getMessage(), e, new Object[0]);
            }
        }

        @Override
        public Display getDefaultDisplay() {
            try {
                return inner.getDefaultDisplay();
            } catch (Exception e) {
                LogUtil.e("MainActivity", e.getMessage(), e, new Object[0]);
            }
            return null;
        }

        @RequiresApi(api = Build.VERSION_CODES.S)
        @Override
        public void addCrossWindowBlurEnabledListener(@NonNull Consumer<Boolean> listener) {
            try {
                inner.addCrossWindowBlurEnabledListener(listener);
            } catch (Exception e) {
                LogUtil.e("MainActivity", e.getMessage(), e, new Object[0]);
            }
        }

        @Override
        public void removeViewImmediate(View view) {
            try {
                inner.removeViewImmediate(view);
            } catch (Exception e) {
                LogUtil.e("MainActivity", e.getMessage(), e, new Object[0]);
            }
        }


        /**
         * A failed metrics query has no value to fall back on, so after logging,
         * UnsupportedOperationException is thrown instead of returning.
         */
        @NonNull
        @RequiresApi(api = Build.VERSION_CODES.R)
        @Override
        public WindowMetrics getMaximumWindowMetrics() {
            try {
                return inner.getMaximumWindowMetrics();

            } catch (Exception e) {
                LogUtil.e("MainActivity", e.getMessage(), e, new Object[0]);
            }
            throw new UnsupportedOperationException();
        }

        @RequiresApi(api = Build.VERSION_CODES.S)
        @Override
        public void addCrossWindowBlurEnabledListener(@NonNull Executor executor, @NonNull Consumer<Boolean> listener) {
            try {
                inner.addCrossWindowBlurEnabledListener(executor, listener);
            } catch (Exception e) {
                LogUtil.e("MainActivity", e.getMessage(), e, new Object[0]);
            }
        }

        @NonNull
        @RequiresApi(api = Build.VERSION_CODES.R)
        @Override
        public WindowMetrics getCurrentWindowMetrics() {
            try {
                return inner.getCurrentWindowMetrics();
            } catch (Exception e) {
                LogUtil.e("MainActivity", e.getMessage(), e, new Object[0]);
            }
            throw new UnsupportedOperationException();
        }

        @RequiresApi(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        @Override
        public void addProposedRotationListener(@NonNull Executor executor, @NonNull IntConsumer listener) {
            try {
                inner.addProposedRotationListener(executor, listener);
            } catch (Exception e) {
                LogUtil.e("MainActivity", e.getMessage(), e, new Object[0]);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        @Override
        public void removeProposedRotationListener(@NonNull IntConsumer listener) {
            try {
                inner.removeProposedRotationListener(listener);
            } catch (Exception e) {
                LogUtil.e("MainActivity", e.getMessage(), e, new Object[0]);
            }
        }
    }
}
