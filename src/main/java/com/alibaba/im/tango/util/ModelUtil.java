package com.alibaba.im.tango.util;

import android.alibaba.support.func.AFunc1;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;

import com.alibaba.icbu.app.seller.activity.imagepreview.ImagePreviewActivity;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.im.common.utils.ImTimeUtils;
import com.alibaba.openatm.token.util.ChatTokenConfig;
import com.alibaba.openatm.util.ImUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Answers of the Flutter IM bridge that need no IM module: ids, settings, the server clock, the
 * network and the image preview.
 */
public class ModelUtil {

    private ModelUtil() {
    }

    /** Looks the aliId of a login id up and hands it (null when not found) to callback. */
    public static void asyncFetchAliIdByLogin(String loginId, String chatToken, AFunc1<String> callback) {
        ImIdHelper.getInstance().asyncFetchAliIdByLoginId(loginId, new ApiTokenParam().chatToken(chatToken), callback);
    }

    /** Whether requests carry the chat token, so that the server checks it. */
    public static boolean enableVerifyChatToken() {
        return ChatTokenConfig.mtopAddToken();
    }

    /** The IM server's clock in milliseconds. */
    public static long getImServerTimeClock() {
        return ImTimeUtils.getImServerTimeClock();
    }

    /**
     * Whether the tribe creation entry is shown. Creating a tribe needs a signed-in account.
     */
    public static boolean showCreateTribe() {
        return !android.text.TextUtils.isEmpty(android.alibaba.member.base.MemberInterface.getInstance().getCurrentAccountAlid());
    }

    /** Whether a VPN is up: a tunnel or point-to-point interface is up. */
    public static boolean isVPNOpen() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                String name = networkInterface.getName();
                if (networkInterface.isUp() && name != null
                        && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static void monitorUT(String eventId, Map<String, String> properties) {
        ImUtils.monitorUT(eventId, new TrackMap(properties));
    }

    /**
     * Opens the image preview on the images the call names: a list of urls under "urls" (or a
     * single "url"), starting at "index".
     */
    public static void previewImage(Context context, Map<String, Object> map) {
        if (context == null || map == null) {
            return;
        }
        String[] urls;
        Object list = map.get("urls");
        if (list instanceof List) {
            List<?> items = (List<?>) list;
            urls = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                urls[i] = String.valueOf(items.get(i));
            }
        } else if (map.get("url") instanceof String) {
            urls = new String[]{(String) map.get("url")};
        } else {
            return;
        }
        int index = map.get("index") instanceof Number ? ((Number) map.get("index")).intValue() : 0;
        Intent intent = ImagePreviewActivity.getIntent(context, urls, index);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
