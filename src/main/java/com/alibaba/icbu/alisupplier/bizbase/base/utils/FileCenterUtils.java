package com.alibaba.icbu.alisupplier.bizbase.base.utils;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.Base64;
import com.alibaba.icbu.alisupplier.utils.FileHelper;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileCenterUtils {
    /**
     * Marker that isAttachmentsRespone finds by substring in a response and
     * fillBase64AttachmensRespPluginProcess removes before rewriting it.
     */
    public static final String TAG_ATTACHMENTS = "IsvAttachmentsManager_needfilldata";
    /**
     * 没有可用的下载缓存目录时使用的Tag
     */
    public static final String TAG_NO_SDCARD = "IsvAttachmentsManager_no_sdcard";
    public static final String TAG_CROP_IMAGE = "Crop_Image_needfilldata";
    private static final String DOWNLOAD_DIR_NAME = "download_cache";
    /**
     * Suffix counter that keeps saved file names distinct when several saves happen in the same
     * millisecond.
     */
    private static final AtomicInteger FILE_SEQ = new AtomicInteger();

    public static boolean isAttachmentsRespone(String success){
        if (success == null)
            return false;
        return success.contains(TAG_ATTACHMENTS);
    }

    public static boolean isCropImageRespone(String success){
        if (success == null)
            return false;
        return success.contains(TAG_CROP_IMAGE) ;
    }

    public static boolean isAttachmentsQeq(String eqId){
        if (eqId == null)
            return false;
        // True only for these seven exact request ids; the match is case-sensitive.
        return  eqId.equals("getFiles")
                || eqId.equals("previewFile")
                || eqId.equals("uploadFiles")
                || eqId.equals("uploadFilesToPerson")
                || eqId.equals("uploadFilesToCDN")
                || eqId.equals("getFileData")
                || eqId.equals("saveFile");
    }

    /**
     * H5/ASAPP返回时处理
     * 对于获取图片数据的请求，需要为它填充为base64编码的数据
     **/
    public static String fillBase64CropImageRespPluginProcess(String params){
        // Null input gives null, while every other failure below gives getFailResp().
        if (params == null)
            return null;
        String success;
        String res;
        String data;
        try {
            JSONObject repJson = new JSONObject(params);
            success = repJson.optString("success");
            // The success value is itself a JSON string, so it and its res value have to be parsed
            // a second time.
            JSONObject successJsonObj = new JSONObject(success);
            successJsonObj.remove(TAG_CROP_IMAGE);

            //获取文件数据
            res = successJsonObj.optString("res");
            JSONObject resJsonObj = new JSONObject(res);
            String dataStr = resJsonObj.optString("data");

            if (StringUtils.isEmpty(dataStr))
                return getFailResp();
            File file = new File(dataStr);
            if (!file.exists())
                return getFailResp();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            FileInputStream fis = new FileInputStream(file);
            boolean copied;
            try {
                copied = FileTools.copyStream(fis, bos);
            } finally {
                // The stream is closed even if copying throws; a false copy result is treated as a
                // failure.
                fis.close();
            }
            if (!copied)
                return getFailResp();


            try {
                data = new String(Base64.encodeBase64(bos.toByteArray()), "UTF-8");
                //移除原本的data
                resJsonObj.remove("data");
                resJsonObj.put("res", data);
            }catch (OutOfMemoryError e){
                return getFailResp();
            }

            // The outgoing success is the res object alone: a success holding res holding data
            // "/a.jpg" becomes success {"res": base64 of /a.jpg}, and other keys of success are
            // dropped.
            repJson.put("success",resJsonObj);
            return repJson.toString();
        }catch (Exception e){
            e.printStackTrace();
            return getFailResp();
        }
    }

    /**
     * H5/ASAPP返回时处理
     * 对于获取二进制数据的请求，需要为它填充为base64编码的数据
     **/
    public static String fillBase64AttachmensRespPluginProcess(String params){

        if (params == null)
            return null;
        String success;
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            JSONObject repJson = new JSONObject(params);
            success = repJson.optString("success");
            JSONObject successJsonObj = new JSONObject(success);
            successJsonObj.remove(TAG_ATTACHMENTS);

            //获取文件数据
            JSONArray resJsonArray = successJsonObj.optJSONArray("res");
            int length  = resJsonArray.length();
            String dataStr;
            // Each entry's data path is replaced in place by its file's base64 content; one empty
            // or missing path fails the whole response.
            for (int i = 0 ; i < length ; i++){
                JSONObject fileObj = resJsonArray.optJSONObject(i);
                dataStr = fileObj.optString("data");
                if (StringUtils.isEmpty(dataStr))
                    return getFailResp();
                File file = new File(dataStr);
                if (!file.exists())
                    return getFailResp();
                // The streams from the previous file are closed before being replaced, and the
                // finally block closes the last pair.
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                bos = new ByteArrayOutputStream();

                if (fis != null){
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                fis = new FileInputStream(file);
                if (!FileTools.copyStream(fis, bos))
                    return getFailResp();
                String data;

                try {
                    data = new String(Base64.encodeBase64(bos.toByteArray()), "UTF-8");
                    //用base64数据替换原本的data
                    fileObj.put("data", data);
                }catch (OutOfMemoryError e){
                    return getFailResp();
                }
            }

            // Unlike the crop-image path, the whole success object, minus the marker, is written
            // back as a JSON object.
            repJson.put("success",successJsonObj);
            return repJson.toString();
        }catch (Exception e){
            e.printStackTrace();
            return getFailResp();
        }finally {
            if (fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bos != null){
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Tries the external cache dir, then the backup one, and returns null when neither is
     * available. The download_cache subfolder is used if it exists or can be made, else the cache
     * dir itself.
     */
    public static String getDownloadCacheDirectory(Context context){
        File cacheDir = FileHelper.getExternalCacheDir(context);
        if(cacheDir == null) {
            cacheDir = FileHelper.getBackUpExternalCacheDir();
        }
        if(cacheDir == null) {
            return null;
        }
        File downloadCacheDir = new File(cacheDir, DOWNLOAD_DIR_NAME);
        if(!downloadCacheDir.exists()) {
            if(!downloadCacheDir.mkdir()){
                downloadCacheDir = cacheDir;
            }
        }
        return downloadCacheDir.getAbsolutePath();
    }

    public static String getFailResp() {
        JSONObject repJson = new JSONObject();
        try {
            repJson.put("fail", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return repJson.toString();
    }

    /**
     * "uris" takes precedence: when it is present, "uri" is left untouched. An exception returns
     * the input unchanged.
     */
    public static String saveBase64ToLocalReqPluginProcess(String params) {
        if(params == null) {
            return null;
        }
        try {
            JSONObject rootJson = new JSONObject(params);
            if (rootJson.has("uris")) {
                String uris = rootJson.optString("uris");
                uris = saveBase64group(uris);
                rootJson.put("uris", uris);
                params = rootJson.toString();
                return params;
            }

            if(rootJson.has("uri")) {
                String uri = rootJson.optString("uri");
                uri = saveDataInUri(uri);
                rootJson.put("uri", uri);
            }
            params = rootJson.toString();
            return params;
        } catch (Exception e) {

        }
        return params;
    }

    private static String saveBase64group(String uris) {
        try {
            // Empty input is returned as is, and an exception gives null.
            if(StringUtils.isEmpty(uris)) {
                return uris;
            }

            StringBuffer sb = new StringBuffer();
            String[] strings = uris.split(",");
            for(String uri : strings) {
                if (uri != null && uri.startsWith("stream://")) {
                    uri = saveDataInUri(uri);
                }
                if(sb.length() == 0) {
                    sb.append(uri);
                } else {
                    sb.append(",");
                    sb.append(uri);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static String saveDataInUri(String uri) {
        try {
            if (uri != null && uri.startsWith("stream://")) {
                IsvAttachmentMeta meta = IsvAttachmentMeta.parseFromUriString(uri);
                if (meta != null && meta.getBase64ImgData() != null) {
                    String downloadCacheDirectory = getDownloadCacheDirectory(AppContext.getInstance().getContext());
                    if(downloadCacheDirectory == null) {
                        //没有缓存目录时，用Tag替换图片数据
                        meta.setBase64ImgData(TAG_NO_SDCARD);
                        uri = meta.toUriString();
                        return uri;
                    }
                    // The name is the current millis, an underscore and FILE_SEQ; e.g. the third
                    // save with MIME type image/png gives <dir>/<millis>_3.png, and a MIME type
                    // with no known extension leaves none.
                    String filePath = downloadCacheDirectory + File.separator + System.currentTimeMillis() + "_" + FILE_SEQ.incrementAndGet();
                    String format = null;
                    if (meta.getMimeType() != null) {
                        format = MimeTypeMap.getSingleton().getExtensionFromMimeType(meta.getMimeType());
                        if (format != null) {
                            filePath += ("." + format);
                        }
                    }
                    byte[] result = Base64.decodeBase64(meta.getBase64ImgData().getBytes("UTF-8"));
                    FileTools.saveFile(new ByteArrayInputStream(result), filePath);
                    // After saving, the meta's data field holds the file path in place of the
                    // base64 text.
                    meta.setBase64ImgData(filePath);
                    uri = meta.toUriString();
                }
            }
        } catch (Exception e) {

        }
        return uri;
    }
}
