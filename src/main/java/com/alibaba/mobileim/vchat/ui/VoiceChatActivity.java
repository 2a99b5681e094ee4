/*
 * Runs a one-to-one voice call on screen, covering the outgoing ring, the incoming answer, the
 * connected call and a minimized state. onCreate may first ask for microphone permission.
 * initOncreate then reads the open type from the intent, sets up the shared VChatEngineManager
 * singleton and shows the calling, receiving or main fragment. It also registers local broadcast,
 * network-type, connection, phone and headset listeners. Peer events arrive as local broadcasts
 * and, like the back button, a disconnect or phone ringing, lead to one of three exits (reject,
 * cancel or hang up), each ending in handleFinish. The in-window-mode flag kept on the engine
 * decides whether onDestroy leaves the channel or destroys the engine.
 */
package com.alibaba.mobileim.vchat.ui;

import android.Manifest;
import android.animation.Animator;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.ICommuStateListener;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.log.CommonLogManager;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomManager;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomOperation;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utils.YWDnickUtil;
import com.alibaba.mobileim.vchat.model.VideoChatRoomMember;
import com.alibaba.mobileim.vchat.presenter.VChatEngineManager;
import com.alibaba.mobileim.vchat.presenter.VChatEventHandler;
import com.alibaba.mobileim.vchat.presenter.VideoChatPresenter;
import com.alibaba.mobileim.vchat.presenter.VideoPhoneManager;
import com.alibaba.mobileim.vchat.utils.WaitFor;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SysUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 待删除
 */
@Deprecated
public class VoiceChatActivity extends IMBaseActivity implements VChatEventHandler  {
    /**
     * Screen density, read in initOncreate and used by handleAcceptCall to turn dp offsets into
     * pixels for the button animations.
     */
    private float mDensity;
    /**
     * Call channel: read from the intent, reset to empty for outgoing calls, and passed to every
     * accept, reject, cancel and hangup message and to the call log.
     */
    private String channelId = "";
    private static final String TAG = "VoiceChatActivity";
    /**
     * Peer account from the intent. It is also stored on the engine, so a second launch for the
     * same peer can be recognised as a duplicate.
     */
    private String mTargetId;
    private String mNick;
    /**
     * Main-thread handler for the delayed finish, the banner hide and the scroll broadcast after a
     * hangup.
     */
    private Handler mHandler = new Handler();
    /**
     * Created lazily by changeSpeaker or by the zoom branch of initOncreate; changeToSpeaker and
     * changeToHeadset do nothing while it is null.
     */
    private AudioManager mAudioManager;


    /**
     * Local broadcast names. mReceiver handles ACTION_REFUSED, ACTION_CALLER_CANCEL,
     * VOICE_ACTION_CALLER_HANG_UP, ACTION_ON_CALL_ACCEPT and ACTION_CALL_STATE_RINGING, while this
     * activity itself sends ACTION_CALL_CANCEL and ACTION_SCROLL_TO_BOTTOM.
     */
    public static final String ACTION_CALLER_CANCEL = "ACTION_CALLER_CANCEL";
    public static final String ACTION_CALLER_CANCEL_ID = "ACTION_CALLER_CANCEL_ID";
    public static final String ACTION_REFUSED = "ACTION_REFUSED";
    public static final String EXTRA_REFUSED_MSG = "EXTRA_REFUSED_MSG";
    public static final String EXTRA_IS_MULTI_CHAT = "EXTRA_IS_MULTI_CHAT";
    public static final String ACTION_ON_CALL_ACCEPT = "ACTION_ON_CALL_ACCPET";
    public static final String ACTION_CALL_CANCEL = "ACTION_CALL_CANCEL";
    public static final String VOICE_ACTION_CALLER_HANG_UP = "VOICE_ACTION_CALLER_HANG_UP";
    public static final String ACTION_CALL_STATE_RINGING = "ACTION_CALL_STATE_RINGING";
    public static final String ACTION_SCROLL_TO_BOTTOM = "ACTION_SCROLL_TO_BOTTOM";
    /**
     * Base of the notification ID. onHomeNotification and cancelNotification both add the app key
     * hash to it and reduce the sum the same way, so they address the same notification.
     */
    public static final int Video_Chat_Notification_RequestCode = 19056;

    /**
     * Handles call events broadcast inside the app. It is registered at the end of initOncreate,
     * only once the open type is valid, and removed in onDestroy.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A refusal tied to a group call is ignored here. For a one-to-one call the ring
            // stops, and the peer's message is shown for two seconds before the screen finishes; a
            // default text is used when the message is empty.
            if (ACTION_REFUSED.equals(intent.getAction())) {
                boolean isMultiChat = intent.getBooleanExtra(EXTRA_IS_MULTI_CHAT, false);
                if (!isMultiChat) {
                    if (mVoiceChatCallingFragment != null) {
                        mVoiceChatCallingFragment.stopReceivingPlayer();
                    }
                    String msg = intent.getStringExtra(EXTRA_REFUSED_MSG);
                    if (!TextUtils.isEmpty(msg)) {
                        showNotificationAndFinish(msg);
                    } else {
                        showNotificationAndFinish(getString(R.string.peer_refused_audio_chat));
                    }
                }
            } else if (ACTION_CALLER_CANCEL.equals(intent.getAction())) {
                // The incoming ring is stopped whenever the incoming screen is up, even if the
                // cancel turns out to come from another peer.
                if (mVoiceChatReceivingFragment != null && mVoiceChatReceivingFragment.isVisible()) {
                    mVoiceChatReceivingFragment.stopReceivingPlayer();
                }
                // This local reads the launching intent and shadows the field of the same name.
                // Both IDs are reduced to main accounts and, when either AccountUtils prefix check
                // matches, to the short form, so both sides are compared in the same form. A
                // cancel from any other peer, or one with an empty ID, leaves the screen open.
                String mTargetId = getIntent().getStringExtra(EXTRA_TARGET_ID);
                String cancelId = intent.getStringExtra(ACTION_CALLER_CANCEL_ID);
                String cancelMainId = AccountUtils.getMainAccouintId(cancelId);
                String targetMainId = AccountUtils.getMainAccouintId(mTargetId);
                boolean bCnhHupan = AccountUtils.isCnhHupanUserId(cancelMainId)
                        || AccountUtils.isCnTaobaoUserId(cancelMainId);
                if (bCnhHupan) {
                    cancelMainId = AccountUtils.getShortUserID(cancelMainId);
                }
                bCnhHupan = AccountUtils.isCnhHupanUserId(targetMainId)
                        || AccountUtils.isCnTaobaoUserId(targetMainId);
                if (bCnhHupan) {
                    targetMainId = AccountUtils.getShortUserID(targetMainId);
                }
                if (!TextUtils.isEmpty(cancelMainId) && cancelMainId.equals(targetMainId)) {
                    showNotificationAndFinish(getString(R.string.peer_canceled_audio_chat));
                }
            } else if (VOICE_ACTION_CALLER_HANG_UP.equals(intent.getAction())) {
                // Window mode is cleared first. The finish that follows two seconds later then
                // sends the finish broadcast, and onDestroy leaves the channel instead of
                // destroying the engine.
                VChatEngineManager.getInstance().setInWindowMode(false);
                showNotificationAndFinish(getString(R.string.peer_finish_audio_chat));
                // The duration is read now, before the delayed finish runs, and sent with the call
                // log.
                int time = VChatEngineManager.getInstance().getTime();
                commitUserLog(time);
            } else if (ACTION_ON_CALL_ACCEPT.equals(intent.getAction())) {
                // A group-call accept is ignored. Otherwise the ring stops, the calling fragment
                // gives way to the main fragment, and setupTime is called on the engine, as in the
                // local accept path.
                boolean isMultiChat = intent.getBooleanExtra(EXTRA_IS_MULTI_CHAT, false);
                if (isMultiChat) {
                    return;
                }
                if (mVoiceChatCallingFragment != null) {
                    mVoiceChatCallingFragment.stopReceivingPlayer();
                }
                hideVoiceChatCallingView();
                VChatEngineManager.getInstance().setupTime();
            } else if (ACTION_CALL_STATE_RINGING.equals(intent.getAction())) {
                // A ringing phone ends the call through whichever exit fits the fragment on
                // screen.
                finishAll();
            }
        }
    };

    /**
     * Picks the exit from the visible fragment. With the incoming screen up it rejects and
     * finishes, with the outgoing screen up it cancels, and otherwise it hangs up and finishes.
     * onBackPressed runs the same checks in the same order. The ringing broadcast and disconnect
     * code -3 also lead here.
     */
    private void finishAll() {
        if (mVoiceChatReceivingFragment != null && mVoiceChatReceivingFragment.isVisible()) {
            mVoiceChatReceivingFragment.handleReject();
            handleFinish();
        } else if (mVoiceChatCallingFragment != null && mVoiceChatCallingFragment.isVisible()) {
            handleCancelVideoChat();
        } else {
            handleHangup();
            handleFinish();
        }
    }


    /**
     * Banner for short notices. It is found by initVideoViews; showNotificationAndFinish uses it
     * without a null check, so the view setup must run first.
     */
    private TextView mVideoChatNotification;
    private HeadsetBroadCastReceiver mHeadsetBroadCastReceiver;
    /**
     * Screen width in pixels, the base for the reject button's slide in handleAcceptCall.
     */
    private int mWidthPixels;

    /**
     * Values for EXTRA_OPEN_TYPE. Any other value finishes the screen in initOncreate. TYPE_ZOOM
     * reopens a running call from the notification, and TYPE_RECEIVE_AUTO answers without showing
     * the incoming screen.
     */
    public static final int TYPE_RECEIVE = 1;
    public static final int TYPE_CALL = 2;
    public static final int TYPE_ZOOM = 3;
    public static final int TYPE_RECEIVE_AUTO = 4;
    public static final String EXTRA_CHANNEL_ID = "EXTRA_CHANNEL_ID";
    public static final String EXTRA_OPEN_TYPE = "EXTRA_OPEN_TYPE";
    public static final String EXTRA_TARGET_ID = "EXTRA_TARGET_ID";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_INTRODUCTION = "EXTRA_INTRODUCTION";
    public static final String EXTRA_CALLING_TYPE = "EXTRA_CALLING_TYPE";
    /**
     * Calling types; onHomeNotification puts CALLING_TYPE_VIDEO into the intent that reopens the
     * screen.
     */
    public static final int CALLING_TYPE_VIDEO = 0x100;
    public static final int CALLING_TYPE_VOICE = 0x101;
    public static final String EXTRA_VIDEO_CHAT_ROOM_ID = "VideoChatRoomId";
    public static final String EXTRA_VIDEO_CHAT_NICK = "VideoChatNick";
    public static final String EXTRA_VIDEO_CHAT_AvatarUrl = "VideoChatAvatarUrl";
    public static final String EXTRA_VIDEO_CHAT_Title = "VideoChatTitle";
    public static final String EXTRA_VIDEO_CHAT_Introduction = "VideoChatintroduction";
    private int mOpenType;

    /**
     * Mute and hands-free flags. They are seeded from the engine in initOncreate and then updated
     * only by the checkboxes on the incoming screen.
     */
    private boolean mIsMutes;
    private boolean mIsHandFree;

    /**
     * Created on the first resume, registered in every onResume and unregistered in every onPause,
     * so home presses are seen only while the screen is in front.
     */
    private BroadcastReceiver mHomeKeyEventReceiver;

    private VoiceChatCallingFragment mVoiceChatCallingFragment;
    private VoiceChatReceivingFragment mVoiceChatReceivingFragment;
    private VoiceChatMainFragment mVoiceChatMainFragment;
    private View mReceiveBottomActionLayout;

    private CheckBox mVoiceActionMuter;
    private CheckBox mActionHandFree;
    /**
     * Copied from the engine by handleFinish. onDestroy destroys the engine when it is true and
     * only leaves the channel when it is false.
     */
    boolean mIsInWindowMode = false;
    /**
     * Set when another screen already runs a call with this peer; onDestroy then leaves the engine
     * untouched.
     */
    private boolean mIsDuplicateScreen = false;
    private boolean isWiredHeadsetOn;
    private TextView mVoiceChatRejectTv;
    private YWIMCore mYWIMCore;

    /**
     * Shared by handleAcceptAndJoin and handleVideoCall. Every wait on it here runs on a pool
     * thread, never on the UI thread.
     */
    private WaitFor waiter = new WaitFor();
    /**
     * Guard for showMobileWarnDialog, so at most one network warning is open; either button clears
     * it.
     */
    private boolean mIsShowNetWarnDialog=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try{
            // Window features must be requested before super.onCreate and before any content view
            // is set. If any of these steps throws, the screen closes without further setup.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.onCreate(savedInstanceState);
        }catch(Throwable e){
            finish();
            return;
        }
        // When custom operations are present, the microphone permission is requested first:
        // success continues setup and an error finishes the screen. Without custom operations,
        // setup runs at once.
        VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
        if(videoChatCustomOperation != null){
            IWxCallback iWxCallback = new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    initOncreate();
                }



                @Override
                public void onError(int errCode, String description) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(VoiceChatActivity.this.isFinishing()){
                                return;
                            }
                        }
                    });
                    finish();
                }

                @Override
                public void onProgress(int progress) {

                }
            };
            videoChatCustomOperation.requestCustomPermission(this, new String[]{Manifest.permission.RECORD_AUDIO},getString(R.string.aliyw_videochat_request_authority),iWxCallback);
        }else{
            initOncreate();
        }
    }

    private void initOncreate() {
        {
            // A launch for the peer the engine already serves closes at once unless it is a zoom
            // reopen. The check runs before any receiver is registered, and mIsDuplicateScreen
            // makes onDestroy leave the running call alone.
            mOpenType = getIntent().getIntExtra(EXTRA_OPEN_TYPE, 0);
            mTargetId = getIntent().getStringExtra(EXTRA_TARGET_ID);
            String engineTargetId = VChatEngineManager.getInstance().getTargetId();
            if(engineTargetId!=null&&engineTargetId.equals(mTargetId)&&mOpenType!=TYPE_ZOOM){
                mIsDuplicateScreen = true;
                finish();
                return;
            }
            // Custom operations receive the peer's display nick, resolved from this user's long ID
            // and the target.
            VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
            if(videoChatCustomOperation != null){
                String longUserIdByUserContext = getLongUserIdByUserContext();
                String dnickIfCan = YWDnickUtil.getDnickIfCan(longUserIdByUserContext, mTargetId);
                videoChatCustomOperation.setChatNick(dnickIfCan);
            }
            // The target is stored on the engine so that later launches can run the duplicate
            // check above.
            VChatEngineManager.getInstance().setTargetId(mTargetId);
            setContentView(R.layout.aliwx_voice_chat_layout);
            // Width and density are captured once, for the accept animation.
            mWidthPixels = this.getResources().getDisplayMetrics().widthPixels;
            mDensity = this.getResources().getDisplayMetrics().density;
            // The headset receiver switches the audio route on plug events for the whole life of
            // the screen; onDestroy unregisters it.
            mHeadsetBroadCastReceiver = new HeadsetBroadCastReceiver();
            registerReceiver(mHeadsetBroadCastReceiver,
                    new IntentFilter("android.intent.action.HEADSET_PLUG"));

        }
        channelId = getIntent().getStringExtra(EXTRA_CHANNEL_ID);
        mNick = getIntent().getStringExtra(EXTRA_VIDEO_CHAT_NICK);
        // When the intent carries a user context, its IM core is used for messaging, the
        // connection listener, the notification ID and call logging.
        UserContext userContext = getIntent().getParcelableExtra("user_context");
        if (userContext != null) {
            VideoChatPresenter.getInstance().setYWIMCore(userContext.getIMCore());
            mYWIMCore = userContext.getIMCore();
        }
        if (mYWIMCore != null) {
            mYWIMCore.addConnectionListener(mIYWConnectionListener);
        }
        mIsMutes = VChatEngineManager.getInstance().isVoiceMuter();
        mIsHandFree = VChatEngineManager.getInstance().isVoiceHandFree();

        // init receive, call, zoom view
        if (mOpenType == TYPE_RECEIVE) {
            // Incoming call: the receiving fragment and its buttons are shown and the start time
            // is noted. The answer itself happens later through handleAcceptCall.
            VideoChatRoomMember selfMember = new VideoChatRoomMember();
            VideoChatRoomMember targetMember = new VideoChatRoomMember();
            targetMember.setAccount(mTargetId);
            selfMember.setAccount(getLongUserIdByUserContext());
            initVideoChatView();
            initVideoReceivingView();
            VChatEngineManager.getInstance().setStartTime(SystemClock.elapsedRealtime());
        } else if (mOpenType == TYPE_CALL) {
            // Outgoing call: the channel is cleared so handleVideoCall takes its new-channel
            // branch.
            channelId = "";
            VideoChatRoomMember selfMember = new VideoChatRoomMember();
            selfMember.setAccount(getLongUserIdByUserContext());
            VideoChatRoomMember targetMember = new VideoChatRoomMember();
            targetMember.setAccount(mTargetId);
            initVideoChatView();
            initVideoCallingView();
            VChatEngineManager.getInstance().setStartTime(SystemClock.elapsedRealtime());

        } else if(mOpenType == TYPE_ZOOM){
            //小窗口模式
            VoiceChatFloatViewManager.getInstance().removeFloatView(false);
            // Zoom reopen: the engine is set up again without the headset check, and the route is
            // restored from the saved hands-free flag instead of the current headset state.
            initVideoChatView();
            showVoiceChatMainView(false);
            if (mAudioManager == null) {
                mAudioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
            }
            boolean isHandFree=VChatEngineManager.getInstance().isVoiceHandFree();
            if(isHandFree){
                changeToSpeaker();
            }else{
                changeToHeadset();
            }
        } else if(mOpenType == TYPE_RECEIVE_AUTO){
            //自动接受实时音频
            VideoChatRoomMember selfMember = new VideoChatRoomMember();
            // Auto-answer: the accept message goes out and setupTime runs right away, with no
            // incoming screen shown.
            VideoChatRoomMember targetMember = new VideoChatRoomMember();
            targetMember.setAccount(mTargetId);
            selfMember.setAccount(getLongUserIdByUserContext());
            initVideoChatView();
            showVoiceChatMainView(false);
            sendAcceptMsg(channelId);
            VChatEngineManager.getInstance().setupTime();
            VChatEngineManager.getInstance().setStartTime(SystemClock.elapsedRealtime());
        } else {
            // Unknown open type: the screen finishes before any broadcast, network or phone
            // listener is registered.
            finish();
            return;
        }

        // These registrations happen only after a valid open type; onDestroy removes the local
        // receiver and the network listener.
        VChatEngineManager.getInstance().setIsVoiceChat(true);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFUSED);
        intentFilter.addAction(ACTION_CALLER_CANCEL);
        intentFilter.addAction(VOICE_ACTION_CALLER_HANG_UP);
        intentFilter.addAction(ACTION_ON_CALL_ACCEPT);
        intentFilter.addAction(ACTION_CALL_STATE_RINGING);
        LocalBroadcastManager.getInstance(VoiceChatActivity.this).registerReceiver(mReceiver, intentFilter);
        IMChannel.addCommuStateListener(mICommuStateListener);
        VideoPhoneManager.getInstance().initPhoneListener(this);
    }

    @Override
    protected void onStart() {
        // Removes the ongoing-call notification when the screen comes back, for example through a
        // tap on that notification. It has no effect until mYWIMCore is set.
        cancelNotification();
        super.onStart();
    }


    public void handleOnActivityCreated() {
    }

    public void handleZoomView() {
    }

    public void sendVideoChatRefusedMsg() {
        // Sends the refusal for the current channel and peer; the reject button on the incoming
        // screen calls this.
        VideoChatPresenter.getInstance().sendVoiceChatRejectMsg(channelId, mTargetId);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves without confirmation. Each state shows its own dialog with the same
        // exits and order as finishAll, and "no" only closes the dialog.
        if (mVoiceChatReceivingFragment != null && mVoiceChatReceivingFragment.isVisible()) {
            AlertDialog.Builder backDialog = new AlertDialog.Builder(this);
            backDialog.setCancelable(false)
                    .setMessage(getString(R.string.refuse_chat_confirm))
                    .setPositiveButton(getString(R.string.aliyw_common_yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    mVoiceChatReceivingFragment.handleReject();
                                    handleFinish();
                                }
                            })
                    .setNegativeButton(getString(R.string.aliyw_common_no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                    .create().show();
        } else if (mVoiceChatCallingFragment != null && mVoiceChatCallingFragment.isVisible()) {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(getString(R.string.cancel_chat_confirm))
                    .setPositiveButton(getString(R.string.aliyw_common_yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    handleCancelVideoChat();
                                }
                            })
                    .setNegativeButton(getString(R.string.aliyw_common_no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }).create().show();
        } else {
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage(getString(R.string.finish_chat_confirm))
                        .setPositiveButton(getString(R.string.aliyw_common_yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        handleHangup();
                                        handleFinish();

                                    }
                                })
                        .setNegativeButton(getString(R.string.aliyw_common_no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                }).create().show();
        }
    }

    /**
     * Common end of every exit. The isFinishing check makes a second call do nothing, such as the
     * delayed one from showNotificationAndFinish after a dialog already finished the screen.
     */
    public void handleFinish() {
        if(isFinishing()){
            return;
        }
        // The engine flag is copied here for onDestroy. Outside window mode, the float view
        // manager also broadcasts a finish.
        mIsInWindowMode = VChatEngineManager.getInstance().getInWindowMode();
        if (!mIsInWindowMode) {
            VoiceChatFloatViewManager.getInstance().sendFinishBroadcast();
        }
        finish();
    }

    public void handleHangup() {
        try{
            // The duration is in seconds. For example, 3725 gives 3725/3600 = 1 hour and 125 s
            // left, which is 2 minutes and 5 seconds, so "1:02:05". Below an hour, 125 gives
            // "02:05".
            int time = VChatEngineManager.getInstance().getTime();
            String livetime;
            if (time >= 3600) {
                livetime = String.format("%d:%02d:%02d", time / 3600, time % 3600 /60, time % 60);
            } else {
                livetime = String.format("%02d:%02d", time % 3600 /60, time % 60);
            }
            // Group calls send no hangup message from here.
            if(!VChatEngineManager.getInstance().isMultiChat()){
                VideoChatPresenter.getInstance().sendVoiceChatHangupMsg(channelId, livetime, mTargetId);
            }
            // Three seconds later, the chat with this peer is asked to scroll to its end, unless
            // the activity is finishing by then.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isFinishing()){
                        return;
                    }
                    Intent intent = new Intent(ACTION_SCROLL_TO_BOTTOM);
                    intent.putExtra("cvsId", mTargetId);
                    LocalBroadcastManager.getInstance(SysUtil.getApplication()).sendBroadcast(intent);
                }
            }, 3000);
            // Window mode is cleared so handleFinish broadcasts the finish and onDestroy leaves
            // the channel. Any exception is printed, and callers still go on to finish.
            VChatEngineManager.getInstance().setInWindowMode(false);
            commitUserLog(time);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uploads a call record. The roles come from comparing the engine's current main ID with the
     * local ID: equal means this side started the call. Times are in seconds, so with now at
     * 1,000,000 and time 125, starttime is 999,875. mYWIMCore is dereferenced, so it must be set;
     * the callback ignores the result.
     */
    private void commitUserLog(int time) {

        IWxCallback iWxCallback = new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {}
            @Override
            public void onError(int errCode, String description) {}
            @Override
            public void onProgress(int progress) {}
        };
        Map<String,Object> logMap = new HashMap<String, Object>();
        String currentMainId = VChatEngineManager.getInstance().getCurrentMainId();//发起者的id
        String localId = VChatEngineManager.getInstance().getLocalId();
        if (currentMainId != null && currentMainId.equals(localId)) { //发起者
            logMap.put("fromid", getLongUserIdByUserContext());
            logMap.put("toid", mTargetId);
            logMap.put("isstarter", true);
        }else{//接受者
            logMap.put("fromid", mTargetId);
            logMap.put("toid", getLongUserIdByUserContext());
            logMap.put("isstarter", false);
        }
        logMap.put("sessisonId", channelId);
        logMap.put("version", IMChannel.getFullVersionName(IMChannel.getAppId()));
        logMap.put("audiotime", time);
        long now = System.currentTimeMillis()/1000;
        logMap.put("starttime", now-time);
        logMap.put("endtime", now);
        CommonLogManager.commitLogDataToServer(mYWIMCore.getWxAccount().getWXContext(), 1001, logMap, iWxCallback);
    }


    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        if (mOpenType == TYPE_RECEIVE) {
        } else if (mOpenType == TYPE_CALL) {
        }
    }

    @Override
    protected void onDestroy() {
        // mIsInWindowMode is false unless handleFinish saw window mode. In that case the channel
        // is left and the timer stopped. A duplicate screen leaves the engine to the running call.
        if (mIsDuplicateScreen) {
            // The running call keeps its channel and timer.
        } else if (!mIsInWindowMode) {
            changeToSpeaker();
            VChatEngineManager.getInstance().leaveChannel();
            VChatEngineManager.getInstance().cancelTimer();
        } else {
            VChatEngineManager.getInstance().destroy();
        }
        // The headset receiver is missing when setup stopped early, such as on a duplicate screen
        // or after a failed permission request, so unregistering can throw. The error is printed
        // and teardown continues.
        try{
            unregisterReceiver(mHeadsetBroadCastReceiver);
        }catch(Throwable e){
            e.printStackTrace();
        }
        if (mYWIMCore != null) {
            mYWIMCore.removeConnectionListener(mIYWConnectionListener);
        }
        // Screen-on is dropped, and the local receiver and network listener are removed, before
        // the base class is destroyed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        LocalBroadcastManager.getInstance(SysUtil.getApplication()).unregisterReceiver(mReceiver);
        IMChannel.removeCommuStateListener(mICommuStateListener);
        super.onDestroy();
    }



    /**
     * Follows wired headset plug events: state 0 routes to the speaker and state 1 to
     * communication mode with the speaker off. An event without a state extra is ignored.
     */
    class HeadsetBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 0) == 0) {
                        changeToSpeaker();
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        changeToHeadset();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Paired with onResume, which registered this receiver.
        unregisterReceiver(mHomeKeyEventReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Coming to the front ends window mode on the engine, so a later handleFinish broadcasts
        // the finish unless something sets window mode again.
        VChatEngineManager.getInstance().setInWindowMode(false);
        if (mHomeKeyEventReceiver == null) {
            mHomeKeyEventReceiver = new HomeKeyEventBroadCastReceiver();
        }
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        try{
            // Exceptions from the base onResume are swallowed, so the screen keeps running.
            super.onResume();
        }catch(Exception e){
        }
    }



    /**
     * Chooses the route from the current wired headset state: plugged in selects headset mode,
     * otherwise the speaker.
     */
    private void changeSpeaker(){
        if (mAudioManager == null) {
            mAudioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        }
        isWiredHeadsetOn = mAudioManager.isWiredHeadsetOn();
        if (isWiredHeadsetOn) {
            changeToHeadset();
        } else {
            changeToSpeaker();
        }
    }

    /**
     * The order matters. The banner view is found first so later notices work, then the engine is
     * created, then handleVideoCall starts the channel work.
     */
    private void initVideoChatView() {
        initVideoViews();
        setupRtcEngine();
        handleVideoCall();
    }

    /**
     * Only stores the flag; the checkbox listener calls this.
     */
    public void setMutes(boolean mutes) {
        mIsMutes = mutes;

    }


    public boolean isMutes() {
        return mIsMutes;
    }

    public boolean isHandFree() {
        return mIsHandFree;
    }

    public void setHandFree(boolean handFree) {
        mIsHandFree = handFree;

    }


    /**
     * The app key comes from custom operations when they exist, otherwise the literal default is
     * kept. The engine is created with this activity as its event handler. A zoom reopen skips the
     * headset check because initOncreate restores the saved route right after.
     */
    void setupRtcEngine() {
        VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
        String appId = "YOUR_APP_KEY";
        if(videoChatCustomOperation != null){
            appId = videoChatCustomOperation.getAppKey();
        }
        VChatEngineManager.getInstance().create(this.getApplicationContext(), appId, getLongUserIdByUserContext(),
                "qnchat", mUserContext, mTargetId, this);
        if (mOpenType != TYPE_ZOOM) {
            changeSpeaker();
        }

    }

    void initVideoViews() {
        mVideoChatNotification = (TextView) findViewById(R.id.video_chat_notification);
    }

    private void initVideoCallingView() {
        showVoiceChatCallingView();
    }

    /**
     * The fragment is created once and later calls show it again instead of adding a second copy.
     * commitAllowingStateLoss lets the transaction run even after the state was saved, at the cost
     * of not being restored with it.
     */
    private void showVoiceChatCallingView() {
        if(mVoiceChatCallingFragment==null){
            mVoiceChatCallingFragment=VoiceChatCallingFragment.createInstance();
        }
        if (!mVoiceChatCallingFragment.isAdded()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.voice_chat_calling_layout,mVoiceChatCallingFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.show(mVoiceChatCallingFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * The calling fragment is hidden and the main fragment is shown with its action buttons
     * visible.
     */
    private void hideVoiceChatCallingView() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(mVoiceChatCallingFragment);
        fragmentTransaction.commitAllowingStateLoss();
        showVoiceChatMainView(false);
    }

    /**
     * Builds the incoming screen. The mute and hands-free checkboxes swap their icon and store
     * their flag. setChecked(false) fires a listener only if that box was checked.
     */
    private void initVideoReceivingView() {
        mReceiveBottomActionLayout =  findViewById(R.id.receive_bottom_action_layout);
        mReceiveBottomActionLayout.setVisibility(View.VISIBLE);

        mVoiceActionMuter = (CheckBox) findViewById(R.id.voice_action_muter);
        mVoiceActionMuter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mVoiceActionMuter.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_video_chat_mute_pressed, 0, 0);
                }else{
                    mVoiceActionMuter.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_video_chat_mute, 0, 0);
                }
                setMutes(isChecked);
            }

        });
        mVoiceActionMuter.setChecked(false);

        mActionHandFree = (CheckBox) findViewById(R.id.voice_action_hand_free);
        mActionHandFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mActionHandFree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_voice_chat_handfree_pressed, 0, 0);
                } else {
                    mActionHandFree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_voice_chat_handfree, 0, 0);
                }
                setHandFree(isChecked);
            }
        });
        mActionHandFree.setChecked(false);

        mVoiceChatRejectTv = (TextView) findViewById(R.id.voice_chat_reject_tv);
        // Reject sends the refusal through sendVideoChatRefusedMsg, stops the ring and finishes.
        // finishAll and the back dialog reject through the fragment's handleReject instead.
        mVoiceChatRejectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendVideoChatRefusedMsg();
                if(mVoiceChatReceivingFragment!=null&&mVoiceChatReceivingFragment.isVisible()){
                    mVoiceChatReceivingFragment.stopReceivingPlayer();
                }
                handleFinish();

            }
        });

        mVoiceChatRejectTv.setVisibility(View.VISIBLE);

        showVoiceChatReceivingView();
    }

    private void showVoiceChatReceivingView() {
        if(mVoiceChatReceivingFragment==null){
            mVoiceChatReceivingFragment=VoiceChatReceivingFragment.createInstance();
        }
        if (!mVoiceChatReceivingFragment.isAdded()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.voice_chat_receiving_layout,mVoiceChatReceivingFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.show(mVoiceChatReceivingFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void hideVoiceChatReceivingView() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(mVoiceChatReceivingFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * The argument is stored as HideActionButton. Only the first call's value counts, because the
     * fragment is built once: accept passes true and every other path passes false.
     */
    private void showVoiceChatMainView(boolean cameraSwitch) {
        if(mVoiceChatMainFragment==null){
            Bundle bundle = new Bundle();
            bundle.putBoolean("HideActionButton", cameraSwitch);
            mVoiceChatMainFragment=VoiceChatMainFragment.newInstance(bundle);
        }
        if (!mVoiceChatMainFragment.isAdded()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.voice_chat_main_action_layout,mVoiceChatMainFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.show(mVoiceChatMainFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * When custom operations are missing or lack accs support, and slot 1 of the waiter is not yet
     * available, a wait on it starts on a pool thread. handleAcceptCall runs immediately either
     * way.
     */
    public void handleAcceptAndJoin() {
        VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
        if((videoChatCustomOperation == null || !videoChatCustomOperation.supportAccs()) && !waiter.isAvailavle(1)){
            WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                @Override
                public void run() {
                    waiter.wait(1);
                }
            });
        }
        handleAcceptCall();
    }

    /**
     * Sends the accept, calls setupTime, swaps the incoming fragment for the main one, clears the
     * reject label, then slides the three incoming controls away over 500 ms.
     */
    public void handleAcceptCall() {
        sendAcceptMsg(channelId);
        VChatEngineManager.getInstance().setupTime();
        hideVoiceChatReceivingView();
        showVoiceChatMainView(true);
        float offset = mWidthPixels;
        float density = mDensity;

        mVoiceChatRejectTv.setText("");

        // For example, a width of 1080 px at density 3 gives (1080 − 432) / 2 − 97.5 = 226.5, cast
        // to 226 px to the right.
        double rejectTranslationX = (offset-144*density)/2 - 32.5*density;
        mVoiceChatRejectTv.animate().translationXBy((int)rejectTranslationX).setDuration(500).start();

        // At density 3, 22 dp is 66 px. The muter moves 66 px left and hands-free 66 px right, and
        // both move 134 dp (402 px) down.
        int handFreeX = (int)(22*density);
        float muterAnimationTranslationX = -(handFreeX);
        float muterAnimationTranslationY =  134*density;

        ViewPropertyAnimator muterAnimator = mVoiceActionMuter.animate().translationYBy((int)(muterAnimationTranslationY)).translationXBy((int)(muterAnimationTranslationX)).setDuration(500);
        muterAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {}
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}

        });

        muterAnimator.start();


        float handFreeAnimationTranslationX = handFreeX;
        float handFreeAnimationTranslationY =  134*density;
        ViewPropertyAnimator handFreeAnimator = mActionHandFree.animate().translationYBy((int)handFreeAnimationTranslationY).translationXBy((int)handFreeAnimationTranslationX).setDuration(500);
        handFreeAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                mActionHandFree.setVisibility(View.GONE);
                mVoiceActionMuter.setVisibility(View.GONE);
                mVoiceChatRejectTv.setVisibility(View.GONE);
                if(mVoiceChatMainFragment!=null){
                    mVoiceChatMainFragment.showAnimationButton();
                }
            }
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}

        });

        handFreeAnimator.start();
    }

    private void sendAcceptMsg(String channelId) {
        VideoChatPresenter.getInstance().sendVoiceChatAcceptMsg(channelId, mTargetId);
    }

    /**
     * Announces the cancel by local broadcast, with the room and the target taken from the intent,
     * then finishes. The calling fragment must exist; callers reach this only while it is visible.
     * finish only schedules teardown, so stopping the ring afterwards still runs.
     */
    private void handleCancelVideoChat() {
        Intent intent = new Intent(ACTION_CALL_CANCEL);
        intent.putExtra(EXTRA_VIDEO_CHAT_ROOM_ID, channelId);
        intent.putExtra(EXTRA_TARGET_ID, getIntent().getStringExtra(EXTRA_TARGET_ID));
        LocalBroadcastManager.getInstance(SysUtil.getApplication()).sendBroadcast(intent);
        handleFinish();
        mVoiceChatCallingFragment.stopReceivingPlayer();
    }

    public void sendCancelMsg() {
        VideoChatPresenter.getInstance().sendVoiceChatCancelMsg(channelId, getString(R.string.video_chat_canceled_by_peer), mTargetId);
    }


    /**
     * Runs only for outgoing and auto-answer calls, off the UI thread. With a channel ID it waits
     * on slot 1. Without one, it hashes the user ID, the peer and the current time into a
     * temporary ID. It then waits on slot 1 when custom operations are missing or lack accs
     * support, and finally on slot 0.
     */
    private void handleVideoCall() {
        if (mOpenType == TYPE_CALL || mOpenType == TYPE_RECEIVE_AUTO) {
            WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                @Override
                public void run() {
                    VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
                    if (!TextUtils.isEmpty(channelId)) {
                        waiter.wait(1);
                    } else {
                        String channelIdTemp = WXUtil.getMD5Value((getLongUserIdByUserContext() + mTargetId + System.currentTimeMillis()));
                        if(videoChatCustomOperation == null || !videoChatCustomOperation.supportAccs()){
                            waiter.wait(1);
                        }
                        waiter.wait(0);
                    }
                }
            });
        }
    }

    /**
     * Shows the banner and hides it three seconds later unless the screen is finishing; it does
     * nothing when the banner was never found.
     */
    public void showNotification(String message) {
        if (mVideoChatNotification != null) {
            mVideoChatNotification.setText(message);
            mVideoChatNotification.setVisibility(View.VISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isFinishing()){
                        mVideoChatNotification.setVisibility(View.GONE);
                    }

                }
            }, 3000);
        }
    }

    /**
     * Shows the banner, then calls handleFinish two seconds later, whose isFinishing check makes a
     * repeat call do nothing.
     */
    public void showNotificationAndFinish(String message) {
        mVideoChatNotification.setText(message);
        mVideoChatNotification.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleFinish();
            }
        }, 2000);
    }

    /**
     * A switch to the commu_net or commu_wap type raises the warning dialog; other types are
     * ignored.
     */
    private ICommuStateListener mICommuStateListener = new ICommuStateListener() {
        @Override
        public void onCommuTypeChange(WXType.WXCommuType wxCommuType) {
            if (wxCommuType == WXType.WXCommuType.commu_net || wxCommuType == WXType.WXCommuType.commu_wap) {
                showMobileWarnDialog();
            }
        }
    };

    /**
     * synchronized together with the flag keeps only one dialog open. The positive button keeps
     * the call. The negative button hangs up and finishes after a two-second notice.
     */
    private synchronized void showMobileWarnDialog() {
        if (!mIsShowNetWarnDialog) {
            mIsShowNetWarnDialog = true;
        } else {
            return;
        }
        AlertDialog.Builder multiDialog = new AlertDialog.Builder(this);
        multiDialog.setMessage(getString(R.string.aliwx_confirm_by_not_wifi))
                .setCancelable(false)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        mIsShowNetWarnDialog = false;
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mIsShowNetWarnDialog = false;
                        handleHangup();
                        showNotificationAndFinish(getString(R.string.audio_chat_finish));
                        dialog.cancel();
                    }
                });
        multiDialog.create().show();

    }


    /**
     * Disconnect code -3 ends the call through finishAll. Other codes and the reconnect events are
     * ignored.
     */
    private IYWConnectionListener mIYWConnectionListener = new IYWConnectionListener() {

        @Override
        public void onDisconnect(int errorCode, String description) {
            if (-3 == errorCode) {
                finishAll();
            }
        }

        @Override
        public void onReConnected() {
        }

        @Override
        public void onReConnecting() {
        }
    };



    /**
     * On a home press, once the engine timer has started and custom operations exist, overlay
     * permission is requested: a grant switches to the float window, and a refusal posts the
     * notification. Without custom operations, or before the timer starts, the notification is
     * posted directly.
     */
    private void handleHomeKeyEvent() {
        if (VChatEngineManager.getInstance().isTimerStarted()) {
            VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
            if (videoChatCustomOperation != null) {
                IWxCallback iWxCallback = new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        handleSwitchScreenInternal();
                    }

                    @Override
                    public void onError(int errCode, String description) {
                        onHomeNotification();

                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                };
                videoChatCustomOperation.requestCustomPermission(this, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, getString(R.string.request_floatting_win_permission_notify), iWxCallback);
            } else {
                onHomeNotification();
            }
        } else {
            onHomeNotification();
        }
    }

    /**
     * Posts an ongoing-call notification that reopens this screen with TYPE_ZOOM. The ID is the
     * base plus the app key hash when a core exists, then the absolute value mod 100000; for
     * example, a sum of −123456 gives 23456.
     */
    private void onHomeNotification() {
        int requestCode = Video_Chat_Notification_RequestCode;
        int notifyId = requestCode;
        if(mYWIMCore != null){
            String appKey = mYWIMCore.getAppKey();
            notifyId = requestCode + appKey.hashCode();
        }

        notifyId = Math.abs(notifyId) % 100000;
        // Window mode is set on the engine; onResume clears it again when the screen returns.
        VChatEngineManager.getInstance().setInWindowMode(true);
        String titleName = getIntent().getStringExtra(EXTRA_VIDEO_CHAT_NICK);
        Intent intent = new Intent(SysUtil.getApplication(), VoiceChatActivity.class);
        intent.putExtra(EXTRA_CALLING_TYPE, CALLING_TYPE_VIDEO);
        intent.putExtra(EXTRA_CHANNEL_ID, VChatEngineManager.getInstance().getChannelId());
        intent.putExtra(EXTRA_OPEN_TYPE, TYPE_ZOOM);
        intent.putExtra(EXTRA_TARGET_ID, VChatEngineManager.getInstance().getTargetId());
        intent.putExtra("user_context", mUserContext);
        intent.putExtra(EXTRA_VIDEO_CHAT_NICK, mNick);
        intent.putExtra(EXTRA_VIDEO_CHAT_AvatarUrl, getIntent().getStringExtra(EXTRA_VIDEO_CHAT_AvatarUrl));
        intent.putExtra(VoiceChatActivity.EXTRA_IS_MULTI_CHAT, VChatEngineManager.getInstance().isMultiChat());
        // NEW_TASK lets the intent start the activity from outside an activity context, as a
        // notification does.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
        // When custom operations provide their own notification, the intent is handed to them and
        // the default notification is not built.
        if (videoChatCustomOperation != null && videoChatCustomOperation.enableCustomNotification()) {
            videoChatCustomOperation.showCustomNotification(notifyId, intent, titleName, "语音聊天中，轻击以继续");
            return;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(this, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(getString(R.string.audio_chat_progress));
        if (videoChatCustomOperation != null) {
            builder.setSmallIcon(videoChatCustomOperation.getAppIconResId());
        } else {
            builder.setSmallIcon(getApplicationInfo().icon);
        }
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        builder.setSound(null);
        builder.setVibrate(null);
        builder.setContentTitle(titleName);
        builder.setContentText(getString(R.string.audio_chat_progress));
        Notification notify = builder.build();
        // FLAG_NO_CLEAR keeps the notification through clear-all, auto-cancel removes it on tap,
        // and the "push" tag matches cancelNotification.
        notify.flags |= Notification.FLAG_NO_CLEAR;

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Failures to post are printed and otherwise ignored.
        try {
            mNotificationManager.notify("push", notifyId, notify);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the reason extra of the close-system-dialogs broadcast: "homekey" calls
     * handleHomeKeyEvent, while "recentapps" and other reasons are ignored.
     */
    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";// home key
        static final String SYSTEM_RECENT_APPS = "recentapps";// long home key

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null) {
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        handleHomeKeyEvent();
                    } else if (reason.equals(SYSTEM_RECENT_APPS)) {
                    }
                }
            }
        }

    }

    /**
     * Cancels with the same tag and ID formula as onHomeNotification. It does nothing while
     * mYWIMCore is null, and errors are printed.
     */
    private void cancelNotification() {
        try {
            if (mYWIMCore != null) {
                String appKey = mYWIMCore.getAppKey();
                int notifyId = appKey.hashCode() + Video_Chat_Notification_RequestCode;
                notifyId = Math.abs(notifyId) % 100000;
                NotificationManager mNotificationManager = (NotificationManager) SysUtil.getApplication()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if (mNotificationManager != null) {
                    try {
                        mNotificationManager.cancel("push", notifyId);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * Speaker route: normal mode first, then speakerphone on. It does nothing while the audio
     * manager is null, and errors are printed.
     */
    private void changeToSpeaker() {
        try{
            if (mAudioManager != null) {
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                mAudioManager.setSpeakerphoneOn(true);
            }
        }catch(Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Headset route: the speakerphone is turned off before communication mode is set. It does
     * nothing while the audio manager is null, and errors are printed.
     */
    private void changeToHeadset() {
        try{
            if (mAudioManager != null) {
                mAudioManager.setSpeakerphoneOn(false);
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        }catch(Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * Returns an empty string when no user context is set; that value then flows into the engine
     * setup and the call log.
     */
    private String getLongUserIdByUserContext() {
        if (mUserContext != null) {
            return mUserContext.getLongUserId();
        } else {
            return "";
        }
    }

    /**
     * True while any of the three fragments is visible.
     */
    public boolean isCalling() {
        if (mVoiceChatCallingFragment != null && mVoiceChatCallingFragment.isVisible()) {
            return true;
        }
        if (mVoiceChatReceivingFragment != null && mVoiceChatReceivingFragment.isVisible()) {
            return true;
        }
        if (mVoiceChatMainFragment != null && mVoiceChatMainFragment.isVisible()) {
            return true;
        }
        return false;
    }

    /**
     * 切换到小窗口显示
     */
    public void handleSwitchScreen() {
        // With custom operations, overlay permission is requested before switching, and on an
        // error the screen stays as it is. Without custom operations it switches directly.
        VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
        if (videoChatCustomOperation != null) {
            IWxCallback iWxCallback = new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    handleSwitchScreenInternal();
                }

                @Override
                public void onError(int errCode, String description) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(VoiceChatActivity.this.isFinishing()){
                                return;
                            }
                        }
                    });
                }

                @Override
                public void onProgress(int progress) {

                }
            };
            videoChatCustomOperation.requestCustomPermission(this, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, "当您使用语音通话小窗时需要系统授权权限", iWxCallback);
        } else {
            handleSwitchScreenInternal();
        }
    }


    /**
     * Window mode must be set before handleFinish copies it, so no finish broadcast goes out and
     * onDestroy takes its window-mode branch. The float view is given the application context
     * rather than this activity.
     */
    public void handleSwitchScreenInternal() {
        VChatEngineManager.getInstance().setInWindowMode(true);
        VoiceChatFloatViewManager.getInstance().createFloatView(SysUtil.getApplication(),mUserContext,mNick,getIntent().getStringExtra(EXTRA_VIDEO_CHAT_AvatarUrl));
        handleFinish();
    }
}
