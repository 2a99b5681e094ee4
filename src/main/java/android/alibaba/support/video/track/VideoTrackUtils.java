/*
 * Builds a caret-separated tracking string from a parameter map and, in debug runs, warns by toast
 * when required keys are missing.
 */
package android.alibaba.support.video.track;

import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.Map;

public class VideoTrackUtils {

    /**
     * Example: scene "s", video_type "v", content_id "c", product_id "p" and a current step of 3
     * give "type:s^step:3^video_type:v^content_id:c^product_id:p". A missing key appears as the
     * text "null", and a non-empty extra_params is appended raw after one more '^'.
     */
    public static String processVideoTrackParams(Context context,  Map<String,String> params){
        String type = params.get("scene");
        String subType = params.get("video_type");
        String content_id = params.get("content_id");
        String product_id = params.get("product_id");
        String extra_params = params.get("extra_params");
        String step = String.valueOf(BusinessTrackInterface.getInstance().getStep());
        StringBuilder sb = new StringBuilder();
        sb.append("type:").append(type)
                .append("^").append("step:").append(step)
                .append("^").append("video_type:").append(subType)
                .append("^").append("content_id:").append(content_id)
                .append("^").append("product_id:").append(product_id);
        if (!TextUtils.isEmpty(extra_params)) {
            sb.append("^").append(extra_params);
        }
        String newExtra = sb.toString();
        //测试环境对参数做校验
        if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
            //视频的类型必须填写
            if (TextUtils.isEmpty(subType)) {
                ToastUtil.showToastMessage(context, String.format("视频打点缺少视频类型参数video_type"));
            }
            //视频的产品Id必须填写
            if (TextUtils.isEmpty(product_id)) {
                ToastUtil.showToastMessage(context, String.format("视频打点缺少参数product_id"));
            }
        }
        return newExtra;
    }
}
