/*
 * Parses the "msg" string of a rainbow packet. parseCode reads a status code, and parseMessage
 * turns the "notify_all" object into a PushMsg with fastjson.
 */
package com.daldafen.mc.bussiness.push.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.mc.domain.PushMsg;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>消息解析工具</p>
 */

public abstract class MsgParser {

    static final String sTag = "MsgParser";
    static final String JSON_START = "{";

    static {
        ReportUtil.by(1527466244);
    }

    /**
     * 返回彩虹的状态码
     */
    public static int parseCode(String pkt) {
        // Empty or null input gives 201. Input that starts with "{" gives the "code" of its
        // "packet" object, -1 if that field is missing, or 202 when there is no "packet" object.
        // Any other input, and invalid JSON, gives -1.
        if (!TextUtils.isEmpty(pkt)) {
            if (pkt.startsWith(JSON_START)) {
                try {
                    JSONObject packet = new JSONObject(pkt).optJSONObject("packet");
                    if (packet == null)
                        return Integer.parseInt("202");
                    return packet.optInt("code", -1);
                } catch (JSONException ignore) {
                    //ignore
                }
            }

        } else {
            return Integer.parseInt("201");
        }

        return -1;
    }


    /**
     * 解析推送消息
     *
     * @param pkt 消息内容
     * @return 无法解析时返回 null
     */
    public static PushMsg parseMessage(String pkt) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(pkt);
            // Only a "notify_all" JSON object is accepted, and fastjson binds its JSON text to the
            // fields of PushMsg. Any other shape is logged and gives null.
            if (jsonObject.optJSONObject("notify_all") != null) {
                JSONObject json = jsonObject.optJSONObject("notify_all");
                if (json == null)
                    return null;
                return JSON.parseObject(json.toString(), PushMsg.class);
            } else {
                Utils.logE(sTag,"push unkwon format messages!");
            }
        } catch (JSONException ignore) {
            // Invalid JSON is logged and also gives null.
            Utils.logE(sTag,ignore.getMessage());
        }
        return null;
    }
}
