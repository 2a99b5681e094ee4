/*
 * Opens the attachment a page asks for through the app's attachment manager. The address comes
 * either from a JSON object's targetUrl or from the whole parameter string. The page's JSCallback
 * and the native callback are each told the outcome once, after the manager answers or at once
 * when there is no context or no address.
 */
package android.alibaba.support.hybird.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.attach.base.AttachManagerInterface;
import com.alibaba.intl.android.attach.callback.OpenAttachmentCallback;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the attachment a page asks for ({"targetUrl": ...}, or the address itself) with the app's
 * attachment manager, and tells the page's callback and the given callback how it went.
 */
public class AttachmentService {

    public static void openAttachment(Context context, String param, final JSCallback jsCallback,
                                      final OpenAttachmentCallback callback) {
        String targetUrl = targetUrlOf(param);
        // With no context or no address, both callbacks are told about the failure at once, with a
        // map holding only success=false.
        if (context == null || TextUtils.isEmpty(targetUrl)) {
            Map<String, Object> result = new HashMap<>();
            result.put("success", false);
            if (jsCallback != null) {
                jsCallback.invoke(result);
            }
            if (callback != null) {
                callback.onResult(false, result);
            }
            return;
        }
        AttachManagerInterface.getInstance().openAttachment(context, targetUrl, new OpenAttachmentCallback() {
            @Override
            public void onResult(boolean isSuccess, Map<String, Object> result) {
                // The result is copied before success is added, so the native callback below gets
                // the manager's map as it came, without the success key.
                Map<String, Object> data = result == null ? new HashMap<String, Object>() : new HashMap<>(result);
                data.put("success", isSuccess);
                if (jsCallback != null) {
                    jsCallback.invoke(data);
                }
                if (callback != null) {
                    callback.onResult(isSuccess, result);
                }
            }
        });
    }

    /**
     * For example, {"targetUrl":"a.pdf"} and " a.pdf " both give "a.pdf". Malformed JSON or a
     * missing key gives null, which openAttachment treats as a failure.
     */
    private static String targetUrlOf(String param) {
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        String text = param.trim();
        if (text.startsWith("{")) {
            try {
                JSONObject object = JSON.parseObject(text);
                return object == null ? null : object.getString("targetUrl");
            } catch (RuntimeException e) {
                return null;
            }
        }
        return text;
    }
}
