/*
 * Flutter plugin that answers Dart calls on a method channel named flutter.io/ifPlayer. A create
 * call makes a surface texture, an event channel named after the texture id and a player from
 * IFPlayerMgr, then stores the player under that id and returns the id as textureId. Every other
 * call must carry a textureId, which is looked up in videoPlayers and routed to the private
 * onMethodCall overload. That overload maps load, play, pause, seekTo, position, stop and setMute
 * onto the player. The activity comes from the activity binding, or from FlutterBoost's current
 * activity when no binding is active.
 */
package com.taobao.ifplayer;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.idlefish.flutterboost.FlutterBoost;
import com.taobao.ifplayer.model.IfPlayerVideoModel;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;

public class IFPlayerPlugin implements FlutterPlugin, ActivityAware,MethodChannel.MethodCallHandler {
    public String TAG = "VideoPlayerPluginNew";
    /**
     * On by default, so each incoming method name is logged at error level.
     */
    public boolean VERBOSE = true;

    /// 在onAttachedToEngine中传过来的FlutterEngine
    FlutterEngine mFlutterEngine;

    /**
     * Set from the activity binding and cleared on detach; read through getActivity, which falls
     * back to FlutterBoost.
     */
    Activity activity;


    MethodChannel channel;

    private static final String CREATE_METHOD = "create";
    private static final String STOP_METHOD = "stop";
    private static final String PLAY_METHOD = "play";
    private static final String PAUSE_METHOD = "pause";
    private static final String SEEK_TO_METHOD = "seekTo";
    private static final String GETPOSITION_METHOD = "position";
    private static final String SET_MUTE = "setMute";
    private static final String LOAD_METHOD = "load";

    /**
     * Players keyed by texture id; entries are added by create and removed only by stop.
     */
    public final HashMap<Long, IFPlayer> videoPlayers = new HashMap<>();

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // Kept because create needs the engine later to make surface textures and event channels.
        mFlutterEngine = flutterPluginBinding.getFlutterEngine();
        channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "flutter.io/ifPlayer");
        channel.a(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Acts only while a channel exists, so a second detach does nothing; the engine reference
        // is dropped along with it.
        if (channel != null) {
            channel.a(null);
            channel = null;
            mFlutterEngine = null;
        }
    }


    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (VERBOSE) {
            Log.e(TAG, "methodName=" + methodCall.method);
        }

        // With no activity the call is dropped: an error reply is sent only when the runtime
        // context reports debug, and otherwise result is never answered.
        if (getActivity() == null) {
            if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                result.error("1", "activity is unavailable", null);
            }
            return;
        }

        switch (methodCall.method) {
            case CREATE_METHOD:
                String source = (String) methodCall.b("dataSource");
                String videoId = (String) methodCall.b("videoId");
                Boolean isVideoLive = (Boolean) methodCall.b("isLive");
                Boolean needMute = (Boolean) methodCall.b("needMute");
                Map<String, String> extraInfo = (Map<String, String>) methodCall.b("extraInfo");
                Map<String, String> extConfig = (Map<String, String>) methodCall.b("extConfig");
                Log.d("VideoPlay@", "set DataSource=" + source);
                String type = extraInfo.get("sub_business_type");
                String videoType = extraInfo.get("video_type");
                String productId = extraInfo.get("product_id");
                String contentId = extraInfo.get("content_id");
                String extraParams = extraInfo.get("extra_params");
                // uu_id becomes the model's content id, while content_id only goes into the
                // extra-info string.
                String uuid = extraInfo.get("uu_id");
                // Absent keys append as the text null. Example: sub_business_type a, video_type b,
                // product_id 1, content_id 2 and extra_params x=y give
                // type:a^video_type:b^product_id:1^content_id:2^x=y.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("type:").append(type).append("^").append("video_type:").append(videoType)
                        .append("^").append("product_id:").append(productId);
                stringBuilder.append("^").append("content_id:").append(contentId);
                // extra_params is appended raw after a ^ separator, and only when non-empty.
                if (!TextUtils.isEmpty(extraParams)) {
                    stringBuilder.append("^").append(extraParams);
                }
                // The texture id names the event channel, keys videoPlayers and is the textureId
                // that Dart sends back with later calls.
                TextureRegistry.SurfaceTextureEntry handle = mFlutterEngine.a().createSurfaceTexture();

                EventChannel eventChannel = new EventChannel(mFlutterEngine.getDartExecutor(),
                        "flutter.io/ifPlayer/videoEvents" + handle.id());

                // The manager also keeps this player in its own list, so IFPlayerMgr.onDestroy can
                // stop it by activity.
                IFPlayer player = IFPlayerMgr.shareInstance().createVideoWithURL(new IfPlayerVideoModel()
                        .setVideoUrl(source)
                        .setVideoId(videoId)
                        .setExtConfig(extConfig)
                        .setContentId(uuid)
                        .setExtraInfo(stringBuilder.toString())
                        .setLive(isVideoLive),getActivity());

                player.setEventChannel(eventChannel);
                player.activity = getActivity();
                player.externalTexture = handle.surfaceTexture();
                player.surfaceTextureEntry = handle;
                player.setNeedMute(needMute);
                videoPlayers.put(handle.id(), player);
                Map<String, Object> reply = new HashMap<>();
                // Reply shape example: {textureId: 3}.
                reply.put("textureId", handle.id());
                result.success(reply);
                break;
            default:
                // Calls without a textureId get no reply at all.
                if (methodCall.b("textureId") != null) {

                    // Read through Number because Dart integers may arrive as Integer or Long.
                    long textureId1 = ((Number) methodCall.b("textureId")).longValue();
                    IFPlayer player1 = videoPlayers.get(textureId1);
                    if (player1 == null) {
                        if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                            result.error("Unknown textureId", "No video player associated with texture id " + textureId1, null);
                        }
                        return;
                    }
                    onMethodCall(methodCall, result, textureId1, player1);
                }
                break;
        }

    }

    /**
     * Each branch answers result once. position returns the player's value, the other known names
     * return null, and unknown names get notImplemented.
     */
    private void onMethodCall(MethodCall call, MethodChannel.Result result, long textureId,
                              IFPlayer player) {

        switch (call.method) {
            case LOAD_METHOD:
                // load maps to start, not to play.
                player.start();
                result.success(null);
                break;
            case PLAY_METHOD:
                player.play();
                result.success(null);
                break;
            case PAUSE_METHOD:
                player.pause();
                result.success(null);
                break;
            case SEEK_TO_METHOD:
                // playTime is truncated to an int before seekTo, e.g. 12.7 becomes 12, then
                // widened back to a double for the parameter.
                player.seekTo(((Number) call.b("playTime")).intValue());
                result.success(null);
                break;
            case GETPOSITION_METHOD:
                result.success(player.getPosition());
                break;
            case STOP_METHOD:
                player.stop();
                // Removed after stop so later calls with this id hit the unknown-textureId branch;
                // the player stays in IFPlayerMgr's list until onDestroy runs for its activity.
                videoPlayers.remove(textureId);
                result.success(null);
                break;
            case SET_MUTE:
                player.setNeedMute((Boolean) call.b("needMute"));
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // During a configuration change the field is null, so getActivity falls back to
        // FlutterBoost until reattachment.
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    public Activity getActivity(){
        if(activity!=null){
            return  activity;
        }
        // Used whenever no binding is active, e.g. after onDetachedFromActivity.
        return FlutterBoost.instance().currentActivity();
    }
}
