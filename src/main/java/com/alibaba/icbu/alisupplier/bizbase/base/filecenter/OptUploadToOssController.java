/*
 * Uploads a comma-separated list of images to OSS one by one on a worker thread and posts a single
 * EventUploadOss. Its json holds one entry per processed path. Each path may be plain or a
 * jdylocal URL whose query carries the encoded path; it is decoded, scaled to 1024x1024 at quality
 * 75, uploaded through UploadToOssManager, and the scaled copy is then deleted. Handled failures
 * add an errorCode 9001 entry, so the result array keeps one slot per path.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter;

import android.net.Uri;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.oss.ImageCompressUtils;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.oss.UploadToOssManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptUploadToOssController {

    private static final String sTag = "OptUploadToOssController";

    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 1024;

    private final static int MAX_QUALITY = 75;

    /**
     * Checked before each path, so cancelling stops further uploads. The event holding the entries
     * gathered so far is still posted.
     */
    private volatile boolean isCancel;

    public void cancel() {
        isCancel = true;
    }

    /**
     * An empty pathList posts an event with null json at once on the calling thread. Otherwise
     * json is {"res":[...]} when at least one entry was added, and null when none was.
     */
    public void asyncUploadImageToOss(final String userId, final String pathList) {

        if (StringUtils.isEmpty(pathList)) {
            MsgBus.postMsg(new EventUploadOss());
            return;
        }
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String[] paths = pathList.split(",");
                final EventUploadOss eventUploadOss = new EventUploadOss();
                JSONArray jsonArray = new JSONArray();
                if (paths != null && paths.length > 0) {
                    // One entry is appended per path in order, so res[i] matches the i-th path
                    // until cancel stops the loop.
                    for (int i = 0; i < paths.length && !isCancel; i++) {
                        String path = paths[i];
                        try {
                            // A plain file path such as /sdcard/a.jpg has no protocol, so
                            // MalformedURLException is logged and the string is used as is. A
                            // jdylocal URL without a query leaves path null, which becomes a 9001
                            // entry below.
                            URL url = new URL(path);
                            String host = url.getHost();
                            // local files are passed as https://jdylocal?<encoded path>
                            if (host.equals("jdylocal")) {
                                path = url.getQuery();
                            }
                        } catch (MalformedURLException e) {
                            LogUtil.e(sTag, e.getMessage());
                        }

                        if (StringUtils.isEmpty(path) ) {
                            onException(jsonArray);
                            continue;
                        }

                        // Uri.decode undoes the percent-encoding of jdylocal queries; plain paths
                        // pass through unchanged unless they contain % escapes.
                        String result = uploadImageToOss(userId, Uri.decode(path));

                        LogUtil.d(sTag, "图片上传结果" + result);

                        if (StringUtils.isNotEmpty(result)) {
                            try {
                                // The OSS response must contain a node object, or getJSONObject
                                // throws and the path gets 9001. Its snake_case fields are renamed
                                // to id, name, parentId and ossKey, and the node is stored as a
                                // JSON string, not a nested object, next to url.
                                JSONObject jsonResult = new JSONObject(result);
                                String url = jsonResult.optString("url");
                                JSONObject nodeJson = jsonResult.getJSONObject("node");

                                JSONObject node = new JSONObject();
                                node.put("id", nodeJson.optLong("id"))
                                        .put("name", nodeJson.optString("node_name"))
                                        .put("parentId", nodeJson.optLong("parent_id"))
                                        .put("ossKey", nodeJson.optString("oss_key"));

                                JSONObject json = new JSONObject();
                                json.put("node", node.toString());
                                json.put("url", url);
                                jsonArray.put(json);
                            } catch (JSONException ex) {
                                LogUtil.e(sTag, "图片上传异常 " + ex.getMessage());
                                onException(jsonArray);
                            }

                        } else {
                            onException(jsonArray);
                        }
                    }
                }
                try {
                    if (jsonArray.length() > 0) {
                        JSONObject resultData = new JSONObject();
                        resultData.put("res", jsonArray);
                        eventUploadOss.json = resultData.toString();
                    } else {
                        eventUploadOss.json = null;
                    }
                } catch (JSONException e) {
                    LogUtil.e(sTag, e.getMessage());
                }

                MsgBus.postMsg(eventUploadOss);
            }
        }, "asyncUploadImageToOss", true);
    }

    /**
     * Appends the failure marker {"errorCode":9001} so the failed path still occupies its slot.
     */
    private void onException(JSONArray jsonArray) {
        try {
            JSONObject json = new JSONObject();
            json.put("errorCode", 9001);
            jsonArray.put(json);
        } catch (JSONException e) {
            LogUtil.e(sTag, e.getMessage());
        }
    }

    /**
     * Every path goes through scaleImg before the upload, and the scaled file is uploaded with
     * type "pic". An exception from the upload leaves the result null, which the caller records as
     * 9001.
     */
    private String uploadImageToOss(String userId, String path) {
        String uploadPath = path;
        ImageCompressUtils.ImageInfo imageInfo = ImageCompressUtils.scaleImg(uploadPath, MAX_WIDTH, MAX_HEIGHT,
                MAX_QUALITY);
        String result = null;
        try {
            result = UploadToOssManager.getInstance().uploadFileToOss(userId, imageInfo.path, "pic");
        } catch (Exception e) {
            LogUtil.d(sTag, "图片上传异常 " + e.getMessage());
        }

        // remove the scaled temporary copy
        if (StringUtils.isNotEmpty(imageInfo.path)) {
            File file = new File(imageInfo.path);
            file.delete();
        }
        return result;
    }

    /**
     * json stays null for empty input, or when no entry was recorded before the loop ended.
     */
    public static class EventUploadOss extends MsgRoot {
        public String json;
    }
}
