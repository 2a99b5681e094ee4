/*
 * Checks and interprets Android runtime permissions for camera and audio recording, album access
 * and saving media. Each check method returns the still-missing permissions as an array, or null
 * when there is nothing to ask for; this includes any device below Android 6.0 (M), where runtime
 * checks do not apply. The two onRequestPermissionsResult overloads read the grant results for
 * REQUEST_CODE_ASK_TAOPAI_PERMISSIONS. One shows a toast for each denial and relies on
 * isFileReadPermission to choose the read-storage message according to the API level.
 */
package com.taobao.taopai.business.util;

import android.Manifest;
import android.alibaba.support.util.AppVersionUtil;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * This is the only code examined by onRequestPermissionsResult; for any other code, non-empty
     * results return true.
     */
    public static final int REQUEST_CODE_ASK_TAOPAI_PERMISSIONS = 125;

    public static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA};
    public static final String[] PERMISSION_MIC = {Manifest.permission.RECORD_AUDIO};
    public static final String[] PERMISSION_STORAGE = {
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final int REQUEST_CODE_ASK_TAOPAI_PERMISSIONS_MANGE_SELECTED = 126;

    /**
     * 检查录制视频所需要的权限
     *
     * @return 未授予的权限数组，全部已授予时为null
     */
    public static String[] checkRecordVideoNecessaryPermissions(Activity activity) {
        // Before API 23, permissions are granted at install time, so nothing needs asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        // Audio is checked before camera, so a denied RECORD_AUDIO comes first in the result.
        String[] permissions = new String[] {
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA
        };
        List<String> deniedPermissions = new ArrayList<String>();
        for (int perm = 0; perm < permissions.length; perm ++) {
            // PermissionChecker also reports app-op denials as not granted, not only a missing
            // manifest grant.
            if (PermissionChecker.checkSelfPermission(activity, permissions[perm]) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[perm]);
            }
        }
        if (!deniedPermissions.isEmpty()) {
            String[] deniedPermissionsArr =  deniedPermissions.toArray(new String[deniedPermissions.size()]);
            //拒绝了部分或者全部的权限
            return deniedPermissionsArr;
        } else {
            return null;
        }
    }

    /**
     * 检查保存图片所需要的权限
     *
     * @return 未授予的权限数组，全部已授予时为null
     */
    public static String[] checkPreviewImageNecessaryPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        // The media permissions for saving come from a support-library helper, so the set checked
        // depends on what it returns for this device.
        List<String> permissions = android.alibaba.support.permission.targetsdk.PermissionUtil.getMediaPermissionForSave(activity.getApplicationContext(),false,true);

        List<String> deniedPermissions = new ArrayList<String>();
        for (int perm = 0; perm < permissions.size(); perm ++) {
            if (PermissionChecker.checkSelfPermission(activity, permissions.get(perm)) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions.get(perm));
            }
        }
        if (!deniedPermissions.isEmpty()) {
            String[] deniedPermissionsArr =  deniedPermissions.toArray(new String[deniedPermissions.size()]);
            //拒绝了部分或者全部的权限
            return deniedPermissionsArr;
        } else {
            return null;
        }
    }

    /**
     * 检查相册所需要的权限
     *
     * @return 未授予的权限数组，全部已授予时为null
     */
    public static String[] checkAlbumNecessaryPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }

        // Uses the same helper call and loop as checkPreviewImageNecessaryPermissions, so both
        // check the same permissions.
        List<String> permissions = android.alibaba.support.permission.targetsdk.PermissionUtil.getMediaPermissionForSave(activity.getApplicationContext(),false,true);

        List<String> deniedPermissions = new ArrayList<String>();
        for (int perm = 0; perm < permissions.size(); perm++) {
            if (PermissionChecker.checkSelfPermission(activity, permissions.get(perm)) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions.get(perm));
            }
        }
        if (!deniedPermissions.isEmpty()) {
            String[] deniedPermissionsArr = deniedPermissions.toArray(new String[deniedPermissions.size()]);
            //拒绝了部分或者全部的权限
            return deniedPermissionsArr;
        } else {
            return null;
        }
    }

    /**
     * 检查保存媒体到sdcard所需要的权限
     *
     * @return 需要请求的权限数组
     */
    public static String[] checkMediaWriteNecessaryPermissions(Activity activity) {
        String[] deniedPermissions = null;
        // Only API 23 through 28 can return WRITE_EXTERNAL_STORAGE here; from Android 10 (Q) on,
        // and below M, the result is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }
        }
        return deniedPermissions;
    }

    /**
     * 权限回调结果处理，并吐司
     */
    public static boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Empty results count as not granted; Android can deliver them when a request is
        // cancelled.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        boolean isGrant = true;
        switch (requestCode) {
            case REQUEST_CODE_ASK_TAOPAI_PERMISSIONS:
                // Each denied entry shows its own toast, so two denials produce two toasts.
                // permissions is indexed in step with grantResults.
                for (int grantResult = 0; grantResult < grantResults.length; grantResult++) {
                    //有一个不通过则toast
                    if (grantResults[grantResult] != PackageManager.PERMISSION_GRANTED) {
                        // The camera message is the fallback for any permission not matched below.
                        int toastResId = R.string.taopai_recorder_camera_permission_deny;
                        // Checks run in the order audio, write storage, read storage and camera,
                        // and the first match picks the message. Because of this,
                        // WRITE_EXTERNAL_STORAGE never reaches the read check.
                        if (Manifest.permission.RECORD_AUDIO.equals(permissions[grantResult])) {
                            //录制权限拒绝
                            toastResId = R.string.taopai_recorder_audio_permission_deny;
                        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[grantResult])) {
                            toastResId = R.string.taopai_recorder_write_sdcard_permission_deny;
                        } else if (PermissionUtil.isFileReadPermission(activity, permissions[grantResult])) {
                            toastResId = R.string.taopai_recorder_read_sdcard_permission_deny;
                        } else if (Manifest.permission.CAMERA.equals(permissions[grantResult])) {
                            toastResId = R.string.taopai_recorder_camera_permission_deny;
                        }
                        ToastUtil.toastShow(activity, activity.getResources().getString(toastResId));
                        isGrant = false;
                    }
                }
                break;
        }
        return isGrant;
    }

    /**
     * Silent variant that shows no toasts and returns false at the first denial.
     */
    public static boolean onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        boolean isGrant = true;
        switch (requestCode) {
            case REQUEST_CODE_ASK_TAOPAI_PERMISSIONS:
                for (int grantResult : grantResults) {
                    //有一个不通过则返回false
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        return isGrant = false;
                    }
                }
                break;
        }
        return isGrant;
    }

    public static boolean isFileReadPermission(Activity activity, String permission) {
        // A null or empty name never counts as a read permission.
        if (TextUtils.isEmpty(permission)) {
            return false;
        }

        // The granular READ_MEDIA_* permissions apply only when both the device and the app's
        // target SDK are at least Android 13 (T). Otherwise, only READ_EXTERNAL_STORAGE matches.
        if (AppVersionUtil.isAtLeastT() && AppVersionUtil.isTargetSdkAtLeastT(activity.getApplication())) {
            return Manifest.permission.READ_MEDIA_AUDIO.equals(permission)
                || Manifest.permission.READ_MEDIA_VIDEO.equals(permission)
                || Manifest.permission.READ_MEDIA_IMAGES.equals(permission)
                || Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED.equals(permission);
        } else {
            return Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission);
        }
    }
}
