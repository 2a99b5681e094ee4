/*
 * Accepts ZCache's push subscriptions, logs each, and keeps the callback only for the
 * awp.packconfig topic, matched ignoring case, so other code can fetch it with
 * getPushMessageCallback. A later subscription to that topic replaces the earlier callback; other
 * topics are only logged.
 */
package android.alibaba.support.hybird.zcache;

import android.alibaba.support.util.LogUtil;
import android.text.TextUtils;

import com.taobao.zcache.IZCachePushService;
import com.taobao.zcache.PushMessageCallback;

public class AscZCachePushServicesImpl implements IZCachePushService {

    private PushMessageCallback mPushMessageCallback;

    private static final String TAG = "AscZCachePushServicesImpl";

    public static final String AWP_PUBLISH_TYPE_PACK_CONFIG = "awp.packconfig";

    @Override
    public void subscribePushMessage(String topic, PushMessageCallback callback) {
        LogUtil.i(TAG, "ZCache subscribePushMessage callback");
        if (!TextUtils.isEmpty(topic)) {
            LogUtil.i(TAG, "ZCache subscribePushMessage by " + topic);
        }
        // A null topic never matches, so its callback is not kept.
        if (AWP_PUBLISH_TYPE_PACK_CONFIG.equalsIgnoreCase(topic)) {
            mPushMessageCallback = callback;
        }
    }

    public PushMessageCallback getPushMessageCallback() {
        return mPushMessageCallback;
    }
}
