/*
 * Handles named calls from a hybrid container and turns each into a native action: opening the
 * live room, choosing images or videos, sharing a URL, showing a toast, running real-person
 * verification, or relaying messages. The four-argument onMethodCall dispatches by method name and
 * returns true for each name it handles, false otherwise. Results go back through ResultCallback,
 * either at once or later through static state. That state is a map from generated ids for image
 * picks, one slot for the video bank, and one local broadcast receiver for viewer data. Static
 * state outlives any one plugin instance, so a later activity or call can answer an earlier
 * caller.
 */
package com.alibaba.icbu.alisupplier.alivepush.export;

import android.alibaba.support.util.ToastUtil;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.EmptyActivity;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.VideoBankEmptyActivity;
import com.alibaba.icbu.alisupplier.alivepush.util.LiveUidUtils;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.RxBus;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event.OnLiveHybridH5Message;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;
import com.alibaba.security.common.log.RPLogging;
import com.alibaba.security.realidentity.ErrorCode;
import com.alibaba.security.realidentity.RPEnv;
import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AlivePushPlugin extends BaseModulePlugin {

    /**
     * Keys dropped from the parameters when pushToLive builds the live-room query string.
     */
    private static final String[] blackQueryKey = {"selectProductUrl"};

    /**
     * Shared slot for the newest video-bank caller; alivePushPluginVideoBankCallback sends to it
     * once, then clears it.
     */
    private static ResultCallback mMiniAppCallback;

    /**
     * Id made for the current image pick; onMethodCall sets it just before pickImage, which copies
     * it into the intent.
     */
    private String callbackId;

    /**
     * Intent extra under which the pick id travels to EmptyActivity.
     */
    public final static String KEY_CALL_BACK_ID = "callbackId";

    /**
     * 推送到直播间
     */
    private final String METHOD_JUMP_PAGE = "pushToLive";

    /**
     * h5 调用取选取图片的相册，并返回路径
     */
    private final String METHOD_PICK_IMAGE = "chooseImage";
    /**
     * Both the caller's parameter key and the intent extra key for the ratio;
     * VALUE_PICK_IMAGE_RATIO_1_1 is one such value.
     */
    public static final String KEY_PICK_IMAGE_RATIO = "ratio";

    /**
     * 获取H5选取图片的路径
     */
    private final String METHOD_GET_PICKED_IMAGE = "getPickedImagePath";

    /**
     * 分享 URL
     */
    private final String METHOD_SHARE_URL = "shareLiveURL";
    public static final String KEY_ALIVE_PUSH_SHARE_URL = "shareURL";

    /**
     * 直播视频库入口
     */
    private final String METHOD_CHOOSE_VIDEO_BANK = "chooseVideoBank";

    /**打开聊天状态历史的H5容器*/
    private final String METHOD_OPEN_MSG_H5_CONTAINER = "openMsgH5Container";

    /**关闭聊天状态历史的H5容器*/
    private final String METHOD_CLOSE_MSG_H5_CONTAINER = "closeMsgH5Container";

    /**
     * 开启详情和开播桥接
     */
    private final String METHOD_OPEN_LIVE_HYBRID_BRIDGE = "openLiveHybridBridge";

    /**显示Toast*/
    private final String METHOD_SHOW_TOAST = "netFlowShowToast";

    /**
     * 实人认证：初始化
     */
    private final String METHOD_RPVERIFY_DO_SDK_INIT = "doSdkInit";
    /**
     * 实人认证：启动人脸识别
     */
    private final String METHOD_RPVERIFY_START_RPVERIFY = "startRPVerify";

    public final static String KEY_ALIVE_PUSH_UUID = "uuid";
    public final static String KEY_ALIVE_PUSH_MIKE_LINK = "mikeLink";
    public final static String KEY_ALIVE_PUSH_INVITEREQUESTID = "inviteRequestId";
    public final static String KEY_ALIVE_PUSH_QUERY_STR = "queryStr";
    public final static String KEY_ALIVE_PUSH_HYBRID_INIT_TIME = "hybrid_init_time";

    /**
     * Static, as each bridge call gets a new plugin, so that a close or a later open finds the
     * receiver of an earlier open.
     */
    private static BroadcastReceiver intoRoomInfoReceiver;
    /**
     * Set on each registration and cleared on unregister, so unRegisterApproachBroadcast only
     * removes a receiver that was registered.
     */
    private static boolean hasRegisterIntoRoomInfoReceiver = false;

    /**
     * Returns null; the four-argument overload calls it first and ignores its result.
     */
    @Override
    public Result onMethodCall(Context context, String methodName, JSONObject param) {
        return null;
    }

    /**
     * Delivers one picked-image result to the callback registered under this id. An unknown id is
     * ignored. After sending, the entry is removed, so each id answers at most once.
     */
    public static void alivePushPluginCallback(String filePath, String error, String callbackId) {
        ResultCallback resultCallback = resultCallbackMap.get(callbackId);
        if (resultCallback != null) {
            JSONObject returnInfo = new JSONObject();
            returnInfo.put("filePath", filePath);
            if (error != null) {
                returnInfo.put("error", error);
            }
            resultCallback.sendResult(Result.setResultSuccess(returnInfo));
            resultCallbackMap.remove(callbackId);
        }
    }

    /**
     * Pending image-pick callbacks keyed by generated id; an entry leaves only when
     * alivePushPluginCallback answers it.
     */
    private static HashMap<String, ResultCallback> resultCallbackMap = new HashMap<>();

    /**
     * Single-shot: the latest video-bank caller's callback gets the result and is then cleared.
     * Later results are dropped until another video-bank call sets it again.
     */
    public static void alivePushPluginVideoBankCallback(JSONObject videoBankResult) {
        if (mMiniAppCallback != null) {
            mMiniAppCallback.sendResult(Result.setResultSuccess(videoBankResult));
            mMiniAppCallback = null;
        }
    }

    @Override
    public boolean onMethodCall(Context context, String methodName, JSONObject param, ResultCallback callback) {
        onMethodCall(context, methodName, param);
        // Empty or null names are reported as unhandled, as are unknown names further down.
        if (TextUtils.isEmpty(methodName)) {
            return false;
        }

        if (METHOD_JUMP_PAGE.equals(methodName)) {
            pushToLive(context, param);
            return true;
        } else if (METHOD_CHOOSE_VIDEO_BANK.equals(methodName)) {
            // Only a video-bank call replaces this shared static callback, so its result goes to
            // the most recent video-bank caller.
            mMiniAppCallback = callback;
            context.startActivity(new Intent(context, VideoBankEmptyActivity.class));
            return true;
        } else if (METHOD_PICK_IMAGE.equals(methodName)) {
            // The id is the hash of the method name plus the current millisecond, as a decimal
            // string. It is stored in the map before pickImage runs, so a result arriving later
            // finds the callback.
            callbackId = methodName + System.currentTimeMillis();
            callbackId = String.valueOf(callbackId.hashCode());
            resultCallbackMap.put(callbackId, callback);
            pickImage(context, param);
            return true;
        } else if (METHOD_GET_PICKED_IMAGE.equals(methodName)) {
            // Answers at once from the stored value rather than waiting for a new pick.
            String pickedPath = getPickedImagePath();
            JSONObject returnInfo = new JSONObject();
            returnInfo.put(KEY_PICKED_IMAGE_PATH, pickedPath);
            callback.sendResult(Result.setResultSuccess(returnInfo));
            return true;
        } else if (METHOD_SHARE_URL.equals(methodName)) {
            shareURL(context, param);
            return true;
        } else if (METHOD_SHOW_TOAST.equals(methodName)) {
            ToastUtil.showToastLong(context, param.getString("toast"));
            return true;
        } else if (METHOD_RPVERIFY_DO_SDK_INIT.equals(methodName)) {
            // Without a callback the SDK is not initialised at all, yet the call still counts as
            // handled.
            if (callback != null) {
                //初始化环境变量
                int switchEnv = PriviVel.global().getInt("switch_evn_key", 2);
                // SDK logging follows the runtime debug flag.
                RPLogging.setEnable(SourcingBase.getInstance().getRuntimeContext().isDebug());
                RPVerify.init(context, switchEnv == 2 ? RPEnv.ONLINE : RPEnv.PRE);
                JSONObject returnInfo = new JSONObject();
                returnInfo.put("result", "true");
                callback.sendResult(Result.setResultSuccess(returnInfo));
            }
            return true;
        } else if (METHOD_RPVERIFY_START_RPVERIFY.equals(methodName)) {
            // A missing, null or empty token starts nothing and never calls back, though true is
            // still returned.
            if (param != null && param.containsKey("token")) {
                String rpVerifyToken = param.getString("token");
                if (!TextUtils.isEmpty(rpVerifyToken)) {
                    RPVerify.start(context, rpVerifyToken, new RPEventListener() {
                        @Override
                        public void onFinish(RPResult auditResult, ErrorCode errorCode) {
                            super.onFinish(auditResult, errorCode);
                            // The caller is answered only when the SDK hands back a result object.
                            // Error fields are added beside code and message only if an ErrorCode
                            // is present. The reply is sent as a bridge-level success either way.
                            if (callback != null && auditResult != null) {
                                JSONObject returnInfo = new JSONObject();
                                returnInfo.put("code", auditResult.code);
                                returnInfo.put("message", auditResult.message);

                                if (errorCode != null) {
                                    returnInfo.put("error_code", errorCode.code);
                                    returnInfo.put("error_subCode", errorCode.subCode);
                                    returnInfo.put("error_msg", errorCode.msg);
                                }
                                callback.sendResult(Result.setResultSuccess(returnInfo));
                            }
                        }
                    });
                }
            }
            return true;

        } else if (METHOD_OPEN_MSG_H5_CONTAINER.equals(methodName)) {
            // Replaces any earlier receiver, so only the latest opener receives viewer-data
            // broadcasts.
            registerApproachBroadcast(callback);
            return true;
        } else if (METHOD_CLOSE_MSG_H5_CONTAINER.equals(methodName)) {
            // Does nothing if no receiver is registered.
            unRegisterApproachBroadcast();
            return true;
        } else if (METHOD_OPEN_LIVE_HYBRID_BRIDGE.equals(methodName)) {
            openLiveHybridBridge(param, callback);
            return true;
        }
        return false;
    }


    /**
     * 开启详情和开播桥接
     */
    private void openLiveHybridBridge(JSONObject param, ResultCallback callback) {
        // Posts the parameters and callback together on RxBus so a subscriber can answer the
        // caller. If either one is null, nothing is posted, and the call is still reported as
        // handled.
        if(param != null && callback != null) {
            RxBus.getInstance().post(new OnLiveHybridH5Message(param, callback));
        }
    }

    /**
     * 注册聊天状态的消息聚合通知
     */
    private void registerApproachBroadcast(final ResultCallback callback) {
        // Unregistering first keeps at most one receiver: the static field is about to be
        // overwritten, and an old receiver left registered could no longer be reached to remove
        // it.
        unRegisterApproachBroadcast();
        intoRoomInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each onLineViewerData broadcast parses its data extra as JSON and sends it to
                // the same callback, so one open can produce many results.
                JSONObject data = JSON.parseObject(intent.getStringExtra("data"));
                if (callback != null) {
                    callback.sendResult(Result.setResultSuccess(data, true));
                }
            }
        };
        // The flag is set before registration so that unRegisterApproachBroadcast later sees the
        // new receiver.
        hasRegisterIntoRoomInfoReceiver = true;
        LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext()).registerReceiver(intoRoomInfoReceiver,
                new IntentFilter("onLineViewerData"));
    }

    /**
     * 直播间跳转
     */
    private static void pushToLive(Context activityContext, JSONObject params) {
        // Null parameters open no page.
        if (params == null || params.getInnerMap() == null) {
            return;
        }

        Map<String, Object> element = params.getInnerMap();
        StringBuilder sb = new StringBuilder();
        boolean isFirstElement = true;
        String isOneClickStartLive = "false";
        for (Map.Entry<String, Object> entry : element.entrySet()) {
            // An entry is kept only if it has a non-empty key, a non-null value and a key outside
            // blackQueryKey.
            if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null && !Arrays.asList(blackQueryKey).contains(entry.getKey())) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // A uuid given as an empty string is replaced by a fresh one and marks the start
                // as one-click. A missing uuid key leaves the flag false and puts no uuid in the
                // URL.
                if (Objects.equals(key, KEY_ALIVE_PUSH_UUID) && TextUtils.isEmpty(value.toString())) {
                    // 如果本次 MUPP 直播没有间带 uuid 进来，则认为是一键开播
                    value = LiveUidUtils.genNewUuid();
                    isOneClickStartLive = "true";
                }

                // The separator goes before every kept entry except the first, so the loop never
                // adds a leading or trailing ampersand.
                if (!isFirstElement) {
                    sb.append('&');
                }

                sb.append(key).append('=').append(value);
                isFirstElement = false;
            }
        }

        // Example: an empty uuid plus mikeLink 1 gives newArcLiveActivity?uuid=<new
        // id>&mikeLink=1&isOneClickStartLive=true, with entries in the map's iteration order. With
        // no kept entries, the query starts directly with &isOneClickStartLive=false.
        String url = "enalibaba://newArcLiveActivity" + "?" + sb +
                "&isOneClickStartLive=" + isOneClickStartLive;
        Router.getInstance().getRouteApi().jumpPage(activityContext, url);
    }

    public static final String KEY_PICKED_IMAGE_PATH = "pickedImagePath";

    public static final int CHOOSE_VIDEO_BANK_REQUEST_CODE = 0x2400;

    /**
     * H5 选择图片
     */
    public void pickImage(Context context, JSONObject params) {
        // Ratio stays null when absent or when reading it throws; the exception is only printed.
        String ratio = null;
        if (params != null && params.containsKey(KEY_PICK_IMAGE_RATIO)) {
            try {
                ratio = params.getString(KEY_PICK_IMAGE_RATIO);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(context, EmptyActivity.class);
        intent.putExtra(KEY_PICK_IMAGE_RATIO, ratio);
        // Carries the id under which the callback sits in resultCallbackMap, which
        // alivePushPluginCallback later matches; it is whatever this instance set last.
        intent.putExtra(KEY_CALL_BACK_ID, callbackId);

        context.startActivity(intent);
    }

    public static final String VALUE_PICK_IMAGE_RATIO_1_1 = "1_1";

    /**
     * 分享
     */
    private static void shareURL(Context context, JSONObject params) {
        // Without the shareURL key nothing is shared.
        if (params == null || !params.containsKey(KEY_ALIVE_PUSH_SHARE_URL)) {
            return;
        }

        // If reading the value throws, the chooser still opens with a null text extra.
        String shareURL = null;
        try {
            shareURL = params.getString(KEY_ALIVE_PUSH_SHARE_URL);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareURL);
        // Opens the system chooser over a plain-text send intent, with an empty title.
        context.startActivity(Intent.createChooser(sendIntent, ""));
    }

    public String getPickedImagePath() {
        // An unset path reads as an empty string, never null.
        return PriviVel.global().getString(KEY_PICKED_IMAGE_PATH, "");
    }

    private void unRegisterApproachBroadcast() {
        // Both checks must pass; afterwards the fields are reset, so a second close does nothing.
        if (hasRegisterIntoRoomInfoReceiver && intoRoomInfoReceiver != null) {
            LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext()).unregisterReceiver(intoRoomInfoReceiver);
            hasRegisterIntoRoomInfoReceiver = false;
            intoRoomInfoReceiver = null;
        }
    }

}
