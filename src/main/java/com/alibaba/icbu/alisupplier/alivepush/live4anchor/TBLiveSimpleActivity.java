/*
 * Runs the anchor's live-broadcast screen. It reads a room uuid from the launching intent, fetches
 * the room details and recent comments over the network, asks for camera and microphone
 * permission, and then builds a PushInstance whose camera preview fills the root layout. Pressing
 * the start button runs a three-second countdown that calls startLive with the room id and push
 * URL taken from the room details. PushInstance reports back through the IPushStatusListener
 * callbacks, and a successful start tells the server, marks the session as live and starts an
 * elapsed-time counter. While the screen is open, PowerMsgDataDispatcher delivers comments, likes,
 * viewer entries, product updates, system notices and control prompts to the onReceive methods,
 * which update the views or open dialogs. Each network call makes a blocking AliveNetApi call
 * inside Single.create on the io scheduler and handles the result on the main thread.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.icbu.alisupplier.alivepush.model.LiveCommentModel;
import com.alibaba.icbu.alisupplier.alivepush.model.ProductListModel;
import com.alibaba.icbu.alisupplier.alivepush.model.RoomInforModel;
import com.alibaba.icbu.alisupplier.alivepush.model.TopProductModel;
import com.alibaba.icbu.alisupplier.alivepush.network.AliveNetApi;
import com.alibaba.icbu.alisupplier.alivepush.powermsg.PowerMsgAdapter;
import com.alibaba.icbu.alisupplier.alivepush.powermsg.PowerMsgDataDispatcher;
import com.alibaba.icbu.alisupplier.alivepush.product.ProductListAdapter;
import com.alibaba.icbu.alisupplier.alivepush.product.ProductListScrollListener;
import com.alibaba.icbu.alisupplier.alivepush.tblive_push.live.PushInstance;
import com.alibaba.icbu.alisupplier.alivepush.track.AliveTrack;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.taobao.living.api.TBConstants;
import com.taobao.qui.component.CoAlertDialog;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for the title-bar icons, the product areas and the popup back text,
 * all routed through onClick. It also receives the dispatcher's room messages and the push
 * instance's start, failure and connection events.
 */
public class TBLiveSimpleActivity extends AppCompatActivity implements View.OnClickListener, PowerMsgDataDispatcher.IPowerMsgReceiver, PushInstance.IPushStatusListener {
    /**
     * Created only in initArtcSDK, after both permissions are granted. It stays null until then,
     * which is why most callers null-check it.
     */
    private PushInstance mPushInstance;
    /**
     * When false, the next onStop leaves the push instance running. onStop resets it to true, so
     * the exemption covers a single stop only.
     */
    private boolean mNeedStopPushInstance = true;
    /**
     * Passed to the PushInstance constructor together with mIsHD. Neither is changed by any
     * setting in this class; initView only sets mIsLandscape to false again.
     */
    private boolean mIsLandscape = false;
    private boolean mIsHD = true;
    private RelativeLayout mRoot;
    private LinearLayout mLlCountdownArea;
    /**
     * Milliseconds for the pre-live countdown: 15 * 60 * 1000 = 900000, which is fifteen minutes.
     * The room details replace it with the server's remaining time when that value is zero or
     * more.
     */
    private long mCountdownInitValue = 15 * 60 * 1000;
    /**
     * Shared by two timers. startCountDown stores the pre-live countdown here, and the start
     * button replaces it with the three-second final countdown after cancelling the first one.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Elapsed live-time ticker. aliveTimerActive creates it at most once, and only onDestroy
     * cancels it.
     */
    private CountDownTimer mAliveCountDownTimer;

    //时分秒
    private TextView mTvCountdownHH;
    private TextView mTvCountdownMM;
    private TextView mTvCountdownSS;

    //顶部标题栏
    private ImageView mIvTitleBack;
    private ImageView mIvTitleMore;
    private LinearLayout mLlRoomInforArea;
    private LinearLayout mLlAliveTimerArea;
    private CircleImageView mIvRoomPortrait;
    private TextView mTvRoomName;
    private TextView mTvRoomViewerNum;
    private TextView mTvRoomLikerNum;
    private TextView mTvRoomVisitorNum;

    //公屏相关
    private RecyclerView mRvPowerMsgList;
    private TextView mTvEnterMsg;
    private PowerMsgAdapter mPowerMsgAdapter;

    //直播中间部分的开始直播按钮
    private TextView mStartBt;
    private LinearLayout mLlStartBtnBackground;
    private TextView mTvFinalCountdown;

    /**
     * Posts the delayed hide of the viewer-entry banner. onDestroy clears its queue so the hide
     * runnable does not fire after the screen is gone.
     */
    private Handler mEntryMsgHandler = new Handler();

    //商品展示区
    private LinearLayout mLlAddCategoryArea;
    private LinearLayout mLlProductDisplayArea;
    private LoadableImageView mIvProductIcon;
    private TextView mTvProductDescription;
    private TextView mTvProductPrice;
    private TextView mTvTotalProductCount;

    //商品显示弹出页
    private RelativeLayout mRlProductPop;
    private TextView mTvProductCountTip;
    private RecyclerView mRvProductList;
    private TextView mTvProductPopBack;
    private ProductListAdapter mProductListAdapter;
    private SwipeRefreshLayout mProductRefreshLayout;

    /**
     * Confirmation shown when leaving a started broadcast. onBackPressed checks whether it is
     * showing to decide between dismissing it and showing it.
     */
    private CoAlertDialog mAlertDialog;
    /**
     * Control prompt from the message channel. Only one is kept: an older prompt is dismissed
     * before a new one is shown.
     */
    private CoAlertDialog mControlDialog;
    private CoAlertDialog mSystemDialog;
    /**
     * Auto-dismisses mControlDialog after the duration that came with the control message. A new
     * prompt cancels the previous Timer before scheduling its own.
     */
    private Timer mControlTimer;
    /**
     * The room id and push URL come from the room details response and are the two arguments
     * startLive needs.
     */
    private String mRoomId;
    private String mPushUrl;
    /**
     * Holds the retry dialog or the connection-lost dialog. Their positive buttons clear this
     * field only if it still refers to their own dialog.
     */
    private AlertDialog mToastDialog;
    /**
     * onCreate replaces this initial value with the intent's "uuid" extra before any request uses
     * it.
     */
    private String mRoomUUID = "47cfbb65-b81b-4c71-9cf3-2b4aeb71488e";
    private AnchorSettingPopupWindow mSettingPopup;

    /**
     * Set to true only in onSuccess, once the stream has started. Back navigation and system
     * notices check it before calling stopLive.
     */
    private boolean mIsAliveStart = false;

    /**
     * Latest like total. It is seeded from the room details when positive and overwritten by each
     * like message.
     */
    private long mRoomDigCount = 0;
    private PowerMsgDataDispatcher mPowerMsgDispatcher;
    /**
     * Never changed in this class, so opening the product popup always requests page 0. Later
     * pages come from the scroll listener's page number instead.
     */
    private int mProductPageNum = 0;
    /**
     * Version string from the first product page. Every load-more request sends it, so later pages
     * are fetched against the same list version.
     */
    private String mProductListVer;
    /**
     * Keeps only one load-more request in flight at a time. It is cleared on both success and
     * error.
     */
    private boolean mIsLoadingMore = false;
    private int mRoomAliveType;//房间类型，值为1时表示是平台提供的直播，不能添加商品

    private TextView mTvAliveTime;
    /**
     * A positive value means the broadcast already began, and the elapsed timer then resumes from
     * the time since this moment.
     */
    private long mStartTimeStampFromServer = 0;//服务器返回的直播开始时间
    /**
     * Elapsed live time in whole seconds, incremented once per tick of the alive timer.
     */
    private long mAliveTime = 0;

    /**
     * Three seconds, in milliseconds, between pressing start and calling startLive.
     */
    private final long FINAL_COUNTDOWN_TIME = 3 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tblive_simple_layout);
        ViewUtils.hideNavigationBar(getWindow());

        // Nothing on this screen can be requested without a room uuid, so the activity closes
        // straight away.
        if (!initData()) {
            Toast.makeText(this, "扫码推流失败！", Toast.LENGTH_SHORT).show();
            // The receiver has not been registered yet. Nulling it keeps onDestroy from
            // unregistering a receiver that was never registered.
            mBrLogoutReceiver = null;
            finish();
            return;
        }

        // Views must be bound before the two requests below, because their main-thread callbacks
        // write into them.
        initView();

        // Both requests run in the background, and their callbacks may arrive in either order.
        // Each one touches a different set of views.
        getLiveComment(mRoomUUID);
        getRoomInfor(mRoomUUID);

        // Registering against the room uuid makes this activity the target of the onReceive
        // callbacks for that room.
        mPowerMsgDispatcher = new PowerMsgDataDispatcher(true);
        mPowerMsgDispatcher.register(mRoomUUID, this);

        // The receiver is registered on the application context, not on the activity, so onDestroy
        // must unregister it on that same context. RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from within this app.
        IntentFilter intentFilter = new IntentFilter("AliSellerAccount");
        ContextCompat.registerReceiver(CoreApiImpl.getInstance().getAppContextImpl().getContext(), mBrLogoutReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the display on only while the screen is in the foreground. onPause clears the flag
        // again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each resource is released only if it exists. An early finish in onCreate or a denied
        // permission can leave any of them null.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mAliveCountDownTimer != null) {
            mAliveCountDownTimer.cancel();
        }
        if (mControlTimer != null) {
            mControlTimer.cancel();
            mControlTimer = null;
        }
        if (mPushInstance != null) {
            mPushInstance.destroy();
            mPushInstance = null;
        }
        if (mPowerMsgDispatcher != null) {
            mPowerMsgDispatcher.unRegister();
            mPowerMsgDispatcher = null;
        }
        if (mEntryMsgHandler != null) {
            // Passing null removes every pending callback and message on this handler, including
            // the banner hide.
            mEntryMsgHandler.removeCallbacksAndMessages(null);
        }
        if (mBrLogoutReceiver != null) {
            CoreApiImpl.getInstance().getAppContextImpl().getContext().unregisterReceiver(mBrLogoutReceiver);
            mBrLogoutReceiver = null;
        }

    }

    /**
     * Returns false when the "uuid" extra is missing or empty, which makes onCreate finish the
     * activity.
     */
    private boolean initData() {
        mRoomUUID = getIntent().getStringExtra("uuid");
        Log.i("Ruijin", "UUID is: " + mRoomUUID);
        return !TextUtils.isEmpty(mRoomUUID);
    }

    private void initView() {
        // Binds the views and wires the clicks, and hides the room elements until the room details
        // arrive. It then either starts the push SDK directly or leaves that to the permission
        // result.
        mRoot = (RelativeLayout) findViewById(R.id.root);

        //开始直播之前的倒计时
        mLlCountdownArea = (LinearLayout) findViewById(R.id.ll_countdown_timer);
        mTvCountdownHH = (TextView) findViewById(R.id.tv_live_countdown_time_hh);
        mTvCountdownMM = (TextView) findViewById(R.id.tv_live_countdown_time_mm);
        mTvCountdownSS = (TextView) findViewById(R.id.tv_live_countdown_time_ss);

        //开始直播按钮相关
        mLlStartBtnBackground = (LinearLayout) findViewById(R.id.ll_alive_bg_start_push);
        mStartBt = (TextView) findViewById(R.id.bt_start);
        mTvFinalCountdown = (TextView) findViewById(R.id.tv_final_countdown);

        //顶部标题栏元素
        mIvTitleBack = (ImageView) findViewById(R.id.iv_live_title_back);
        mIvTitleMore = (ImageView) findViewById(R.id.iv_live_title_more);
        mLlRoomInforArea = (LinearLayout) findViewById(R.id.ll_alive_title_room_info_area);
        mIvRoomPortrait = (CircleImageView) findViewById(R.id.iv_live_title_portrait);
        mTvRoomName = (TextView) findViewById(R.id.tv_live_title_room_info);
        mTvRoomViewerNum = (TextView) findViewById(R.id.tv_live_title_room_info_viewer_num);
        mTvRoomLikerNum = (TextView) findViewById(R.id.tv_live_title_room_info_like_num);
        mTvRoomVisitorNum = (TextView) findViewById(R.id.tv_live_title_room_info_visitor_num);
        mLlAliveTimerArea = (LinearLayout)findViewById(R.id.ll_alive_title_alive_timer);
        mTvAliveTime = (TextView)findViewById(R.id.ll_alive_title_alive_timer_tip_timer);
        //商品展示部分UI元素
        mLlAddCategoryArea = (LinearLayout) findViewById(R.id.ll_alive_add_category);
        mLlAddCategoryArea.setOnClickListener(this);
        mLlProductDisplayArea = (LinearLayout) findViewById(R.id.ll_alive_category_detail);
        mLlProductDisplayArea.setOnClickListener(this);
        mIvProductIcon = (LoadableImageView) findViewById(R.id.iv_alive_category_icon);
        mTvProductDescription = (TextView) findViewById(R.id.tv_live_bottom_category_detail);
        mTvProductPrice = (TextView) findViewById(R.id.tv_live_bottom_category_price);
        mTvTotalProductCount = (TextView) findViewById(R.id.tv_live_bottom_category_more);

        mIvTitleBack.setOnClickListener(this);
        mIvTitleMore.setOnClickListener(this);
        mStartBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button prevents a second countdown from starting. onSuccess
                // enables it again once the stream is up.
                mStartBt.setEnabled(false);
                mStartBt.setClickable(false);
                mLlStartBtnBackground.setVisibility(View.GONE);//点击后背景消失
                mTvFinalCountdown.setVisibility(View.VISIBLE);//显示最终倒计时3秒，然后开始直播
                // Cancelling alone would leave the pre-live countdown area on screen. onFinish is
                // called by hand to hide it before the field is reused for the final countdown.
                if (mCountDownTimer != null) {//隐藏之前的直播前倒计时
                    mCountDownTimer.cancel();
                    mCountDownTimer.onFinish();
                    mCountDownTimer = null;
                }
                mCountDownTimer = genFinalCountdownTimer();
                mCountDownTimer.start();

                AliveTrack.aliveTrack("start", "start");
            }
        });

        mIsLandscape = false;
        // The room info area and the start background stay hidden until setRoomInforUIElement
        // shows them.
        hideAliveRoomElementBeforePrepare();//还没准备好之前隐藏相应的控件

        // requestPermission returns true when it opened a permission request. In that case the SDK
        // is set up later from onRequestPermissionsResult, and the start background stays hidden
        // in the meantime.
        if(!requestPermission()){
            getSwitch();
        } else {
            mLlStartBtnBackground.setVisibility(View.GONE);
        }

        initPowerMsg();

        initProductList();

    }

    /**
     * Fixes the push stream mode to RTP. This is the only caller of initArtcSDK.
     */
    private void getSwitch() {
        initArtcSDK(TBConstants.PushStreamMode.MODE_RTP);
    }

    /**
     * Builds the anchor-role push instance. It uses the logged-in account's user id, the
     * orientation and quality flags, and an environment index of 1 in prerelease or 0 otherwise;
     * isTestEnv is always false here.
     */
    private void initArtcSDK(TBConstants.PushStreamMode pushStreamMode) {
        PushInstance.Config.Builder builder = new PushInstance.Config.Builder();
        builder.setAppConfig(new AppConfig());
        builder.setUserConfig(new SimpleUserConfig("" + CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount().getUserId()));
        AppUtils.getEnvIndex();
        boolean isPrereleaseEnv = CoreApiImpl.getInstance().getConfigImpl().isPrereleaseEnv();
        boolean isTestEnv = false;
        mPushInstance = new PushInstance(this, builder.builder(), TBConstants.Role.ANCHOR, mIsLandscape, mIsHD, isTestEnv, pushStreamMode, isPrereleaseEnv ? 1 : 0);
        mPushInstance.setPushStatusListener(this);
        mPushInstance.enableCameraMirror(true);
        // Index 0 places the camera preview beneath every other child of the root layout, so the
        // overlays stay on top of it.
        mRoot.addView(mPushInstance.getView(), 0,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mStartBt.setVisibility(View.VISIBLE);
        mPushInstance.enableBeauty(true);
        // Starts the preview only. The broadcast itself begins later, when the final countdown
        // calls startLive.
        mPushInstance.onStart(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The push instance is still null while permissions are pending, or if they were denied.
        if (mPushInstance != null) {
            mPushInstance.onStart(null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the push instance on every stop except the one right after
        // setNeedStopPushInstance(false), such as when the product page opens over this screen.
        if (mPushInstance != null && mNeedStopPushInstance) {
            mPushInstance.onStop();
        }
        mNeedStopPushInstance = true;
    }

    public void setNeedStopPushInstance(boolean needStopPushInstance) {
        this.mNeedStopPushInstance = needStopPushInstance;
    }

    private void showOrHideSettingPopup() {
        // Builds the settings popup, 120 dp wide, on first use only. After that each tap toggles
        // it, and a tap while it shows dismisses it.
        if (mSettingPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.taolive_anchor_setting_popup, null, false);
            mSettingPopup = new AnchorSettingPopupWindow(this, contentView, ViewUtils.dip2px(this, 120), ViewGroup.LayoutParams.WRAP_CONTENT);
            mSettingPopup.setListener(new AnchorSettingPopupWindow.SettingPopupListener() {
                @Override
                public void onMagicClicked(boolean isOpen) {
                    if (mPushInstance != null) {
                        mPushInstance.enableBeauty(isOpen);

                        AliveTrack.aliveTrack("beauty", isOpen ? "on" : "off");
                    }
                }

                @Override
                public void onCameraClicked() {
                    if (mPushInstance != null) {
                        mPushInstance.switchCamera();

                        // Reports "0" for the front camera and "1" otherwise. It reads the camera
                        // after switchCamera, so it records the newly active camera.
                        AliveTrack.aliveTrack("camera", mPushInstance.isFrontFacingCamera()? "0" : "1");

                    }
                }

                @Override
                public void onMirrorClicked(boolean isOpen) {
                    if (mPushInstance != null) {
                        mPushInstance.enableCameraMirror(isOpen);

                        AliveTrack.aliveTrack("camera", mPushInstance.isFrontFacingCamera()? "0" : "1");

                    }
                }
            });
        }
        if (mSettingPopup.isShowing()) {
            mSettingPopup.dismiss();
        } else {
            // Anchored below the more icon, offset 100 dp horizontally and 20 px vertically.
            mSettingPopup.showAsDropDown(mIvTitleMore, ViewUtils.dip2px(this, 100), 20);
        }
    }

    @Override
    public void onError() {
        // Dialog work must run on the main thread, so it is posted with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AliveTrack.aliveTrack("start", "failed");

                onErrorAlertDialog();
            }
        });

    }

    private void onErrorAlertDialog() {

        AlertDialog.Builder ibuilder = new AlertDialog.Builder(TBLiveSimpleActivity.this);
        ibuilder.setPositiveButton(R.string.icbu_seller_tb_confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Clearing only on a match keeps a newer dialog stored in the field from being
                // lost.
                if (mToastDialog == dialog) {
                    mToastDialog = null;
                }

                if (mPushInstance != null && !TextUtils.isEmpty(mRoomId) && !TextUtils.isEmpty(mPushUrl)) {
                    mPushInstance.startLive(mRoomId, mPushUrl);
                }
            }
        });

        ibuilder.setNegativeButton(R.string.icbu_seller_tb_ccancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ibuilder.setMessage(R.string.icbu_seller_tb_alive_retry_push);
        mToastDialog = ibuilder.create();
        mToastDialog.setCanceledOnTouchOutside(false);
        //去掉标题栏
        mToastDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mToastDialog.show();

    }

    @Override
    public void onSuccess() {
        // Re-enables the start button and then hides it. Mirror and beauty are set to on again,
        // which overrides any popup changes made before starting.
        mStartBt.setEnabled(true);
        mStartBt.setClickable(true);
        mStartBt.setVisibility(View.GONE);
        mPushInstance.enableCameraMirror(true);
        mPushInstance.enableBeauty(true);
        mIsAliveStart = true;

        // The server notice runs in the background, and its result is ignored.
        startNotifyServer2AlivePush();//开始直播的时候通知后端

        // Shows the elapsed-time area. If the room details already started the timer, it keeps
        // counting from the server start time rather than restarting.
        aliveTimerActive(true);

        AliveTrack.aliveTrack("start", "success");
    }

    @Override
    public void onConnectionInterrupted() {
        // Shows only a toast; the stream is left to the push instance.
        Toast.makeText(this,  "当前网络状态不稳定，请在网络稳定环境下直播", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConnectionLost() {
        // A lost connection ends the screen. The only button dismisses the dialog and finishes the
        // activity, and touches outside the dialog are ignored.
        AlertDialog.Builder builder = new AlertDialog.Builder(TBLiveSimpleActivity.this);
        builder.setPositiveButton( "知道了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mToastDialog == dialog) {
                    mToastDialog = null;
                }
                finish();
            }
        });

        builder.setMessage("当前网络状况不稳定，请确认网络是否断开或转移到网络稳定的环境下再尝试直播！");
        mToastDialog = builder.create();
        mToastDialog.setCanceledOnTouchOutside(false);
        //去掉标题栏
        mToastDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mToastDialog.show();

    }

    @Override
    public void onPoorPerformanceOfCameraCapture() {
        Toast.makeText(this, "当前手机状况较差，请切换到普通清晰度再直播", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the add-product area, the back and more icons, the popup back
        // text and the top-product area. The start button has its own listener.
        int id = v.getId();
        if (id == R.id.ll_alive_add_category) {//添加商品
            // mRoomAliveType stays 0 until the room details arrive, so adding products is allowed
            // before then.
            if (mRoomAliveType == 1) {//平台的直播不能添加商品
                Toast.makeText(this, "平台类型直播不能添加商品", Toast.LENGTH_SHORT).show();
                return;
            }

            // Keeps the push running while the product page covers this activity. onStop resets
            // the flag afterwards.
            setNeedStopPushInstance(false);

            ContainerRouter.getsInstance().router(this, "https://m.duanqu.com?_ariver_appid=MINIAPP_ID_PLACEHOLDER&page=pages/product/index?uuid=" + mRoomUUID);
            AliveTrack.aliveTrack("addProduct", "try");
        } else if (id == R.id.iv_live_title_back) {
            showBackDialogEx();//点击标题栏返回按钮
        } else if (id == R.id.iv_live_title_more) {
            showOrHideSettingPopup();
        } else if (id == R.id.tv_live_category_popup_back) {
            hideProductList();
        } else if (id == R.id.ll_alive_category_detail) {
            // Opens the product popup and loads its first page, since mProductPageNum is always 0.
            getProductListData(mRoomUUID, "" + mProductPageNum);
        }
    }

    @Override
    public void onBackPressed() {
        // Back toggles the leave confirmation instead of closing directly. When not live,
        // showBackDialogEx simply finishes.
        if (mAlertDialog !=null && mAlertDialog.isShowing()) {
            dismissBackDialog();
        } else {
            showBackDialogEx();
        }
    }

    private void showBackDialogEx() {
        // Before the stream has started there is nothing to stop, so the activity closes without
        // asking.
        if (!mIsAliveStart) {
            finish();
            return;
        }
        CoAlertDialog.Builder builder = new CoAlertDialog.Builder(TBLiveSimpleActivity.this).setMessage(getResources().getString(R.string.icbu_seller_tb_alive_quit_tip))
                .setPositiveButton(R.string.icbu_seller_tb_alive_quit_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AliveTrack.aliveTrack("close", null);

                        // Stops the stream and then tells the server the broadcast ended. The
                        // server call runs in the background, and finish does not cancel it.
                        if (mPushInstance != null) {
                            mPushInstance.stopLive();
                        }
                        notifyServerStopPush();
                        TBLiveSimpleActivity.this.finish();
                    }
                });

        builder.setNegativeButton(R.string.icbu_seller_tb_alive_quit_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * Also clears the field, so onBackPressed sees no dialog afterwards.
     */
    public void dismissBackDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }

    }

    private void showPowerMsgControlDialog(long liveTime, String title, String confirmContent, String memo, final String confirmUrl) {
        // Builds a non-cancelable prompt with setAutoDismissOnClickButton(false). The positive
        // button only routes to confirmUrl and never calls dismiss itself.
        CoAlertDialog.Builder builder = new CoAlertDialog.Builder(TBLiveSimpleActivity.this).setMessage(title)
                .setAutoDismissOnClickButton(false)
                .setCancelable(false);

        // memo fills the dialog title and title fills the message; empty values leave those parts
        // out. Without confirmContent, no button is added.
        if (!TextUtils.isEmpty(memo)) {
            builder.setTitle(memo);
        }
        if (!TextUtils.isEmpty(confirmContent)) {
            builder.setPositiveButton(confirmContent, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!TextUtils.isEmpty(confirmUrl)){
                        // Appends "?from=miniapp" to the URL before routing.
                        ContainerRouter.getsInstance().router(TBLiveSimpleActivity.this, confirmUrl+"?from=miniapp");
                    }
                }
            });
        }

        // Dismissing any showing prompt first keeps control prompts from stacking.
        if (mControlDialog != null && mControlDialog.isShowing()) {
            mControlDialog.dismiss();
            mControlDialog = null;
        }

        mControlDialog = builder.create();
        mControlDialog.show();

        if (mControlTimer != null) {
            mControlTimer.cancel();
        }
        mControlTimer = new Timer();
        // liveTime is the delay in milliseconds; for example, 10000 dismisses the prompt after ten
        // seconds. The task runs on the Timer's own thread and skips the dismiss once the activity
        // is finishing or destroyed.
        mControlTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isDestroyed() && !isFinishing() && mControlDialog != null && mControlDialog.isShowing()){
                    mControlDialog.dismiss();
                }

            }
        }, liveTime);
    }

    private void showPowerMsgDialog(final int type, String explain, final String ruleUrl) {
        // Only level 2 produces a dialog; every other level is ignored. Both of its buttons stop
        // the stream if it started and finish the activity, and the rule button first routes to
        // ruleUrl.
        if (2 == type){
            if (TextUtils.isEmpty(explain)){
                // Falls back to a localized default text when the notice carries no explanation.
                explain = getResources().getString(R.string.icbu_seller_tb_alive_pc_ended);//目前只有level为2的会用到explain
            }

            CoAlertDialog.Builder builder = new CoAlertDialog.Builder(TBLiveSimpleActivity.this)
                    .setMessage(explain);

            if (!TextUtils.isEmpty(ruleUrl)){//风控规则Url, 目前只有level为2的会弹框
                builder.setPositiveButton(R.string.icbu_seller_tb_detail_risk_rule, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mIsAliveStart) {
                            mPushInstance.stopLive();
                        }

                        ContainerRouter.getsInstance().router(TBLiveSimpleActivity.this, ruleUrl+"?from=miniapp");
                        finish();
                    }
                });
            }
            builder.setNegativeButton(R.string.icbu_seller_tb_product_rule_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AliveTrack.aliveTrack("close", null);

                    if (mIsAliveStart) {
                        mPushInstance.stopLive();
                    }
                    TBLiveSimpleActivity.this.finish();
                }
            });

            mSystemDialog = builder.create();
            mSystemDialog.show();
        }
    }

    private void startCountDown() {
        // Exactly 15000 ms or less hides the area without starting a timer. Above that, the timer
        // ticks once a second.
        if (mCountdownInitValue <= 15 * 1000 ){//如果小于15s,就不显示倒计时了
            mLlCountdownArea.setVisibility(View.GONE);
            return;
        }
        mCountDownTimer = new CountDownTimer(mCountdownInitValue, 1000) {

            long totalSeconds;
            long seconds;
            long minutes;
            String hms;
            long hours;

            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 3725000 ms left gives 3725 s. That is 3725 % 60 = 5 seconds, 3725 / 60
                // % 60 = 2 minutes and 3725 / 3600 = 1 hour, shown as 01:02:05.
                totalSeconds = millisUntilFinished/1000;
                seconds = totalSeconds%60;// 一分钟以内的秒数
                minutes = totalSeconds/60%60; // 一小时以内的分钟数
                hours = totalSeconds/3600; // 小时数

                // 输出：00:00:03
                //如果hours只有1位需要在前面补零，如果有2位，就显示2位，所以使用formater
                hms = new Formatter().format("%02d:%02d:%02d", hours, minutes, seconds).toString();

                Log.i("Ruijin", totalSeconds+","+seconds+","+hms);

                // %02d pads single digits to two. Hours are not capped here, so more than 99 hours
                // would print with more digits.
                mTvCountdownHH.setText(new Formatter().format("%02d", hours).toString());
                mTvCountdownMM.setText(new Formatter().format("%02d", minutes).toString());
                mTvCountdownSS.setText(new Formatter().format("%02d", seconds).toString());
            }

            @Override
            public void onFinish() {
                // Only hides the area. The start button click also calls this directly, after
                // cancelling the timer.
                mLlCountdownArea.setVisibility(View.GONE);
            }
        };
        mCountDownTimer.start();
    }

    /**
     * 初始化公屏相关UI View
     */
    private void initPowerMsg() {
        // The entry banner stays hidden until onReceiveEntry shows it.
        mTvEnterMsg = (TextView) findViewById(R.id.rv_power_msg_entry);
        mTvEnterMsg.setVisibility(View.GONE);
        mRvPowerMsgList = (RecyclerView) findViewById(R.id.rv_power_msg_list);
        mPowerMsgAdapter = new PowerMsgAdapter(this, mRvPowerMsgList);
        mRvPowerMsgList.setAdapter(mPowerMsgAdapter);
        mRvPowerMsgList.setLayoutManager(new LinearLayoutManager(this));
        // Gives the adapter an empty list before the first comments arrive.
        mPowerMsgAdapter.setPowerMsgList(new ArrayList<String>());


    }

    /**
     * 初始化商品列表View
     */
    private void initProductList() {
        // The popup and the top-product area start hidden. The refresh layout is disabled and its
        // listener does nothing, so pulling the list has no effect.
        mRlProductPop = (RelativeLayout) findViewById(R.id.rl_live_category_popup);
        mTvProductCountTip = (TextView) findViewById(R.id.tv_live_category_popup_title);
        mTvProductPopBack = (TextView) findViewById(R.id.tv_live_category_popup_back);
        mTvProductPopBack.setOnClickListener(this);

        mProductRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_product_refresh_area);
        mProductRefreshLayout.setEnabled(false);
        mProductRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvProductList = (RecyclerView) findViewById(R.id.rv_product_list);
        mProductListAdapter = new ProductListAdapter(this, mRoomUUID);
        // The scroll listener decides when to load more and supplies the page number. The same
        // layoutManager instance is set on the RecyclerView below so that the listener and the
        // list share it.
        mRvProductList.addOnScrollListener(new ProductListScrollListener(layoutManager, mProductListAdapter) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreProduct(currentPage);
            }
        });
        mRvProductList.setAdapter(mProductListAdapter);
        mRvProductList.setLayoutManager(layoutManager);
        mProductListAdapter.setProductList(new ArrayList<>());

        mRlProductPop.setVisibility(View.GONE);
        mLlProductDisplayArea.setVisibility(View.GONE);

    }

    private void loadMoreProduct(int currentPage) {
        // Sends the version recorded from the first page. It is still null if that page never
        // loaded.
        loadMoreProductListData(mRoomUUID, currentPage + "", mProductListVer);
        Log.i("Ruijin","loadMoreProduct");
    }

    private void showProductList(ProductListModel productList) {
        // Replaces the adapter's list with the first page and records the list version. A null
        // model leaves everything as it was.
        if (productList != null) {
            mTvProductCountTip.setText(getResources().getString(R.string.icbu_seller_tb_alive_category_total, productList.getTotalCount()));

            mProductListAdapter.setProductList(productList.getProductList());
            mProductListAdapter.notifyDataSetChanged();
            mProductListVer = productList.getCurrentVersion();
        }
    }

    private void showMoreProductList(ProductListModel productList) {
        // Appends the page to the list rather than replacing it.
        if (productList != null) {
            mProductListAdapter.addProductList(productList.getProductList());
            mProductListAdapter.notifyDataSetChanged();
        }
    }

    private void hideProductList() {
        mRlProductPop.setVisibility(View.GONE);
    }

    /**
     * 获取房间信息的数据请求
     */
    private void getRoomInfor(final String roomUUID) {
        // An empty uuid skips the request.
        if (TextUtils.isEmpty(roomUUID)) {
            return;
        }

        // Runs the blocking fetch on the io scheduler and handles the result on the main thread.
        // onSubscribe drops the Disposable, so nothing here cancels the request if the activity
        // closes first.
        Single.create(new SingleOnSubscribe<RoomInforModel>() {
            @Override
            public void subscribe(SingleEmitter<RoomInforModel> emitter) throws Exception {
                RoomInforModel roomInforModel = AliveNetApi.getAliveRoomInfor(roomUUID);
                emitter.onSuccess(roomInforModel);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RoomInforModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(RoomInforModel roomInforModel) {
                        // A missing model and a failed request both end in the same toast.
                        if (roomInforModel != null) {
                            setRoomInforUIElement(roomInforModel);

                        } else {
                            Toast.makeText(TBLiveSimpleActivity.this, "获取房间信息出错", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(TBLiveSimpleActivity.this, "获取房间信息出错", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * 获取公屏评论数据请求
     */

    private void getLiveComment(final String roomUUID) {
        if (TextUtils.isEmpty(roomUUID)) {
            return;
        }

        Single.create(new SingleOnSubscribe<LiveCommentModel>() {
            @Override
            public void subscribe(SingleEmitter<LiveCommentModel> emitter) throws Exception {
                LiveCommentModel liveComment = AliveNetApi.getLiveComment(roomUUID);
                emitter.onSuccess(liveComment);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<LiveCommentModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(LiveCommentModel liveCommentModel) {
                        if (liveCommentModel != null) {
                            List<String> powerMsg = new ArrayList<>();
                            // An empty or missing comment list returns early and leaves the
                            // messages already shown untouched.
                            if (liveCommentModel.commentList == null || liveCommentModel.commentList.size() == 0){
                                return;
                            }

                            for (LiveCommentModel.LiveCommentBean liveCommentBean : liveCommentModel.commentList){
                                // Each line is the user name passed through
                                // StringUtils.secretUserName, a colon, and then the comment text.
                                powerMsg.add(StringUtils.secretUserName(liveCommentBean.userName) + ":"+liveCommentBean.comment);
                            }
                            mPowerMsgAdapter.setPowerMsgList(powerMsg);
                            mPowerMsgAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(TBLiveSimpleActivity.this, "获取评论出错", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(TBLiveSimpleActivity.this, "获取评论出错", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 获取商品列表
     */
    private void getProductListData(final String uuid, final String pageNum) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        // The popup opens at once with a count of 0 while the page loads. showProductList fills in
        // the real total.
        mRlProductPop.setVisibility(View.VISIBLE);
        mTvProductCountTip.setText(getResources().getString(R.string.icbu_seller_tb_alive_category_total, 0));
        Single.create(new SingleOnSubscribe<ProductListModel>() {
            @Override
            public void subscribe(SingleEmitter<ProductListModel> emitter) throws Exception {
                // The first page is requested with a null version. The version in its response is
                // the one later pages send.
                ProductListModel productListModel = AliveNetApi.getProductList(uuid, pageNum, null);
                emitter.onSuccess(productListModel);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ProductListModel>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(ProductListModel productListModel) {
                if (productListModel != null) {
                    showProductList(productListModel);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 加载更多商品列表
     */
    private void loadMoreProductListData(final String uuid, final String pageNum, final String curVersion) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        if (mIsLoadingMore){//如果本来就在加载的过程中，就直接返回，不在加载
            return;
        }
        // Set before subscribing, so any further scroll event during the request is turned away.
        mIsLoadingMore = true;

        Single.create(new SingleOnSubscribe<ProductListModel>() {
            @Override
            public void subscribe(SingleEmitter<ProductListModel> emitter) throws Exception {
                ProductListModel productListModel = AliveNetApi.getProductList(uuid, pageNum, curVersion);
                emitter.onSuccess(productListModel);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ProductListModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(ProductListModel productListModel) {
                        if (productListModel != null) {
                            showMoreProductList(productListModel);
                        }
                        mIsLoadingMore = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mIsLoadingMore = false;
                    }
                });
    }


    private void startNotifyServer2AlivePush() {

        // Tells the server the broadcast started. The Boolean result is ignored, and errors are
        // only printed.
        Single.create(new SingleOnSubscribe<Boolean>() {

            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                Boolean serverRet = AliveNetApi.startAlivePush2Server(mRoomUUID);
                emitter.onSuccess(serverRet);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();

            }
        });
    }

    private void notifyServerStopPush() {
        // Same pattern as the start notice, for the end of the broadcast. Only the leave
        // confirmation calls it.
        Single.create(new SingleOnSubscribe<Boolean>() {

            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                Boolean serverRet = AliveNetApi.endAlivePush2Server(mRoomUUID);
                emitter.onSuccess(serverRet);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();

            }
        });
    }

    private void setRoomInforUIElement(RoomInforModel roomInforModel) {
        // Applies the room details to the header, likes, pre-live countdown, button text, stream
        // parameters, top product and elapsed timer.
        if (roomInforModel == null) {
            return;
        }

        mLlRoomInforArea.setVisibility(View.VISIBLE);
        if (roomInforModel.getCompanyHeadUrl() != null) {
            mIvRoomPortrait.load(roomInforModel.getCompanyHeadUrl());
        }

        if (roomInforModel.getCompanyName() != null) {
            mTvRoomName.setText(roomInforModel.getCompanyName());
        }

        // A like count of zero or less leaves the like text unchanged.
        if (roomInforModel.getPraiseCount() > 0) {
            mRoomDigCount = roomInforModel.getPraiseCount(); //点赞数
            mTvRoomLikerNum.setText("" + mRoomDigCount);
        }

        // Shown whether or not the permission request has finished.
        mLlStartBtnBackground.setVisibility(View.VISIBLE);//数据拿到之后显示开始直播按钮背景
        // A remaining time of 0 still calls startCountDown, which hides the countdown because 0 is
        // under 15 seconds. A negative value starts no countdown at all.
        if (roomInforModel.getRemainMillisecond() >= 0) {
            mCountdownInitValue = roomInforModel.getRemainMillisecond();
            startCountDown();
        }
        if (roomInforModel.getStatus() == 1) {//直播中，显示继续直播，否则显示开始直播
            mStartBt.setText(getResources().getString(R.string.icbu_seller_tb_alive_continue));
        } else {
            mStartBt.setText(getResources().getString(R.string.icbu_seller_tb_alive_start));
        }

        mPushUrl = roomInforModel.getInputStreamUrl();
        mRoomId = String.valueOf(roomInforModel.getId());
        mRoomAliveType = roomInforModel.getType();
        // The try covers the long getter chain for the top product. Any exception hides the
        // product area and also skips the start-time handling below.
        try {
            if (roomInforModel.getTopProductInfo() != null) {

                mLlProductDisplayArea.setVisibility(View.VISIBLE);
                String productIcon = roomInforModel.getTopProductInfo().getData().getProductDTO().getImageUrl();
                if (!TextUtils.isEmpty(productIcon)) {
                    mIvProductIcon.load(productIcon);
                }
                String title = roomInforModel.getTopProductInfo().getData().getProductDTO().getTitle();
                if (!TextUtils.isEmpty(title)) {
                    mTvProductDescription.setText(title);
                }
                String fobPrice = roomInforModel.getTopProductInfo().getData().getProductDTO().getFobPrice();
                if (!TextUtils.isEmpty(fobPrice)) {
                    mTvProductPrice.setText(fobPrice);
                }
                int productCount = roomInforModel.getTopProductInfo().getData().getTotalCount();
                // The total product count is formatted into the "more" text.
                mTvTotalProductCount.setText(getResources().getString(R.string.icbu_seller_tb_alive_category_more, productCount));

            }

            mStartTimeStampFromServer = roomInforModel.getStartTimestamp();
            if (mStartTimeStampFromServer > 0) {
                // Example: a broadcast that started 90500 ms ago gives 90 s. A start time later
                // than the device clock gives a negative value, which is clamped to 0.
                mAliveTime = (System.currentTimeMillis() - mStartTimeStampFromServer)/1000;
                if (mAliveTime < 0){
                    mAliveTime = 0;
                }

                // Starts counting from the server's start time but keeps the area hidden.
                // onSuccess later shows it without restarting the timer.
                aliveTimerActive(false);
            }


        } catch (Exception e) {
            e.printStackTrace();
            mLlProductDisplayArea.setVisibility(View.GONE);
        }

    }

    private void hideAliveRoomElementBeforePrepare() {
        // Both stay hidden until setRoomInforUIElement shows them.
        mLlRoomInforArea.setVisibility(View.GONE);
        mLlStartBtnBackground.setVisibility(View.GONE);
    }

    public int getCameraStatus() {
        // Always returns -1.
        return -1;
    }

    @Override
    public void onBlueToothDeviceConnected() {

    }

    @Override
    public void onBlueToothDeviceDisconnected() {

    }

    private CountDownTimer genFinalCountdownTimer() {
        // Example: ticks at just under 3000, 2000 and 1000 ms left show 2+1, 1+1 and 0+1, that is
        // 3, 2 and 1, because millisUntilFinished / 1000 rounds down.
        return new CountDownTimer(FINAL_COUNTDOWN_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvFinalCountdown.setText(String.valueOf(millisUntilFinished / 1000 + 1));
                Log.i("Ruijin", "final countdown time: " + String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                mTvFinalCountdown.setVisibility(View.GONE);
                // The outcome of startLive comes back through onSuccess or onError.
                mPushInstance.startLive(mRoomId, mPushUrl);

                Toast.makeText(TBLiveSimpleActivity.this, "直播开始了", Toast.LENGTH_SHORT).show();
            }
        };
    }

    private CountDownTimer genAliveCountdownTimer() {
        // Long.MAX_VALUE keeps the timer running until onDestroy cancels it. It counts its own
        // ticks in mAliveTime instead of reading millisUntilFinished, so it can continue from a
        // start time derived from the server.
        return new CountDownTimer(Long.MAX_VALUE, 1000) {
            long seconds;
            long minutes;
            String hms;
            long hours;

            @Override
            public void onTick(long millisUntilFinished) {
                mAliveTime++;
                seconds = mAliveTime%60;// 一分钟以内的秒数
                minutes = mAliveTime/60%60; // 一小时以内的分钟数
                hours = mAliveTime/3600; // 小时数

                // Hours are capped at 99 to keep two digits, while minutes and seconds keep
                // counting. Example: mAliveTime 3725 shows 01:02:05.
                if (hours > 99) {
                    hours = 99;
                }

                // 输出：00:00:03
                hms = new Formatter().format("%02d:%02d:%02d", hours, minutes, seconds).toString();

                mTvAliveTime.setText(hms);
            }

            @Override
            public void onFinish() {

            }
        };
    }

    private boolean requestPermission() {
        // Returns true when audio, camera or both are missing and a request with code 0 was sent.
        // False means both are already granted.
        String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permissions[0]);
        }

        if (ContextCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permissions[1]);
        }

        String[] reqPermissions = permissionList.toArray(new String[0]);
        if (reqPermissions.length > 0) {
            ActivityCompat.requestPermissions(this, reqPermissions, 0);
            return true;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 matches requestPermission. Access counts as granted only if every result is
        // PERMISSION_GRANTED.
        switch (requestCode) {
            case 0:
                boolean granted = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }

                if (granted) {
                    mLlStartBtnBackground.setVisibility(View.VISIBLE);
                    getSwitch();
                } else {
                    // Any denial closes the screen, since the push instance is only created after
                    // both permissions are granted.
                    finish();
                    Toast.makeText(this, "权限不足, 请打开相机/录音权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    public void onReceiverPowerMsg(String content) {
        // Appends one message to the public-screen list.
        mPowerMsgAdapter.addPowerMsg(content);
    }

    public void onReceiveDigMsg(long digSum) {
        // Like messages carry the running total, so the text is overwritten rather than
        // incremented.
        mRoomDigCount = digSum;
        mTvRoomLikerNum.setText(""+mRoomDigCount);
    }

    public void onReceiveEntry(String userName) {
        mTvEnterMsg.setVisibility(View.VISIBLE);
        mTvEnterMsg.setText(userName + getResources().getString(R.string.icbu_seller_tb_alive_some_entry_room));

        // Cancels the previous hide, so the banner stays up for a full 8000 ms after the latest
        // entry. Two entries 5 s apart keep it visible until 8 s after the second one.
        mEntryMsgHandler.removeCallbacksAndMessages(null);
        mEntryMsgHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mTvEnterMsg.setVisibility(View.GONE);
            }
        }, 8000);
    }

    public void onReceiveProductMsg() {

        //有商品更新后，服务器下发更新消息，则需要更新当前的主商品信息
        Single.create(new SingleOnSubscribe<TopProductModel>() {
            @Override
            public void subscribe(SingleEmitter<TopProductModel> emitter) throws Exception {
                TopProductModel topProductModel = AliveNetApi.getTopProduct(mRoomUUID);
                emitter.onSuccess(topProductModel);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<TopProductModel>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(TopProductModel topProductModel) {
                if (topProductModel != null) {
                    mLlProductDisplayArea.setVisibility(View.VISIBLE);

                    String productIcon = topProductModel.getData().getProductDTO().getImageUrl();
                    if (!TextUtils.isEmpty(productIcon)) {
                        mIvProductIcon.load(productIcon);
                    }
                    String title = topProductModel.getData().getProductDTO().getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        mTvProductDescription.setText(title);
                    }
                    String fobPrice = topProductModel.getData().getProductDTO().getFobPrice();
                    if (!TextUtils.isEmpty(fobPrice)) {
                        mTvProductPrice.setText(fobPrice);
                    }
                    int productCount = topProductModel.getData().getTotalCount();
                    mTvTotalProductCount.setText(getResources().getString(R.string.icbu_seller_tb_alive_category_more, productCount));

                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });


    }

    public void onReceiveSystemMsg(final int level, String msg, String url) {
        // Level, message and URL go straight to showPowerMsgDialog, which acts only on level 2.
        showPowerMsgDialog(level, msg, url);
    }

    public void onReceiveControlMsg(boolean startOrEnd, long liveTime, String title, String confirmContent, String memo, String confirmUrl) {
        // True opens or replaces the control prompt. False only dismisses a showing prompt; it
        // neither clears the field nor cancels the Timer.
        if(startOrEnd) {
            showPowerMsgControlDialog(liveTime, title, confirmContent, memo, confirmUrl);
        } else {
            if (mControlDialog != null && mControlDialog.isShowing()) {
                mControlDialog.dismiss();
            }
        }
    }

    @Override
    public void onReceiveControlMsg(boolean isImportant, long continuedMsgTime, String contentValue, String buttonTitle,
                                    String title, String jumpUrl, int dialogCloseAction, String actionType) {
        // Maps the arguments: isImportant to show or hide, continuedMsgTime to the auto-dismiss
        // delay, contentValue to the message, buttonTitle to the button, title to the dialog title
        // and jumpUrl to the button target. dialogCloseAction and actionType are dropped.
        onReceiveControlMsg(isImportant, continuedMsgTime, contentValue, buttonTitle, title, jumpUrl);
    }

    @Override
    public void onRawDataDispatch(String data) {

    }

    @Override
    public void onH5OpenCloudFactory(String cameraId) {

    }

    private void aliveTimerActive(boolean bShow) {
        // Only the visibility changes on each call. The timer is created and started on the first
        // call only, so later calls never reset mAliveTime.
        if (bShow) {
            mLlAliveTimerArea.setVisibility(View.VISIBLE);

        } else {
            mLlAliveTimerArea.setVisibility(View.GONE);

        }
        if (mAliveCountDownTimer == null) {
            mAliveCountDownTimer = genAliveCountdownTimer();
            mAliveCountDownTimer.start();
        }
    }

    /**
     * Closes the screen when the account broadcast registered in onCreate carries the event
     * "logout". Any other event is ignored.
     */
    private BroadcastReceiver mBrLogoutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String event = intent.getStringExtra("event");
            if ("logout".equals(event)) {
                finish();
            }
        }
    };
}
