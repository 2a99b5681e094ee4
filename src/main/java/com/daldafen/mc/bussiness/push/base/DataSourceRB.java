/*
 * Data source fed by the rainbow channel. init registers a packet listener and a channel-state
 * listener with RBAgent. Each packet body is decoded as UTF-8, recorded as a success or a failure,
 * and then parsed. Only code 202 messages that yield a PushMsg reach onMessage and the shared
 * consumer. Every listener callback checks available first, so nothing is handled after close.
 */
package com.daldafen.mc.bussiness.push.base;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.mc.domain.PushMsg;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.android.newrainbow.agent.IChannelStateListener;
import com.taobao.qianniu.android.newrainbow.agent.IPacketListener;
import com.taobao.qianniu.android.newrainbow.agent.RBAgent;
import com.taobao.qianniu.android.newrainbow.base.biz.ProtocolConstants;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 彩虹数据源
 */

class DataSourceRB extends AbsDataSource {


    private static final String TAG = "DataSourceRB";

    static {
        ReportUtil.by(542184657);
    }

    public DataSourceRB(ICtl controller) {
        super(controller);

    }

    @Override
    public void init() {
        // Registering the channel listener is outside the try, so an exception there leaves init
        // and reaches the caller. A failure to register the packet listener is only logged.
        Utils.logD(TAG, "init -- begin");

        //注册连接监听
        RBAgent.getInstance().regChannelStateListener(
                channelListener);

        try {
            //注册数据包监听
            RBAgent.getInstance().regPacketListener(
                    packetListener);
        } catch (Exception e) {

            Utils.logE(TAG, "init -- failed " + e.getMessage());
        }
    }



    @Override
    protected boolean doClose() {
        return true;
    }


    /**
     * 彩虹数据包监听
     */
    private IPacketListener packetListener = new IPacketListener() {
        @Override
        public byte getType() {
            // Declares the PUSH message type as the packet type this listener handles.
            return ProtocolConstants.RainbowMsgType.PUSH.getCode() ;
        }


        @Override
        public void onPacket(byte packetType, byte[] header,
                             byte[] body) {

            if (!available()) {
                return;
            }

            Utils.logD(TAG, "onPacketReceived -- begin");

            // msg stays null if decoding fails, and parsePacket then returns at its empty check.
            String msg = null;
            try {
                //加个消息成功指标
                msg = new String(body, "UTF-8");
                QnTrackUtil.alermSuccess("Page_Msg", "process",
                        "rainbow");
            } catch (UnsupportedEncodingException e) {
                QnTrackUtil.alermFail("Page_Msg", "process",
                        "rainbow", e.getClass().getSimpleName(),
                        e.getMessage());
            }

            //解析消息
            parsePacket(msg);
        }

    };

    //通道状态监听
    private IChannelStateListener channelListener = new IChannelStateListener() {
        @Override
        public void onLimited(String reason, String traceId) {
            if (!available()) {
                return;
            }

            Utils.logD(TAG,
                    "rainbow channel onLimited -- cause " + reason);
        }

        @Override
        public void onRestore() {
            if (!available()) {
                return;
            }

            Utils.logD(TAG,
                    "rainbow channel onRestore -- ");
            // When the channel is restored, every account is reopened through the controller.
            getICtl().openAll();
        }
    };


    /**
     * Expects a JSON object with a string field "msg"; a missing field or invalid JSON throws and
     * is logged by the catch. The code from MsgParser.parseCode picks the action: 101, 102, 103
     * and 105 are dropped with a debug log, 104 is logged as an error, 202 is parsed into a
     * PushMsg, and any other code, such as -1 or 201, is ignored without a log.
     */
    private void parsePacket(String jsonMsg) {

        Utils.logD(TAG, "start parse:" + jsonMsg);
        if (TextUtils.isEmpty(jsonMsg)) {
            return;
        }

        try {
            final JSONObject jsonObject = new JSONObject(jsonMsg);
            final String msg = jsonObject.getString("msg");
            // Example: a "msg" of {"notify_all":{...}} has no "packet" object, so parseCode
            // returns 202 and the message is parsed.
            String code = String.valueOf(MsgParser.parseCode(msg));

            switch (code) {
                case "101":
                case "102":
                case "103":
                case "105":

                    Utils.logD(TAG,
                            "discard response with error code:" + code);

                    break;
                case "104":

                    Utils.logE(TAG, "disconnect with code:" + code);

                    break;

                case "202":

                    PushMsg pushMsg = MsgParser.parseMessage(msg);
                    // parseMessage returns null when "msg" has no "notify_all" object.
                    if (pushMsg == null) {
                        return;
                    }

                    // onMessage checks closed again before passing the message to the consumer.
                    onMessage(pushMsg);

                    break;
            }
        } catch (Exception e) {

            Utils.logE(TAG, e.getMessage());
        }
    }
}
