/*
 * Adds a camera entry to the chat input plugin panel. A click asks the host fragment for the
 * CAMERA permission. Once granted, TakeShotListener creates a temp JPEG in the public DCIM folder,
 * stores it in mCurrentPhotoFile, and starts the system capture activity with request code 2.
 * onActivityResult then reads that same file and sends it as an image through the chat presenter.
 */
package com.alibaba.hermes.im.model.impl.cardinfo;

import android.Manifest;
import android.alibaba.support.base.fragment.ParentBaseFragment;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.util.FileUtil;
import android.alibaba.support.util.NirvanaFileUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.IChatCardInfo;
import android.alibaba.im.common.message.MediaAsset;
import com.alibaba.intl.core.compat.EnvironmentCompat;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

/**
 * 拍照输入插件
 */
public class CameraChatCardImpl extends IChatCardInfo {
    /**
     * Shared state between TakeShotListener, which sets it when it creates the capture file, and
     * onActivityResult, which reads it. It stays null if no file was ever created.
     */
    private File mCurrentPhotoFile;

    public CameraChatCardImpl(Context mContext, InputPluginViewHost mAction) {
        super(mContext, mAction);
    }

    @NonNull
    @Override
    public String getIdentify() {
        return "camera";
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }

    @Override
    public int getOrderId() {
        return CardInfoConstants.BUYER_CAMERA_ORDER_ID;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_camera_new;
    }

    @Override
    public int getNameId() {
        return R.string.aliyw_chat_camera;
    }

    @Override
    public Set<Integer> getSupportRequestCodes() {
        // Only request code 2, the same code used in startActivityForResult below, is routed to
        // this plugin.
        return Collections.singleton(2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (mCurrentPhotoFile == null) {
                    return;
                }

                // Files larger than 524288000 bytes (500 × 1024 × 1024) show a toast and are not
                // sent.
                if (mCurrentPhotoFile.length() > 524288000L) {
                    ToastUtil.showToastLong(mAction.getFragmentContext().getContext(), R.string.alicloud_driver_file_oversize);
                    return;
                }

                String path = mCurrentPhotoFile.getAbsolutePath();
                // The extension returned by getExtName is stored as the mime type. An empty result
                // falls back to jpg.
                String mime = NirvanaFileUtil.getExtName(path);
                if (TextUtils.isEmpty(mime))
                    mime = "jpg";
                MediaAsset asset = MediaAsset.createImage(path);
                asset.setDeleteAfterSend(true);
                asset.setNeedCompress(true);
                asset.setMimeType(mime);
                // Without a presenter the captured image is simply not sent.
                if (mAction.getPresenterChat() != null)
                    mAction.getPresenterChat().sendImageOrVideo(asset, false);
            }
        }
    }

    @Override
    public void onClick(String pluginIdentify) {
        // Only a ParentBaseFragment host can run the permission check. Any other fragment makes
        // the click a no-op.
        Fragment fragment = mAction.getFragmentContext();
        if (fragment instanceof ParentBaseFragment) {
            String[] statusResult = new String[]{Manifest.permission.CAMERA};
            ((ParentBaseFragment) fragment).checkPermission(new TakeShotListener(fragment, statusResult), statusResult);
        }
    }

    /**
     * Permission callback that starts the camera only after confirming CAMERA is really granted
     * and the activity is still alive.
     */
    public class TakeShotListener implements OnPermissionResultListener {
        private final Fragment mFragment;
        private final String[] mPermissions;

        public TakeShotListener(Fragment fragment, String[] perms) {
            this.mFragment = fragment;
            this.mPermissions = perms;
        }

        @Override
        public void onSucceed(String[] permissions) {
            // The activity is needed for the permission check, the package manager and the file
            // provider URI, so a missing or finishing activity ends the flow.
            if (mFragment == null || mFragment.getActivity() == null || mFragment.getActivity().isFinishing()) {
                return;
            }

            // Even after the success callback, each requested permission is checked again. The
            // first one not granted sends a monitor event and stops before the camera starts.
            if (mPermissions != null && mPermissions.length > 0) {
                for (String permission : mPermissions) {
                    if (ContextCompat.checkSelfPermission(mFragment.getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                        MonitorTrackInterface.getInstance().sendCustomEvent("CameraPermissionErrorReview", new TrackMap());
                        return;
                    }
                }
            }
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // resolveActivity returns null when no installed app handles image capture, and
                // then nothing happens.
                if (intent.resolveActivity(mFragment.getActivity().getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        photoFile = createImageOrVideoFile();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    if (photoFile != null) {
                        // The capture app writes the full image to the file provider URI of the
                        // temp file. That is why onActivityResult reads mCurrentPhotoFile instead
                        // of the result Intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriByFileProvider(mFragment.getActivity(), photoFile));
                        mFragment.startActivityForResult(intent, 2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A SecurityException gets its own monitor event. Other failures are only printed.
                if (e instanceof SecurityException) {
                    MonitorTrackInterface.getInstance().sendCustomEvent("CameraPermissionErrorSeller", new TrackMap());
                }
            }
        }

        /**
         * A denial or "don't ask again" is ignored, so the click has no visible effect.
         */
        @Override
        public void onFailed(String[] permissions) {
        }

        @Override
        public void onNotAskAgain(String[] permissions) {
        }

        /**
         * Names the file JPEG_ followed by a yyyyMMdd_HHmmss local timestamp and an underscore.
         * createTempFile then appends a unique part and the .jpg suffix.
         */
        private File createImageOrVideoFile() throws IOException {
            String imageFileName = "JPEG_" +
                    new SimpleDateFormat("yyyyMMdd_HHmmss")
                            .format(new Date()) + "_";

            File storageDir = EnvironmentCompat.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // If the directory still cannot be created, createTempFile throws IOException. The
            // caller catches it and the camera is not started.
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }

            File image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
            mCurrentPhotoFile = image;
            return mCurrentPhotoFile;
        }
    }
}
