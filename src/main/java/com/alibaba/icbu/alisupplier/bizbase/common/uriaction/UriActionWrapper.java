/*
 * Turns a message into a protocol Uri and runs it through UniformUriExecutor. The message's
 * actionUrl is preferred: its biz JSON query parameter is extended with topic, origin and category
 * name and rebuilt as a protocol Uri. When actionUrl is blank, an openWebsite Uri is built from
 * the msg_id entry of the message data instead. If neither gives a Uri, the message action logs
 * and does nothing; the second action overload runs a ready Uri directly.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.uriaction;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.mc.domain.Message;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UriActionWrapper {
    private static final String sTAG = "MsgActionWrapper";

    /**
     * One executor per wrapper instance, shared by both action overloads.
     */
    UniformUriExecutor helper = UniformUriExecutor.create();

    /**
     * Returns null only when actionUrl is blank and msg_id is absent or yields an empty string.
     */
    private Uri construtUri(Message message, String from) {
        Uri uri = null;
        String actionUrl = message.getActionUrl();
        // 1. 服务端传actionUrl
        if (StringUtils.isNotBlank(actionUrl)) {
            uri = wrapperOpenUrl(message.getMsgCategoryName(), message.getMsgCategoryShowName(), actionUrl);
        }

        // 2. 如果actionUrl为空，则根据 msg_id 生成 uri （使用 openWebsite 打开）
        if (null == uri) {
            Map<String, String> msgData= message.getMsgData();
            String strUri = null;
            if(msgData.containsKey("msg_id")){
                strUri = generateUrl(msgData.get("msg_id"), message.getMsgCategoryName(), message.getMsgCategoryShowName(), from);
            }
            if (StringUtils.isNotBlank(strUri)) {
                uri = Uri.parse(strUri);
            }
        }
        return uri;
    }

    /**
     * A biz value that is present and not the text "null" must parse as a JSON object; topic, from
     * and category name are then added to it. The from stored here comes from the URL's own query,
     * not the from passed to action. On JSONException, the original actionUrl is returned
     * unchanged.
     */
    private Uri wrapperOpenUrl(String topic, String categoryName, String actionUrl) {
        Uri tmp = Uri.parse(actionUrl);
        String biz = tmp.getQueryParameter("biz");
        String apiName = tmp.getQueryParameter("apiName");
        String from = tmp.getQueryParameter("from");
        try {
            JSONObject object;
            if (StringUtils.isNotBlank(biz) && !StringUtils.equalsIgnoreCase(biz, "null")) {
                object = new JSONObject(biz);
            } else {
                object = new JSONObject();
            }
            object.put("uniform_key_topic", topic);
            object.put("from", from);
            object.put("category_show_name", categoryName);

            actionUrl = UniformUri.buildProtocolUri(apiName, object.toString(), "notifi_card").toString();
        } catch (JSONException e) {
            LogUtil.e(sTAG, e.getMessage());
        }
        return Uri.parse(actionUrl);
    }

    public void action(Activity activity, Message pushMsg, String from, UniformCallerOrigin origin, long sessionId) {
        Uri uri = construtUri(pushMsg, from);
        if (uri == null) {
            LogUtil.e(sTAG, "uri is null cannot open !!");
            return;
        }
        helper.execute(uri, activity, origin, sessionId, null);
    }


    /**
     * Returns an empty string when building the JSON fails, which construtUri treats as having no
     * Uri.
     */
    public String generateUrl(String msgId, String msgCategoryName, String msgCategoryShowName, String from) {
        JSONObject jsonObject = new JSONObject();
        Uri uri = null;
        try {
            jsonObject.put("msg_id", msgId);
            jsonObject.put("uniform_key_topic", msgCategoryName);
            jsonObject.put("category_show_name", msgCategoryShowName);
            uri = UniformUri.buildProtocolUri("openWebsite", jsonObject.toString(), from);
        } catch (JSONException e) {
            LogUtil.e(sTAG, e.getMessage());
        }
        return uri == null ? "" : uri.toString();
    }

    /**
     * Skips message handling entirely; the given Uri is executed as is.
     */
    public void action(Activity activity, Uri uri, UniformCallerOrigin origin, long sessionId) {
        helper.execute(uri, activity, origin, sessionId, null);
    }
}
