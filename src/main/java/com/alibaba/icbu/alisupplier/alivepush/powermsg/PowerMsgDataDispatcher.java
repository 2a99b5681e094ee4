/*
 * Subscribes to a message topic through PowerMsgInitializer and routes each incoming message to an
 * IPowerMsgReceiver, to the RxBus event stream or to tracking, based on the numeric noticeBizType
 * in the message map. register stores the topic and receiver and installs an anonymous
 * IDataDispatcher. unRegister removes it using the stored topic, so it depends on an earlier
 * successful register. The isAnchor flag set at construction gates most branches, so a non-anchor
 * dispatcher acts only on raw data and on type 1011.
 */
package com.alibaba.icbu.alisupplier.alivepush.powermsg;

import android.text.TextUtils;

import com.alibaba.android.powermsgbridge.IDataDispatcher;
import com.alibaba.android.powermsgbridge.IcbuMsgWrapper;
import com.alibaba.android.powermsgbridge.PowerMsgInitializer;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.alivepush.util.PushUTUtils;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.RxBus;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event.OnAgreeLinkEvent;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event.OnRefuseLinkEvent;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.Map;

public class PowerMsgDataDispatcher {
    /**
     * Notice type 5003 is exposed for callers. The dispatcher's own switch has no case for it, so
     * such messages reach the default branch.
     */
    public static final int NOTICE_BIZ_TYPE_CHANGE_MAIN_SPEAKER = 5003;
    /**
     * Receiver set by register. The callbacks read this field, not the register argument, so a
     * later register redirects callbacks from any dispatcher this instance installed.
     */
    IPowerMsgReceiver mMsgReceiver;
    /**
     * Topic of the last successful register. unRegistPowerMsg passes it on, and it is null until
     * register succeeds.
     */
    private String mTopicId;
    /**
     * Fixed at construction. True enables the control, link and cloud-factory branches.
     */
    private final boolean isAnchor;

    public PowerMsgDataDispatcher(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    private void registPowerMsg(String topicId, IPowerMsgReceiver processPowerMsgImpl) {
        // A null topic or receiver leaves the earlier registration and both fields untouched.
        if (topicId == null || processPowerMsgImpl == null) {
            return;
        }
        mTopicId = topicId;
        mMsgReceiver = processPowerMsgImpl;
        // The dispatcher is registered under the fixed key "50001" with the topic, and
        // unRegistPowerMsg removes the same pair.
        PowerMsgInitializer.registerDispatcher(topicId, "50001", new IDataDispatcher() {

            @Override
            public void onDispatch(IcbuMsgWrapper msgWrapper) {
                // Messages without a payload map are dropped before any parsing.
                if (msgWrapper != null && msgWrapper.msg != null) {
                    String extra = "";
                    if (msgWrapper.msg != null) {
                        try {
                            // extra is the whole payload serialized to JSON and is used only by
                            // the tracking branches. A serialization failure leaves it empty and
                            // dispatch continues.
                            extra = JsonMapper.getJsonString(msgWrapper.msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Only messages with no name or with the notice component name are handled.
                    // Messages with any other name are ignored.
                    if (TextUtils.isEmpty(msgWrapper.name)
                            || "icbu-live-component-notice".equals(msgWrapper.name)) {
                        // content is read as a string and is empty when absent. The link and
                        // cloud-factory branches parse it as nested JSON.
                        final String msgContent = msgWrapper.msg.get("content") != null ? msgWrapper.msg.get("content").toString() : "";

                        // A missing noticeBizType becomes -1 and reaches the default branch. A
                        // present value is cast to int.
                        final int noticeBizType = msgWrapper.msg.get("noticeBizType") != null ? (int) msgWrapper.msg.get("noticeBizType") : -1;
                        switch (noticeBizType) {
                            case 2002:
                            case 1007:
                                if (isAnchor) {
                                    // For types 2002 and 1007, the content string is parsed as its
                                    // own JSON object, and every field passed on is read from that
                                    // inner object rather than the outer map.
                                    JSONObject jsonObj = JSON.parseObject(msgWrapper.msg.containsKey("content") ? msgWrapper.msg.get("content").toString() : "");
                                    if (jsonObj != null) {
                                        // The inner type decides importance. For example, inner
                                        // 2002 gives isImportant true, while an outer 1007 with
                                        // inner 1007 or no inner type gives false.
                                        int _noticeBizType = jsonObj.get("noticeBizType") != null ? (int) jsonObj.get("noticeBizType") : -1;
                                        String content = jsonObj.containsKey("content") ? jsonObj.get("content").toString() : "";
                                        String btnTitle = jsonObj.containsKey("jumpTitle") ? jsonObj.get("jumpTitle").toString() : "";
                                        String title = jsonObj.containsKey("title") ? jsonObj.get("title").toString() : "";
                                        String actionType = jsonObj.containsKey("actionType") ? jsonObj.get("actionType").toString() : "";
                                        // A missing show time gives 0. A present value is read as
                                        // int and widened to long.
                                        long showTimeMillisecond = jsonObj.containsKey("showTimeMillisecond") ? (int) jsonObj.get("showTimeMillisecond") : 0;
                                        String jumpUrl = jsonObj.containsKey("jumpUrl") ? jsonObj.get("jumpUrl").toString() : "";
                                        // A missing close action defaults to 0.
                                        int dialogCloseAction = jsonObj.containsKey("dialogCloseAction") ? (int) jsonObj.get("dialogCloseAction") : 0;
                                        boolean isType2002 = _noticeBizType == 2002;
                                        mMsgReceiver.onReceiveControlMsg(isType2002, showTimeMillisecond, content, btnTitle, title, jumpUrl, dialogCloseAction, actionType);
                                    }
                                }
                                break;
                            case 5002:
                                if (isAnchor) {
                                    //主播出现拒绝连麦
                                    OnRefuseLinkEvent event = JSON.parseObject(msgContent, OnRefuseLinkEvent.class);
                                    // The parsed refuse event is posted on the shared RxBus for
                                    // its subscribers.
                                    RxBus.getInstance().post(event);
                                }
                                break;
                            case 5004:
                                if (isAnchor) {
                                    //主播出现同意连麦
                                    OnAgreeLinkEvent event = JSON.parseObject(msgContent, OnAgreeLinkEvent.class);
                                    RxBus.getInstance().post(event);
                                }
                                break;
                            case 1011:
                                // Runs for every role and records the serialized payload under the
                                // tracking label "1001".
                                PushUTUtils.doTrackHybridBridgeNativeFlashMessage("1001", extra);
                                break;
                            case 6004:
                                if (isAnchor) {
                                    // Anchors only. Records the serialized payload under the label
                                    // "6004".
                                    PushUTUtils.doTrackHybridBridgeNativeFlashMessage("6004", extra);
                                }
                                break;
                            case 7002:
                                //打开云工厂
                                if (isAnchor) {
                                    JSONObject jsonObject = JSON.parseObject(msgContent);
                                    // The cloud factory opens only when the inner content parses
                                    // to an object that carries a cameraId.
                                    if (jsonObject != null && jsonObject.containsKey("cameraId")) {
                                        String cameraId = jsonObject.getString("cameraId");
                                        mMsgReceiver.onH5OpenCloudFactory(cameraId);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            @Override
            public void onRawDataDispatch(String rawData) {
                // Raw data reaches the receiver for any role. It is dropped if no receiver has
                // been stored yet.
                if (mMsgReceiver != null) {
                    mMsgReceiver.onRawDataDispatch(rawData);
                }
            }
        });
    }

    private void unRegistPowerMsg() {
        // Removes the topic and key pair added in registPowerMsg. mTopicId and mMsgReceiver keep
        // their values.
        PowerMsgInitializer.unRegister(mTopicId, "50001");
    }

    /**
     * Call this before unRegister, which relies on the topic stored here.
     */
    public void register(String topicId, IPowerMsgReceiver powerMsgReceiver) {
        registPowerMsg(topicId, powerMsgReceiver);
    }

    public void unRegister() {
        unRegistPowerMsg();
    }

    /**
     * Callbacks run from the dispatcher's handler. onReceiveControlMsg and onH5OpenCloudFactory
     * come only from an anchor dispatcher, while onRawDataDispatch comes from any.
     */
    public interface IPowerMsgReceiver {
        /**
         * 底层返回原始数据
         */
        void onRawDataDispatch(String data);
        /**
         * 收到控制消息
         *
         * @param isImportant        true 重要信息 false 普通信息
         * @param continuedMsgTime   消息展示时间
         * @param contentValue       消息内容值
         * @param buttonTitle        按钮标题
         * @param title              活动标题
         * @param dialogCloseAction  弹窗展示类型
         */
        void onReceiveControlMsg(boolean isImportant,
                                 long continuedMsgTime,
                                 String contentValue,
                                 String buttonTitle,
                                 String title,
                                 String jumpUrl,
                                 int dialogCloseAction,
                                 String actionType);

        /**
         * H5 通知端上，打开云工厂
         */
        void onH5OpenCloudFactory(String cameraId);
    }
}
