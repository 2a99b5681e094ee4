/*
 * Lets the user pick an image from the album, crops it, uploads the result and reports the
 * uploaded URL or an error to the plugin callback named by the callbackId extra. onCreate sets the
 * crop size from the ratio extra and opens the album. onActivityResult sends a picked image to
 * cropping and a cropped image to upload on the network queue, and any non-OK result hides the
 * loading page and finishes. The loading page is hidden by posting
 * OnControlLoadingPageEvent(false) on RxBus on each exit path and again in onDestroy.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor;

import android.alibaba.support.fs2.upload.FBUploadResult;
import android.alibaba.support.fs2.upload.FBUploadTask;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.icbu.alisupplier.alivepush.export.AlivePushPlugin;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.loading_page.LoadingActivity;
import com.alibaba.icbu.alisupplier.alivepush.network.AliveNetApi;
import com.alibaba.icbu.alisupplier.alivepush.util.ImageUtils;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.RxBus;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event.OnControlLoadingPageEvent;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.mediastore.MediaStoreUtil;

import java.io.File;

public class EmptyActivity extends AppCompatActivity {
    /**
     * Business code passed to the file-transport service when each upload task is created.
     */
    public static final String FB_UPLOAD_TASK_BIZ_CODE = "icbu_live_video";

    /**
     * Built in the constructor so it exists before onCreate. It carries the crop size and the
     * cropped file path from the album step through to the upload.
     */
    ImageUtils imageUtils;
    String      mRatio;
    /**
     * Returned unchanged in every plugin callback so the caller can match the result to its
     * request.
     */
    String      mCallbackId;

    public EmptyActivity() {
        imageUtils = new ImageUtils(this);
    }

    private void sendImageFileByOSS(String fileUrl) {
        // A null path returns without any plugin callback.
        if (fileUrl == null) {
            return;
        }
        String url = MediaStoreUtil.completeContentUri(fileUrl);
        File file = new File(url);
        FBUploadTask task = FileTransportInterface.getInstance().createFBUploadTask(FB_UPLOAD_TASK_BIZ_CODE);
        task.setUploadFile(file);

        task.setCallback(new FileCallback<File, FBUploadResult>() {
            @Override
            public void onStart(FileTask fileTask, File file) {

            }

            @Override
            public void onUpdate(FileTask fileTask, File file, long current, long total) {

            }

            @Override
            public void onFailure(FileTask fileTask, File file, Throwable error) {
                AlivePushPlugin.alivePushPluginCallback("", error.getMessage(), mCallbackId);
            }

            @Override
            public void onSuccess(FileTask fileTask, File file, FBUploadResult result) {
                // The URL goes to the plugin first, with a null error, and is then synced to the
                // file server.
                AlivePushPlugin.alivePushPluginCallback(result.getUrl(), null, mCallbackId);
                AliveNetApi.syncUrl2FileServer(result.getUrl());
            }
        });
        task.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                // image picked from the album, go on to cropping
                case 8:
                    if (imageUtils != null) {
                        if (data == null) {
                            imageUtils.cutImage(null);
                        } else {
                            imageUtils.cutImage(data.getData());
                        }
                    }
                    break;
                // cropped image ready, upload it
                case 1003:
                    try {
                        LoadingActivity.start(this, null);
                        // The job finishes once sendImageFileByOSS returns, and its handlers only
                        // close the loading page and the activity. The upload outcome itself
                        // reaches the plugin only through the FileCallback, not through these
                        // handlers.
                        Async.on(this, new Job<Void>() {
                            @Override
                            public Void doJob() throws Exception {
                                sendImageFileByOSS(imageUtils.getPath());
                                return null;
                            }
                        })
                        .success(v -> {
                            RxBus.getInstance().post(new OnControlLoadingPageEvent(false));
                            finish();
                        })
                        .error(v -> {
                            RxBus.getInstance().post(new OnControlLoadingPageEvent(false));
                            finish();
                            Log.e("Ruijin", v.toString());
                        })
                        .fire(Queues.obtainNetworkQueue());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } else {
            RxBus.getInstance().post(new OnControlLoadingPageEvent(false));
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRatio = getIntent().getStringExtra("ratio");
        mCallbackId = getIntent().getStringExtra("callbackId");
        // Only the exact string "1_1" selects the first size. A missing extra (null) or any other
        // value gets the second.
        if ("1_1".equals(mRatio)) {
            imageUtils.setSize(1,1,500,500);
        } else {
            imageUtils.setSize(16,9,480,270);
        }
        imageUtils.byAlbum();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted again here so the loading page is hidden even when the activity ends some other
        // way.
        RxBus.getInstance().post(new OnControlLoadingPageEvent(false));
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
