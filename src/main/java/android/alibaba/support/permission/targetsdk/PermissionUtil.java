/*
 * Static helpers for Android media and storage permissions: checking whether permissions are
 * granted or are all media-read permissions, and building the list to request from the OS level,
 * the target SDK and what is already granted. The request builders append to any permissions the
 * caller passes rather than replacing them. isNeedShowManageUserSelectedGuide detects the state
 * where only user-selected media access is granted.
 */
package android.alibaba.support.permission.targetsdk;

import android.Manifest;
import android.alibaba.support.util.AppVersionUtil;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtil {

    public static final String READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";
    public static final String READ_MEDIA_VIDEO = "android.permission.READ_MEDIA_VIDEO";
    public static final String READ_MEDIA_VISUAL_USER_SELECTED = "android.permission.READ_MEDIA_VISUAL_USER_SELECTED";
    public static final String ACCESS_MEDIA_LOCATION = "android.permission.ACCESS_MEDIA_LOCATION";

    /**
     * An empty argument list yields true, since no permission fails the check.
     */
    public static boolean checkPermissionsAllGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermissionsAllGranted(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only when every entry is one of the three media-read permissions; ACCESS_MEDIA_LOCATION
     * or any other entry makes it false, as does null or empty input.
     */
    public static boolean checkPermissionsAllMedias(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return false;
        }
        for (String permission : permissions) {
            if (!READ_MEDIA_IMAGES.equals(permission)
                    && !READ_MEDIA_VIDEO.equals(permission)
                    && !READ_MEDIA_VISUAL_USER_SELECTED.equals(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Converts to an array and applies the same rule, so an empty list is false.
     */
    public static boolean checkPermissionsAllMedias(List<String> permissions) {
        if (permissions == null) {
            return false;
        }
        return checkPermissionsAllMedias(permissions.toArray(new String[permissions.size()]));
    }

    /**
     * True as soon as any one listed permission is granted; null or empty input is false.
     */
    public static boolean checkMediaPermissionGroupForAtLeastOneMatch(Context context, String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null or empty input is false; otherwise true if any entry equals
     * READ_MEDIA_VISUAL_USER_SELECTED.
     */
    public static boolean hasMediaVisualUserSelectedPermission(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return false;
        }
        return Arrays.stream(permissions).anyMatch(s -> READ_MEDIA_VISUAL_USER_SELECTED.equals(s));
    }

    /**
     * Returns the media permissions to request for picking more photos on Android U and above
     * (with target SDK U or above), or null otherwise.
     */
    public static List<String> getMediaPermissionForReadMorePhoto(Context context, boolean hasAccessMediaLocation, String... permissions) {
        // Stays null below Android U or with a target SDK below U, so callers must handle null;
        // otherwise it holds the caller's permissions followed by images, video, user-selected and
        // optionally media location.
        List<String> mediaPermissions = null;
        if (AppVersionUtil.isAtLeastU() && AppVersionUtil.isTargetSdkAtLeastU(context)) {
            mediaPermissions = new ArrayList<>();
            if (permissions != null) {
                mediaPermissions.addAll(Arrays.asList(permissions));
            }
            // Android U 选择指定照片，申请 READ_MEDIA_VISUAL_USER_SELECTED 权限
            mediaPermissions.add(READ_MEDIA_IMAGES);
            mediaPermissions.add(READ_MEDIA_VIDEO);
            mediaPermissions.add(READ_MEDIA_VISUAL_USER_SELECTED);
            if (hasAccessMediaLocation) {
                mediaPermissions.add(ACCESS_MEDIA_LOCATION);
            }
        }
        return mediaPermissions;
    }

    /*
     Builds the media permissions to request before saving, depending on the OS version,
     the target SDK and the permissions already granted.
     */
    public static List<String> getMediaPermissionForSave(Context context, boolean hasAccessMediaLocation, boolean hasWriteExternal, String... permissions) {
        // Starts from a copy of the caller's permissions, so appending does not touch the caller's
        // array.
        List<String> mediaPermissions;
        if (permissions == null) {
            mediaPermissions = new ArrayList<>();
        } else {
            mediaPermissions = new ArrayList<>(Arrays.asList(permissions));
        }
        // This branch wins whenever images and video are both already granted on T or later, even
        // on U, so full access never asks for the user-selected permission.
        if (AppVersionUtil.isAtLeastT() && ContextCompat.checkSelfPermission(context, READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
            mediaPermissions.add(READ_MEDIA_IMAGES);
            mediaPermissions.add(READ_MEDIA_VIDEO);
            if (hasAccessMediaLocation) {
                mediaPermissions.add(ACCESS_MEDIA_LOCATION);
            }
        } else if (AppVersionUtil.isAtLeastU() && AppVersionUtil.isTargetSdkAtLeastU(context)) {
            // An existing partial grant asks only for READ_MEDIA_VISUAL_USER_SELECTED; otherwise
            // all three are requested. Example: the user earlier picked some photos, so images and
            // video are not granted but user-selected is, and the list gains just
            // READ_MEDIA_VISUAL_USER_SELECTED.
            if (ContextCompat.checkSelfPermission(context, READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
                mediaPermissions.add(READ_MEDIA_VISUAL_USER_SELECTED);
            } else {
                mediaPermissions.add(READ_MEDIA_IMAGES);
                mediaPermissions.add(READ_MEDIA_VIDEO);
                mediaPermissions.add(READ_MEDIA_VISUAL_USER_SELECTED);
            }
            if (hasAccessMediaLocation) {
                mediaPermissions.add(ACCESS_MEDIA_LOCATION);
            }
        } else if (AppVersionUtil.isAtLeastT()) {
            mediaPermissions.add(READ_MEDIA_IMAGES);
            mediaPermissions.add(READ_MEDIA_VIDEO);
            if (hasAccessMediaLocation) {
                mediaPermissions.add(ACCESS_MEDIA_LOCATION);
            }
        } else {
            // Before T the legacy storage permissions apply; media location is added only from Q,
            // where that permission exists.
            mediaPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasWriteExternal) {
                mediaPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // 在 Android Q 中，如果您的应用程序需要访问对用户的媒体库集合具有定位信息功能的内容 URI的权限 ACCESS_MEDIA_LOCATION
            if (hasAccessMediaLocation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mediaPermissions.add(ACCESS_MEDIA_LOCATION);
            }
        }
        return mediaPermissions;
    }

    /**
     * True only in the partial-access state on U with a U target: user-selected granted while
     * neither images nor video is.
     */
    public static boolean isNeedShowManageUserSelectedGuide(Context context) {
        return AppVersionUtil.isAtLeastU() && AppVersionUtil.isTargetSdkAtLeastU(context)
                && ContextCompat.checkSelfPermission(context, READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED;
    }
}
