/*
 * Gives the page's JS feedback operations as a Weex module: photo and video selection, upload,
 * preview, network requests, config parameters, bypass items and navigation. Most methods read the
 * shared Feedback config and return without any callback when the config or the part they need is
 * null. In the selection flow, photoSelect turns page ids into local paths and opens the album
 * through the bridge. The picker result goes to the private uploadImage, which puts cover images
 * in place of videos, reports the selection, then compresses and uploads each new file and reports
 * every result on the same kept-alive callback.
 */
package com.alibaba.feedback.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.feedback.Feedback;
import com.alibaba.feedback.bean.BypassItem;
import com.alibaba.feedback.bean.SceneParam;
import com.alibaba.feedback.bean.UploadResult;
import com.alibaba.feedback.interfaces.IBypassItem;
import com.alibaba.feedback.interfaces.IFeedbackBridge;
import com.alibaba.feedback.interfaces.IFeedbackChannel;
import com.alibaba.feedback.interfaces.IFeedbackI18N;
import com.alibaba.feedback.interfaces.IFeedbackUserInfo;
import com.alibaba.feedback.interfaces.IFeedbackWxContainer;
import com.alibaba.feedback.interfaces.OnMtopListener;
import com.alibaba.feedback.utils.FileUtil;
import com.alibaba.feedback.utils.ImageUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXFeedbackModule extends WXModule {
    @JSMethod
    public void setTitle(String title) {
        ((Activity) mWXSDKInstance.getContext()).setTitle(title);
    }

    @JSMethod
    public void photoSelect(int maxCount, List<String> selectedImages, final JSCallback jsCallback) {
        // A count of zero or less does nothing and never calls jsCallback.
        if (maxCount > 0) {
            Feedback.FeedbackConfig config = Feedback.getInstance().getConfig();
            if (config == null) {
                return;
            }

            IFeedbackBridge bridge = config.getBridge();
            if (bridge == null) {
                return;
            }

            final ArrayList<String> selectedFiles = new ArrayList<>();
            selectedFiles.clear();
            if (selectedImages != null) {
                for (String id : selectedImages) {
                    // Video ids become the original video path and other ids are unwrapped, so the
                    // album sees plain file paths as already selected.
                    if (id.endsWith(VideoManager.VIDEO_SUFFIX)) {
                        String url = VideoManager.getInstance().videoId2VideoUrl(id);
                        if (new File(url).exists()) {
                            selectedFiles.add(url);
                        } else {
                            selectedFiles.add(url);
                        }
                    } else {
                        selectedFiles.add(FileUtil.unwrapFile(id));
                    }
                }
            }
            bridge.openAlbum(mWXSDKInstance.getContext(), maxCount,
                    selectedFiles, (picturePaths, isFromCamera) -> {
                        uploadImage(picturePaths, selectedFiles, isFromCamera, jsCallback);
                    });
        }
    }

    @JSMethod
    public void photosPreview(Map<String, String> data, JSCallback jsCallback) {
        // Needs at least two entries, read below as urls and index.
        if (data == null || data.size() < 2) {
            return;
        }
        Feedback.FeedbackConfig config = Feedback.getInstance().getConfig();
        if (config == null) {
            return;
        }

        IFeedbackBridge bridge = config.getBridge();
        if (bridge == null) {
            return;
        }

        String json = data.get("urls");
        List<String> existPaths = exactPaths(json);
        if (existPaths == null || existPaths.size() < 1) {
            return;
        }

        String indexStr = data.get("index");
        if (TextUtils.isEmpty(indexStr)) {
            return;
        } else {
            try {
                // A non-numeric index throws here, and that exception, like any from previewImage,
                // is swallowed, so nothing is shown.
                int index = Integer.parseInt(indexStr);
                bridge.previewImage(mWXSDKInstance.getContext(),
                        existPaths, index);
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Feedback.FeedbackConfig config = Feedback.getInstance().getConfig();
        if (config == null) {
            return;
        }

        IFeedbackBridge bridge = config.getBridge();
        if (bridge == null) {
            return;
        }

        // Lets the bridge receive results of the album or camera screens it started from this
        // page.
        bridge.onActivityResult(mWXSDKInstance.getContext(), requestCode, resultCode, data);
    }

    @JSMethod
    public void mtop(String data, JSCallback successCallback, JSCallback failCallback) {
        // Unlike the other methods this has no null check on the config or its post-data handler;
        // the raw string goes out and the reply goes to exactly one of the two callbacks.
        Feedback.getInstance().getConfig().getPostData().mtop(data, new OnMtopListener() {
            @Override
            public void onRequestSuccess(String data) {
                if (successCallback != null) {
                    successCallback.invoke(data);
                }
            }

            @Override
            public void onRequestFail(String data) {
                if (failCallback != null) {
                    failCallback.invoke(data);
                }
            }
        });
    }

    @JSMethod
    public void feedbackParams(JSCallback jsCallback) {
        HashMap<String, Object> data = new HashMap<>();
        Feedback.FeedbackConfig config = Feedback.getInstance().getConfig();
        if (config == null) {
            return;
        }
        HashMap<String, Object> screenShoot;
        SceneParam sceneParam = Feedback.getInstance().getSceneParam();
        if (sceneParam != null) {
            String path = sceneParam.getScreenshotPath();
            if (!TextUtils.isEmpty(path)) {
                screenShoot = new HashMap<>();
                // The screenshot is sent with the same wrapped path as both id and path, matching
                // the item format of the selection response.
                screenShoot.put("id", FileUtil.wrapFile(path));
                screenShoot.put("path", FileUtil.wrapFile(path));
                data.put("screenShootPath", screenShoot);
            }
            // The scene is set whenever a scene param exists, even with no screenshot.
            data.put("scene", sceneParam.getScene());
        }

        IFeedbackChannel channel = config.getChannel();
        // A missing channel sends empty strings, but missing i18n leaves those keys out entirely.
        data.put("websiteId", channel == null ? "" : channel.websiteId());
        data.put("projectId", channel == null ? "" : channel.projectId());

        IFeedbackI18N i18n = config.getI18N();
        if (i18n != null) {
            data.put("language", i18n.getLanguage());
            data.put("appCountry", i18n.getCountry());
            data.put("currency", i18n.getCurrency());
        }
        data.put("deviceId", config.getDeviceId());
        data.put("args", config.getArgs());
        if (jsCallback != null) {
            jsCallback.invokeAndKeepAlive(data);
        }
    }

    @JSMethod
    public void getUserInfo(JSCallback jsCallback) {
        HashMap<String, Object> data = new HashMap<>();
        Feedback.FeedbackConfig config = Feedback.getInstance().getConfig();
        if (config == null) {
            return;
        }

        IFeedbackUserInfo userInfo = config.getUserInfo();
        // Missing user info gives empty strings, so the page always gets both keys.
        data.put("nickname", userInfo == null ? "" : userInfo.getNickname());
        data.put("portraitUrl", userInfo == null ? "" : userInfo.getPortraitUrl());
        if (jsCallback != null) {
            jsCallback.invokeAndKeepAlive(data);
        }
    }

    @JSMethod
    public void getShuntItemNames(JSCallback jsCallback) {
        Feedback.FeedbackConfig config = Feedback.getInstance().getConfig();
        if (config == null) {
            return;
        }

        IBypassItem bypassItem = config.getBypassItems();
        // With no items the callback is never called, rather than being given an empty list.
        if (bypassItem == null || bypassItem.bypassItems() == null || bypassItem.bypassItems().size() <= 0) {
            return;
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (BypassItem item : bypassItem.bypassItems()) {
            Map<String, Object> map = new HashMap<>();
            // Ids are sent as strings; didClickShuntItemWithName parses them back to int.
            map.put("id", String.valueOf(item.id));
            map.put("displayName", item.name);
            map.put("desc", item.desc);
            map.put("iconUrl", item.iconUrl);
            data.add(map);
        }
        if (jsCallback != null) {
            jsCallback.invoke(data);
        }
    }

    @JSMethod
    public void didClickShuntItemWithName(String itemId, JSCallback jsCallback) {

        Feedback.FeedbackConfig config = Feedback.getInstance().getConfig();
        if (config == null) {
            return;
        }

        IBypassItem bypassItem = config.getBypassItems();
        if (bypassItem == null) {
            return;
        }
        try {
            // A non-numeric id throws NumberFormatException here, which is ignored with no click
            // handled.
            bypassItem.onBypassClick(mWXSDKInstance.getContext(), Integer.parseInt(itemId));
        } catch (Exception ignore) {
        }
    }

    @JSMethod
    public void push(String url, JSCallback jsCallback) {
        // Any market URL opens this app's own market page, whatever else the URL holds; if no app
        // can handle it, nothing happens.
        if (!TextUtils.isEmpty(url) && (url.startsWith("market://"))) {
            Context context = mWXSDKInstance.getContext();
            Intent goToMarket = jumpMarket();
            if (goToMarket != null) {
                context.startActivity(goToMarket);
            }
            return;
        }
        Feedback.FeedbackConfig config = Feedback.getInstance().getConfig();
        if (config == null) {
            return;
        }

        IFeedbackWxContainer container = config.getContainer();
        if (container == null) {
            return;
        }
        // Every other URL is handed to the configured container.
        container.show(url);
    }


    @JSMethod
    public void uploadImage(String id, JSCallback jsCallback) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        List<String> list = new ArrayList<>();
        // No pre-selected list is passed, so this file is always compressed and uploaded, and it
        // is reported as from the picker.
        list.add(FileUtil.unwrapFile(id));
        uploadImage(list, null, false, jsCallback);
    }

    @JSMethod
    public void uploadVideo(String videoId, JSCallback jsCallback) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        // VideoManager further ignores ids without the cover suffix.
        VideoManager.getInstance().uploadVideo(videoId, jsCallback);
    }

    @JSMethod
    public void videoPreview(String url, String id, JSCallback callback) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(id)) {
            Feedback.FeedbackConfig config = Feedback.getInstance().getConfig();
            if (config == null) {
                return;
            }

            IFeedbackBridge bridge = config.getBridge();
            if (bridge == null) {
                return;
            }

            // The bridge gets the remote URL, the local video path derived from the cover id, and
            // the id itself.
            bridge.previewVideo(mWXSDKInstance.getContext(), url, VideoManager.getInstance().videoId2VideoUrl(id), id);
        }
    }

    @JSMethod
    public void popToHome(JSCallback callback) {
        SceneParam sceneParam = Feedback.getInstance().getSceneParam();
        if (sceneParam == null) {
            return;
        }

        // Held weakly; if that activity has already been collected, nothing happens.
        WeakReference<Activity> reference = sceneParam.getStartActivity();
        if (reference != null && reference.get() != null) {
            if (mWXSDKInstance != null) {
                Context context = mWXSDKInstance.getContext();
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, reference.get().getClass());
                // CLEAR_TOP brings the existing instance forward and closes the screens above it;
                // NEW_TASK allows starting from a context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }

        }
    }

    private void uploadImage(final List<String> imagePaths, final ArrayList<String> alreadySelectedPaths,
                             final boolean isFromCamera, final JSCallback callback) {

        if (imagePaths == null) {
            return;
        }
        Feedback.FeedbackConfig config = Feedback.getInstance().getConfig();
        if (config == null) {
            return;
        }
        IFeedbackBridge bridge = config.getBridge();
        if (bridge == null) {
            return;
        }
        final ArrayList<File> selectedFiles = new ArrayList<>();
        final ArrayList<File> compressedFiles = new ArrayList<>();
        selectedFiles.clear();
        // For each path, a video gets its cover image in its place and files that no longer exist
        // are dropped, so selectedFiles holds only existing images and covers.
        for (String path : imagePaths) {
            File selectedFile = new File(path);

            if (VideoManager.getInstance().isVideo(selectedFile)) {
                selectedFile = new File(VideoManager.getInstance().pickUpVideoCover(selectedFile.getPath()));
            }
            if (selectedFile.exists()) {
                selectedFiles.add(selectedFile);
            }
        }

        if (callback != null) {
            // The selected event is sent before any upload starts, so the page can list every item
            // before results arrive.
            callback.invokeAndKeepAlive(buildSelectedResponseMap(isFromCamera, selectedFiles));
        }

        for (final File file : selectedFiles) {
            // Files chosen before the album opened are skipped; a cover is compared by its video
            // path, which is how videos appear in the pre-selected list.
            if (alreadySelectedPaths == null ||
                    !alreadySelectedPaths.contains(VideoManager.getInstance().videoId2VideoUrl(file.getAbsolutePath()))) {
                // Only the compressed copy is uploaded; responses still name the uncompressed
                // file.
                compressedFiles.add(ImageUtil.compressImage(mWXSDKInstance.getContext(), file));
            }
        }

        for (final File file : compressedFiles) {
            bridge.uploadImage(file, (data, msg) -> {
                if (callback != null) {
                    File selectedFile = null;
                    // The compressed file is matched back to its selected file by file name, so a
                    // copy under another name gets no response at all.
                    for (File file1 : selectedFiles) {
                        if (file != null && file1 != null && file1.getName().equals(file.getName()) && file1.exists()) {
                            selectedFile = file1;
                            break;
                        }
                    }
                    // A non-null result means success; otherwise a failure is sent only when a
                    // message is present.
                    if (data != null) {
                        if (selectedFile != null) {
                            callback.invokeAndKeepAlive(buildSuccessResponseMap(isFromCamera, selectedFile, data));
                        }
                    } else if (msg != null && selectedFile != null) {
                        callback.invokeAndKeepAlive(buildFailedResponseMap(isFromCamera, selectedFile, msg));
                    }
                }
            });

        }
    }

    private List<String> exactPaths(String json) {
        // Accepts only a bracketed list with content, so "[]" and null both give null.
        if (json != null && json.startsWith("[") && json.endsWith("]") && json.length() > 2) {

            String param = json.substring(1, json.length() - 1);

            // For example ["a","b"] gives "a" and "b", and each loses its first and last character
            // to become a and b. Entries must be quoted, free of commas, and have no spaces after
            // the commas.
            String[] urls = param.split(",");
            List<String> list = new ArrayList<>();
            for (String url : urls) {
                list.add(FileUtil.unwrapFile(url.substring(1, url.length() - 1)));
            }
            return list;
        }

        return null;
    }

    @JSMethod
    public void hasInstallMarket(JSCallback callback) {
        if (callback != null) {
            // Sends "1" when some installed app can open the market page, else "0".
            callback.invoke(jumpMarket() == null ? "0" : "1");
        }
    }

    private Intent jumpMarket() {
        Context context = mWXSDKInstance.getContext();
        String marketPath = "market://details?id=" + context.getPackageName();
        Uri marketUri = Uri.parse(marketPath);
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        // Returns null when no activity resolves the intent, which callers use both as the install
        // check and to avoid a failed start.
        return intent.resolveActivity(context.getPackageManager()) == null ? null : intent;
    }

    private Map<String, Object> buildSelectedResponseMap(boolean isFromCamera, List<File> selectedFiles) {
        Map<String, Object> responseMap = new HashMap<>();


        responseMap.put("status", "selected");
        responseMap.put("type", isFromCamera ? "camera" : "picker");
        responseMap.put("selectedCount", selectedFiles.size());
        JSONArray arrayImages = new JSONArray();
        for (File file : selectedFiles) {
            JSONObject item = new JSONObject();
            String path = file.getAbsolutePath();
            item.put("id", FileUtil.wrapFile(path));
            item.put("path", FileUtil.wrapFile(path));
            // An item is marked as video only when its path is a cover whose video still exists.
            if (VideoManager.getInstance().isVideoByPath(path)) {
                item.put("type", "video");
            } else {
                item.put("type", "image");
            }
            arrayImages.add(item);
        }

        // The list goes over as a JSON string, not a nested array.
        responseMap.put("toUploadImages", arrayImages.toString());
        return responseMap;
    }

    private Map<String, Object> buildSuccessResponseMap(boolean isFromCamera, File file, UploadResult data) {
        Map<String, Object> responseMap = new HashMap<>();

        responseMap.put("id", FileUtil.wrapFile(file.getAbsolutePath()));
        responseMap.put("status", "success");

        try {
            // If serialization fails, the trace is printed and the success map goes out without a
            // result key.
            responseMap.put("result", JSON.toJSONString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        responseMap.put("type", isFromCamera ? "camera" : "picker");
        return responseMap;
    }

    private Map<String, Object> buildFailedResponseMap(boolean isFromCamera, File file, String errorMsg) {
        Map<String, Object> responseMap = new HashMap<>();

        // With a null file the map has no id.
        if (file != null) {
            responseMap.put("id", FileUtil.wrapFile(file.getAbsolutePath()));
        }
        responseMap.put("status", "failed");
        responseMap.put("errorMsg", errorMsg);
        responseMap.put("type", isFromCamera ? "camera" : "picker");
        return responseMap;
    }
}
