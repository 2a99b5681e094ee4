/*
 * Listens for packets of type 54 once init() registers it with RBAgent. Each body is decoded as
 * UTF-8 JSON and passed to a new ResourceProcessor. The outcome is reported to QnTrackUtil under
 * "wormhole_push". Unlike ConfigPushManager, this class is not a singleton, so each instance that
 * calls init() registers its own listener.
 */
package com.alibaba.icbu.alisupplier.config.push;

import com.alibaba.icbu.alisupplier.config.push.observer.ResourceProcessor;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.qianniu.android.newrainbow.agent.IPacketListener;
import com.taobao.qianniu.android.newrainbow.agent.RBAgent;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class WormholePushManager {
    private static final String TAG = "WormholePushManager dxh";

    public void init() {
        // Registration errors are logged and swallowed, so a failed registration leaves this
        // manager silent.
        LogUtil.w("dxh", "WormholePushManager regPacketListener!");
        try {
            RBAgent.getInstance().regPacketListener(
                    packetListener);
        } catch (Exception e) {
            LogUtil.w("dxh", "WormholePushManager exception:", e);
        }
    }

    private IPacketListener packetListener = new IPacketListener() {
        @Override
        public void onPacket(byte type, byte[] header, byte[] body) {
            String json = null;
            try {
                json = new String(body, "UTF-8");
                LogUtil.d(TAG, "wormhole json:" + json);
            } catch (UnsupportedEncodingException e) {
                // A body that cannot be decoded is reported as a failure and dropped without
                // parsing.
                QnTrackUtil.alermFail("Page_Msg", "process",
                        "wormhole_push", e.getClass().getSimpleName(), e.getMessage());
                return;
            }

            // A parse or processing failure is logged and reported as a failure, and the success
            // report below is skipped.
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A fresh processor handles every packet, so no processor state carries over
                // between pushes.
                new ResourceProcessor().process(jsonObject);
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage(), e);
                QnTrackUtil.alermFail("Page_Msg", "process",
                        "wormhole_push", e.getClass().getSimpleName(), e.getMessage());
                return;
            }
            QnTrackUtil.alermSuccess("Page_Msg", "process", "wormhole_push");
        }

        @Override
        public byte getType() {
            // Only packets of this type code are delivered to onPacket.
            return (byte) 54;
        }
    };
}
