/*
 * Creates and drives native video players for Dart over the "flutter.io/DovePlayer" method
 * channel. "create" allocates a texture from the engine renderer, builds a DovePlayerWrap whose
 * Surface draws into it, opens a per-texture event channel, stores the wrap in a map keyed by
 * texture id, and returns that id to Dart. Later calls that carry "textureId" are looked up in the
 * map and dispatched by the private onMethodCall overload, and "stop" releases the player and
 * removes its entry. Detaching from the engine releases every remaining player. Each call first
 * needs a current activity from FlutterBoost.
 */
package com.alibaba.flutter_dove_player;

import android.alibaba.support.util.LogUtil;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.mediaplayer.utils.PreDownloadUtil;
import com.idlefish.flutterboost.FlutterBoost;
import com.taobao.orange.OrangeConfig;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;

public class FlutterDovePlayerPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private static final String TAG = FlutterDovePlayerPlugin.class.getSimpleName() + ModuleConstantUtil.MODULE_NAME;

    private MethodChannel mChannel;

    /**
     * Holds the players, keyed by texture id: entries are added by create, removed by stop, and
     * all released and cleared on detach.
     */
    private final HashMap<Long, DovePlayerWrap> mPlayerWrapHashMap = new HashMap<Long, DovePlayerWrap>();

    /**
     * Supplies the renderer for textures and the Dart executor for event channels; set on attach
     * and cleared on detach.
     */
    private FlutterEngine mFlutterEngine;

    public FlutterDovePlayerPlugin() {
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        mFlutterEngine = binding.getFlutterEngine();
        mChannel = new MethodChannel(binding.getBinaryMessenger(), "flutter.io/DovePlayer");
        mChannel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Unhooks the channel, then releases every player together with its surface and empties
        // the map.
        if (mChannel != null) {
            mChannel.setMethodCallHandler(null);
            mChannel = null;
            mFlutterEngine = null;
        }
        for (DovePlayerWrap playerWrap : mPlayerWrapHashMap.values()) {
            if (playerWrap != null) {
                playerWrap.release();
            }
        }
        mPlayerWrapHashMap.clear();
        LogUtil.d(TAG, "onDetachedFromEngine");
    }

    /**
     * Handles init, create and preCache directly; any other method needs a textureId and goes to
     * the per-player overload.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        LogUtil.v(TAG, "onMethodCall=" + call.method + " result=" + result);
        Activity activity = getActivity();
        // With no current activity, the call is dropped without a reply; create needs the activity
        // to build the player.
        if (activity == null) {
            return;
        }
        switch (call.method) {
            // init needs no native work and answers null.
            case "init":
                // 不需要做
                result.success(null);
                break;
            case "create":
                // The texture entry provides both the id returned to Dart and the SurfaceTexture
                // that the player renders into.
                TextureRegistry.SurfaceTextureEntry textureEntry = mFlutterEngine.getRenderer().createSurfaceTexture();
                // The event channel name ends with the texture id, so id 3 gives
                // "flutter.io/DovePlayer/videoEvents3" and Dart listens per player.
                EventChannel eventChannel = new EventChannel(mFlutterEngine.getDartExecutor(), "flutter.io/DovePlayer/videoEvents"
                        + textureEntry.id());
                VideoParams videoParams = new VideoParams();
                videoParams.videoResources = call.argument("videoResources");
                videoParams.videoId = call.argument("videoId");
                videoParams.videoUrl = call.argument("videoUrl");
                videoParams.scene = call.argument("scene");
                // Boolean.TRUE.equals turns a missing or non-boolean argument into false instead
                // of failing to unbox null.
                videoParams.muted = Boolean.TRUE.equals(call.argument("muted"));
                videoParams.loop = Boolean.TRUE.equals(call.argument("loop"));
                videoParams.isLive = Boolean.TRUE.equals(call.argument("isLive"));
                videoParams.autoPlay = Boolean.TRUE.equals(call.argument("autoPlay"));
                videoParams.extraInfo = call.argument("extraInfo");

                // The wrap owns this Surface and releases it in its release method.
                videoParams.surface = new Surface(textureEntry.surfaceTexture());
                videoParams.surfaceTexture = textureEntry.surfaceTexture();
                videoParams.activity = activity;
                DovePlayerWrap dovePlayerWrap = new DovePlayerWrap(videoParams);
                // This only installs the listener; the player itself is built when Dart starts
                // listening on the channel.
                dovePlayerWrap.setEventChannel(eventChannel);
                long textureId = textureEntry.id();
                // If a texture id is already in the map, the old player and its surface are
                // released before the new player takes that slot.
                if (mPlayerWrapHashMap.containsKey(textureId)) {
                    DovePlayerWrap duplicateOld = mPlayerWrapHashMap.get(textureId);
                    if (null != duplicateOld) {
                        duplicateOld.release();
                    }
                    mPlayerWrapHashMap.remove(textureId);
                    LogUtil.w(TAG, "Duplicate Key textureId=" + textureId);
                }
                mPlayerWrapHashMap.put(textureId, dovePlayerWrap);
                HashMap<String, Object> map = new HashMap<>();
                map.put("textureId", textureId);
                result.success(map);
                LogUtil.d(TAG, "create textureId=" + textureId + " player size=" + mPlayerWrapHashMap.size());
                break;
            case "preCache":
                // A remote config switch, which defaults to "true", can turn pre-caching off; when
                // it is off, the call succeeds without doing any work.
                if (!"true".equalsIgnoreCase(OrangeConfig.getInstance().getConfig("DWInteractive", "FlutterPreLoadEnable", "true"))) {
                    result.success(null);
                    break;
                }
                String videoId = call.argument("videoId");
                String videoResource = call.argument("videoResources");
                // The videoResources JSON takes precedence, and videoId is used only when there
                // are no resources; with neither, nothing is preloaded and the call still
                // succeeds.
                if (!TextUtils.isEmpty(videoResource)) {
                    PreDownloadUtil.preLoadByJson(getActivity(), videoResource, null);
                } else if (!TextUtils.isEmpty(videoId)) {
                    PreDownloadUtil.preLoadByVideoId(getActivity(), videoId, null);
                }
                result.success(null);
                break;
            default:
                if (call.hasArgument("textureId")) {
                    long texture;
                    Object textureObject = call.argument("textureId");
                    // The standard codec delivers Dart ints as Integer or Long depending on their
                    // size; both are normalised here through toString, and any other type breaks
                    // out without a reply.
                    if ((textureObject instanceof Long) || (textureObject instanceof Integer)) {
                        texture = Long.parseLong(textureObject.toString());
                    } else {
                        break;
                    }
                    DovePlayerWrap dovePlayerWrapper = mPlayerWrapHashMap.get(texture);
                    // An unknown id, for example one used after stop, is logged and the call
                    // returns without a reply.
                    if (dovePlayerWrapper == null) {
                        LogUtil.e(TAG, "dovePlayerWrapper == null texture=" + texture + " method=" + call.method);
                        return;
                    }
                    onMethodCall(call, result, texture, dovePlayerWrapper);
                }
                break;
        }
    }

    /**
     * Runs the commands for one player; the null guard answers with an error that carries the
     * texture id.
     */
    private void onMethodCall(MethodCall call, MethodChannel.Result result, long textureId, DovePlayerWrap dovePlayerWrap) {
        if (dovePlayerWrap == null) {
            result.error("onMethodCall", "null==dovePlayerWrap", textureId);
            return;
        }
        switch (call.method) {
            case "play":
                dovePlayerWrap.start();
                result.success(null);
                LogUtil.d(TAG, "play textureId=" + textureId);
                break;
            case "pause":
                dovePlayerWrap.pause();
                result.success(null);
                LogUtil.d(TAG, "pause textureId=" + textureId);
                break;
            case "stop":
                // After stop the player is released and forgotten, so later calls with this id
                // take the unknown-id path.
                dovePlayerWrap.release();
                mPlayerWrapHashMap.remove(textureId);
                result.success(null);
                LogUtil.d(TAG, "stop remove textureId=" + textureId + " player size=" + mPlayerWrapHashMap.size());

                break;
            case "setMute":
                // A missing "muted" argument means unmute.
                Boolean isMute = Boolean.TRUE.equals(call.argument("muted"));
                dovePlayerWrap.setMute(isMute);
                result.success(null);
                LogUtil.d(TAG, "setMute textureId=" + textureId + " muted=" + isMute);
                break;
            case "seekTo":
                // playTime is in seconds as a Double and becomes truncated milliseconds, so
                // 12.3456 gives 12345; any other type, including an integer sent from Dart, is
                // answered with an error.
                Object playbackTime = call.argument("playTime");
                if (playbackTime instanceof Double) {
                    double location = (Double) playbackTime;
                    dovePlayerWrap.seekTo((long) (location * 1000));
                    LogUtil.d(TAG, "seekTo textureId=" + textureId + " location=" + location);
                    result.success(null);
                } else {
                    result.error("onMethodCall", "seekTo !(playTime instanceof Double)", playbackTime);
                }
                LogUtil.d(TAG, "seekTo textureId=" + textureId);
                break;
            default:
                // Unknown per-player methods are answered with notImplemented.
                result.notImplemented();
        }
    }

    /**
     * FlutterBoost's current activity may be null, which onMethodCall checks before it handles any
     * call.
     */
    public Activity getActivity() {
        return FlutterBoost.instance().currentActivity();
    }
}
