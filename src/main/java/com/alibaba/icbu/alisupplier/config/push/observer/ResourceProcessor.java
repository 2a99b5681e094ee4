/*
 * Handles resource sync pushes: process checks the message, accepts only the "sync" command, and
 * applies the payload only when its device id equals this device's. processPush hands the payload
 * to ResourceManager, first to pre-check it and then to apply the operation. For delete or
 * insert_or_update it also writes through the DAO and moves the cached offset. One PushAckResult
 * collects the code, path and error message along the way. ackPush sends it back when the payload
 * asks for an ack, and it is then reported to AppMonitorWormHole as stats and an alarm.
 */
package com.alibaba.icbu.alisupplier.config.push.observer;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.resource.AppMonitorWormHole;
import com.alibaba.icbu.alisupplier.config.resource.PushAckResult;
import com.alibaba.icbu.alisupplier.config.resource.ResourceManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.qianniu.android.newrainbow.agent.request.raw.RBRawRequestProxy;
import com.taobao.top.android.TOPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 泛资源推送处理
 */
public class ResourceProcessor extends ConfigProcessor {

    private final String sTAG = "ResourceProcessor dxh";
    public static final String CMD_RESOURCE_PUSH = "qn.user.resource.sync";

    /**
     * Shared ResourceManager taken once at construction; processPush uses it for the pre-check,
     * the operation, the DAO write and the cached offset.
     */
    private ResourceManager resourceManager;

    public ResourceProcessor() {
        resourceManager = ResourceManager.getInstance();
    }

    @Override
    public void process(JSONObject mConfig) {
        // Start time for the handle_time stat committed at the end of process.
        long start = System.currentTimeMillis();
        LogUtil.d(sTAG, "start process");
        PushAckResult ackResult = new PushAckResult();

        // A null body or a missing "value" object returns before any stats or alarm are committed.
        if (mConfig == null) {
            LogUtil.e(sTAG, "push content mConfig is null!");
            return;
        }
        String cmd = mConfig.optString(KEY_CMD);
        JSONObject pushJSONObject = mConfig.optJSONObject("value");
        if (cmd == null || pushJSONObject == null) {
            LogUtil.e(sTAG, "push content value is null!");
            return;
        }
        switch (cmd) {
            case "sync":
                String deviceInfo = TOPUtils.getDeviceId(AppContext.getInstance().getContext());
                String pDevice = pushJSONObject.optString("device");

                LogUtil.d(sTAG, "deviceId:" + deviceInfo + ",pushDeviceId:" + pDevice);
                LogUtil.d(sTAG, "value:" + pushJSONObject);
                // On a mismatch the payload is not applied, and code 3 with "device not match!"
                // goes into the ack and the stats instead.
                if (!deviceInfo.equals(pDevice)) {
                    ackResult.setCode(3);
                    ackResult.setError_msg("device not match!");
                } else {
                    processPush(ackResult, pushJSONObject);
                }
                // The ack is sent on both the applied and the mismatched path, carrying whatever
                // code ackResult holds by now.
                if (pushJSONObject.optBoolean("need_ack")) {
                    ackPush(pushJSONObject.optString("namespace"), pushJSONObject.optLong("user_id"),
                            pushJSONObject.optLong("offset"), pushJSONObject.optLong("ts"),
                            pushJSONObject.optLong("tx"), ackResult);
                }
                break;
            default:
                LogUtil.e(sTAG, "unknown cmd:" + cmd);
        }
        // Runs for every command, including unknown ones, which report the ackResult untouched.
        AppMonitorWormHole.commitStatSync(ackResult.getPath(), ackResult.getCode(),
                System.currentTimeMillis() - start);
        AppMonitorWormHole.commitAlarm(ackResult.getCode(),ackResult.getError_msg());
    }

    private void processPush(PushAckResult ackResult, JSONObject pushJSONObject) {
        try {
            String opt = pushJSONObject.optString("opt");
            long user = pushJSONObject.optLong("user_id");
            String namespace = pushJSONObject.optString("namespace");
            long ts = pushJSONObject.optLong("ts");
            long offset = pushJSONObject.optLong("offset");
            int version = pushJSONObject.optInt("version");
            boolean need_event = pushJSONObject.optBoolean("need_event");

            // When the pre-check returns false, nothing is applied and ackResult keeps whatever
            // preHandleSync put there.
            if (!resourceManager.preHandleSync(ackResult, user, namespace, ts, offset, version, opt)) {
                return;
            }

            Object data = pushJSONObject.opt("data");
            if (resourceManager.processOperation(ackResult, user, namespace, opt, need_event, data)) {
                // Code 1 is set before the DAO write, so an exception from that write still
                // replaces it with 100 in the catch.
                ackResult.setCode(1);
                if (StringUtils.equalsIgnoreCase(opt, "delete")
                        || StringUtils.equalsIgnoreCase(opt, "insert_or_update")) {
                    // Only these two opts persist through the DAO; any other opt that
                    // processOperation accepts ends with code 1 and no write or offset change.
                    int updateCount = resourceManager.mResourceDao.insertOrUpdateMyResource(user, namespace, opt, ts,
                            offset, resourceManager);
                    resourceManager.updateCachedOffset(user, namespace, ts, offset);
                    ackResult.setPath("insertResource");
                    // A count other than 1 only logs a warning, and the result stays code 1.
                    if (1 != updateCount) {
                        LogUtil.w(sTAG, "insertOrUpdateMyResource count : %1$d", updateCount);
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage(), e);
            // The exception's class name becomes the stat path, so failures are grouped by
            // exception type.
            ackResult.setPath(e.getClass().getSimpleName());
            ackResult.setCode(100);
            ackResult.setError_msg("client has a exception!");
        }
    }

    private void ackPush(String namespace, long userId, long offset, long ts, long tx, PushAckResult pushAckResult) {
        LogUtil.d(sTAG, "start ackPush,result code:%1$s, offset: %2$d", pushAckResult.getCode(), offset);
        JSONObject resultMessage = new JSONObject();
        try {
            Map map = new HashMap();
            map.put("namespace", namespace);
            map.put("user_id", userId);
            map.put("result", pushAckResult.getCode());
            map.put("msg", pushAckResult.getError_msg());
            map.put("offset", offset);
            map.put("ts", ts);
            map.put("tx", tx);
            map.put("device", TOPUtils.getDeviceId(AppContext.getInstance().getContext()));
            map.put("platform", "android");
            // The request id joins the user id and the server time as text; for example, user 123
            // at server time 5000 gives "1235000".
            map.put("req_id", String.valueOf(userId) + CoreApiImpl.getInstance().getTimeManagerImpl().getServerTime());

            JSONObject ackBody = new JSONObject(map);

            resultMessage.put("cmd", "ack");
            resultMessage.put("value", ackBody);
            // Sends {"cmd":"ack","value":{...}} as a raw request. Any failure here is only logged,
            // and process still commits its stats afterwards.
            RBRawRequestProxy.request((byte) 55, resultMessage.toString(), 0L, true);
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage(), e);
        }
    }
}
