/*
 * Serves image requests from bridged web pages. camera() dispatches on the "action" field to
 * capture a photo, open the in-app image picker, resize a Base64 image, process an image by key,
 * or save an image to the gallery. Capture and picking start another activity: the request params,
 * including the photo's file path, go to saveRequest and come back to onActivityResult, which
 * re-reads them and calls processImages. processImages and saveImage work on ThreadManager
 * background threads. processImages replies with a JSON "code" of 0 or -1, and saveImage with the
 * text "true" or "false".
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qnapi;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imagepick.ImageProcesser;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreplugin.utils.PluginUtils;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.Base64;
import com.alibaba.icbu.alisupplier.utils.CameraImageHelper;
import com.alibaba.icbu.alisupplier.utils.FileHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.RequestPermissionUtil;
import com.taobao.android.qthread.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApiDevice extends ApiPlugin {

    private static final String sTAG = "ApiDevice";

    /**
     * These values only select a branch inside processImages; the request codes given to
     * startActivityForResult come from saveRequest instead.
     */
    private static final int REQUEST_PHOTO_PIK = 2;
    private static final int REQUEST_CAMERA = 3;
    private static final int REQUEST_PHOTO_PIK_BY_KEY = 4;
    private static final int REQUEST_PHOTO_RESIZE = 5;

    /**
     * The body is empty, so an audio call does nothing.
     */
    @IWBPluginAnno(runOnUIThread = true)
    public void audio(String params, final CallbackContext callbackContext) {
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void camera(String params, final CallbackContext callbackContext) {
        JSONObject jParams = JSONObject.parseObject(params);
        String action = jParams.getString("action");
        String sourceType = jParams.getString("sourceType");

        // sourceType "2" means capture with the camera; any other value, including none, opens the
        // "image_bucket" picker page.
        if (StringUtils.equals(action, "getPicture")) {
            if(StringUtils.isNotBlank(sourceType) && sourceType.equals("2")){
                // Without external storage the call only shows a toast and returns, while a device
                // without a camera also gets a fail result with code -1.
                if(!FileHelper.hasSDCard()){
                    ToastUtils.showShort(AppContext.getInstance().getContext(),R.string.no_sdcard_forbid_op);
                    return;
                }
                if(!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
                    ToastUtils.showShort(AppContext.getInstance().getContext(),R.string.no_carmera_forbid_op);
                    JSONObject returnParams = new JSONObject();
                    returnParams.put("code", -1);
                    BridgeResult returnResult = new BridgeResult();
                    returnResult.setData(returnParams);
                    callbackContext.fail(returnResult);
                    return;
                }
                final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // The photo file is created before any permission prompt; if it cannot be created,
                // the request fails with code -1 straight away.
                final File file = CameraImageHelper.generateImg("/daldafen/image");
                if (file == null) {
                    LogUtil.e(sTAG, "拍照发送时，无法创建照片文件");

                    JSONObject returnParams = new JSONObject();
                    returnParams.put("code", -1);
                    BridgeResult returnResult = new BridgeResult();
                    returnResult.setData(returnParams);
                    callbackContext.fail(returnResult);
                    return;
                }
                // The camera is started only from onSuccess; onError answers the page with a fail
                // result carrying code -1.
                RequestPermissionUtil.requestSDCardCameraAndRecordPermission((Activity) mContext, new IWxCallback() {
                @Override
                public void onSuccess(Object... args) {
                    String filePath = file.getAbsolutePath();
                    Uri fileUri;
                    if (Build.VERSION.SDK_INT > 23) {
                        ContentValues contentValues = new ContentValues(1);
                        contentValues.put(MediaStore.Images.Media.DATA, filePath);
                        fileUri = AppContext.getInstance().getContext().getContentResolver()
                                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    } else {
                        fileUri = Uri.fromFile(file);
                    }
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    // camerafileName travels inside the saved params, and the REQUEST_CAMERA
                    // branch of processImages reads the captured photo from that path.
                    jParams.put("camerafileName", filePath);
                    ((Activity)mContext).startActivityForResult(cameraIntent, saveRequest(jParams.toJSONString()));
                }
                @Override
                public void onProgress(int i) {
                }
                @Override
                public void onError(int i, String s) {
                    JSONObject returnParams = new JSONObject();
                    returnParams.put("code", -1);
                    BridgeResult returnResult = new BridgeResult();
                    returnResult.setData(returnParams);
                    callbackContext.fail(returnResult);
                }
                });
            }else {
                // A numeric "limit" is passed on as limit_count, so "9" puts 9 in the bundle. A
                // missing or non-numeric value adds no limit_count.
                String imageCount = jParams.getString("limit");
                Bundle args = new Bundle();
                if (StringUtils.isNumeric(imageCount)) {
                    args.putInt("limit_count", Integer.valueOf(imageCount));
                }
                UIPageRouter.startActivityForResult((Activity) mContext, "image_bucket", saveRequest(jParams.toJSONString()),
                        args);
            }
        } else if (StringUtils.equals(action, "reSize")) {
            processImages(REQUEST_PHOTO_RESIZE, null, jParams, callbackContext);
        } else if (StringUtils.equals(action, "getPictureByUrl")) {
            processImages(REQUEST_PHOTO_PIK_BY_KEY, null, jParams, callbackContext);
        } else if (StringUtils.endsWith(action, "save")) {
            saveImage(callbackContext, jParams);
        }
    }

    /**
     * Size, quality and format are parsed on the calling thread, and the image work then runs on a
     * background thread. The Intent is read only for REQUEST_PHOTO_PIK.
     */
    private void processImages(final int request, final Intent data, final JSONObject params, final CallbackContext callbackContext){
        int width = -1, height = -1;

        // size has the form width_height. "300_200" gives 300 by 200, "300" gives width 300 and
        // height -1, and a non-numeric part stays -1.
        String size = params.getString("size");
        if (StringUtils.isNotBlank(size)) {
            String[] sizes = size.split("_");
            String realWidth = sizes[0];
            String realHeight = sizes.length > 1 ? sizes[1] : null;
            if (StringUtils.isNumeric(realWidth)) {
                width = Integer.parseInt(realWidth);
            }

            if (StringUtils.isNumeric(realHeight)) {
                height = Integer.parseInt(realHeight);
            }
        }

        // Quality defaults to 100 when "quality" is missing or not numeric.
        int qlt = 100;
        String quality = params.getString("quality");
        if (StringUtils.isNumeric(quality)) {
            qlt = Integer.parseInt(quality);
        }

        String mimeType = params.getString("mimeType");

        // mimeType "2" selects JPG, and every other value, or none, keeps PNG. The chosen format
        // also sets the reply's MIME, for example "image/jpg".
        String fmt = "PNG";
        if (StringUtils.equals(mimeType, "2")) {
            fmt = "JPG";
        }

        final int finalWidth = width;
        final int finalHeight = height;
        final int finalQlt = qlt;
        final String imageFormat = fmt;
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The reply starts as a failure, with code -1 and QAP_FAILURE. It is replaced only
                // after every step below completes, so any exception leaves the failure reply in
                // place.
                JSONObject returnParams = new JSONObject();
                BridgeResult returnResult = new BridgeResult();
                try {
                    returnParams = new JSONObject();
                    returnParams.put("code", -1);
                    returnResult.setErrorCode("QAP_FAILURE");

                    JSONArray images = new JSONArray();
                    // The picker returns its selected files as the "all_path" string array, and
                    // each one is processed in order and added to images.
                    if (request == REQUEST_PHOTO_PIK) {
                        String[] n =
                                data.getStringArrayExtra("all_path");
                        for (String item : n) {
                            JSONObject image = new ImageProcesser(item, false, false, finalWidth, finalHeight, finalQlt, imageFormat).process();
                            images.add(JSONObject.parse(image.toString()));
                        }
                    } else if (request == REQUEST_CAMERA) {
                        String filePath = params.getString("camerafileName");
                        JSONObject image = new ImageProcesser(filePath, false, false, finalWidth, finalHeight, finalQlt, imageFormat).process();
                        images.add(JSONObject.parse(image.toString()));
                    } else if(request == REQUEST_PHOTO_PIK_BY_KEY){
                        String key = params.getString("key");
                        JSONObject image = new ImageProcesser(key, false, false, finalWidth, finalHeight, finalQlt, imageFormat).process();
                        images.add(JSONObject.parse(image.toString()));
                    } else if (request == REQUEST_PHOTO_RESIZE) {
                        String img = params.getString("img");
                        if (StringUtils.isNotBlank(img)) {
                            // The Base64 "img" is decoded into a fresh file so ImageProcesser can
                            // read it from disk like a captured photo.
                            final File file = CameraImageHelper.generateImg("/daldafen/image");

                            byte[] data = Base64.decodeBase64(img.getBytes());
                            FileOutputStream fos = null;
                            boolean ok;
                            try {
                                fos = new FileOutputStream(file);
                                fos.write(data);
                                fos.flush();
                                ok = true;
                            } catch (IOException e) {
                                LogUtil.e(sTAG, e.getMessage(), e);
                                ok = false;
                            }finally {
                                if(fos!=null) {
                                    fos.close();
                                }
                            }

                            // If writing fails, nothing is added, and the single-image check below
                            // reports code -1.
                            if (ok) {
                                JSONObject image = new ImageProcesser(file.getAbsolutePath(), false, false, finalWidth, finalHeight, finalQlt, imageFormat).process();
                                images.add(JSONObject.parse(image.toString()));
                            }
                        }
                    }

                    // on failure while filling, the callback keeps the "code: -1" result
                    JSONObject resultParams = new JSONObject();
                    // A resize reply describes exactly one image, flattening its base64, name, key
                    // and size fields. Any other count gives code -1, with the error code still
                    // set to QAP_SUCCESS below.
                    if (request == REQUEST_PHOTO_RESIZE) {
                        if (images.size() == 1) {
                            resultParams.put("code", 0);
                            JSONObject image = images.getJSONObject(0);
                            resultParams.put("data", image.getString("base64"));
                            resultParams.put("name", image.getString("name"));
                            resultParams.put("key", image.getString("key"));
                            resultParams.put("size", image.getString("size"));
                        } else {
                            resultParams.put("code", -1);
                        }
                    } else {
                        // Other requests return every processed image under "datas", together with
                        // the MIME type.
                        resultParams.put("MIME", "image/" + imageFormat.toLowerCase());
                        resultParams.put("datas", images);
                        resultParams.put("code", 0);
                    }
                    returnParams = resultParams;
                    returnResult.setErrorCode("QAP_SUCCESS");
                } catch (Exception e) {
                    LogUtil.e(sTAG, e.getMessage(), e);
                }
                returnResult.setData(returnParams);
                // Whether success or fail is called depends on the error code set above, as judged
                // by isSuccess.
                if (returnResult.isSuccess()) {
                    callbackContext.success(returnResult);
                } else {
                    callbackContext.fail(returnResult);
                }
            }
        }, "camera", true);
    }

    /**
     * Runs on a background thread because it may download. "img" takes priority over "url", and
     * the reply is always a success call carrying "true" or "false" as text.
     */
    private void saveImage(final CallbackContext callbackContext, final JSONObject params) {
        ThreadManager.getInstance().submit(new Runnable() {
            public void run() {
                String img = params.getString("img");
                String url = params.getString("url");

                try {
                    if (StringUtils.isNotBlank(img)) {
                        byte[] data = Base64.decodeBase64(img.getBytes());
                        PluginUtils.saveImageToGallery(data);
                        postCode(Boolean.TRUE.toString());
                    } else if (StringUtils.isNotBlank(url)) {
                        URL urls = new URL(url);
                        HttpURLConnection con = null;
                        InputStream inputStream = null;
                        byte[] data;
                        try {
                            con = (HttpURLConnection)urls.openConnection();
                            // Both timeouts are 5000 ms, so a stalled server ends the download
                            // with an exception, which is reported as "false".
                            con.setReadTimeout(5000);
                            con.setConnectTimeout(5000);
                            inputStream = con.getInputStream();
                            ByteArrayOutputStream output = new ByteArrayOutputStream();
                            byte[] buffer = new byte[100];

                            int numRead;
                            // Reads in 100-byte chunks until read returns -1 or 0, and collects
                            // the bytes in memory before saving.
                            while((numRead = inputStream.read(buffer, 0, 100)) > 0) {
                                output.write(buffer, 0, numRead);
                            }

                            data = output.toByteArray();
                        } finally {
                            if(inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException ignored) {
                                }
                            }

                            if(con != null) {
                                con.disconnect();
                            }
                        }

                        PluginUtils.saveImageToGallery(data);
                        postCode(Boolean.TRUE.toString());
                    } else {
                        postCode(Boolean.FALSE.toString());
                    }
                } catch (Exception e) {
                    postCode(Boolean.FALSE.toString());
                }
            }

            private void postCode(Object code) {
                BridgeResult returnResult = new BridgeResult();
                returnResult.setData(code);
                callbackContext.success(returnResult);
            }
        }, "camera", true);
    }

    /**
     * Wraps a text result as {MIME: "text/plain", data: result}. With no callback there is nobody
     * to answer, so it returns.
     */
    private void dealWithRecognizerResult(String result, CallbackContext callbackContext){
        if(callbackContext == null){
            return;
        }
        JSONObject returnParams = new JSONObject();
        returnParams.put("MIME","text/plain");
        returnParams.put("data",result);
        BridgeResult returnResult = new BridgeResult();
        returnResult.setData(returnParams);
        callbackContext.success(returnResult);
    }

    @Override
    public void onActivityResult(CallbackContext callbackContext, String params, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(callbackContext, params, requestCode, resultCode, data);
        if(!TextUtils.isEmpty(params)){
            JSONObject jParams = JSONObject.parseObject(params);
            String action = jParams.getString("action");
            String sourceType = jParams.getString("sourceType");
            if (StringUtils.equals(action, "getPicture")) {
                if(StringUtils.isNotBlank(sourceType) && sourceType.equals("2")){
                    // Any result other than RESULT_OK, such as a cancelled capture, is answered
                    // with fail and code -1.
                    if (resultCode == Activity.RESULT_OK) {
                        processImages(REQUEST_CAMERA,data,jParams,callbackContext);
                    } else {
                        JSONObject returnParams = new JSONObject();
                        returnParams.put("code", -1);
                        BridgeResult returnResult = new BridgeResult();
                        returnResult.setData(returnParams);
                        callbackContext.fail(returnResult);
                    }
                }else{
                    if (resultCode == Activity.RESULT_OK) {
                        // data carries the picker's all_path extra, which the REQUEST_PHOTO_PIK
                        // branch reads.
                        processImages(REQUEST_PHOTO_PIK,data, jParams, callbackContext);
                    } else {
                        JSONObject returnParams = new JSONObject();
                        returnParams.put("code", -1);
                        BridgeResult returnResult = new BridgeResult();
                        returnResult.setData(returnParams);
                        callbackContext.fail(returnResult);
                    }
                }

            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
}
