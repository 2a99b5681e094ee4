package android.alibaba.support.util;

import android.content.Context;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;

public class VideoPreviewHelper {

    private static final String TAG = "VideoPreviewHelper";

    /**
     * @param videoId 视频ID
     * @param coverUrl 视频封面
     * @param sence 场景，自己添加
     */
    public static void startPreviewById(Context context, String sence,String videoId, String coverUrl) {
        startPreview(context, sence, null, videoId, null, coverUrl);
    }

    /**
     * @param resource 视频
     * @param coverUrl 封面
     * @param sence 场景，自己添加
     */
    public static void startPreviewByVideoResource(Context context, String sence,String resource, String coverUrl) {
        startPreview(context, sence, null, null, resource, coverUrl);
    }

    public static void startPreview(Context context, String sence, String videoUrl) {
        startPreview(context, sence, videoUrl, null, null, null);
    }

    public static void startPreview(Context context, String sence, String videoUrl, String coverUrl) {
        startPreview(context, sence, videoUrl, null, null, coverUrl);
    }

    /**
     * * 视频预览
     *
     * @param context  Activity
     * @param sence 场景，必传
     * @param videoUrl 视频地址
     * @param videoId  视频ID
     * @param resource 视频资源
     * @param coverUrl 视频封面
     */
    public static void startPreview(Context context, String sence, String videoUrl, String videoId, String resource,
                                    String coverUrl) {
        if (context == null) {
            return;
        }

        // Scene is required; a null or empty value only logs and returns.
        if (TextUtils.isEmpty(sence)) {
            LogUtil.e(TAG, "TextUtils.isEmpty(playScene)");
            return;
        }

        // At least one of videoUrl, videoId or resource must be non-empty; otherwise an error is
        // logged and nothing opens.
        if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(videoId) && TextUtils.isEmpty(resource)) {
            LogUtil.e(TAG, "videoUrl,videoId,resource params error");
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("enalibaba://" + "doveVideoPlayer" +
                "?scene=").append(sence);
        // Parameters are added when non-null, not when non-empty, so an empty string still adds an
        // empty parameter. videoUrl, resource and coverUrl are escaped with Uri.encode, while
        // scene and videoId are appended unescaped.
        if (videoUrl != null) {
            stringBuilder.append("&videoUrl=")
                    .append(Uri.encode(videoUrl));
        }
        if (videoId != null) {
            stringBuilder.append("&videoId=")
                    .append(videoId);
        }
        if (resource != null) {
            stringBuilder.append("&resource=")
                    .append(Uri.encode(resource));
        }
        if (coverUrl != null) {
            stringBuilder.append("&coverUrl=")
                    .append(Uri.encode(coverUrl));
        }

        Router.getInstance().getRouteApi().jumpPage(context, stringBuilder.toString());
    }
}
