/*
 * Connects the feedback module's image, video and upload requests to the app's image picker,
 * gallery browser, page router and OSS uploader. openAlbum stores the pick listener and starts the
 * picker for a result, so the host activity has to pass its onActivityResult calls here for the
 * chosen paths to reach that listener. previewImage wraps paths as CacheFile items for the gallery
 * browser, and previewVideo plays a local file or routes to a remote preview. Both uploads send
 * the file under the "feedback" name. Image results also carry the width and height read from the
 * local file.
 */
package com.daldafen.workbench.business.feedback;

import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.support.base.activity.toolbox.tools.ImageLoaderUtils;
import android.alibaba.support.fs2.oss.OssUploadManager;
import android.alibaba.support.fs2.oss.UploaderListener;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.feedback.bean.UploadResult;
import com.alibaba.feedback.interfaces.IFeedbackBridge;
import com.alibaba.feedback.interfaces.OnPickImageListener;
import com.alibaba.feedback.interfaces.OnUploadImageListener;
import com.alibaba.feedback.interfaces.OnUploadVideoListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackBridgeImpl implements IFeedbackBridge {

    /**
     * Request codes that tie activity results back to this bridge. onActivityResult only reacts to
     * REQUEST_CHOOSE_IMAGE, and nothing here reads the browse result.
     */
    private static final int REQUEST_CHOOSE_IMAGE  = 1990;
    private static final int REQUEST_BROWSE_IMAGE  = 1995;

    /**
     * Listener from the latest openAlbum call. A new call replaces it, and it is cleared after one
     * delivery.
     */
    private OnPickImageListener mOnPickImageListener;

    /**
     * The gallery browser takes CacheFile items, so each path is wrapped with only its uri set.
     */
    private CacheFile buildCacheFile(String uri){
        CacheFile cacheFile=new CacheFile();
        cacheFile.setUri(uri);
        return cacheFile;
    }

    /**
     * 读取一个图片文件的宽和高，如果读取失败返回{0,0}
     */
    private static int[] readImageWidthHeight(String uri) {
        int[] widthHeight = {0, 0};
        // 只解析图片边沿，获取宽高
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri, options);
        // 返回-1表示读取文件失败
        if (options.outWidth == -1) {
            return widthHeight;
        }
        // For example, a 1080 by 1920 file gives {1080, 1920}.
        widthHeight[0] = options.outWidth;
        widthHeight[1] = options.outHeight;
        return widthHeight;
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Cancelled results and other request codes are ignored, and the stored listener is kept
        // in that case.
        if (requestCode == REQUEST_CHOOSE_IMAGE && resultCode == Activity.RESULT_OK){
            ArrayList<String> pathList = ImageRouteInterface.getInstance().getMultiImagePickerResult(resultCode, data);
            if (pathList != null && pathList.size() > 0 && mOnPickImageListener != null) {
                // The second argument reports whether the images came from the camera rather than
                // the album.
                mOnPickImageListener.onPickedImages(pathList,ImageRouteInterface.getInstance().getMultiImagePickerIsFromCameraResult(resultCode,data));
                // Clearing it means each listener fires at most once. A later result with no new
                // openAlbum call reaches nobody.
                mOnPickImageListener=null;
            }
        }
    }

    @Override
    public void openAlbum(Context context, int maxCount, ArrayList<String> existingImages, OnPickImageListener onPickImageListener) {
        mOnPickImageListener=onPickImageListener;
        // The context is cast to Activity here and on the next line, so a non-Activity context
        // throws ClassCastException.
        Intent intent= ImageRouteInterface.getInstance().buildMultiImagePicker((Activity) context,existingImages,maxCount,true);
        ((Activity) context).startActivityForResult(intent,REQUEST_CHOOSE_IMAGE);
    }

    @Override
    public void previewImage(Context context, List<String> imagePaths, int selectedIndex) {
        // A null or empty list, or an index at or past the end, returns without opening anything.
        if (imagePaths == null || imagePaths.size() < 1 || selectedIndex >= imagePaths.size()) {
            return;
        }
        // The gallery browser is started from an Activity, so other contexts are ignored without
        // error.
        if (!(context instanceof Activity)) {
            return;
        }
        if (imagePaths.size() > 0) {
            ArrayList<CacheFile> cacheFiles = new ArrayList<>(imagePaths.size());
            for (String p : imagePaths) {
                cacheFiles.add(buildCacheFile(p));
            }
            ImageRouteInterface.getInstance().startPickGalleryBrowserAli((Activity) context, REQUEST_BROWSE_IMAGE, cacheFiles, selectedIndex, false);
        }
    }

    @Override
    public void previewVideo(Context context, String videoUrl, String localPath, String imageUrl) {
        // A file that exists locally is played directly. Otherwise the remote url and cover image
        // go to the cloud preview page, with the display name taken from the local path, so
        // "/sdcard/v/clip.mp4" shows "clip.mp4".
        File localVideoFile = new File(localPath);
        if (localVideoFile.exists()) {
            ImageLoaderUtils.playVideo(context, localPath);
        } else {
            Bundle data = new Bundle();
            data.putString("videoUrl", videoUrl);
            data.putString("imageUrl", imageUrl);
            data.putString("displayName", localVideoFile.getName());
            Router.getInstance().getRouteApi().jumpPage(context, "enalibaba://cloudVideoPreview?", data);
        }
    }

    @Override
    public void uploadImage(final File file, final OnUploadImageListener onUploadImageListener) {
        // The application context is used, so the upload holds no reference to any activity.
        OssUploadManager.getInstance().simplePublicUpload(
                SourcingBase.getInstance().getApplicationContext(),
                "feedback",
                file.getAbsolutePath(),
                new UploaderListener() {
                    @Override
                    public void onUploadSuccess(String url) {
                        // An empty url reports neither a result nor a failure. Width and height
                        // come from the local file after the upload and are 0 when it cannot be
                        // decoded.
                        if (file != null && !TextUtils.isEmpty(url)) {
                            final int [] wh = readImageWidthHeight(file.getAbsolutePath());
                            UploadResult uploadResult = new UploadResult();
                            uploadResult.filename = file.getName();
                            uploadResult.width = wh[0];
                            uploadResult.height = wh[1];
                            uploadResult.url = url;
                            onUploadImageListener.onUploadResult(uploadResult, null);
                        }
                    }

                    @Override
                    public void onUploadFail(String msg) {
                        if (onUploadImageListener != null) {
                            onUploadImageListener.onUploadResult(null, msg);
                        }
                    }
                });
    }


    @Override
    public void uploadVideo(String localVideoPath, final OnUploadVideoListener onUploadVideoListener) {
        // The video path reports progress and failure, and on success passes only the url with no
        // size.
        OssUploadManager.getInstance().simplePublicUpload(
                SourcingBase.getInstance().getApplicationContext(),
                "feedback",
                localVideoPath,
                new UploaderListener() {

                    @Override
                    public void onProgress(int progress) {
                        if (onUploadVideoListener != null) {
                            onUploadVideoListener.onUploading(progress);
                        }
                    }

                    @Override
                    public void onUploadFail(String msg) {
                        if (onUploadVideoListener != null) {
                            onUploadVideoListener.onUploadFail(msg);
                        }
                    }

                    @Override
                    public void onUploadSuccess(String url) {
                        if (onUploadVideoListener != null && !TextUtils.isEmpty(url)) {
                            UploadResult uploadResult = new UploadResult();
                            uploadResult.url = url;
                            onUploadVideoListener.onUploadSuccess(uploadResult);
                        }
                    }
                });
    }
}
