/*
 * Bridges a web page's takePhotoInteract call to native file selection, optional cropping and
 * optional CDN upload, and reports back through WindVane events and the call's success or error
 * callback. takePhotoInteract reads the JSON parameters and launches the selectFiles protocol. Its
 * listener either sends a single image to cropImage or builds the result at once. Both paths fire
 * the take-photo event, then either return the result or hand the images to uploadFilesToCDN.
 * Every protocol call goes through one executor, which initialize binds to one observer, and
 * onActivityResult forwards activity results to that observer.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.wvapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.TaskUploadToCdnExt;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.protocol.observer.OnProtocolResultListener;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.utils.FileHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.iwb.extension.container.h5.IQAPWebView;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WVInteractsdkCamera extends WVApiPlugin {
    static final String sTAG = "WVInteractsdkCamera";

    /**
     * Executes the selectFiles and cropImage protocol URIs; initialize binds it to
     * protocolObserver.
     */
    UniformUriExecutor uniformUriExecuteHelper = UniformUriExecutor.create();
    ProtocolObserver protocolObserver = new ProtocolObserver();

    /**
     * Supplies the foreground account user id passed with each protocol execution.
     */
    private IAccountBehalf accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();

    /**
     * Event names fired to the page through the callback context: aggregate upload progress, a
     * picked or cropped photo being ready, and per-file upload success or failure.
     */
    public static final String EVENT_V2_PROGRESS = "WVPhoto.Event.V2.progress";
    public static final String EVENT_TAKE_PHOTO_SUCCESS = "WVPhoto.Event.takePhotoSuccess";
    public static final String EVENT_UPLOAD_PHOTO_SUCCESS = "WVPhoto.Event.uploadPhotoSuccess";
    public static final String EVENT_UPLOAD_PHOTO_FAILED = "WVPhoto.Event.uploadPhotoFailed";

    public static final String IMAGES = "images";
    public static final String LOCAL_PATH = "localPath";
    public static final String RESOURCE_URL = "resourceURL";
    public static final String URL = "url";
    /**
     * Prefix a selected local path may carry; the text after it is URI-encoded and is decoded
     * before cropping or uploading.
     */
    public static final String FILE_LOCALPATH = "file://localpath=";
    /**
     * Keys for the initial crop aspect as width and height parts, e.g. 3 and 4 for crop code 2.
     */
    public static final String INIT_WIDTH = "initWidth";
    public static final String INIT_HEIGHT = "initHeight";

    static {
        ReportUtil.by(-1967689543);
    }

    /**
     * Registers the observer against the plugin's context and binds the shared executor to it;
     * both protocol launches in this class go through that executor.
     */
    @Override
    public void initialize(Context context, IWVWebView webView, Object o) {
        super.initialize(context, webView, o);
        protocolObserver.register(context, null);
        uniformUriExecuteHelper.bind(protocolObserver);
    }


    /**
     * Serves only takePhotoInteract; returning false tells WindVane this plugin does not handle
     * the action.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        if (StringUtils.equals("takePhotoInteract", action)) {
            takePhotoInteract(params, wvCallBackContext);
            return true;
        }

        return false;
    }

    /**
     * Parses the page's parameters, builds a selectFiles request and launches it; all later work
     * happens asynchronously in the listener, which captures the crop, maxsize, ratio, type,
     * bizCode, usernick and isdkv values as finals.
     */
    protected void takePhotoInteract(String params, final WVCallBackContext wvCallBackContext) {

        JSONObject jsonObject = JSONObject.parseObject(params);

        // A missing or blank mode defaults to both, which offers camera and album.
        String mode = StringUtils.isBlank(jsonObject.getString("mode")) ? "both" : jsonObject.getString("mode");
        // Read under the key mutipleSelection exactly; only the value 1 enables a limit above one,
        // taken from maxSelect.
        String multipleSelection = jsonObject.getString("mutipleSelection");
        String maxSelect = jsonObject.getString("maxSelect");
        final String crop = jsonObject.getString("crop");
        final String maxsize = jsonObject.getString("maxsize");
        final String bizCode = jsonObject.getString("bizCode");
        final String ownerNick = jsonObject.getString("usernick");
        final String ratio = jsonObject.getString("ratio");
        final String type = jsonObject.getString("type");
        final String isdkv = jsonObject.getString("isdkv");



        // Receives the selectFiles response; a null intent or a missing success object each end
        // the call with RET_FAIL.
        final OnProtocolResultListener listener = new OnProtocolResultListener() {
            @Override
            public void onProtocolResult(boolean isSuccess, int requestCode, String dataKey, Intent data) {
                if (data != null) {
                    // The response comes as a JSON string in the RESPONSE extra, with success.res
                    // holding local paths and success.ext holding URLs.
                    String json = data.getStringExtra("RESPONSE");
                    JSONObject result = JSONObject.parseObject(json);

                    JSONObject success = result.getJSONObject("success");
                    if (success != null) {
                        JSONArray localPathArray = success.getJSONArray("res");
                        JSONArray urlArray = success.getJSONArray("ext");

                        // One image object per local path, in the order res lists them.
                        List<JSONObject> imageArray = new ArrayList<JSONObject>();
                        if (localPathArray != null) {
                            for (int i = 0; i < localPathArray.size(); i++) {
                                String localPath = localPathArray.getString(i);
                                JSONObject image = new JSONObject();
                                image.put(LOCAL_PATH, localPath);
                                imageArray.add(image);
                            }
                        }

                        // The i-th URL is put on the i-th image object built above, pairing ext
                        // with res by index.
                        if (urlArray != null) {
                            for (int i = 0; i < urlArray.size(); i++ ) {
                                String url = urlArray.getString(i);
                                JSONObject obj = imageArray.get(i);
                                obj.put(URL, url);
                            }
                        }

                        JSONArray jsonArray = new JSONArray();
                        jsonArray.addAll(imageArray);

                        // Cropping runs only for exactly one image and a crop value that is not
                        // blank, false or 0; e.g. crop 3 with one photo crops, while crop 3 with
                        // two photos skips cropping.
                        if (jsonArray.size() == 1 && StringUtils.isNotBlank(crop) &&
                                !StringUtils.equals(crop, "false") &&
                                !StringUtils.equals(crop, "0")) {
                            String cropPath = imageArray.get(0).getString(LOCAL_PATH);
                            String encodedPath = StringUtils.substringAfter(cropPath, FILE_LOCALPATH);
                            String photoPath = Uri.decode(encodedPath);

                            if (StringUtils.isNotBlank(photoPath)) {
                                JSONObject cropParam = new JSONObject();
                                cropParam.put("type", "fileurl");
                                cropParam.put("data", photoPath);
                                // fixedRatio is the default lock mode; crop 1 switches it to none,
                                // and a ratio parameter sets it back.
                                cropParam.put("fixedRatio", "fixedRatio");

                                // maxsize is a JSON object such as {"width":800,"height":600},
                                // giving clipWidth 800 and clipHeight 600; a missing key reads as
                                // 0 through getIntValue.
                                if (StringUtils.isNotBlank(maxsize)) {
                                    JSONObject object = JSONObject.parseObject(maxsize);
                                    int width = object.getIntValue("width");
                                    int height = object.getIntValue("height");

                                    cropParam.put("clipWidth", width);
                                    cropParam.put("clipHeight", height);
                                }

                                // Maps crop codes to an initial aspect: 2 is 3:4, 3 is 4:3, 4 is
                                // 9:16, 5 is 16:9, and 6 or true is 1:1; other values set no
                                // initial size.
                                switch (crop) {
                                    case "1" :
                                        cropParam.put("fixedRatio", "none");
                                        break;
                                    case "2" :
                                        cropParam.put(INIT_WIDTH, 3);
                                        cropParam.put(INIT_HEIGHT, 4);
                                        break;
                                    case "3" :
                                        cropParam.put(INIT_WIDTH, 4);
                                        cropParam.put(INIT_HEIGHT, 3);
                                        break;
                                    case "4" :
                                        cropParam.put(INIT_WIDTH, 9);
                                        cropParam.put(INIT_HEIGHT, 16);
                                        break;
                                    case "5" :
                                        cropParam.put(INIT_WIDTH, 16);
                                        cropParam.put(INIT_HEIGHT, 9);
                                        break;
                                    case "6" :
                                    case "true" :
                                        cropParam.put(INIT_WIDTH, 1);
                                        cropParam.put(INIT_HEIGHT, 1);
                                        break;
                                    default:
                                        break;
                                }

                                // An explicit ratio such as {"x":2,"y":3} overrides any crop code,
                                // so crop 5 with this ratio starts at 2:3, and crop 1 with it is
                                // locked again.
                                if (StringUtils.isNotBlank(ratio)) {
                                    JSONObject object = JSONObject.parseObject(ratio);
                                    int x = object.getIntValue("x");
                                    int y = object.getIntValue("y");

                                    cropParam.put(INIT_WIDTH, x);
                                    cropParam.put(INIT_HEIGHT, y);
                                    cropParam.put("fixedRatio", "fixedRatio");
                                }

                                // The crop protocol's own listener finishes the JavaScript call
                                // from here on.
                                cropImage(cropParam, type, isdkv, bizCode, ownerNick, wvCallBackContext);
                            } else {
                                LogUtil.e(sTAG, "photo path is blank.%s", cropPath);
                                wvCallBackContext.error(WVResult.RET_FAIL);
                            }
                        } else {
                            // Without cropping, the take-photo event fires first; type 1 then
                            // uploads and lets the upload finish the call, while any other type
                            // returns the selection immediately.
                            JSONObject photoResult = getTakePhotoResult(jsonArray, isdkv);
                            wvCallBackContext.fireEvent(EVENT_TAKE_PHOTO_SUCCESS, photoResult.toJSONString());
                            if (StringUtils.equals(type, "1")) {
                                uploadFilesToCDN(bizCode, isdkv, ownerNick, jsonArray, wvCallBackContext);
                            } else {
                                wvCallBackContext.success(photoResult.toJSONString());
                            }
                        }
                    } else {
                        LogUtil.e(sTAG, "selectFiles failed.%s", json);
                        wvCallBackContext.error(WVResult.RET_FAIL);
                    }
                } else {
                    LogUtil.e(sTAG, "selectFiles exception");
                    wvCallBackContext.error(WVResult.RET_FAIL);
                }
            }
        };

        // Camera maps to action 0 and photo to 1, so both sends "0,1"; unknown modes fall back to
        // the photo value.
        JSONObject _params = new JSONObject();
        switch (mode) {
            case "camera" :
                _params.put("actions", "0");
                break;
            case "both" :
                _params.put("actions", "0,1");
                break;
            case "photo" :
            default :
                _params.put("actions", "1");
                break;
        }

        // The limit is maxSelect only when mutipleSelection is 1 and maxSelect is numeric, e.g. 1
        // and 9 give 9; any other combination gives 1.
        _params.put("limit", StringUtils.equals("1", multipleSelection) ? StringUtils.isNumeric(maxSelect) ? Integer.parseInt(maxSelect) : 1 : 1);

        Uri uri = UniformUri.buildProtocolUri("selectFiles", _params.toJSONString(), "qn.mobileCommon.0.0");

        // Inside an IQAPWebView, the page's app key and real activity are used; otherwise the
        // activity stays null and the key stays null.
        String qnVInfo = null;
        Activity activity = null;
        if (mWebView instanceof IQAPWebView) {
            qnVInfo = ((IQAPWebView) mWebView).getPageContext().getAppKey();
            jsonObject.put("source_app_key", qnVInfo);
            activity = (Activity) ((IQAPWebView) mWebView).getRealContext();
        }

        // A non-blank app key selects the H5_PLUGIN origin carrying that key; otherwise the QN
        // origin is used without one.
        if (StringUtils.isNotBlank(qnVInfo)) {
            uniformUriExecuteHelper.execute(uri, activity, UniformCallerOrigin.H5_PLUGIN, qnVInfo,
                    accountManager.getForeAccountUserId(), listener);
        } else {
            uniformUriExecuteHelper.execute(uri, activity, UniformCallerOrigin.QN,
                    accountManager.getForeAccountUserId(), listener);
        }
    }

    /**
     * With isdkv other than 1 and exactly one image, that image object is returned bare, e.g.
     * {localPath, url}; with isdkv 1 or any other count, including zero, the array is wrapped as
     * {images:[...]}.
     */
    private JSONObject getTakePhotoResult(JSONArray imageArray, String isdkv) {
        JSONObject result = new JSONObject();
        if (!StringUtils.equals(isdkv, "1") && imageArray.size() == 1) {
            result = imageArray.getJSONObject(0);
        } else {
            result.put(IMAGES, imageArray);
        }

        return result;
    }

    /**
     * Launches the cropImage protocol with the prepared parameters, and finishes the original
     * JavaScript call from its listener the same way the no-crop path in takePhotoInteract does.
     */
    private void cropImage(JSONObject param, final String type, final String isdkv, final String bizCode, final String ownerNick, final WVCallBackContext wvCallBackContext) {
        final OnProtocolResultListener listener = new OnProtocolResultListener() {

            @Override
            public void onProtocolResult(boolean isSuccess, int requestCode, String dataKey, Intent data) {
                if (data != null) {
                    String json = data.getStringExtra("RESPONSE");
                    JSONObject result = JSONObject.parseObject(json);

                    JSONObject success = result.getJSONObject("success");
                    if (success != null) {
                        // success.res is itself a JSON string whose data field is the cropped file
                        // path; a null intent, missing success, blank res or blank data each end
                        // the call with RET_FAIL.
                        String imagePathStr = success.getString("res");

                        if (StringUtils.isNotBlank(imagePathStr)) {
                            JSONObject object = JSONObject.parseObject(imagePathStr);

                            String imagePath = object.getString("data");
                            if (StringUtils.isNotBlank(imagePath)) {

                                String url = "http://jdylocal?" + Uri.encode(imagePath);

                                JSONObject image = new JSONObject();
                                image.put(URL, url);
                                image.put(LOCAL_PATH, imagePath);

                                JSONArray jsonArray = new JSONArray();
                                jsonArray.add(image);

                                JSONObject photoResult = getTakePhotoResult(jsonArray, isdkv);
                                wvCallBackContext.fireEvent(EVENT_TAKE_PHOTO_SUCCESS, photoResult.toJSONString());

                                if (StringUtils.equals(type, "1")) {
                                    uploadFilesToCDN(bizCode, isdkv, ownerNick, jsonArray, wvCallBackContext);
                                } else {
                                    wvCallBackContext.success(photoResult.toJSONString());
                                }
                            } else {
                                LogUtil.e(sTAG, "cropImage failed.%s", json);
                                wvCallBackContext.error(WVResult.RET_FAIL);
                            }
                        } else {
                            LogUtil.e(sTAG, "cropImage failed.%s", json);
                            wvCallBackContext.error(WVResult.RET_FAIL);
                        }
                    } else {
                        LogUtil.e(sTAG, "cropImage failed.%s", json);
                        wvCallBackContext.error(WVResult.RET_FAIL);
                    }
                } else {
                    LogUtil.e(sTAG, "cropImage exception");
                    wvCallBackContext.error(WVResult.RET_FAIL);
                }
            }
        };

        Activity activity = null;
        String qnVInfo = null;
        if (mWebView instanceof IQAPWebView) {
            qnVInfo = ((IQAPWebView) mWebView).getPageContext().getAppKey();
            // The app key goes into the crop parameters before they are serialized into the URI.
            param.put("source_app_key", qnVInfo);
            activity = (Activity) ((IQAPWebView) mWebView).getRealContext();
        }

        Uri uri = UniformUri.buildProtocolUri("cropImage", param.toJSONString(), "qn.mobileCommon.0.0");
        if (!TextUtils.isEmpty(qnVInfo)) {
            uniformUriExecuteHelper.execute(uri, activity, UniformCallerOrigin.H5_PLUGIN, qnVInfo,
                    accountManager.getForeAccountUserId(), listener);
        } else {
            uniformUriExecuteHelper.execute(uri, activity, UniformCallerOrigin.QN, accountManager.getForeAccountUserId(), listener);
        }
    }

    /**
     * Uploads each image's local file and reports per-file events and aggregate byte progress; the
     * JavaScript call is finished in onTaskFinish, with the first collected error or with the
     * images annotated with resourceURL.
     */
    private void uploadFilesToCDN(String bizCode, final String isdkv, String ownerNick, JSONArray imageArray, final WVCallBackContext wvCallBackContext) {
        final List<String> filePaths = new ArrayList<String>();
        final Map<String, JSONObject> map = new HashMap<String, JSONObject>();

        // Decoded paths key the map back to the page's image objects, so callbacks that report a
        // file path can annotate the right object; two images with the same path share one map
        // entry.
        for (int i = 0; i < imageArray.size(); i++) {
            JSONObject photo = imageArray.getJSONObject(i);

            String filePath = photo.getString(LOCAL_PATH);
            if (StringUtils.contains(filePath, FILE_LOCALPATH)) {
                filePath = Uri.decode(StringUtils.substringAfter(filePath, FILE_LOCALPATH));
            }

            filePaths.add(filePath);
            map.put(filePath, photo);
        }

        // Filled by onFileError; any entry makes onTaskFinish report an error instead of success.
        final List<JSONObject> errors = new ArrayList<JSONObject>();
        TaskUploadToCdnExt taskUploadToCdnExt = new TaskUploadToCdnExt();
        taskUploadToCdnExt.uploadToCdn(filePaths, bizCode, ownerNick, new TaskUploadToCdnExt.UploadToCdnCallBack() {

            // Progress state lives in this callback instance, so it persists across calls for this
            // one upload task.
            private long totalSize = 0;
            private long finishedSize = 0;
            private Map<String, Long> fileSize = new HashMap<String, Long>();
            private Map<String, Long> fileWritten = new HashMap<String, Long>();

            @Override
            public void onFileError(String filePath, String errorCode, String errorMsg) {
                JSONObject object = new JSONObject();
                object.put("errorCode", errorCode);
                object.put("errorMsg", errorMsg);
                errors.add(object);
                wvCallBackContext.fireEvent(EVENT_UPLOAD_PHOTO_FAILED, object.toJSONString());
            }

            @Override
            public void onFileProgress(String filePath, int filePercent) {
                // Sizes are measured on the first progress call; a file whose size cannot be read
                // is left out of both totals, and its progress reports add nothing.
                if (fileSize.isEmpty()) {
                    for (String file : filePaths) {
                        try {
                            long size = FileHelper.getFileSizes(new File(file));
                            fileSize.put(file, size);
                            totalSize += size;
                        } catch (IOException e) {
                            LogUtil.e(sTAG, e.getMessage(), e);
                        }
                    }
                }

                Long size = fileSize.get(filePath);
                if (size != null) {
                    // Converts the percent to bytes and adds only the change since that file's
                    // last report, e.g. a 2000-byte file at 25% then 50% adds 500 and then 500
                    // more, so finishedSize is the sum of current per-file progress.
                    long written = size * filePercent / 100;
                    Long previous = fileWritten.put(filePath, written);
                    finishedSize += written - (previous == null ? 0 : previous);
                }

                // Both counts are sent as strings.
                JSONObject object = new JSONObject();
                object.put("bytesWritten", Long.toString(finishedSize));
                object.put("bytesTotal", Long.toString(totalSize));
                wvCallBackContext.fireEvent(EVENT_V2_PROGRESS, object.toJSONString());
            }

            @Override
            public void onTaskStart() {

            }

            @Override
            public void onFileStart(String filePath) {
            }

            // Annotates the shared image object, so the same object later collected in
            // onTaskFinish already carries resourceURL.
            @Override
            public void onFileFinish(String filePath, String url) {
                JSONObject image = map.get(filePath);
                image.put(RESOURCE_URL, url);

                wvCallBackContext.fireEvent(EVENT_UPLOAD_PHOTO_SUCCESS, image.toJSONString());
            }

            // Reports only the first error even when several files failed; on success the images
            // follow the order of fileNameFiles and are shaped by getTakePhotoResult, so a single
            // upload with isdkv other than 1 returns the bare image.
            @Override
            public void onTaskFinish(List<Pair<String, String>> fileNameFiles, List<String> failFiles) {
                if (!errors.isEmpty()) {
                    wvCallBackContext.error(errors.get(0).toJSONString());
                } else {
                    JSONArray images = new JSONArray();
                    if (fileNameFiles != null) {
                        for (Pair<String, String> pair : fileNameFiles) {
                            String filePath = pair.first;
                            String url = pair.second;

                            JSONObject image = map.get(filePath);
                            image.put(RESOURCE_URL, url);

                            images.add(image);
                        }
                    }

                    JSONObject object = getTakePhotoResult(images, isdkv);
                    wvCallBackContext.success(object.toJSONString());
                }
            }
        });
    }


    /**
     * Forwards every activity result to the protocol observer registered in initialize.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        protocolObserver.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Releases the observer before the base class tears down.
     */
    @Override
    public void onDestroy() {
        protocolObserver.release();
        super.onDestroy();
    }
}
