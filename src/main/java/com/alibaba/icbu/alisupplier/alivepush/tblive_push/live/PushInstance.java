/*
 * Wraps one TBMediaSDKEngine for an anchor's live push. The constructor starts a background
 * handler thread and then creates and initialises the engine from the Config's app key and user
 * id. Engine callbacks (connection state, errors, Bluetooth, link-mic events, camera brightness
 * support) are re-posted through Activity.runOnUiThread to whichever listener is set when they
 * run. The expected call order is getView to make the preview parent, then onStart to start
 * preview, then startLive; onStop stops both, and the next onStart resumes the same room. The
 * flags mHasPreview, mHasStarted and mHasStop make repeated lifecycle calls harmless.
 */
package com.alibaba.icbu.alisupplier.alivepush.tblive_push.live;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.icbu.alisupplier.alivepush.tblive_push.common.IAppConfig;
import com.alibaba.icbu.alisupplier.alivepush.tblive_push.common.IUserConfig;
import com.taobao.artc.api.ArtcEngine;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcExternalAudioProcess;
import com.taobao.artc.api.ArtcExternalVideoProcess;
import com.taobao.artc.api.ArtcStats;
import com.taobao.artc.api.ArtcVideoLayout;
import com.taobao.artc.api.IArtcCameraHandle;
import com.taobao.artc.utils.ArtcLog;
import com.taobao.living.api.TBConstants;
import com.taobao.living.api.TBLSConfig;
import com.taobao.living.api.TBMediaSDKEngine;
import com.taobao.living.api.TBMediaSDKException;
import com.taobao.living.internal.TBMediaSDKEngineImpl;
import com.taobao.living.utils.TBLSLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import org.webrtc.voiceengine.artc.WebRtcAudioRecord;

public class PushInstance implements Handler.Callback,
                                     TBMediaSDKEngine.IAudioRecordSamplesCallback,
                                     TBMediaSDKEngineImpl.OnLinkMicEventListener,
                                     TBMediaSDKEngineImpl.OnNetworkStatusListener,
                                     TBMediaSDKEngineImpl.OnTBMediaSDKStateListener,
                                     WebRtcAudioRecord.WebRtcAudioRecordSamplesReadyCallback
{

    private static final String TAG = "PushInstance";

    /**
     * Process-wide network quality written by onNetworkStatus: 2 for excellent, 1 for normal, 0
     * for worse. It is static, so every instance shares the latest value, and it stays at 1 until
     * a status arrives.
     */
    public static int sNETWORK_LEVEL = 1;

    public static final int CAMERA_CLOSE = -1;
    public static final int CAMERA_FRONT = 1;
    public static final int CAMERA_BACK  = 2;

    public static final int LIVE_STATUS_LIVE = 0;
    public static final int LIVE_STATUS_END = 1;
    public static final int LIVE_STATUS_PAUSE = 3;
    public static final int LIVE_STATUS_UNSTART = 4;

    private Activity mContext;
    private Config mConfig;
    private TBConstants.Role mRole;
    private TBConstants.PushStreamMode mPushStreamMode = TBConstants.PushStreamMode.MODE_RTMP;

    private boolean mIsLandscape;
    private boolean mIs720;

    private TBMediaSDKEngine mTBMediaSDK;

    private int mEnv = 0;

    /**
     * Lifecycle flags. mHasPreview is true between a successful startPreview and onStop.
     * mHasStarted is true only after startLive succeeds. mHasStop is set when stopLive succeeds,
     * and it tells the next onStart to restart the push.
     */
    private boolean mHasPreview;
    private boolean mHasStarted;
    private boolean mHasStop;

    private RelativeLayout mParent;

    /**
     * Remembered by startLive even when the start fails, so onStart can push again to the same
     * room after a stop.
     */
    private String mRoomUrl;
    private String mRoomId;
    /**
     * Latest frame delivered by onVideoFrame; it stays null until the engine sends the first
     * frame.
     */
    private ArtcExternalVideoProcess.VideoFrame mVideoFrame;

    private long             mVideoFrameIndex = 0;
    private boolean          mEnableItemRecgnizer;
    private HashSet<Long>    mItems           = new HashSet<>();
    private boolean          mIsBeatyOn       = false;

    //item recognizer
    public static final int MSG_ITEM_RECOGNIZER_PROCESS = 1000;

    /**
     * Bound to the looper of mHandlerThread with this class as callback, so its messages are
     * handled off the UI thread in handleMessage.
     */
    private Handler       mItemRecognizerHandler;
    private HandlerThread mHandlerThread;

    private IPushStatusListener             mPushStatusListener;
    private ILinkMicStatusListener          mLinkMicStatusListeners;
    private IPushCameraLightListener        mPushCameraLightListener;
    private Runnable                        mCompositorChangedCallback;

    /**
     * Holds the app and user configuration read by getTBMediaSDKConfig; both must be non-null
     * before a PushInstance is constructed, because the engine is configured inside the
     * constructor.
     */
    public static class Config {
        IAppConfig mAppConfig;
        IUserConfig mUserConfig;

        public static class Builder {
            IAppConfig mAppConfig;
            IUserConfig mUserConfig;

            public Builder setAppConfig(IAppConfig appConfig) {
                mAppConfig = appConfig;
                return this;
            }

            public Builder setUserConfig(IUserConfig userConfig) {
                mUserConfig = userConfig;
                return this;
            }

            /**
             * Copies the builder's current references into a new Config, so later builder setters
             * do not change a Config already built.
             */
            public Config builder() {
                Config config = new Config();
                config.mAppConfig = mAppConfig;
                config.mUserConfig = mUserConfig;

                return config;
            }
        }
    }

    /**
     * The role argument is stored, but the engine is created inside this constructor by init(),
     * which always configures it as anchor.
     */
    public PushInstance(Activity context,
                        Config config,
                        TBConstants.Role role,
                        boolean isLandscape,
                        boolean is720,
                        boolean enableItemRecgnizer,
                        TBConstants.PushStreamMode pushStreamMode,
                        int env) {
        mContext = context;
        mConfig = config;
        mRole = role;
        mIsLandscape = isLandscape;
        mIs720 = is720;
        mEnv = env;
        mPushStreamMode = pushStreamMode;
        mEnableItemRecgnizer = enableItemRecgnizer;

        // The thread is started before the Handler is created because getLooper() needs a running
        // thread. destroy() is what quits it.
        mHandlerThread = new HandlerThread("ItemRecognizer");
        mHandlerThread.start();
        mItemRecognizerHandler = new Handler(mHandlerThread.getLooper(), this);

        // Must run after every field above is set, since building the engine config reads mConfig,
        // mIsLandscape, mIs720, mEnv and mPushStreamMode.
        init();
    }

    /**
     * Runs on the ItemRecognizer thread. A MSG_ITEM_RECOGNIZER_PROCESS message whose obj is a
     * VideoFrame goes to process; any other message or payload is ignored. Returning false lets
     * the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ITEM_RECOGNIZER_PROCESS:
                if(msg.obj instanceof ArtcExternalVideoProcess.VideoFrame) {
                    ArtcExternalVideoProcess.VideoFrame videoFrame = (ArtcExternalVideoProcess.VideoFrame) msg.obj;
                    process(videoFrame);
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onTBMediaSDKState(TBConstants.TBMediaSDKState tbMediaSDKState) {
        // Maps three engine states to onSuccess, onConnectionInterrupted and onError; other states
        // are ignored. The outer null check avoids posting when no listener is set. The inner
        // check is needed because destroy() may clear the listener before the posted Runnable
        // runs.
        switch (tbMediaSDKState) {
            case TBMediaSDKStateConnected:
                if (mContext != null) {
                    if(null == mPushStatusListener) {
                        break;
                    }

                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mPushStatusListener) {
                                mPushStatusListener.onSuccess();
                            }
                        }
                    });
                }
                break;
            case TBMediaSDKStateConnectionRetry:
                if (mContext != null) {
                    if(null == mPushStatusListener) {
                        break;
                    }

                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mPushStatusListener) {
                                mPushStatusListener.onConnectionInterrupted();
                            }
                        }
                    });
                }
                break;
            case TBMediaSDKStateError:
                if (mContext != null) {
                    if(null == mPushStatusListener) {
                        break;
                    }

                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mPushStatusListener) {
                                mPushStatusListener.onError();
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTBMediaSDKError(Map map) {

        if (mContext != null) {
            if(null == mPushStatusListener) {
                return;
            }

            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mPushStatusListener) {
                        mPushStatusListener.onError();
                    }
                }
            });
        }

    }

    @Override
    public void onBlueToothDeviceConnected() {
        if (mContext != null) {
            if(null == mPushStatusListener) {
                return;
            }

            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mPushStatusListener) {
                        mPushStatusListener.onBlueToothDeviceConnected();
                    }
                }
            });
        }
    }

    @Override
    public void onBlueToothDeviceDisconnected() {
        if (mContext != null) {
            if(null == mPushStatusListener) {
                return;
            }

            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mPushStatusListener) {
                        mPushStatusListener.onBlueToothDeviceDisconnected();
                    }
                }
            });
        }
    }

    /**
     * Returns the most recent frame, or null before any has arrived; no copy is made.
     */
    public ArtcExternalVideoProcess.VideoFrame getVideoFrame() {
        return mVideoFrame;
    }

    @Override
    public void onVideoFrame(ArtcExternalVideoProcess.VideoFrame videoFrame) {
        mVideoFrameIndex ++;
        mVideoFrame = videoFrame;
    }

    private void process(ArtcExternalVideoProcess.VideoFrame videoFrame) {
    }

    @Override
    public void audioRecordSamplesCallback(ArtcExternalAudioProcess.AudioFrame audioFrame) {
    }



    /**
     * The buffer is sized by getByteCount, so copyPixelsToBuffer fills it exactly in the bitmap's
     * own pixel layout. For a 100 by 100 ARGB_8888 bitmap that is 100 * 100 * 4 = 40000 bytes.
     * ByteBuffer.allocate makes a heap buffer, so array() returns its backing array without
     * copying.
     */
    private static byte[] getPixelsRGBA(Bitmap bitmap) {
        // calculate how many bytes our image consists of
        int bytes = bitmap.getByteCount();
        ByteBuffer buffer = ByteBuffer.allocate(bytes); // Create a new buffer
        bitmap.copyPixelsToBuffer(buffer); // Move the byte data to the buffer
        byte[] temp = buffer.array(); // Get the underlying array containing the data.
        return temp;
    }

    @Override
    public void onNetworkStatus(TBConstants.TBMediaSDKNetworkStauts status) {
        // Statuses other than these three leave sNETWORK_LEVEL unchanged.
        switch (status) {
            case TBMediaSDKNetworkExcellent:
                sNETWORK_LEVEL = 2;
                break;
            case TBMediaSDKNetworkNormal:
                sNETWORK_LEVEL = 1;
                break;
            case TBMediaSDKNetworkWorse:
                sNETWORK_LEVEL = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the caller, and every method is invoked on the UI thread. Of these, only
     * onSuccess, onError, onConnectionInterrupted and the two Bluetooth methods are called from
     * this class.
     */
    public interface IPushStatusListener {
        public void onSuccess();
        public void onError();
        public void onConnectionInterrupted();
        public void onConnectionLost();
        public void onPoorPerformanceOfCameraCapture();
        public void onBlueToothDeviceConnected();
        public void onBlueToothDeviceDisconnected();
    }

    public interface IPushCameraLightListener {
        public void onAdjustBrightnessSupport(int status);
    }

    public void setPushCameraLightListener(IPushCameraLightListener listener) {
        mPushCameraLightListener = listener;
    }

    /**
     * Each method is called on the UI thread from handleLinkLiveEvent, after a null check made at
     * run time.
     */
    public interface ILinkMicStatusListener {
        public void onLinkMicRequested(String peerId, String extension);
        public void onRemoteCancel();
        public void onFansAccepted(String peerId, int role);
        public void onFansReject(String peerId);
        public void onPeerEndLinkMic(String peerId);
        public void onLinkCallFailed(String peerId);
        public void onLinkTimeOut();
    }

    @Override
    public void handleLinkLiveEvent(TBConstants.VCLinkLiveEvent vcLinkLiveEvent, Map map) {
        // An incoming call reads peerId and extension from the map right away, on the calling
        // thread. The other branches read the map inside the Runnable, on the UI thread. Events
        // not listed here are ignored.
        if (vcLinkLiveEvent == TBConstants.VCLinkLiveEvent.VCLinkLiveLocalCalled) {

            final String peerId = (String) map.get("peerId");
            final String extension = (String) map.get("extension");

            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mLinkMicStatusListeners) {
                        mLinkMicStatusListeners.onLinkMicRequested(peerId, extension);
                    }
                }
            });
        }
        else if (vcLinkLiveEvent == TBConstants.VCLinkLiveEvent.VCLinkLiveRemoteAccept) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mLinkMicStatusListeners) {
                        String peerId = (String) map.get("peerId");
                        // The map must carry an Integer under peerRole, because it is unboxed to
                        // int when passed to onFansAccepted.
                        Integer role = (Integer) map.get("peerRole");
                        mLinkMicStatusListeners.onFansAccepted(peerId, role);
                    }
                }
            });
        }
        else if (vcLinkLiveEvent == TBConstants.VCLinkLiveEvent.VCLinkLiveRemoteReject) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mLinkMicStatusListeners) {
                        String peerId = (String) map.get("peerId");
                        mLinkMicStatusListeners.onFansReject(peerId);
                    }
                }
            });
        }
        else if (vcLinkLiveEvent == TBConstants.VCLinkLiveEvent.VCLinkLiveRemoteEnd) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mLinkMicStatusListeners) {
                        String peerId = (String) map.get("peerId");
                        mLinkMicStatusListeners.onPeerEndLinkMic(peerId);
                    }
                }
            });
        }
        else if (vcLinkLiveEvent == TBConstants.VCLinkLiveEvent.VCLinkLiveLocalCallFailed) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mLinkMicStatusListeners) {
                        String peerId = (String) map.get("peerId");
                        mLinkMicStatusListeners.onLinkCallFailed(peerId);
                    }
                }
            });
        }
        else if (vcLinkLiveEvent == TBConstants.VCLinkLiveEvent.VCLinkLiveLocalCallTimeOut) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mLinkMicStatusListeners) {
                        mLinkMicStatusListeners.onLinkTimeOut();
                    }
                }
            });
        }
        else if (vcLinkLiveEvent == TBConstants.VCLinkLiveEvent.VCLinkLiveRemoteCancel) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mLinkMicStatusListeners) {
                        mLinkMicStatusListeners.onRemoteCancel();
                    }
                }
            });
        }
    }

    @Override
    public void onRtcStats(ArtcStats artcStats) {

    }

    @Override
    public void onVideoFpsTooSlow() {

    }

    @Override
    public void onTBMediaSDKLiveChannelId(String channelId) {

    }

    @Override
    public void onTBLiveEncoderSoftware(boolean software) {

    }

    @Override
    public void onWebRtcAudioRecordSamplesReady(WebRtcAudioRecord.AudioSamples audioSamples) {

    }

    /**
     * Builds a two-rect layout with the local stream first and the peer stream second. In
     * landscape the two rects are identical except for their first argument and stream id.
     * Portrait gives the local stream the 1000 by 1000 rect and the peer a 250 by 250 one. Nothing
     * happens if the engine is absent.
     */
    public void setVideoLayout(String localStreamId, String peerStreamId, boolean isLandscape) {
        if (mTBMediaSDK != null) {

            ArtcVideoLayout videoLayout = new ArtcVideoLayout();
            ArrayList<ArtcVideoLayout.ArtcVideoRect> rects = new ArrayList<>();
            if (isLandscape) {
                //横屏本地摄像头在左
                ArtcVideoLayout.ArtcVideoRect localRect = videoLayout.new ArtcVideoRect(0, 150, 1, 500, 500, localStreamId);
                rects.add(localRect);
                //横屏连麦者摄像头在右
                ArtcVideoLayout.ArtcVideoRect peerRect = videoLayout.new ArtcVideoRect(500, 150, 1, 500, 500, peerStreamId);
                rects.add(peerRect);

                videoLayout.desc = rects;
                videoLayout.bg_color = 0x00;
                mTBMediaSDK.setVideoLayout(videoLayout);
            }
            else {
                //竖屏本地摄像头全屏
                ArtcVideoLayout.ArtcVideoRect localRect = videoLayout.new ArtcVideoRect(0, 0, 0, 1000, 1000, localStreamId);
                rects.add(localRect);
                //竖屏连麦者摄像头在小窗
                ArtcVideoLayout.ArtcVideoRect peerRect = videoLayout.new ArtcVideoRect(700, 680, 1, 250, 250, peerStreamId);
                rects.add(peerRect);

                videoLayout.desc = rects;
                videoLayout.bg_color = 0x00;
                mTBMediaSDK.setVideoLayout(videoLayout);
            }
        }
    }

    public void setPushStatusListener(IPushStatusListener pushStatusListener) {
        mPushStatusListener = pushStatusListener;
    }

    public void setLinkMicStatusListeners(ILinkMicStatusListener linkMicStatusListeners) {
        mLinkMicStatusListeners = linkMicStatusListeners;
    }

    /**
     * Any Throwable thrown by the hardware check is swallowed, and the method then reports true.
     */
    public static boolean isHWCodecSupported() {
        try {
            return ArtcEngine.isHardwareVideoSupported();
        } catch (
                Throwable e) {}
        return true;
    }

    /**
     * Each call makes a new RelativeLayout the size of the display in pixels and replaces mParent.
     * The preview therefore attaches to the layout from the latest call, so call this before
     * onStart.
     */
    public View getView() {
        mParent = new RelativeLayout(mContext);

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dm.widthPixels,
                dm.heightPixels);
        mParent.setLayoutParams(params);

        return mParent;
    }

    /**
     * This instance is passed as the engine's three listeners. When reached from the constructor,
     * mCompositorChangedCallback is still null; a later setCompositorChangedCallback forwards its
     * value straight to the engine.
     */
    private void initTBMediaSDKLive(boolean isAnchor){
        mTBMediaSDK = TBMediaSDKEngine.create(mContext, getTBMediaSDKConfig(isAnchor),
                this, this, this);
        mTBMediaSDK.setCompositorChangedCallback(mCompositorChangedCallback);
        mTBMediaSDK.init();
        // Brightness-support reports are moved to the UI thread and dropped when no camera light
        // listener is set at that moment.
        mTBMediaSDK.registCameraCallback(new IArtcCameraHandle() {
            @Override
            public void onAdjustBrightnessSupport(final int status) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mPushCameraLightListener) {
                            mPushCameraLightListener.onAdjustBrightnessSupport(status);
                        }
                    }
                });
            }
        });

        if (mTBMediaSDK != null) {
            mTBMediaSDK.setOnAudioSamplesReady(this);
        }
    }

    private TBLSConfig getTBMediaSDKConfig(boolean isAnchor) {
        TBLSConfig.Builder builder = new TBLSConfig.Builder();
        // Turns on ArtcLog printing and tlog output globally, as a side effect of building the
        // config.
        ArtcLog.setPrintLog(true);
        ArtcLog.setUseTlog(true);
        // Hardware encoding is enabled unless SoftEncodeModelUtils asks for software encoding.
        // is720 selects HighDefinition, otherwise StandardDefinition. Link-mic calls time out
        // after 20 seconds.
        builder.setAppKey(mConfig.mAppConfig.getAppKey())
                .setServiceName("taobao_live")
                .setSupportBeauty(true)
                .setRole(isAnchor ? TBConstants.Role.ANCHOR
                                  : TBConstants.Role.FANS)
                .setLocalUserId(mConfig.mUserConfig.getUserInfo().mUserId)
                .setPushStreamMode(mPushStreamMode)
                .setIsLandscape(mIsLandscape)
                .setCallTimeoutSec(20)
                .setEnv(mEnv)
                .setEnableHwcode(!SoftEncodeModelUtils.needSoftEncode())
                .setVideoDefinition(mIs720 ? TBConstants.VideoDefinition.HighDefinition
                                    : TBConstants.VideoDefinition.StandardDefinition);
        return builder.build();
    }

    private void init() {
        initTBMediaSDKLive(true);
    }

    /**
     * Does nothing without an engine, and an ArtcException from the engine is swallowed, so the
     * caller cannot tell whether the level was applied.
     */
    public void setCameraBrightness(int level) {
        if (mTBMediaSDK != null) {
            try {
                mTBMediaSDK.setCameraBrightness(level);
            } catch (ArtcException e) {

            }
        }
    }

    public boolean isBeautyAvailable() {
        if (mTBMediaSDK != null) {
            return mTBMediaSDK.isFaceBeautyAvaliable();
        }
        return false;
    }

    /**
     * The flag is stored even when there is no engine, so refreshBeaty can apply the last
     * requested state later.
     */
    public void enableBeauty(boolean enable) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setFaceBeautyEnable(enable);
        }
        mIsBeatyOn = enable;
    }

    /**
     * Sends the stored beauty flag to the engine again.
     */
    public void refreshBeaty() {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setFaceBeautyEnable(mIsBeatyOn);
        }
    }

    public void enableCameraMirror(boolean isMirror) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setFrontCameraMirrored(isMirror);
        }
    }

    public void switchCamera() {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.switchCamera();
        }
    }

    /**
     * The request is silently ignored when the engine reports that the camera light is
     * unavailable.
     */
    public void enableCameraLight(boolean enable) {
        if ((mTBMediaSDK != null) && mTBMediaSDK.checkCameraLight()) {
            mTBMediaSDK.enableCameraLight(enable);
        }
    }

    public boolean isFrontFacingCamera() {
        if (mTBMediaSDK != null) {
            return mTBMediaSDK.isFrontFacingCamera();
        }
        return false;
    }

    /**
     * A second call while live does nothing. mHasStarted is set only when the engine call
     * succeeds, so a failed start can be retried with another call.
     */
    public void startLive(final String liveId, final String pushUrl) {
        if (mHasStarted) {
            return;
        }

        mRoomId = liveId;
        mRoomUrl = pushUrl;

        if (mTBMediaSDK != null) {
            try {
                mTBMediaSDK.startLive(liveId, pushUrl);
                mHasStarted = true;
            } catch (TBMediaSDKException e) {
                TBLSLog.e(TAG, "error", e);
            }
        }
    }

    /**
     * Runs only while live. On success it sets mHasStop so the next onStart pushes again. On an
     * exception the flags are left unchanged and the push still counts as started.
     */
    public void stopLive() {
        if (mTBMediaSDK != null) {
            if (mHasStarted){
                try {
                    mTBMediaSDK.stopLive();
                    mHasStop = true;
                    mHasStarted = false;
                } catch (TBMediaSDKException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Forwards to the engine with null as its third argument; no effect without an engine.
     */
    public void startLinkLiveWithPeer(String peerId, int peerRole, String extension) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.startLinkLiveWithPeer(peerId, peerRole, null, extension);
        }
    }

    public void setRemoteRenderView(final RelativeLayout remoteRenderFrameLayout) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setRemoteRenderView(remoteRenderFrameLayout);
        }
    }

    public void endLinkLiveWithPeer(String peerId) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.endLinkLiveWithPeer(peerId, null, null);
        }
    }

    public void cancelLinkLiveWithPeer(String peerId) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.cancelLinkLiveWithPeer(peerId, null, null);
        }
    }

    public void respondToLinkLiveCall(String peerId, boolean isAccept) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.respondToLinkLiveCall(peerId, isAccept, null, null);
        }
    }

    /**
     * The callback is kept so it is in place for the engine, and it is also forwarded straight to
     * the engine when one exists.
     */
    public void setCompositorChangedCallback(Runnable compositorChangedCallback) {
        mCompositorChangedCallback = compositorChangedCallback;
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setCompositorChangedCallback(compositorChangedCallback);
        }
    }

    /**
     * Has no null guard; it relies on the engine that the constructor created.
     */
    public Object getCompositor() {
        return mTBMediaSDK.getCompositor();
    }

    ///////////////life cycle method/////////////////////
    public void onStart(String pushUrl) {
        // Preview starts once and is not started again until onStop clears mHasPreview. It uses
        // mParent from getView.
        if (mTBMediaSDK != null && !mHasPreview){
            try {
                mTBMediaSDK.startPreview(mParent);
                mHasPreview = true;
            } catch (TBMediaSDKException e) {
                TBLSLog.e(TAG, "error", e);
            }
        }

        // Resumes a push stopped by stopLive. A non-empty pushUrl replaces the saved URL,
        // otherwise the previous one is reused; for example, onStart("") after onStop pushes again
        // to the same room and URL. mHasStop is cleared before startLive, so a failed restart is
        // not retried by later onStart calls.
        if (mHasStop) {
            mHasStop = false;
            if (mTBMediaSDK != null) {
                if(!TextUtils.isEmpty(pushUrl)) {
                    mRoomUrl = pushUrl;
                }
                startLive(mRoomId, mRoomUrl);
            }
        }
    }

    /**
     * Acts only while previewing. stopLive sets mHasStop when a push was running, which is what
     * makes the next onStart resume it.
     */
    public void onStop(){
        if (mTBMediaSDK != null && mHasPreview){
            mHasPreview = false;
            mTBMediaSDK.stopPreview();
            stopLive();
        }
    }

    /**
     * Drops pending recognizer messages, quits the handler thread and de-initialises the engine.
     * Clearing the two listeners makes UI Runnables already posted skip their callbacks, because
     * each one checks for null again when it runs.
     */
    public void destroy(){
        if(null != mItemRecognizerHandler) {
            mItemRecognizerHandler.removeCallbacksAndMessages(null);
        }

        if(null != mHandlerThread) {
            mHandlerThread.quit();
        }

        if (mTBMediaSDK != null) {
            mTBMediaSDK.deInit();
        }

        mPushStatusListener = null;
        mLinkMicStatusListeners = null;
    }

    public void onPause() {

    }

    public void onResume() {
    }
}
