/*
 * Shows a button dialog, built with MultiBtnsDialog, that lets the user take a photo or pick
 * images from the app's gallery screen. The avatar variant can also preview the current avatar.
 * Both routes check for external storage, ask for runtime permissions through
 * RequestPermissionUtil, and then start an activity for result on the passed Activity. The results
 * therefore arrive in that activity's onActivityResult under REQ_CODE_CAMERA or
 * REQ_CODE_SELECT_IMG. The camera route stores the target file path in shared static state, which
 * the caller reads with getPhotoPath and resets with clearPhotoPath.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.multiimagepick.ImageBucketActivity;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.CameraImageHelper;
import com.alibaba.icbu.alisupplier.utils.FileHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.RequestPermissionUtil;

import java.io.File;

/**
 * 选择文件的窗口, 可以拍照或从本地选择多张图片
 */
public class SelectFileDialog {

    /**
     * Request codes passed to startActivityForResult, which the calling activity's
     * onActivityResult can match to tell a gallery pick from a camera shot.
     */
    public static final int REQ_CODE_SELECT_IMG = 10;

    public static final int REQ_CODE_CAMERA = 11;

    public static final int REQ_CODE_ECLOUD = 12;

    /**
     * Absolute path of the last file handed to the camera app. It is static, so one value is
     * shared by every caller and a new capture overwrites it. It stays unchanged when the photo
     * file cannot be created.
     */
    private static String mPhotoPath;

    /**
     * Returns early without an account, because the preview button reads its avatar. Button
     * indexes follow the array order below: 0 previews, 1 opens the camera, 2 opens the gallery
     * limited to one image, and 3 (cancel) falls to default.
     */
    public static void chooseAvatar(final Activity activity, final Account account) {
        if (account == null) {
            return;
        }

        final MultiBtnsDialog dialog = new MultiBtnsDialog(activity);
        dialog.addBtns(new int[]{R.string.btn_preview_avatar, R.string.btn_take_photo, R.string.btn_choose_from_gallery, R.string.cancel}, new MultiBtnsDialog.OnClickListener() {

            @Override
            public void onClick(View v, int type) {
                //点击预览按钮是预览，非点击按钮就是set头像
                switch (type) {
                    case 0:
                        //预览头像
                        LargeImagePreviewActivity.start(AppContext.getInstance().getContext(), Utils.genPreviewPicture
                                (account.getAvatar()));
                        break;
                    case 1:
                        getImgFromCamera(activity);
                        break;
                    case 2:
                        pickImgFromBucket(1, activity);
                        break;
                    default:
                        break;
                }
            }

        });
        // A dialog shown on an activity that is already finishing can fail because its window
        // token is gone, so the dialog is only shown while the activity is alive.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }


    /**
     * Same flow without the preview button: index 0 opens the camera, 1 opens the gallery limited
     * to resCount images, and 2 (cancel) does nothing.
     */
    public static void chooseLocalPhoto(final int resCount, final Activity activity) {
        final MultiBtnsDialog dialog = new MultiBtnsDialog(activity);
        dialog.addBtns(new int[]{R.string.btn_take_photo, R.string.ecloud_open_bucket, R.string.cancel}, new MultiBtnsDialog.OnClickListener() {

            @Override
            public void onClick(View v, int type) {
                switch (type) {
                    case 0:
                        getImgFromCamera(activity);
                        break;
                    case 1:
                        pickImgFromBucket(resCount, activity);
                        break;
                    default:
                        break;
                }
            }
        });
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Storage and camera hardware are checked first, and each failed check ends with a toast. Only
     * after both pass are runtime permissions requested, and the capture intent is built inside
     * the success callback.
     */
    private static void getImgFromCamera(final Activity activity) {
        if (!FileHelper.hasSDCard()) {
            ToastUtils.showShort(activity, R.string.no_sdcard_forbid_op);
            return;
        }

        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            ToastUtils.showShort(activity, R.string.no_carmera_forbid_op);
            return;
        }

        RequestPermissionUtil.requestSDCardCameraAndRecordPermission(activity, new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photo = CameraImageHelper.generateImg("/daldafen/picture", ".jpg");
                // If no file can be created, the camera is not launched and the failure is only
                // logged.
                if (photo == null) {
                    LogUtil.e("getImgFromCamera", "拍照发送时，无法创建照片文件");
                    return;
                }

                Uri imgUri;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());

                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    imgUri = AppContext.getInstance().getContext().getContentResolver().insert(uri, contentValues);
                } else {
                    imgUri = Uri.fromFile(photo);
                }
                // Recorded before launch so that the code handling REQ_CODE_CAMERA can find the
                // JPEG written to this path.
                mPhotoPath = photo.getAbsolutePath();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                intent.putExtra("mime_type", "image/jpeg");
                activity.startActivityForResult(intent, REQ_CODE_CAMERA);
            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int i, String s) {
                // A denied permission ends the flow with nothing shown to the user, only this log.
                LogUtil.e("RequestPermission", s);
            }
        });
    }

    /**
     * count travels as the limit_count extra, capping how many images the gallery screen lets the
     * user select; confirm_text sets its confirm button label.
     */
    private static void pickImgFromBucket(final int count, final Activity activity) {
        if (!FileHelper.hasSDCard()) {
            ToastUtils.showShort(activity, R.string.no_sdcard_forbid_op);
            return;
        }
        RequestPermissionUtil.requestReadSdCardPermission(activity, new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                Intent bucketIntent = new Intent(AppContext.getInstance()
                        .getContext(), ImageBucketActivity.class);
                bucketIntent.putExtra("limit_count", count);
                bucketIntent.putExtra("confirm_text", activity.getString(R.string.qaplog_content_upload));
                activity.startActivityForResult(bucketIntent, REQ_CODE_SELECT_IMG);
            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int i, String s) {
                LogUtil.e("RequestPermission", s);
            }
        });
    }

    /**
     * Returns null until a capture has been started, and again after clearPhotoPath.
     */
    public static String getPhotoPath() {
        return mPhotoPath;
    }

    public static void clearPhotoPath() {
        mPhotoPath = null;
    }
}
