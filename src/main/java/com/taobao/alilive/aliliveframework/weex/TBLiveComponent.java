/*
 * Relays live-room messages to a Weex page script. When the component declares the receivemessage
 * event, it subscribes to the video engine's messages (filtered by sMsgTypeSet) and to the event
 * center. Each message is converted into a single-entry map keyed by a type code and buffered, and
 * a WeakHandler loop fires receivemessage once a second with the whole buffer as one JSON string,
 * then empties it. Adding the push event subscribes the same listener to item-list types, which
 * postMSG fires at once. destroy unregisters both sources and stops the loop.
 */
package com.taobao.alilive.aliliveframework.weex;

import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alilive.adapter.AliLiveAdapters;
import com.taobao.alilive.aliliveframework.event.IEventObserver;
import com.taobao.alilive.aliliveframework.event.TBLiveEventCenter;
import com.taobao.alilive.aliliveframework.utils.TBLiveGlobals;
import com.taobao.alilive.aliliveframework.utils.TaoLiveConfig;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.TextPowerMessage;
import com.taobao.taolive.sdk.core.TBLiveVideoEngine;
import com.taobao.taolive.sdk.model.TBMessageProvider;
import com.taobao.taolive.sdk.model.common.VideoInfo;
import com.taobao.taolive.sdk.model.message.ChatMessage;
import com.taobao.taolive.sdk.model.message.MessageTypeFilter;
import com.taobao.taolive.sdk.model.message.TBLiveMessage;
import com.taobao.taolive.sdk.utils.IHandler;
import com.taobao.taolive.sdk.utils.WeakHandler;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TBLiveComponent extends WXComponent implements IEventObserver, IHandler {

    /**
     * Handler what-code for the periodic flush; the 1000 ms delay is a separate literal.
     */
    private static final int MSG_LOOP = 1000;

    /**
     * Buffer of maps shaped {typeCode: jsonString}; filled by message callbacks and drained by
     * handleMessage.
     */
    private ArrayList<Map<String, Object>> mMessagesForWeex = new ArrayList<Map<String, Object>>(); // for receivemessage event

    private WeakHandler mWeakHandler = null;

    /**
     * Types accepted by the listener registered in the constructor; static, so every component
     * shares one set.
     */
    private static Set<Integer> sMsgTypeSet = new HashSet<Integer>();
    /**
     * True while procbackevent is registered; decides whether onKeyDown reports the key as
     * consumed.
     */
    private boolean mProcBackEvent;

    public static final String sPUSHEVENT = "push";
    public static final String sSENDREQUEST = "pushstared";
    public static final String sPROCBACKEVENT = "procbackevent";
    public static final String sRECEIVEMESSAGE = "receivemessage";

    static {
        sMsgTypeSet.add(1009);
        sMsgTypeSet.add(1000);
        sMsgTypeSet.add(100);
        sMsgTypeSet.add(101);
        sMsgTypeSet.add(1002);
        sMsgTypeSet.add(102);
        sMsgTypeSet.add(1011);
        sMsgTypeSet.add(1023);
        sMsgTypeSet.add(1021);
        sMsgTypeSet.add(1022);
        sMsgTypeSet.add(1018);
        sMsgTypeSet.add(1029);
    }

    public TBLiveComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);

        // Only components whose declared events include receivemessage subscribe and start the
        // loop; others receive only what addEvent registers.
        if (basicComponentData != null && basicComponentData.getEvents() != null && basicComponentData.getEvents().contains(sRECEIVEMESSAGE)) {
            TBLiveVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageTypeFilter() {
                @Override
                public boolean filter(int msgType) {
                    return sMsgTypeSet.contains(msgType);
                }
            });
            TBLiveEventCenter.getInstance().registerObserver(this);
            // The first flush happens one second after construction.
            startLoop();
            VideoInfo videoInfo = TBLiveGlobals.getVideoInfo();
            // Chat history is pulled through the engine only when videoInfo's fetchCommentsUseMtop
            // flag is false.
            if(videoInfo != null && !videoInfo.fetchCommentsUseMtop) {
                TBLiveVideoEngine.getInstance().pullChatMessage();
            }
        }
    }

    @Override
    public void addEvent(String event) {
        super.addEvent(event);
        if (TextUtils.isEmpty(event)) {
            return;
        }

        // The same mMessageListener is registered again with a filter for the four item-list
        // types, so one listener object serves both push and receivemessage types.
        if (event.equals(sPUSHEVENT)) {
            TBLiveVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageTypeFilter() {
                @Override
                public boolean filter(int msgType) {
                    if (msgType == 1009
                            || msgType == 1032
                            || msgType == 1030
                            || msgType == 1004) {
                        return true;
                    }
                    return false;
                }
            });
        } else if (event.equals(sSENDREQUEST)) {
            // Fires pushstared back on this component as soon as the script adds that event.
            WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), sSENDREQUEST);
        } else if (event.equals(sPROCBACKEVENT)) {
            mProcBackEvent = true;
        } else if (sRECEIVEMESSAGE.equals(event)) {

        }
    }

    public boolean isVirtualComponent() {
        return true;
    }

    @Override
    public void destroy() {
        TBLiveVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
        TBLiveEventCenter.getInstance().unregisterObserver(this);
        stopLoop();
        super.destroy();
    }

    @Override
    public void handleMessage(Message msg) {
        // Flush, then clear, then reschedule, so the chain runs until stopLoop removes pending
        // messages. Example: three messages arriving within one second give one receivemessage
        // event whose "message" value is a JSON array of three maps.
        if (msg.what == MSG_LOOP) {
            postMsgForWeex();
            clearMsgForWeex();
            mWeakHandler.sendEmptyMessageDelayed(MSG_LOOP, 1000);
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[] {
            "com.taobao.taolive.room.add_item"
        };
    }

    @Override
    public void onEvent(String event, Object param) {
        if ("com.taobao.taolive.room.add_item".equals(event)) {
            // param must be a ChatMessage or the cast throws. Extra params are copied as strings
            // and overwrite info, userId, nick or timestamp if they share a key. The result takes
            // type 101, the same shape addTextMsgForWeex builds.
            ChatMessage message = (ChatMessage)param;
            Map<String, Object> msg = new HashMap<String, Object>();
            JSONObject data = new JSONObject();
            data.put("info", message.mContent);
            data.put("userId", message.mUserId);
            data.put("nick", message.mUserNick);
            data.put("timestamp", message.mTimestamp);
            if(message.mExtraParams != null) {
                Iterator<String> it = message.mExtraParams.keys();
                if(it != null) {
                    while(it.hasNext()) {
                        String key = it.next();
                        data.put(key, message.mExtraParams.optString(key));
                    }
                }
            }
            msg.put(String.valueOf(101), data.toJSONString());
            addMsgForWeex(msg);
        }
    }

    /**
     * Any keyCode fires procbackevent while the flag is set; the return value tells the caller
     * whether the key was consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mProcBackEvent) {
            WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), sPROCBACKEVENT);
        }
        return mProcBackEvent;
    }

    @Override
    public void removeEventFromView(String event) {
        super.removeEventFromView(event);
        if (event.equals(sPROCBACKEVENT)) {
            mProcBackEvent = false;
        } else if (sRECEIVEMESSAGE.equals(event)) {

        }
    }

    // received message from adapter
    private TBMessageProvider.IMessageListener mMessageListener = new TBMessageProvider.IMessageListener() {
        @Override
        public void onMessageReceived(int msgType, Object message) {
            // Maps each engine type to a Weex type code. Example: type 100 with "hi" buffers
            // {"10001": "{\"data\":\"hi\"}"}, and 1002 with 5 buffers {"102":
            // "{\"count\":\"5\"}"}. Buffered entries go out with the next flush.
            switch (msgType) {
                case 100:
                    addMsgForWeex(genMsgForWeex(String.valueOf(10001), "data", (String) message));
                    break;
                case 1029:
                    // Each element goes through addTextMsgForWeex, so each must be a
                    // TextPowerMessage for its cast.
                    List<PowerMessage> respList = (List<PowerMessage>) message;
                    for (PowerMessage powerMessage : respList) {
                        addTextMsgForWeex(powerMessage);
                    }
                    break;
                case 101:
                    addMsgForWeex(genMsgForWeex(String.valueOf(10002), "data", (String) message));
                    break;
                case 1002:
                    addMsgForWeex(genMsgForWeex(String.valueOf(102), "count", message.toString()));
                    break;
                case 1011:
                    addMsgForWeex(genMsgForWeex(String.valueOf(10010), "nick",
                            (String) message));
                    break;
                case 1000:
                    addTextMsgForWeex(message);
                    break;
                case 1018:
                    PowerMessage alertMsg = (PowerMessage) message;
                    Map<String, Object> weexAlertMsg = new HashMap<String, Object>();
                    JSONObject data = new JSONObject();
                    // The payload bytes become a String with the platform default charset and are
                    // buffered under the key "nodefine".
                    data.put("data", new String(alertMsg.data));
                    data.put("timestamp", alertMsg.timestamp);
                    weexAlertMsg.put("nodefine", data.toString());
                    addMsgForWeex(weexAlertMsg);
                    break;
                case 1009:
                    TBLiveMessage.ShareGoodsListMsg goodsListMsg = (TBLiveMessage.ShareGoodsListMsg) message;
                    // Type 1009 goes two ways. If the config allows, it is fired at once as 10008
                    // via push, and it is always buffered as 10008 for receivemessage. Exceptions
                    // from the config check or serialization are swallowed, so the buffered copy
                    // is still added.
                    try {
                        if (TaoLiveConfig.useWeexItemList()) {
                            String goodslistStr = JSON.toJSONString(goodsListMsg);
                            postMSG(10008, goodslistStr);
                        }
                    } catch (Exception e) {
                    }
                    addMsgForWeex(genMsgForWeex(String.valueOf(10008), goodsListMsg));
                    break;
                case 1032:
                    TBLiveMessage.ShareGoodsListMsg shareGoodsListMsg = (TBLiveMessage.ShareGoodsListMsg) message;
                    try {
                        if (TaoLiveConfig.useWeexItemList()) {
                            String goodslistStr = JSON.toJSONString(shareGoodsListMsg);
                            postMSG(10019, goodslistStr);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 1030:
                    TBLiveMessage.EndEditItemMsg endEditItemMsg = (TBLiveMessage.EndEditItemMsg) message;
                    try {
                        if (TaoLiveConfig.useWeexItemList()) {
                            String endEditItemStr = JSON.toJSONString(endEditItemMsg);
                            postMSG(10020, endEditItemStr);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 1004:
                    // The incoming 1004 payload is not read; a fresh EndEditItemMsg with status 4
                    // is sent under 10020, the same code 1030 uses.
                    endEditItemMsg = new TBLiveMessage.EndEditItemMsg();
                    endEditItemMsg.status = 4;
                    try {
                        if (TaoLiveConfig.useWeexItemList()) {
                            String endEditItemStr = JSON.toJSONString(endEditItemMsg);
                            postMSG(10020, endEditItemStr);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 102:
                    // For 102, 1021 and 1022 the whole message object is serialized as JSON with
                    // no wrapping key.
                    addMsgForWeex(genMsgForWeex(String.valueOf(10005), message));
                    break;
                case 1021:
                    addMsgForWeex(genMsgForWeex(String.valueOf(20003), message));
                    break;
                case 1022:
                    addMsgForWeex(genMsgForWeex(String.valueOf(20004), message));
                    break;
                case 1023:
                    PowerMessage dataMsg = (PowerMessage) message;
                    addMsgForWeex(genMsgForWeex(String.valueOf(20002), "data", new String(dataMsg.data)));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fires push immediately instead of buffering; null or empty data drops the message. Example:
     * postMSG(10019, json) fires {"10019": json}.
     */
    private void postMSG(int type, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        Map<String, Object> msgMap = new HashMap<>();
        msgMap.put(Integer.toString(type), data);
        WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), sPUSHEVENT, msgMap);
    }

    private void addTextMsgForWeex(Object msgObject) {
        TextPowerMessage msg = (TextPowerMessage) msgObject;
        // Messages whose userId equals the logged-in user's id are dropped.
        if (msg.userId.equals(String.valueOf(AliLiveAdapters.getLoginAdapter().getUserId()))) {
            return;
        }
        Map<String, Object> msgMap = new HashMap<String, Object>();
        JSONObject data = new JSONObject();
        data.put("info", msg.text);
        data.put("userId", msg.userId);
        data.put("nick", msg.from);
        data.put("timestamp", msg.timestamp);
        // msg.value is stored as-is under extParams, whereas onEvent flattens extras into the
        // top-level object.
        data.put("extParams", msg.value);
        msgMap.put(String.valueOf(101), data.toJSONString());
        addMsgForWeex(msgMap);
    }

    private Map<String, Object> genMsgForWeex(String type, String key, String data) {
        Map<String, Object> msg = new HashMap<>();
        JSONObject wrapData = new JSONObject();
        wrapData.put(key, data);
        // The value is JSON text, so after the flush it sits as a string inside the outer JSON
        // array and the script must parse it again.
        msg.put(type, wrapData.toString());
        return msg;
    }

    private Map<String, Object> genMsgForWeex(String type, Object data) {
        Map<String, Object> msg = new HashMap<String, Object>();
        msg.put(type, JSON.toJSONString(data));
        return msg;
    }

    private void addMsgForWeex(Map<String, Object> msg) {
        if (msg != null) {
            mMessagesForWeex.add(msg);
        }
    }

    private void clearMsgForWeex() {
        mMessagesForWeex.clear();
    }

    private void postMsgForWeex() {
        if (mMessagesForWeex != null && mMessagesForWeex.size() > 0) {
            Map<String, Object> msgMap = new HashMap<String, Object>();
            // The whole buffer is serialized into one string under "message"; nothing is fired
            // when the buffer is empty.
            msgMap.put("message", JSON.toJSONString(mMessagesForWeex));
            WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), sRECEIVEMESSAGE, msgMap);
        }
    }

    private void startLoop() {
        // The handler is created once and reused; each startLoop call queues another MSG_LOOP, and
        // only the constructor calls it.
        if (mWeakHandler == null) {
            mWeakHandler = new WeakHandler(this);
        }
        mWeakHandler.sendEmptyMessageDelayed(MSG_LOOP, 1000);
    }

    private void stopLoop() {
        if (mWeakHandler != null) {
            // Passing null removes every pending message, which ends the reschedule chain in
            // handleMessage.
            mWeakHandler.removeCallbacksAndMessages(null);
        }
    }
}
