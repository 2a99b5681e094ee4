/*
 * Routes configuration push messages to handlers chosen by command name. After init(), one
 * listener receives packets of the SOLUTION_PUSH type from RBAgent and decodes each body as UTF-8
 * JSON. It then reads the "cmd" field and hands the whole object to the processor registered under
 * that command. Each packet's outcome is reported to AppMonitor as a success or a failure.
 * Processors can be added or removed at any time through the shared map.
 */
package com.alibaba.icbu.alisupplier.config.push;

import com.alibaba.icbu.alisupplier.config.push.observer.ConfigProcessor;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.qianniu.android.newrainbow.agent.IPacketListener;
import com.taobao.qianniu.android.newrainbow.agent.RBAgent;
import com.taobao.qianniu.android.newrainbow.base.biz.ProtocolConstants;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONObject;

public class ConfigPushManager {

    /**
     * One processor per command; registering the same command again replaces the earlier
     * processor.
     */
    private final HashMap<String, ConfigProcessor> processorHashMap = new HashMap<>(10);

    private ConfigPushManager() {
    }

    /**
     * The holder class creates the single instance when getInstance is first called, through JVM
     * class initialisation.
     */
    public static ConfigPushManager getInstance() {
        return Holder.instance;
    }

    /**
     * A failure to register is only logged, so pushes are then never delivered and the caller is
     * not told.
     */
    public void init() {
        LogUtil.w("dxh", "ConfigPushManager regPacketListener!");
        try {
            RBAgent.getInstance().regPacketListener(
                    packetListener);
        } catch (Exception e) {
            LogUtil.w("dxh", "ConfigPushManager exception:", e);
        }
    }

    public void registerProcessor(String cmd, ConfigProcessor processor) {
        // Null or empty commands are ignored; a null processor can be stored, and a lookup then
        // skips the packet.
        if (StringUtils.isNotEmpty(cmd)) {
            processorHashMap.put(cmd, processor);
        }
    }

    public void unRregisterProcessor(String cmd) {
        if (StringUtils.isNotEmpty(cmd)) {
            processorHashMap.remove(cmd);
        }
    }

    private IPacketListener packetListener = new IPacketListener() {

        @Override
        public byte getType() {
            // The agent passes only packets of this type to the listener.
            return ProtocolConstants.RainbowMsgType.SOLUTION_PUSH.getCode();
        }

        @Override
        public void onPacket(byte type, byte[] header, byte[] body) {
            configProcessor(body);

        }

    };

    private void configProcessor(byte[] pushBody) {
        String content = null;
        try {
            content = new String(pushBody, "UTF-8");
            LogUtil.d("dxh", "config json:" + content);
        } catch (UnsupportedEncodingException e) {
            // A decoding failure is reported and the packet is dropped before any JSON parsing.
            AppMonitor.Alarm.commitFail("Page_Msg", "process", "push",
                    e.getClass().getSimpleName(), e.getMessage());
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(content);
            // optString returns "" when "cmd" is missing, and "" can never be a key because
            // registration rejects empty commands.
            String cmd = jsonObject.optString("cmd");
            JSONObject control = jsonObject.optJSONObject("control");
            ConfigProcessor p = processorHashMap.get(cmd);
            // A command with no processor is still reported as a success below.
            if (p != null) {
                p.process(jsonObject);
            }
        } catch (Exception e) {
            LogUtil.e("ConfigProcessorFactory", e.getMessage());
            AppMonitor.Alarm.commitFail("Page_Msg", "process", "push",
                    e.getClass().getSimpleName(), e.getMessage());
            return;
        }
        AppMonitor.Alarm.commitSuccess("Page_Msg", "process", "push");
    }

    private static class Holder {
        static ConfigPushManager instance = new ConfigPushManager();
    }
}
