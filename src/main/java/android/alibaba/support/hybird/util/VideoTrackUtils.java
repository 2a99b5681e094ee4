/*
 * Builds the caret-separated key:value string used as extra video tracking parameters, from a
 * request map plus the current tracking step.
 */
package android.alibaba.support.hybird.util;

import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

/**
 * 视频上报工具类
 */

public class VideoTrackUtils {
    public static String processVideoTrackParams(Context context, Map<String, String> params) {
        String type = params.get("scene");
        String videoType = params.get("video_type");
        String contentId = params.get("content_id");
        String productId = params.get("product_id");
        String extraParamsStr = params.get("extra_params");
        String step = String.valueOf(BusinessTrackInterface.getInstance().getStep());
        // Missing keys print as null; for example, scene=feed with step 2 and nothing else gives
        // type:feed^step:2^video_type:null^content_id:null^product_id:null.
        StringBuilder extraParams = new StringBuilder();
        //类型
        extraParams.append("type:").append(type).append("^");
        //链路步骤
        extraParams.append("step:").append(step).append("^");
        //视频类型
        extraParams.append("video_type:").append(videoType).append("^");
        //contentId
        extraParams.append("content_id:").append(contentId).append("^");
        //产品id
        extraParams.append("product_id:").append(productId);
        // extra_params is appended as-is after one more caret; an empty or absent value adds
        // nothing.
        if (!TextUtils.isEmpty(extraParamsStr)) {
            //追加传递的其他参数
            extraParams.append("^").append(extraParamsStr);
        }
        return extraParams.toString();
    }
}
