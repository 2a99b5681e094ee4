/*
 * Builds one caret-separated tracking string from a video parameter map. It combines scene, video
 * type, content id and product id with the current tracking step, then appends any extra
 * parameters as they are.
 */
package com.alibaba.intl.android.freeblock.track;

import android.alibaba.track.base.BusinessTrackInterface;
import android.text.TextUtils;

import java.util.Map;

public class VideoTrackUtils {

    /**
     * A null or empty map gives "", and missing keys appear as "null". Example: scene "feed",
     * video_type "auto", content_id "c1", product_id "p9", step 4 and no extra_params give
     * "type:feed^step:4^video_type:auto^content_id:c1^product_id:p9".
     */
    public static String processVideoTrackParams(Map<String, String> videoMap) {
        if (videoMap == null || videoMap.size() == 0) {
            return "";
        }
        // The map's "scene" value is written under the key "type".
        String type = videoMap.get("scene");
        String play_type = videoMap.get("video_type");
        String content_id = videoMap.get("content_id");
        String product_id = videoMap.get("product_id");
        String extraVideoParams = videoMap.get("extra_params");

        String step = String.valueOf(BusinessTrackInterface.getInstance().getStep());

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("type").append(":").append(type).append("^");
        stringBuilder.append("step").append(":").append(step).append("^");
        stringBuilder.append("video_type").append(":").append(play_type).append("^");
        stringBuilder.append("content_id").append(":").append(content_id).append("^");
        stringBuilder.append("product_id").append(":").append(product_id);
        // extra_params is appended after one more caret with no escaping or reformatting.
        if (!TextUtils.isEmpty(extraVideoParams)) {
            stringBuilder.append("^");
            stringBuilder.append(extraVideoParams);
        }

        return stringBuilder.toString();
    }
}
