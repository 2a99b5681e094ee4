/*
 * Runs the anchor's live-broadcast screen, which lays an H5 page in a hybrid WebView over a native
 * push-SDK camera preview. onCreate asks for camera, audio and storage permissions, and
 * dealOpenPage then reads the room uuid from the route URI, loads the H5 page and fetches push
 * info off the main thread; that info creates the LivePushInstance and starts a countdown that
 * closes the page if the H5 bridge never answers. The H5 page drives the session through
 * OnLiveHybridH5Message events and gets native events back through the ResultCallback it hands
 * over with "keepBridge". Starting live runs a network check, tells the server, then starts SDK
 * push under a timeout that opens a retry dialog; failures, control messages and logout all end in
 * closeRoomProcess, which stops push and finishes.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.permission.targetsdk.PermissionUtil;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.EdgeToEdgeUtils;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.util.AppLifecycle;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.interfaces.IHybridWebViewBase;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.LivePushInstance;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.listener.PushSdkDynamicListener;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.listener.PushStatusListener;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.model.EngineErrorType;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.model.LinkType;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.model.LinkUserError;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.base.BaseLiveActivity;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.loading_page.LoadingActivity;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.manager.AudioManager;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.manager.VolumeChangeObserver;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.network_check.CheckActivity;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.network_check.NetworkUtils;
import com.alibaba.icbu.alisupplier.alivepush.model.LiveBellDTO;
import com.alibaba.icbu.alisupplier.alivepush.model.PushPaasInfo;
import com.alibaba.icbu.alisupplier.alivepush.model.RoomInfoModel;
import com.alibaba.icbu.alisupplier.alivepush.network.NewLiveApi;
import com.alibaba.icbu.alisupplier.alivepush.network.NewLiveApi_ApiWorker;
import com.alibaba.icbu.alisupplier.alivepush.network.NewLiveNetPresenter;
import com.alibaba.icbu.alisupplier.alivepush.network.NewLiveUtils;
import com.alibaba.icbu.alisupplier.alivepush.network.ResponseDataCallBack;
import com.alibaba.icbu.alisupplier.alivepush.powermsg.PowerMsgDataDispatcher;
import com.alibaba.icbu.alisupplier.alivepush.track.AliveTrack;
import com.alibaba.icbu.alisupplier.alivepush.util.CoordinateConvertUtil;
import com.alibaba.icbu.alisupplier.alivepush.util.MemberInfoUtils;
import com.alibaba.icbu.alisupplier.alivepush.util.NetWorkStatusUtil;
import com.alibaba.icbu.alisupplier.alivepush.util.PushLogUtils;
import com.alibaba.icbu.alisupplier.alivepush.util.PushUTUtils;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.RxBus;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event.OnCheckNetworkEvent;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event.OnCloseCheckEvent;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event.OnControlLoadingPageEvent;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event.OnLiveHybridH5Message;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.base.CloudMeetingInterface;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;
import com.taobao.orange.OrangeConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * 新架构直播主页面
 * 1、内容展示 SDK+H5
 * 2、SDK与H5交互
 * 3、日志埋点
 */
@RouteScheme(scheme_host = "newArcLiveActivity")
public class NewArcLiveActivity extends BaseLiveActivity implements PowerMsgDataDispatcher.IPowerMsgReceiver {

    //是否正在直播中
    public static volatile boolean isLive = false;

    /**
     * 基础信息
     */
    Uri data;
    /**
     * Set only when H5 sends "keepBridge", and replaced by each later keepBridge; while null,
     * sendHybridEvent drops every outgoing message and startCheckHybridInitTask arms its timeout.
     */
    ResultCallback hybridResultCallback;
    /**
     * Created once in initHybridContainer, whose early return on non-null keeps the WebView from
     * being added twice; destroyed and cleared in onDestroy.
     */
    IHybridWebViewBase hybridWebViewBase;

    //视频预览View父布局
    private FrameLayout previewContainer;
    /**
     * Created in initPushSdk only after push info arrives, so H5-driven handlers and lifecycle
     * callbacks that can run earlier check it for null first.
     */
    private LivePushInstance pushInstance;
    /**
     * Created in dealOpenPage before any H5 event can reach startLive, and used for the
     * server-side start and stop calls.
     */
    private NewLiveNetPresenter netPresenter;
    private final NewLiveApi newLiveApi = new NewLiveApi_ApiWorker();
    //房间号
    private String roomUuid;
    //直播间信息
    private RoomInfoModel roomInfoModel;
    //推流信息
    private PushPaasInfo pushPaasInfo;
    //发布接口传递数据
    private JSONObject publishLiveExtraInfo;

    /**
     * Created and registered for roomUuid only after the server confirms the start, so control and
     * long-link messages reach this activity only while live; unregistered in onDestroy.
     */
    private PowerMsgDataDispatcher powerMsgDispatcher;

    //控制弹窗与直播失败弹窗
    private AlertDialog controlDialog;
    /**
     * Kept so onErrorAlertDialog can refuse to stack a second retry dialog while one is showing;
     * cleared when the user taps retry.
     */
    private AlertDialog errorAlertDialog;

    //是否开播成功
    private boolean hasStartBusinessLive = false;
    //SDK是否开始推流
    private boolean hasStartSdkPush = false;
    //是否正在重连
    private boolean isRetrying = false;
    //重连的原因
    private int retryCode = 0;

    /**
     * Wall-clock time in ms of the last successful publish; onReceiveControlMsg ignores message
     * code 1001 for 10 s after it, e.g. a success at t and a message at t+4 s shows nothing.
     */
    private long lastSuccessTime = 0;
    /**
     * Set just before the logout receiver is registered, so onDestroy unregisters it only when
     * registration actually happened.
     */
    private boolean hasRegisterLogoutReceiver = false;

    /**
     * 网络切换消息
     */
    private final int MSG_WHAT_NETWORK_TYPE_END = 25;
    /**
     * Posted 1 s after a failed network check to open the slow-network or no-network dialog,
     * giving the check page time to show its result first.
     */
    private final int MSG_WHAT_NETWORK_TYPE_2G_3G = 26;
    private final int MSG_WHAT_NETWORK_TYPE_DISCONNECT = 27;


    /**
     * Posted 60 s after a retry is tapped; if no publish result arrives by then it clears
     * isRetrying so a later failure can open the retry dialog again. It is removed on success and
     * whenever a retry dialog is requested.
     */
    private final int MSG_WHAT_RTY_TIME = 30;


    /**
     * H5容器容器层
     */
    private FrameLayout layoutHybridContainer;
    //预览流宽高
    private int previewStreamWidth = 720;
    /**
     * Stream size used for aspect-fill sizing and tap conversion; stays 720x1280 until the SDK
     * reports a positive size through onPreviewSizeChange.
     */
    private int previewStreamHeight = 1280;

    /**
     * Shown only in debug builds, where it lists the page label and the push provider type.
     */
    private TextView textDebug;

    /**
     * Last status after NetWorkStatusUtil mapping, starting at 0; H5 is notified only when a new
     * mapped value differs from it.
     */
    private int networkStatus = 0;
    /**
     * Filled once by initCommentAreaWidth and sent to H5 each time a keepBridge message arrives.
     */
    private final JSONObject sendCommentAreaWidth = new JSONObject();

    private Disposable checkHybridInitDisposable;
    /**
     * Milliseconds H5 has to send keepBridge before the page gives up; 5000 by default,
     * overridable by the hybrid_init_time query parameter.
     */
    private int hybridInitTime = 5000;
    /**
     * Countdown, in seconds from getOrangeConfig, that opens the retry dialog if no successful
     * publish arrives; disposed on success, on stop and on destroy.
     */
    private Disposable checkStartLiveStatusDisposable;

    //播放音频文件
    private AudioManager audioManager;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private VolumeChangeObserver volumeChangeObserver;

    /**
     * Drives the pre-start network check. For MSG_WHAT_NETWORK_TYPE_END, arg1 holds the value from
     * NetworkUtils.getNetworkType: NETWORK_2G or NETWORK_3G lead to the slow-network dialog,
     * NETWORK_NONE leads to the no-network dialog, and any other value starts the live.
     */
    private final Handler networkHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_WHAT_NETWORK_TYPE_END:
                    // Slow (2G/3G) and missing networks both report a failed check to the check
                    // page first, then wait another second before the matching dialog appears.
                    if (msg.arg1 == NetworkUtils.NETWORK_2G || msg.arg1 == NetworkUtils.NETWORK_3G) {
                        RxBus.getInstance().post(new OnCheckNetworkEvent(false));
                        networkHandler.sendEmptyMessageDelayed(MSG_WHAT_NETWORK_TYPE_2G_3G, 1000);
                    } else if (msg.arg1 == NetworkUtils.NETWORK_NONE) {
                        RxBus.getInstance().post(new OnCheckNetworkEvent(false));
                        networkHandler.sendEmptyMessageDelayed(MSG_WHAT_NETWORK_TYPE_DISCONNECT, 1000);
                    } else {
                        RxBus.getInstance().post(new OnCheckNetworkEvent(true));
                        // Any other network type passes the check and goes straight to the
                        // server-side start.
                        startPushLive();
                    }
                    break;
                case MSG_WHAT_NETWORK_TYPE_2G_3G:
                    showNetworkErrorDialog(true);
                    break;
                case MSG_WHAT_NETWORK_TYPE_DISCONNECT:
                    showNetworkErrorDialog(false);
                    break;
                // Retry window over: clearing the flag lets onErrorAlertDialog show again on the
                // next failure, and the check page opened by the retry is closed.
                case MSG_WHAT_RTY_TIME:
                    isRetrying = false;
                    RxBus.getInstance().post(new OnCloseCheckEvent());
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler fall through to its own handleMessage, which is not
            // overridden here, so every message is fully handled above.
            return false;
        }
    });

    /**
     * Passes app background and foreground switches to tracking, to H5 as notifyAppFrontAndBack
     * with isFront "0" or "1", and to the push instance; each callback runs its work on the UI
     * thread through runOnUiThread.
     */
    private final AppLifecycle.AppLifecycleListener appLifecycleListener = new AppLifecycle.AppLifecycleListener() {
        @Override
        public void background() {
            runOnUiThread(() -> {
                // 前后台埋点
                PushUTUtils.doTrackSwitchFrontAndBack("0");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isFront", "0");
                sendHybridEvent("notifyAppFrontAndBack", jsonObject);
                // The app can switch to the background before push info arrives, while
                // pushInstance is still null.
                if (pushInstance != null) {
                    pushInstance.background();
                }
            });
        }

        @Override
        public void forground() {
            runOnUiThread(() -> {
                PushUTUtils.doTrackSwitchFrontAndBack("1");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isFront", "1");
                sendHybridEvent("notifyAppFrontAndBack", jsonObject);
                if (pushInstance != null) {
                    pushInstance.forground();
                }
            });
        }
    };

    /**
     * Callbacks from the push SDK, handed to pushInstance.init in initPushSdk; most errors end in
     * either the retry dialog or the exit dialog.
     */
    private final PushStatusListener pushStatusListener = new PushStatusListener() {
        @Override
        public void onPreviewSizeChange(int width, int height) {
            // Non-positive sizes are ignored and the previous stream size is kept, because
            // setPreViewSize divides by both values.
            if (width <= 0 || height <= 0) {
                return;
            }
            previewStreamWidth = width;
            previewStreamHeight = height;
            setPreViewSize();
        }

        @Override
        public void onPublish(boolean ret) {
            // Success closes the check page, reports a retry outcome if one was in progress,
            // cancels the retry timer and the start countdown, and records the success time.
            if (ret) {
                PushUTUtils.doTrackSdkPushStreamSuccess();
                PushUTUtils.doTrackSDKCreateRoom(true, 1, "VideoPublished");
                RxBus.getInstance().post(new OnCloseCheckEvent());
                if (isRetrying) {
                    PushUTUtils.doRetrySuccess(1, retryCode);
                }
                isRetrying = false;
                networkHandler.removeMessages(MSG_WHAT_RTY_TIME);
                lastSuccessTime = System.currentTimeMillis();
                Toast.makeText(NewArcLiveActivity.this, "直播开始了", Toast.LENGTH_SHORT).show();
                AliveTrack.aliveTrack("start", "success", true);
                stopCheckStartLiveStatus();
            } else {
                PushUTUtils.doTrackSdkPushStreamFailed("1", null, null);
                if (isRetrying) {
                    PushUTUtils.doRetrySuccess(0, retryCode);
                }
                showRetryDialog(null, 0);
            }
        }

        /**
         * 在直播最重要的过程中，sdk发现异常了
         */
        @Override
        public void onSdkError(final @EngineErrorType int error, String message) {
            PushLogUtils.logUser("NewArcLiveActivity.PushStatusListener.onSdkError,type=" + error + ",msg=" + message);
            // Error type 1 opens the retry dialog with the SDK's message, type 2 opens the exit
            // dialog only when a message is present, and any other type is only logged.
            if (error == 1) {
                showRetryDialog(message, error);
            } else if (error == 2) {
                if (!TextUtils.isEmpty(message)) {
                    showExitRoomControlDialog(message);
                }
            }
        }

        @Override
        public String getBusinessLinkTraceId() {
            return null;
        }

        @Override
        public void onCaptureError() {
            // The exit dialog uses action type 1002, so it stops push right away if live had
            // started, and its only button leaves the page.
            showExitRoomControlDialog("直播推流出现异常，请退出页面重新尝试");
        }

        @Override
        public void onLinkCaptureError() {
        }

        //相机错误
        @Override
        public void onCameraError() {
            // Camera errors reuse the retry dialog, so they show only once live has started and
            // SDK push is on.
            showRetryDialog(null, 0);
        }

        //连麦中，用户加入了直播间
        @Override
        public void onRemoteUserOnline(String uid, @LinkType int linkType, View surfaceview) {

        }

        //连麦中，用户离开了直播间
        @Override
        public void onRemoteUserOffline(String uid, int reason, int from) {

        }

        //连麦中，连麦用户可能存在某些异常
        @Override
        public void onLinkUserError(@LinkUserError int error) {

        }

        @Override
        public void onSeiData(String s) {

        }

        @Override
        public void onNetworkQualityChanged(int level) {
            // The SDK level is mapped first; H5 hears about it only when the mapped status
            // changes.
            setNetworkStatus(level);
        }
    };

    /*
        直播过程中，帐号注销退出直播页面
     */
    private BroadcastReceiver brLogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String event = intent.getStringExtra("event");
            if ("logout".equals(event)) {
                PushUTUtils.doTrackReceiveLogout(intent.getExtras().toString());
                PushLogUtils.logUser("NewArcLiveActivity.logout");
                closeRoomProcess();
            }
        }
    };

    /**
     * 初始化直播间数据
     */
    private void initLiveRoomForNormalStart(JSONObject data) {
        // Converts the H5 payload into RoomInfoModel by serializing it to a string and parsing it
        // again; null data is ignored, and a parse failure goes to doHybridContainerError, which
        // closes the page only if live has not started.
        if (data != null) {
            try {
                roomInfoModel = JSON.parseObject(String.valueOf(data), RoomInfoModel.class);
                initRoomAfterGetNetData();
            } catch (Exception e) {
                doHybridContainerError("normalStartLiveDataException", "正常开播初始化时数据异常，异常原因:" + e.getMessage());
            }
        }
    }


    /**
     * Same handling as the normal-start path; it differs only in the error type and message it
     * reports.
     */
    private void initLiveRoomForOneClickStart(JSONObject data) {
        if (data == null) {
            return;
        }
        try {
            roomInfoModel = JSON.parseObject(String.valueOf(data), RoomInfoModel.class);
            initRoomAfterGetNetData();
        } catch (Exception e) {
            doHybridContainerError("oneClickLiveDataException", "一键开播初始化时数据异常，异常原因:" + e.getMessage());
        }
    }


    /**
     * 直播间开播以后的业务逻辑
     */
    private void initRoomAfterGetNetData() {
        // After the room model is set, the only follow-up is fetching the ring audio files.
        downloadRingFile();
    }

    /**
     * 下载进场铃声文件
     */
    private void downloadRingFile() {
        // Needs audioManager, which dealOpenPage creates before the H5 events that call this are
        // subscribed; each of the three rings is fetched independently and only when both its URL
        // and its MD5 are non-empty.
        if (roomInfoModel == null) {
            return;
        }
        LiveBellDTO liveBellDTO = roomInfoModel.liveBellDTO;
        if (liveBellDTO == null) {
            return;
        }
        if (!TextUtils.isEmpty(roomInfoModel.liveBellDTO.v4RingUrl) && !TextUtils.isEmpty(roomInfoModel.liveBellDTO.v4RingMd5)) {
            audioManager.downloadAudio("ring", roomInfoModel.liveBellDTO.v4RingMd5, roomInfoModel.liveBellDTO.v4RingUrl);
            PushLogUtils.logSdk("NewArcLiveActivity,downloadRingFile,下载进场响铃文件");
        } else {
            PushLogUtils.logSdk("NewArcLiveActivity,downloadRingFile,下载进场响铃文件失败");
        }
        if (!TextUtils.isEmpty(roomInfoModel.liveBellDTO.detailV4RingUrl) && !TextUtils.isEmpty(roomInfoModel.liveBellDTO.detailV4MD5)) {
            audioManager.downloadAudio("detailRing", roomInfoModel.liveBellDTO.detailV4MD5, roomInfoModel.liveBellDTO.detailV4RingUrl);
            PushLogUtils.logSdk("NewArcLiveActivity,downloadRingFile,下载detail进场响铃文件");
        } else {
            PushLogUtils.logSdk("NewArcLiveActivity,downloadRingFile,下载detail进场响铃文件失败");
        }
        if (!TextUtils.isEmpty(roomInfoModel.liveBellDTO.cameraV4RingUrl) && !TextUtils.isEmpty(roomInfoModel.liveBellDTO.cameraV4MD5)) {
            audioManager.downloadAudio("openCameraRing", roomInfoModel.liveBellDTO.cameraV4MD5, roomInfoModel.liveBellDTO.cameraV4RingUrl);
            PushLogUtils.logSdk("NewArcLiveActivity,downloadRingFile,下载camera响铃文件");
        } else {
            PushLogUtils.logSdk("NewArcLiveActivity,downloadRingFile,下载camera响铃文件失败");
        }
    }

    /**
     * 初始化布局信息
     */
    private void initView() {
        // Views come from activity_new_arc_live; previewContainer gets the SDK preview and
        // layoutHybridContainer gets the WebView above it.
        previewContainer = findViewById(R.id.container_preview);
        layoutHybridContainer = findViewById(R.id.layout_hybrid_container);
        textDebug = findViewById(R.id.text_debug);
        if (CoreApiImpl.getInstance().isDebug()) {
            textDebug.setVisibility(View.VISIBLE);
            textDebug.setText("新架构页面");
        }

        View content = findViewById(android.R.id.content);
        // On API 35 and up the content view is padded on top by the system-bar inset and on the
        // bottom by the navigation-bar inset, leaving left and right padding as they are; the
        // insets are returned unconsumed so children still see them.
        if (content != null && Build.VERSION.SDK_INT >= 35) {
            // Light navigation bar on API 35+
            EdgeToEdgeUtils.setLightNavigationBar(getWindow(), true);
            // Ensure content does not overlap with system bars
            ViewCompat.setOnApplyWindowInsetsListener(content, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    Insets navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                    view.setPadding(view.getPaddingLeft(), systemBars.top, view.getPaddingRight(), navBars.bottom);
                    return insets;
                }
            });
        }
    }

    /**
     * 初始化直播相关信息
     */
    private void initPushSdk() {
        // livePaas defaults to 0 when no push info is set, and 0 falls into the rejected branch
        // below.
        PushLogUtils.logUser("NewArcLiveActivity.initPushSDK");
        pushInstance = new LivePushInstance();
        final int livePaas = pushPaasInfo != null ? pushPaasInfo.livePaas : 0;
        final String paasInfo;
        if (CoreApiImpl.getInstance().isDebug()) {
            // Debug-only label for the provider type, appended to the debug text after a comma.
            if (livePaas == 0) {
                paasInfo = "淘宝";
            } else if (livePaas == 2) {
                paasInfo = "声网";
            } else if (livePaas == 3) {
                paasInfo = "阿里云";
            } else {
                paasInfo = "";
            }
            textDebug.setVisibility(View.VISIBLE);
            textDebug.setText(textDebug.getText() + "," + paasInfo);
        }
        //livePaas  0-淘宝 2-声网 3-阿里云
        if (livePaas == 0 || livePaas == 2) {
            // 这两种类型不再动态加载SDK, 抛错
            showExitRoomControlDialog(getString(R.string.asc_live_sdk_not_use_tb));
            return;
        }
        // init may load the SDK dynamically, so the listener below drives the loading page and
        // adds the preview only once loading succeeds.
        pushInstance.init(this, livePaas,
                true, pushPaasInfo, pushStatusListener,
                new PushSdkDynamicListener() {
                    @Override
                    public void onLoading(int progress) {
                        // The loading-page flag is set by initRxEvent as soon as a show event is
                        // posted, so later progress callbacks do not start the loading page again.
                        if (LoadingActivity.isShowLoading) {
                            return;
                        }
                        RxBus.getInstance().post(new OnControlLoadingPageEvent(true, getString(R.string.asc_live_sdk_downloading), false));
                    }

                    @Override
                    public void onLoadSuccess() {
                        RxBus.getInstance().post(new OnControlLoadingPageEvent(false));
                        if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                            ToastUtil.showToastLong(NewArcLiveActivity.this, getString(R.string.asc_live_sdk_download_success));
                        }
                        // The preview view is detached from any earlier parent before it is added,
                        // because an Android View can have only one parent and addView would throw
                        // otherwise.
                        View previewView = pushInstance.getPreviewView();
                        if (previewView != null && previewView.getParent() != null) {
                            ((ViewGroup) previewView.getParent()).removeView(previewView);
                        }
                        previewContainer.addView(previewView);
                        // Sizes the view from the container's current size right after adding it,
                        // then starts the preview once the view is in place.
                        setPreViewSize(previewView);
                        pushInstance.startPreview();
                    }

                    @Override
                    public void onLoadFailed(String msg) {
                        // A failed SDK load hides the loading page and shows the exit dialog,
                        // which stops push if live had started and offers only leaving.
                        RxBus.getInstance().post(new OnControlLoadingPageEvent(false));
                        showExitRoomControlDialog(getString(R.string.asc_live_sdk_download_failed));
                    }
                });
    }

    /**
     * Builds the page URL from the environment base, the route's query (with uuid=roomUuid added
     * when the query lacks it), is_one_click_start "2" or "0", is_anchor "1", and
     * comment_area_bottom_height as 346 dp in pixels, e.g. 1038 at density 3.
     */
    private void initHybridContainer(boolean oneClickStart) {
        if (hybridWebViewBase != null) {
            return;
        }
        String preHost = "https://pre.live-page.example/app/i-live-page/index.html?wx_navbar_transparent=1&";
        String host = "https://live-page.example/app/i-live-page/index.html?wx_navbar_transparent=1&";
        String url = CoreApiImpl.getInstance().getConfigImpl().isPrereleaseEnv() ? preHost : host;
        String query = "";
        if (data != null && !TextUtils.isEmpty(data.getQuery())) {
            query = data.getQuery();
        }
        if (!query.contains("uuid=")) {
            query += "&uuid=" + roomUuid;
        }
        url += query + "&is_one_click_start=" + (oneClickStart ? "2" : "0") + "&is_anchor=" + "1";
        url += "&comment_area_bottom_height=" + DensityUtil.dip2px(this, 346);
        PushUTUtils.doTrackHybridInit(url);

        // A load failure reports a "native" hybrid error, which closes the page unless live has
        // already started.
        hybridWebViewBase = HybridInterface.getInstance().newHybridWebView(this);
        hybridWebViewBase.setWebViewLoadListener(
                (success, errorCode) -> {
                    PushLogUtils.logUser("WebViewLoadListener:isSuccess=" + success + ",errorCode=" + errorCode);
                    if (!success) {
                        doHybridContainerError("native", "errorCode=" + errorCode);
                    }
                });
        hybridWebViewBase.loadUrl(url);
        hybridWebViewBase.getView().setBackgroundColor(Color.TRANSPARENT);
        // The WebView is transparent and fills its container, so the camera preview below stays
        // visible around the H5 controls.
        layoutHybridContainer.addView(hybridWebViewBase.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // H5 messages are subscribed only after the WebView exists, and dealOpenPage calls this
        // after audioManager and netPresenter are created so the handlers can use them.
        initHybridEvent();
    }

    /**
     * The provider type is unknown here and passed as null; getPushDataAfter updates the same info
     * once push info has arrived.
     */
    private void initUtTrack() {
        PushUTUtils.updateInfo(roomUuid, MemberInfoUtils.getAliId(), true, null);
        PushUTUtils.doTrackEnterRoom();
    }

    private void initCommentAreaWidth() {
        // The margin is 40 dp converted to pixels, e.g. 110 px at density 2.75.
        int layoutWidth = DensityUtil.dip2px(getApplicationContext(), 40);
        sendCommentAreaWidth.put("marginEnd", layoutWidth);
    }

    /**
     * The first doOnNext runs on the posting thread before the hop to the main thread, so
     * LoadingActivity.isShowLoading follows the latest event at once; only show events start
     * LoadingActivity here, while hide events just clear the flag in this class.
     */
    private void initRxEvent() {
        Disposable controlDisposable = RxBus.getInstance().toObservable(OnControlLoadingPageEvent.class)
                .doOnNext(event -> {
                    LoadingActivity.isShowLoading = event.isShow;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(event -> {
                    if (event.isShow) {
                        LoadingActivity.start(this, event.tips);
                    }
                })
                .subscribe();
        addDisposable(controlDisposable);
    }

    /**
     * Reads clickX and clickY, each falling back to 0 when missing or unparseable, and converts
     * them with CoordinateConvertUtil using the container size and the stream size. With the front
     * camera the X result is mirrored as containerWidth - pointX, e.g. 1080 - 300 = 780; the
     * result is tagged with type 9001 for H5.
     */
    private JSONObject dealPointData(JSONObject data) {
        if (data == null) {
            return null;
        }
        BusinessTrackInterface.getInstance().onExposureCustomEvent(new PageTrackInfo("live_room"), "Page_live_room_buyertap_exp", "0", getAnalyticsTrackPageEnterParams());
        double x = 0;
        double y = 0;
        try {
            x = data.get("clickX") != null ? Double.parseDouble(data.get("clickX").toString()) : 0;
            y = data.get("clickY") != null ? Double.parseDouble(data.get("clickY").toString()) : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject point = CoordinateConvertUtil.convert(x, y, previewContainer.getWidth(), previewContainer.getHeight(), previewStreamWidth, previewStreamHeight);
        if (pushInstance.isFrontCamera()) {
            point.put("pointX", previewContainer.getWidth() - (Double) point.get("pointX"));
        }
        point.put("type", 9001);
        return point;

    }

    /**
     * 向H5发送消息->处理评论
     */
    private void getDealAfterData(JSONObject data) {
        if (data == null) {
            return;
        }
        // A missing type becomes -1; any type other than 9001 sends H5 an empty data object under
        // getDealAfterData.
        final int type = data.get("type") == null ? -1 : ((int) data.get("type"));
        JSONObject point = new JSONObject();
        if (type == 9001) {
            point = dealPointData(data);
        }
        if (point != null) {
            sendHybridEvent("getDealAfterData", point);
        }
    }


    /**
     * 向H5发送消息
     */
    private void sendHybridEvent(String type, JSONObject data) {
        // Wraps the payload as {type, data}, using an empty object for null data, and sends it
        // only once a bridge callback exists. Every type except onLongLinkMessage is tracked,
        // which keeps high-volume long-link traffic out of tracking.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        JSONObject result = new JSONObject();
        result.put("type", type);
        result.put("data", data == null ? new JSONObject() : data);
        if (hybridResultCallback != null) {
            hybridResultCallback.sendResult(Result.setResultSuccess(result, true));
        }
        if (!TextUtils.equals(type, "onLongLinkMessage")) {
            PushUTUtils.doTrackHybridBridgeNativeMessage(result.toJSONString());
        }
    }

    private void setNetworkStatus(int status) {
        // The local shadows the field, so the comparison is between the newly mapped value and the
        // last one sent.
        int networkStatus = NetWorkStatusUtil.getCurrentNetworkStatus(status);
        if (networkStatus != this.networkStatus) {
            this.networkStatus = networkStatus;
            onNotifyNetWorkStatus();
        }
    }

    private void onNotifyNetWorkStatus() {
        JSONObject result = new JSONObject();
        result.put("status", networkStatus);
        sendHybridEvent("notifyNetworkStatus", result);
    }

    /**
     * Skipped when keepBridge has already arrived; otherwise, after hybridInitTime ms, a
     * "countdown" hybrid error closes the page unless live has started. keepBridge and onDestroy
     * dispose it.
     */
    private void startCheckHybridInitTask() {
        if (hybridResultCallback != null) {
            return;
        }
        checkHybridInitDisposable = Observable.just(0)
                .delay(hybridInitTime, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(integer -> {
                    doHybridContainerError("countdown", null);
                }).subscribe();
        PushLogUtils.logUser("APMLogger-showHybridContainer");
    }

    private void disposeCheckHybridInit() {
        if (checkHybridInitDisposable != null && !checkHybridInitDisposable.isDisposed()) {
            checkHybridInitDisposable.dispose();
        }
    }

    /**
     * Only tracks the bell switch: "1" counts as on, along with the reported timeInterval.
     */
    private void onBellClicked(JSONObject data) {
        if (data == null) {
            return;
        }
        PushUTUtils.doTrackSettingAudioAccompany(Objects.equals(data.get("switch"), "1"), data.getLong("timeInterval"));
    }

    private void onMagicClicked(JSONObject data) {
        if (data == null) {
            return;
        }
        // A switch value of "1" opens beauty and any other value closes it; the request is ignored
        // while the SDK is not created.
        final boolean open = TextUtils.equals("1", data.getString("switch"));
        if (pushInstance != null) {
            if (open) {
                pushInstance.openBeauty();
            } else {
                pushInstance.closeBeauty();
            }
            AliveTrack.aliveTrack("beauty", open ? "on" : "off", true);
        }
    }

    private void onCameraClicked() {
        if (pushInstance != null) {
            pushInstance.switchCamera();
            // Tracks the camera in use after the switch: "0" for front, "1" otherwise.
            AliveTrack.aliveTrack("camera", pushInstance.isFrontCamera() ? "0" : "1", true);
        }
    }

    /**
     * Starts from record-audio and camera, plus BLUETOOTH_CONNECT on Android 12 and up, and
     * requests whatever getMediaPermissionForSave returns; an empty result runs requestResult at
     * once. Both grant and denial go to callers that re-check the real state.
     */
    private void requestPermission(final Runnable requestResult, final Runnable permissionCallback) {
        List<String> permissionList = new ArrayList<>(Arrays.asList("android.permission.RECORD_AUDIO", "android.permission.CAMERA"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionList.add("android.permission.BLUETOOTH_CONNECT");
        }
        List<String> mediaPermissionForSave = PermissionUtil.getMediaPermissionForSave(this, false, true, permissionList.toArray(new String[permissionList.size()]));
        String[] permission_data = mediaPermissionForSave.toArray(new String[mediaPermissionForSave.size()]);
        if (permission_data.length > 0) {
            PushLogUtils.logUser("NewArcLiveActivity.无相机/录音/存储权限，动态请求权限");
            checkPermission(new OnPermissionResultListener() {
                @Override
                public void onSucceed(String[] permissions) {
                    requestResult.run();
                }

                @Override
                public void onFailed(String[] permissions) {
                    permissionCallback.run();
                }

                @Override
                public void onNotAskAgain(String[] permissions) {
                }
            }, permission_data);
        } else {
            requestResult.run();
        }
    }

    private void requestPermissionCallback() {
        Context context = getApplicationContext();
        // Re-checks the real grant state, so either request outcome lands here; camera and audio
        // must both be granted, while storage needs at least one match in the media group.
        boolean cameraAudio = PermissionUtil.checkPermissionsAllGranted(context, "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        List<String> storage = PermissionUtil.getMediaPermissionForSave(context, false, true);
        String[] storageData = storage.toArray(new String[storage.size()]);
        boolean storageCheck = PermissionUtil.checkMediaPermissionGroupForAtLeastOneMatch(context, storageData);
        if (cameraAudio && storageCheck) {
            PushLogUtils.logUser("NewArcLiveActivity.有相机/录音/存储权限");
            dealOpenPage();
        } else {
            PushLogUtils.logUser("NewArcLiveActivity.无相机/录音/存储权限");
            Toast.makeText(this, "权限不足, 请打开相机/录音/存储权限", Toast.LENGTH_SHORT).show();
            closeRoomProcess();
        }
    }

    /**
     * The order matters: roomUuid must be read before initUtTrack and the page URL use it, and the
     * presenter and audio manager must exist before initHybridContainer subscribes the H5 messages
     * that call them.
     */
    private void dealOpenPage() {
        if (data != null) {
            roomUuid = data.getQueryParameter("uuid");
            if (!TextUtils.isEmpty(data.getQueryParameter("hybrid_init_time"))) {
                hybridInitTime = Integer.parseInt(data.getQueryParameter("hybrid_init_time"));
            }
        }

        netPresenter = new NewLiveNetPresenter();
        initCommentAreaWidth();
        audioManager = new AudioManager();
        AppLifecycle.g(appLifecycleListener);
        // One-click mode is on only when isOneClickStartLive is exactly "true"; it sets
        // is_one_click_start to "2" in the page URL.
        boolean oneClickStart = data != null && TextUtils.equals(data.getQueryParameter("isOneClickStartLive"), "true");
        initUtTrack();
        initHybridContainer(oneClickStart);
        observeParallelData();
    }

    private void observeParallelData() {
        getLivePaasInfo();
    }

    /**
     * 请求推流地址等信息
     */
    private void getLivePaasInfo() {
        // Runs the push-info fetch off the main thread through Async; a result goes to
        // getPushDataAfter marked as coming from the network, and an error is tracked and closes
        // the page.
        Async.on(() -> NewLiveUtils.getPushPassInfo(roomUuid))
                .success(pushInfo -> getPushDataAfter(pushInfo, true))
                .error(e -> {
                    PushUTUtils.doTrackGetLivePaasInfo(false, e.toString(), true);
                    getRoomInfoError();
                }).fireNetworkAsync();
    }

    private void getPushDataAfter(PushPaasInfo pushPaasInfo, boolean fromNet) {
        // A null result is handled the same as a request error: tracked, loading page hidden and
        // the page closed.
        if (pushPaasInfo == null) {
            PushUTUtils.doTrackGetLivePaasInfo(false, "value null", fromNet);
            getRoomInfoError();
            return;
        }
        PushUTUtils.doTrackGetLivePaasInfo(true, JSON.toJSONString(pushPaasInfo), fromNet);
        this.pushPaasInfo = pushPaasInfo;
        // Tracking info is refreshed now that the provider type is known.
        PushUTUtils.updateInfo(roomUuid, MemberInfoUtils.getAliId(), true, String.valueOf(this.pushPaasInfo.livePaas));
        initTask();
    }

    /**
     * Hides any loading page first so it does not outlive the page being closed.
     */
    private void getRoomInfoError() {
        RxBus.getInstance().post(new OnControlLoadingPageEvent(false));
        Toast.makeText(this, "获取房间信息出错", Toast.LENGTH_SHORT).show();
        closeRoomProcess();
    }

    /**
     * The SDK setup and the H5 bridge countdown both start only once push info is available.
     */
    private void initTask() {
        initPushSdk();
        showHybridContainer();
    }

    /**
     * 渲染H5容器
     */
    private void showHybridContainer() {
        // The bridge countdown therefore runs from the arrival of push info, not from the moment
        // the WebView started loading.
        layoutHybridContainer.setVisibility(View.VISIBLE);
        startCheckHybridInitTask();
    }

    /**
     * H5交互事件
     */
    private void initHybridEvent() {
        // Messages lacking params or a result callback are ignored; the action comes from
        // params.type and its payload from params.data. A throwable from the handler is only
        // tracked.
        Disposable hybridH5Event = RxBus.getInstance().toObservable(OnLiveHybridH5Message.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onLiveH5Message -> {
                            JSONObject data = onLiveH5Message.params;
                            if (data == null || onLiveH5Message.resultCallback == null) {
                                return;
                            }
                            String type = data.getString("type");
                            JSONObject params = onLiveH5Message.params.getJSONObject("data");
                            // utTrack messages are tracking payloads themselves, so they are not
                            // tracked again as bridge messages.
                            if (!TextUtils.equals(type, "utTrack")) {
                                PushUTUtils.doTrackHybridBridgeH5Message(onLiveH5Message.toString());
                            }
                            switch (type) {
                                case "startLive":
                                    // Ignored once the server has confirmed the start, so a
                                    // repeated startLive does not notify the server again.
                                    if (!hasStartBusinessLive) {
                                        dealStartLiveFromHybrid(params);
                                    }
                                    break;
                                case "getStartLiveInfo":
                                    initLiveRoomForNormalStart(params);
                                    break;
                                case "getCreateLiveInfo":
                                    initLiveRoomForOneClickStart(params);
                                    break;
                                case "getDealAfterData":
                                    getDealAfterData(params);
                                    break;
                                case "notifyCloseLive":
                                    closeRoomFromHybrid();
                                    break;
                                case "controlSdkPush":
                                    controlSdkPush(params);
                                    break;
                                case "keepBridge":
                                    // Storing the callback opens the native-to-H5 channel, cancels
                                    // the bridge timeout and sends the comment-area margin at
                                    // once.
                                    hybridResultCallback = onLiveH5Message.resultCallback;
                                    disposeCheckHybridInit();
                                    sendHybridEvent("notifyCommentAreaChange", sendCommentAreaWidth);
                                    break;
                                case "notifyBellSwitchStatus":
                                    onBellClicked(params);
                                    break;
                                case "notifyBeautySwitchStatus":
                                    onMagicClicked(params);
                                    break;
                                case "notifyLensReverse":
                                    onCameraClicked();
                                    break;
                                case "playAudioFile":
                                    //播放进场音频文件
                                    onPlayAudioFile(params);
                                    break;
                                case "showToast":
                                    showH5Toast(params);
                                    break;
                                case "utTrack":
                                    PushUTUtils.doTrackHybridUtInfo(params);
                                    break;
                                case "notifyNetworkStatus":
                                    onNotifyNetWorkStatus();
                                    break;
                                case "openServiceDowngrade":
                                    // Reports an "h5" error, which closes the page only before
                                    // live starts, and then runs getDealAfterData with the same
                                    // params.
                                    openServiceDowngrade(params);
                                    getDealAfterData(params);
                                    break;
                                default:
                                    break;
                            }
                        },
                        throwable -> {
                            PushUTUtils.doTrackHybridBridgeH5MessageError(throwable.toString());
                        });
        addDisposable(hybridH5Event);
    }

    /**
     * The H5 params are stored as the extra info later passed to the server start call, and the
     * network check then decides whether that call is made.
     */
    private void dealStartLiveFromHybrid(JSONObject data) {
        publishLiveExtraInfo = data;
        doNetWorkCheck();
    }


    /**
     * Aspect-fill: the side that would leave a gap is stretched and the view is centered, cropping
     * the overflow. With container 1080x2340 and stream 720x1280, 2340*720 = 1,684,800 > 1080*1280
     * = 1,382,400, so width = 2340*720/1280 = 1316 and 118 px are cropped on each side.
     */
    private void setPreViewSize() {
        int streamWidth = previewStreamWidth;
        int streamHeight = previewStreamHeight;
        View videoView = pushInstance.getPreviewView();
        int preViewWidth = previewContainer.getWidth();
        int preViewHeight = previewContainer.getHeight();
        int newWidth = preViewWidth;
        int newHeight = preViewHeight;
        if (preViewHeight * streamWidth > preViewWidth * streamHeight) {
            newWidth = preViewHeight * streamWidth / streamHeight;
        } else {
            newHeight = preViewWidth * streamHeight / streamWidth;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;
        layoutParams.gravity = Gravity.CENTER;
        videoView.setLayoutParams(layoutParams);
    }

    /**
     * Same aspect-fill math for a given view, used right after the preview is added. In the other
     * branch, container 1080x1800 with stream 720x1280 gives 1,296,000 ≤ 1,382,400, so height =
     * 1080*1280/720 = 1920.
     */
    private void setPreViewSize(View videoView) {
        int streamWidth = previewStreamWidth;
        int streamHeight = previewStreamHeight;
        int preViewWidth = previewContainer.getWidth();
        int preViewHeight = previewContainer.getHeight();
        int newWidth = preViewWidth;
        int newHeight = preViewHeight;
        if (preViewHeight * streamWidth > preViewWidth * streamHeight) {
            newWidth = preViewHeight * streamWidth / streamHeight;
        } else {
            newHeight = preViewWidth * streamHeight / streamWidth;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;
        layoutParams.gravity = Gravity.CENTER;
        videoView.setLayoutParams(layoutParams);
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        // Sends both spellings of the aliId and topic keys; an unset roomUuid is written as "null"
        // by String.valueOf.
        TrackMap trackMap = new TrackMap();
        trackMap.put("companyId", MemberInfoUtils.getCompanyId());
        trackMap.put("aliId", MemberInfoUtils.getAliId());
        trackMap.put("Topic", String.valueOf(roomUuid));
        trackMap.put("aliid", MemberInfoUtils.getAliId());
        trackMap.put("topic", String.valueOf(roomUuid));
        return trackMap;
    }

    /**
     * Runs only after the server accepts the start: it marks live as started, subscribes to room
     * messages, registers the logout receiver, starts SDK push and tells H5 onStartLive. A server
     * failure closes the page instead.
     */
    private void startPushLive() {
        notifyServerStartPush(() -> {
            hasStartBusinessLive = true;
            powerMsgDispatcher = new PowerMsgDataDispatcher(true);
            powerMsgDispatcher.register(roomUuid, this);
            hasRegisterLogoutReceiver = true;
            // Registered on the application context as not exported, so only broadcasts from this
            // app reach it; onDestroy unregisters it from the same context.
            ContextCompat.registerReceiver(CoreApiImpl.getInstance().getAppContextImpl().getContext(), brLogoutReceiver, new IntentFilter("AliSellerAccount"), ContextCompat.RECEIVER_NOT_EXPORTED);
            startSdkPush();
            sendHybridEvent("onStartLive", null);
        });
    }

    /**
     * The server's Boolean body is not inspected; any onSuccess counts as accepted, and onFailed
     * shows a toast and closes the page.
     */
    private void notifyServerStartPush(Runnable successRunnable) {
        netPresenter.startAlivePush(roomUuid, publishLiveExtraInfo, new ResponseDataCallBack<Boolean>() {
            @Override
            public void onFailed(String s) {
                PushUTUtils.doTrackRpcPublishLive(false);
                Toast.makeText(NewArcLiveActivity.this, "开播失败，请重试！", Toast.LENGTH_SHORT).show();
                closeRoomProcess();
            }

            @Override
            public void onSuccess(Boolean b) {
                PushUTUtils.doTrackRpcPublishLive(true);
                AliveTrack.aliveTrack("start", "start", true);
                if (successRunnable != null) {
                    successRunnable.run();
                }
            }
        });
    }

    /**
     * The outcome is only tracked; closing the page does not wait for it.
     */
    private void notifyServerStopPush() {
        netPresenter.stopAlivePush(roomUuid, new ResponseDataCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean b) {
                PushUTUtils.doTrackRpcEndLive(true);
            }

            @Override
            public void onFailed(String s) {
                PushUTUtils.doTrackRpcEndLive(false);
            }
        });
    }

    /**
     * The flag is set before pushing because onErrorAlertDialog needs it; each call also starts a
     * new start-live countdown and tells the audio manager push is on.
     */
    private void startSdkPush() {
        hasStartSdkPush = true;
        if (pushInstance != null) {
            pushInstance.startPush();
        }
        PushUTUtils.doTrackSdkStartPushStream();
        startCheckStartLiveStatus();
        if (audioManager != null) {
            audioManager.setHasStartSdkPush(hasStartSdkPush);
        }
    }

    /**
     * isPush "1" starts SDK push and any other value stops it; a payload without isPush does
     * nothing.
     */
    private void controlSdkPush(JSONObject data) {
        if (data == null) {
            return;
        }
        if (data.containsKey("isPush")) {
            if (TextUtils.equals(data.getString("isPush"), "1")) {
                startSdkPush();
            } else {
                stopSdkPush();
            }
        }
    }

    /**
     * If no successful publish cancels it within the configured seconds, this opens the retry
     * dialog and tracks a failure with reason "0".
     */
    private void startCheckStartLiveStatus() {
        int time = getOrangeConfig();
        PushUTUtils.doTrackStartCheckStartLiveStatus(time);
        checkStartLiveStatusDisposable = Observable.just(0)
                .delay(time, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(integer -> {
                    PushUTUtils.doTrackCheckStartLiveStatusCountdownOver();
                    showRetryDialog(null, 0);
                    PushUTUtils.doTrackSdkPushStreamFailed("0", null, null);
                }).subscribe();
    }

    /**
     * Reads the countdown seconds from OrangeConfig; non-numeric or non-positive values fall back
     * to 30, e.g. "45" gives 45, while "0" or "abc" gives 30.
     */
    private int getOrangeConfig() {
        int defaultTime = 30;
        try {
            String second = OrangeConfig.getInstance().getConfig("asc_live_performance", "start_live_countdown_time", "30");
            int time = Integer.parseInt(second);
            return time > 0 ? time : defaultTime;
        } catch (Exception ignore) {
        }
        return defaultTime;
    }

    /**
     * Clearing the reference makes repeat calls skip both the dispose and the stop tracking.
     */
    private void stopCheckStartLiveStatus() {
        if (checkStartLiveStatusDisposable != null && !checkStartLiveStatusDisposable.isDisposed()) {
            PushUTUtils.doTrackStopCheckStartLiveStatus();
            checkStartLiveStatusDisposable.dispose();
            checkStartLiveStatusDisposable = null;
        }
    }

    /**
     * Anchor-initiated close from H5: it is tracked and then ends the server session if one was
     * started.
     */
    private void closeRoomFromHybrid() {
        AliveTrack.aliveTrack("close", null, true);
        PushUTUtils.doTrackClickStopLive();
        closeRoomForAnchor();
    }

    /**
     * The server is told to stop only if it had confirmed the start.
     */
    private void closeRoomForAnchor() {
        if (hasStartBusinessLive) {
            notifyServerStopPush();
        }
        closeRoomProcess();
    }

    /**
     * The shared exit path for errors, logout and user closes; stopping push here leaves the
     * remaining release work to onDestroy.
     */
    private void closeRoomProcess() {
        stopSdkPush();
        finish();
    }

    /**
     * Clears the flag, which also keeps onErrorAlertDialog from opening after a stop, and cancels
     * the start-live countdown.
     */
    private void stopSdkPush() {
        hasStartSdkPush = false;
        if (pushInstance != null) {
            pushInstance.stopPush();
        }
        stopCheckStartLiveStatus();
        if (audioManager != null) {
            audioManager.setHasStartSdkPush(hasStartSdkPush);
        }
    }

    /**
     * Needs params, the SDK and the audio manager, and logs which one is missing; AudioManager
     * resolves type, url and md5 to a file path and the callback hands it to the SDK for playback.
     */
    private void onPlayAudioFile(JSONObject data) {
        if (data == null || pushInstance == null || audioManager == null) {
            if (data == null) {
                PushLogUtils.logSdk("data is null");
            } else {
                PushLogUtils.logSdk(pushInstance == null ? "pushInstance is null" : "audioManager is null");
            }
            return;
        }
        String type = (String) data.get("type");
        String audioPath = (String) data.get("url");
        String audioMd5 = (String) data.get("md5");
        audioManager.playAudioFilePath(type, audioPath, audioMd5, new AudioManager.AudioFilePlayCallBack() {
            @Override
            public void playAudio(String recordType, String recordPath) {
                pushInstance.playAudioFile(recordType, recordPath);
            }
        });
    }

    /**
     * Does nothing once the page is finishing or destroyed. The title and the action button appear
     * only when control and action are non-empty, and the action routes to jumpUrl with
     * "?from=miniapp" appended.
     */
    private void showPowerMsgControlDialog(long delayTime, String message,
                                           String action, String control,
                                           final String jumpUrl, final int actionType) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        PushLogUtils.logUser("NewArcLiveActivity.showPowerMsgControlDialog",
                "title=" + control,
                "msg=" + message, "action=" + action,
                "jumpUrl=" + jumpUrl, "dismissTime=" + delayTime, "closeAction=" + actionType);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message).setCancelable(false);
        if (!TextUtils.isEmpty(control)) {
            builder.setTitle(control);
        }
        if (!TextUtils.isEmpty(action)) {
            builder.setPositiveButton(action, (dialog, which) -> {
                PushLogUtils.logUser("NewArcLiveActivity.showPowerMsgControlDialog.clickAction");
                if (!TextUtils.isEmpty(jumpUrl)) {
                    ContainerRouter.getsInstance().router(this, jumpUrl + "?from=miniapp");
                }
            });
        }
        // With action type 1002, push stops as soon as the dialog appears if live had started, and
        // the close button leaves the page; other types only dismiss the dialog.
        if (actionType == 1002 && hasStartBusinessLive) {
            stopSdkPush();
        }
        builder.setNegativeButton(R.string.icbu_seller_tb_product_rule_confirm, (dialog, which) -> {
            PushLogUtils.logUser("NewArcLiveActivity.showPowerMsgControlDialog.clickClose");
            if (actionType == 1002) {
                AliveTrack.aliveTrack("close", null, true);
                closeRoomProcess();
            } else {
                dismissControlDialog();
            }
        });
        // A new control dialog replaces any one still showing.
        dismissControlDialog();
        controlDialog = builder.create();
        controlDialog.setCanceledOnTouchOutside(false);
        controlDialog.show();
        // A positive delay auto-dismisses after that many ms; the exit dialog passes -1 and so
        // stays until tapped.
        if (delayTime > 0) {
            previewContainer.postDelayed(() -> {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                dismissControlDialog();
            }, delayTime);
        }
    }


    /**
     * The reference is cleared only when the dialog was showing at the time.
     */
    private void dismissControlDialog() {
        if (controlDialog != null && controlDialog.isShowing()) {
            controlDialog.dismiss();
            controlDialog = null;
        }
    }


    /**
     * A non-cancelable dialog with a fixed title, no action button and action type 1002, so its
     * single button closes the room.
     */
    private void showExitRoomControlDialog(String tips) {
        showPowerMsgControlDialog(-1, tips, null, "温馨提示", null, 1002);
    }

    /**
     * Message code 1001 shows the retry dialog only when GlobalAppRuntimeInfo.o() is false and at
     * least 10 s have passed since the last successful publish. Other messages show a control
     * dialog when control is true and dismiss the current one otherwise.
     */
    @Override
    public void onReceiveControlMsg(boolean control, long delayTime,
                                    String message, String action,
                                    String control1, String jumpUrl,
                                    int actionType, String messageCode) {
        if (TextUtils.equals("1001", messageCode)) {
            if (!GlobalAppRuntimeInfo.o() && System.currentTimeMillis() - lastSuccessTime >= 10000L) {
                showRetryDialog(null, 0);
            }
            return;
        }
        if (control) {
            showPowerMsgControlDialog(delayTime, message, action, control1, jumpUrl, actionType);
        } else {
            dismissControlDialog();
        }
    }

    @Override
    public void onRawDataDispatch(String rawData) {
        // Empty payloads are dropped; the rest go to H5 as parsed JSON under onLongLinkMessage,
        // untracked.
        if (!TextUtils.isEmpty(rawData)) {
            sendHybridEvent("onLongLinkMessage", JSON.parseObject(rawData));
        }
    }

    private void showH5Toast(JSONObject data) {
        if (data == null) {
            return;
        }
        // Only a non-empty text field is shown, as a long toast.
        String toastText = data.getString("text");
        if (!TextUtils.isEmpty(toastText)) {
            ToastUtil.showToastLong(this, toastText);
        }
    }

    /**
     * Every hybrid error is tracked with whether live had started, but only errors before the
     * start toast and close the page; after the start the broadcast keeps running.
     */
    private void doHybridContainerError(String type, String reason) {
        PushUTUtils.doTrackHybridContainerError(type, reason, hasStartBusinessLive ? "1" : "0");
        if (!hasStartBusinessLive) {
            ToastUtil.showToastLong(this, R.string.asc_live_hybrid_error_toast_message);
            closeRoomProcess();
        }
    }


    /**
     * Clears the retry state before asking for the dialog, so a failure during a retry can still
     * open it, because onErrorAlertDialog returns early while isRetrying is set.
     */
    private void showRetryDialog(String msg, int type) {
        RxBus.getInstance().post(new OnCloseCheckEvent());
        isRetrying = false;
        networkHandler.removeMessages(MSG_WHAT_RTY_TIME);
        AliveTrack.aliveTrack("start", "failed", true);
        onErrorAlertDialog(msg, type);
    }

    /**
     * 开播过程中，sdk出问题了
     */
    private void onErrorAlertDialog(String msg, final int code) {
        // Shown only once the server has confirmed the start, while SDK push is on and no retry is
        // in progress, and never twice at once.
        if (isRetrying || !hasStartBusinessLive || !hasStartSdkPush) {
            return;
        }
        PushLogUtils.logUser("NewArcLiveActivity.onErrorAlertDialog");
        if (errorAlertDialog != null && errorAlertDialog.isShowing()) {
            return;
        }
        // The countdown is stopped so it cannot fire again while the user decides.
        stopCheckStartLiveStatus();
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);
        // Retrying needs both the SDK and the room model, which comes only from H5's
        // getStartLiveInfo or getCreateLiveInfo; without them the tap just dismisses. Otherwise it
        // shows the check page, arms the 60 s retry window, restarts push and starts a fresh
        // countdown.
        errorDialog.setPositiveButton(R.string.asc_live_disconnected_retry, (dialog, which) -> {
                    if (errorAlertDialog != null) {
                        errorAlertDialog.dismiss();
                    }
                    errorAlertDialog = null;
                    if (pushInstance != null && roomInfoModel != null) {
                        AliveTrack.aliveTrack("start", "retry", true);
                        PushUTUtils.doTrackClickRetry();
                        CheckActivity.start(this, getString(R.string.asc_live_retrying_title), getString(R.string.asc_live_retrying_tips));
                        isRetrying = true;
                        retryCode = code;
                        networkHandler.sendEmptyMessageDelayed(MSG_WHAT_RTY_TIME, 60 * 1000);
                        pushInstance.restartPush();
                        PushUTUtils.doTrackSdkStartPushStream();
                        startCheckStartLiveStatus();
                    }
                }
        );
        errorDialog.setNegativeButton(R.string.asc_live_disconnected_exit, (dialog, which) -> {
            PushLogUtils.logUser("NewArcLiveActivity.onErrorAlertDialog.clickDismiss");
            PushUTUtils.doTrackClickNoRetry();
            dialog.dismiss();
            closeRoomProcess();
        });
        // Falls back to the default disconnected text when the message is empty.
        errorDialog.setMessage(TextUtils.isEmpty(msg) ? getString(R.string.asc_live_disconnected_tip) : msg);
        errorAlertDialog = errorDialog.create();
        errorAlertDialog.setCanceledOnTouchOutside(false);
        errorAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorAlertDialog.show();
        PushUTUtils.doErrorCodeRetryDialogShow(code);
    }

    /**
     * Opens the check page, samples the network type once, tracks pass or fail and delivers the
     * result 2 s later. For 3G: check page at 0 s, failed-check event at 2 s, slow-network dialog
     * at 3 s.
     */
    public void doNetWorkCheck() {
        CheckActivity.start(this, "", "");
        int type = NetworkUtils.getNetworkType(getApplicationContext());
        Message message = Message.obtain();
        message.what = MSG_WHAT_NETWORK_TYPE_END;
        message.arg1 = type;
        if (type == NetworkUtils.NETWORK_2G || type == NetworkUtils.NETWORK_3G || type == NetworkUtils.NETWORK_NONE) {
            BusinessTrackInterface.getInstance().onClickEvent("live_room", "live_detect_fail", getAnalyticsTrackPageEnterParams());
        } else {
            BusinessTrackInterface.getInstance().onClickEvent("live_room", "live_detect_successful", getAnalyticsTrackPageEnterParams());
        }
        networkHandler.sendMessageDelayed(message, 2000);
    }

    /**
     * true means a slow network, where the user can quit or go live anyway; false means no
     * network, where the user can quit or run the whole check again. Any exception while building
     * or showing the dialog is only printed.
     */
    private void showNetworkErrorDialog(boolean network) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            int negativeResId;
            int positiveResId;
            if (network) {
                negativeResId = R.string.asc_live_network_on_2g_or_3g_cancel;
                positiveResId = R.string.asc_live_network_on_2g_or_3g_live;
                builder.setMessage(R.string.asc_live_network_on_2g_or_3g);
                builder.setNegativeButton(negativeResId, (dialog, which) -> {
                    BusinessTrackInterface.getInstance().onClickEvent("live_room", "live_detect_fail_2g_quit", getAnalyticsTrackPageEnterParams());
                    dialog.dismiss();
                    closeRoomProcess();
                });
                builder.setPositiveButton(positiveResId, (dialog, which) -> {
                    BusinessTrackInterface.getInstance().onClickEvent("live_room", "live_detect_fail_2g_continue", getAnalyticsTrackPageEnterParams());
                    startPushLive();
                });
            } else {
                positiveResId = R.string.asc_live_network_on_network_connected;
                int cancelResId = R.string.asc_live_network_no_network_cancel;
                builder.setMessage(R.string.asc_live_network_no_network);
                builder.setNegativeButton(cancelResId, (dialog, which) -> {
                    dialog.dismiss();
                    BusinessTrackInterface.getInstance().onClickEvent("live_room", "live_detect_fail_quit", getAnalyticsTrackPageEnterParams());
                    closeRoomProcess();
                });
                builder.setPositiveButton(positiveResId, (dialog, which) -> {
                    BusinessTrackInterface.getInstance().onClickEvent("live_room", "live_detect_fail_connected", getAnalyticsTrackPageEnterParams());
                    doNetWorkCheck();
                });
            }
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The H5 description becomes the tracked reason for an "h5" error.
     */
    private void openServiceDowngrade(JSONObject param) {
        if (param == null) {
            return;
        }
        String s = param.getString("description");
        doHybridContainerError("h5", s);
    }

    /**
     * Results are also forwarded to CloudMeetingInterface.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CloudMeetingInterface.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The loading-event subscription is set up before the permission flow so loading events posted
     * later are caught; the rest of the setup waits for permissions.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_arc_live);
        data = getIntent().getData();
        initView();
        initRxEvent();
        // Both outcomes go to the same callback, which re-checks the real grant state and either
        // opens the page or closes it.
        requestPermission(() -> {
            // 有权限调用的方法
            requestPermissionCallback();
        }, () -> {
            // 拒绝权限调用的方法
            requestPermissionCallback();
        });

        volumeChangeObserver = new VolumeChangeObserver(this);
        volumeChangeObserver.register();
        // The static flag stays true until onDestroy clears it.
        isLive = true;
        registerBackPressedCallbacks();
    }

    /**
     * Back never finishes the page by itself; it only sends notifyExitLiveRoom to H5, so before
     * keepBridge the event is dropped and back does nothing.
     */
    private void registerBackPressedCallbacks() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                PushLogUtils.logUser("NewArcLiveActivity.onBackPressed");
                sendHybridEvent("notifyExitLiveRoom", null);
            }
        };
        this.getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen stays on only while the page is in the foreground and is released in onPause.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Pending handler messages are removed first so no network or retry step runs after destroy.
     * The receiver is unregistered only if it was registered, and nulled so it is not unregistered
     * twice; isLive is cleared last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        networkHandler.removeCallbacksAndMessages(null);
        dismissControlDialog();
        if (pushInstance != null) {
            pushInstance.destroy();
        }
        if (powerMsgDispatcher != null) {
            powerMsgDispatcher.unRegister();
            powerMsgDispatcher = null;
        }
        AppLifecycle.h(appLifecycleListener);
        disposeCheckHybridInit();
        stopCheckStartLiveStatus();
        if (hasRegisterLogoutReceiver && brLogoutReceiver != null) {
            CoreApiImpl.getInstance().getAppContextImpl().getContext().unregisterReceiver(brLogoutReceiver);
            brLogoutReceiver = null;
        }
        if (hybridWebViewBase != null) {
            hybridWebViewBase.destroy();
            hybridWebViewBase = null;
        }
        if (hybridResultCallback != null) {
            hybridResultCallback = null;
        }
        if (audioManager != null) {
            audioManager.destroy();
        }
        if (volumeChangeObserver != null) {
            volumeChangeObserver.unregister();
        }
        PushUTUtils.doTrackLeaveRoom();
        PushUTUtils.destroy();
        PushLogUtils.logUser("NewArcLiveActivity.onDestroy");
        isLive = false;
    }

    @Override
    public void onH5OpenCloudFactory(String s) {
    }
}
