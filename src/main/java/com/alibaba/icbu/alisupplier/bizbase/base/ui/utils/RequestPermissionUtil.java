/*
 * Requests Android runtime permissions for the camera, storage or media, and audio recording from
 * an Activity or Fragment, and reports the outcome through a Boolean callback. Every request
 * method first stores its callback in one static slot and checks which permissions are already
 * held. It then either issues a system request with REQUEST_PERMISSIONS, or, when nothing is
 * missing or the device is below API 23, clears the slot and calls the callback with true. After a
 * system request the callback stays stored until getAndClearCallback is called, and a later
 * request replaces it. doPermissionRequest takes its callback directly instead and can hand the
 * request to an IRequestPermissionContainer activity.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.utils;

import android.Manifest;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.permission.IRequestPermissionContainer;
import android.alibaba.support.util.AppVersionUtil;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class RequestPermissionUtil {
    /**
     * Shared request code for every request made here, so a result handler cannot tell these calls
     * apart by code.
     */
    public static final int REQUEST_PERMISSIONS = 1;

    public static final int MANAGER_OVERLAY_CODE = 2;


    /**
     * State tags wrapped in PermissonResult: STATE_GRANTED when every permission was already held,
     * STATE_BELOW_23 when the device runs below API 23.
     */
    public static final int STATE_GRANTED = 1;

    public static final int STATE_BELOW_23 = 2;

    private static final String TAG = "RequestPermissionUtil";


    /**
     * Single slot shared by all request methods; holds the callback of the most recent request
     * until it is taken by getAndClearCallback.
     */
    private static AFunc1<Boolean> mCallback;

    /**
     * Returns PERMISSION_GRANTED only when both the ordinary permission check and the app-op mode
     * for that permission allow it, otherwise -1. Below API 23 it returns the plain check result,
     * or -1 if that check throws a RuntimeException.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static int checkSelfPermissionForXiaomi(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int result = -1;
            try {
                result = ContextCompat.checkSelfPermission(context, permission);
            } catch (RuntimeException e) {
                return -1;
            }
            return result;
        }
        int result = ContextCompat.checkSelfPermission(context, permission);
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // permissionToOp maps the permission name to its app-op, and checkOp asks whether this uid
        // and package may use it. A permission can therefore be granted yet still yield -1 here
        // when its op mode is not MODE_ALLOWED.
        int mode = appOpsManager.checkOp(AppOpsManager.permissionToOp(permission), android.os.Process.myUid(), context.getPackageName());
        return result == PackageManager.PERMISSION_GRANTED && mode == AppOpsManager.MODE_ALLOWED ? PackageManager.PERMISSION_GRANTED : -1;
    }


    /**
     * Works independently of the static slot: the callback passed in is used directly. On API 23+
     * a container activity runs the check and maps onFailed and onNotAskAgain to false and
     * onSucceed to true.
     */
    public static void doPermissionRequest(final Activity activity, String[] permissions, final AFunc1<Boolean> callback) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity instanceof IRequestPermissionContainer) {
                final IRequestPermissionContainer requestPermissionContainer = (IRequestPermissionContainer) activity;
                requestPermissionContainer.checkPermission(new OnPermissionResultListener() {
                    @Override
                    public void onFailed(String[] permissions) {
                        callback.call(false);
                    }

                    @Override
                    public void onNotAskAgain(String[] permissions) {
                        callback.call(false);
                    }

                    @Override
                    public void onSucceed(String[] permissions) {
                        callback.call(true);
                    }
                }, permissions);
            } else {
                // Without the container interface, the system dialog is shown with
                // REQUEST_PERMISSIONS and callback is not called here; the answer goes to the
                // activity's onRequestPermissionsResult.
                activity.requestPermissions(permissions, REQUEST_PERMISSIONS);
            }
        } else {
            // Below API 23 permissions are granted at install time, so the answer is true at once.
            callback.call(true);
        }
    }


    /**
     * Hands out the stored callback once; a second call returns null until setCallback runs again.
     */
    public static AFunc1<Boolean> getAndClearCallback() {
        AFunc1<Boolean> callback = mCallback;
        mCallback = null;
        return callback;
    }

    /**
     * The slot is cleared before the call, so the callback fires at most once this way, and a new
     * request started from inside the callback keeps its own stored callback.
     */
    private static void handleSuccess() {
        AFunc1<Boolean> callback = getAndClearCallback();
        if (callback != null) {
            callback.call(true);
        }
    }

    /**
     * Uses fragment.requestPermissions so the result reaches the fragment's
     * onRequestPermissionsResult. On API 23+ getActivity() must be non-null, or the check throws
     * NullPointerException.
     */
    public static void requestCameraPermission(Fragment fragment, AFunc1<Boolean> callback) {
        setCallback(callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (fragment.getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS);
            } else {
                handleSuccess();
            }
        } else {
            handleSuccess();
        }
    }

    private static final String PERMISSION_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";
    private static final String PERMISSION_MEDIA_VIDEO = "android.permission.READ_MEDIA_VIDEO";

    public static void requestPermissions(Fragment fragment, AFunc1<Boolean> callback) {
        setCallback(callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both the device and the app's target SDK must be at least T. Example: a device on 13
            // with a target of 12 falls to the WRITE_EXTERNAL_STORAGE branch.
            if (AppVersionUtil.isAtLeastT() &&
                    AppVersionUtil.isTargetSdkAtLeastT(fragment.getActivity().getApplication())) {
                boolean imagesPermission = fragment.getActivity().checkSelfPermission(PERMISSION_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
                boolean videoPermission = fragment.getActivity().checkSelfPermission(PERMISSION_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;
                // Both media permissions are asked together even if only one is missing. Example:
                // images granted and video denied still requests both names.
                if (!imagesPermission || !videoPermission) {
                    fragment.requestPermissions(new String[]{PERMISSION_MEDIA_IMAGES, PERMISSION_MEDIA_VIDEO}, REQUEST_PERMISSIONS);
                } else {
                    handleSuccess();
                }
            } else {
                // Only WRITE_EXTERNAL_STORAGE is checked, so the list has at most one entry.
                boolean writePermission = fragment.getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                List<String> permissions = new ArrayList<>();
                if (!writePermission) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (permissions.size() > 0) {
                    fragment.requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_PERMISSIONS);
                } else {
                    handleSuccess();
                }
            }
        } else {
            handleSuccess();
        }
    }


    /**
     * 不要使用，兼容Android T
     *
     * @param activity
     * @param callback
     */
    @Deprecated
    public static void requestReadSdCardPermission(Activity activity, AFunc1<Boolean> callback) {
        setCallback(callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Media permissions on T with a T target; otherwise only READ_EXTERNAL_STORAGE is
            // checked.
            if (AppVersionUtil.isAtLeastT() &&AppVersionUtil.isTargetSdkAtLeastT(activity.getApplication())) {
                // Despite the names, writePermission holds the READ_MEDIA_IMAGES result and
                // readPermission the READ_MEDIA_VIDEO result.
                boolean writePermission = activity.checkSelfPermission(PERMISSION_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
                boolean readPermission = activity.checkSelfPermission(PERMISSION_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;
                if (!writePermission || !readPermission) {
                    // Requested from the activity, so the result arrives in its
                    // onRequestPermissionsResult with REQUEST_PERMISSIONS.
                    activity.requestPermissions(new String[]{PERMISSION_MEDIA_IMAGES, PERMISSION_MEDIA_VIDEO}, REQUEST_PERMISSIONS);
                } else {
                    handleSuccess();
                }
            } else {
                if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
                } else {
                    handleSuccess();
                }
            }
        } else {
            handleSuccess();
        }
    }


    /**
     * 申请sd卡与录音权限
     *
     * @param context
     * @param callback
     */
    public static void requestSDCardAndRecordPermission(Context context, AFunc1<Boolean> callback) {
        setCallback(callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            // Uses the no-argument isTargetSdkAtLeastT, unlike the Activity-based methods, which
            // pass the application.
            if (AppVersionUtil.isAtLeastT() && AppVersionUtil.isTargetSdkAtLeastT()) {
                if (context.checkSelfPermission(PERMISSION_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(PERMISSION_MEDIA_IMAGES);
                }
                if (context.checkSelfPermission(PERMISSION_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(PERMISSION_MEDIA_VIDEO);
                }
            } else {
                if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            // RECORD_AUDIO is checked in both branches and appended last, so the array order is
            // storage or media first, then audio.
            if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (permissions.size() > 0) {
                String[] p = permissions.toArray(new String[permissions.size()]);
                // Only reached when something is missing, and then context must be an Activity, or
                // the cast throws ClassCastException.
                ActivityCompat.requestPermissions((Activity) context, p, REQUEST_PERMISSIONS);
            } else {
                // The PermissonResult is built, but the callback still receives plain true.
                handleSuccess(new PermissonResult(STATE_GRANTED));
            }
        } else {
            handleSuccess(new PermissonResult(STATE_BELOW_23));
        }

    }


    /**
     * 申请sd卡、相机与录音权限
     *
     * @param context
     * @param callback
     */
    public static void requestSDCardCameraAndRecordPermission(Activity context, AFunc1<Boolean> callback) {
        setCallback(callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (AppVersionUtil.isAtLeastT() && AppVersionUtil.isTargetSdkAtLeastT()) {
                if (context.checkSelfPermission(PERMISSION_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(PERMISSION_MEDIA_IMAGES);
                }
                if (context.checkSelfPermission(PERMISSION_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(PERMISSION_MEDIA_VIDEO);
                }
            } else {
                if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            // Order in the array is storage or media, then RECORD_AUDIO, then CAMERA. Example
            // below T with nothing granted: [WRITE_EXTERNAL_STORAGE, RECORD_AUDIO, CAMERA].
            int m = context.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            int n = context.checkSelfPermission(Manifest.permission.CAMERA);
            if (m != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (n != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (permissions.size() > 0) {
                context.requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_PERMISSIONS);
            } else {
                handleSuccess();
            }
        } else {
            handleSuccess();
        }
    }


    /**
     * The callback is both stored by setCallback and passed to doPermissionRequest, which may call
     * it directly while it still sits in the static slot.
     */
    public static void requestWriteSdCardPermission(Activity activity, AFunc1<Boolean> callback) {
        setCallback(callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AppVersionUtil.isAtLeastT() &&AppVersionUtil.isTargetSdkAtLeastT(activity.getApplication())) {
                boolean writePermission = activity.checkSelfPermission(PERMISSION_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
                boolean readPermission = activity.checkSelfPermission(PERMISSION_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;
                if (!writePermission || !readPermission) {
                    // Through doPermissionRequest, a container activity reports the answer to
                    // callback itself; any other activity gets the system dialog with
                    // REQUEST_PERMISSIONS.
                    doPermissionRequest(activity, new String[]{PERMISSION_MEDIA_IMAGES, PERMISSION_MEDIA_VIDEO}, callback);
                } else {
                    handleSuccess();
                }
            } else {
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    doPermissionRequest(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback);
                } else {
                    handleSuccess();
                }
            }
        } else {
            handleSuccess();
        }
    }

    /**
     * Delivers the same way as the no-argument handleSuccess: the stored callback, if any, is
     * cleared and called with true.
     */
    private static void handleSuccess(PermissonResult result) {
        AFunc1<Boolean> longAFunc1 = getAndClearCallback();
        if (longAFunc1 != null) {
            longAFunc1.call(true);
        }
    }

    /**
     * Wraps one of STATE_GRANTED or STATE_BELOW_23 in a package-private field with no getter.
     */
    public static class PermissonResult {
        int state;

        public PermissonResult(int state) {
            this.state = state;
        }
    }

    public static void requestCameraPermission(Activity activity, AFunc1<Boolean> callback) {
        setCallback(callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Requested on the activity, so the result goes to the activity's
                // onRequestPermissionsResult.
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS);
            } else {
                handleSuccess();
            }
        } else {
            handleSuccess();
        }
    }

    /**
     * 不要使用，兼容Android T
     *
     * @param fragment
     * @param callback
     */
    @Deprecated
    public static void requestReadSdCardPermission(Fragment fragment, AFunc1<Boolean> callback) {
        setCallback(callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AppVersionUtil.isAtLeastT() &&AppVersionUtil.isTargetSdkAtLeastT(fragment.getActivity().getApplication())) {
                boolean imagesPermission = fragment.getActivity().checkSelfPermission(PERMISSION_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
                boolean videoPermission = fragment.getActivity().checkSelfPermission(PERMISSION_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;
                if (!imagesPermission || !videoPermission) {
                    // On the T branch the request goes through the host activity, so the result
                    // reaches the activity, while the other branch asks through the fragment
                    // itself.
                    fragment.getActivity().requestPermissions(new String[]{PERMISSION_MEDIA_IMAGES, PERMISSION_MEDIA_VIDEO}, REQUEST_PERMISSIONS);
                } else {
                    handleSuccess();
                }
            } else {
                if (fragment.getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
                } else {
                    handleSuccess();
                }
            }
        } else {
            handleSuccess();
        }
    }

    /**
     * 申请sd卡写入权限
     *
     * @param fragment
     * @param callback
     */
    public static void requestWriteSdCardPermission(Fragment fragment, AFunc1<Boolean> callback) {
        setCallback(callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AppVersionUtil.isAtLeastT() &&AppVersionUtil.isTargetSdkAtLeastT(fragment.getActivity().getApplication())) {
                boolean imagesPermission = fragment.getActivity().checkSelfPermission(PERMISSION_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
                boolean videoPermission = fragment.getActivity().checkSelfPermission(PERMISSION_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;
                if (!imagesPermission || !videoPermission) {
                    // Same split as the read variant: media permissions are requested via the
                    // activity, and WRITE_EXTERNAL_STORAGE via the fragment.
                    fragment.getActivity().requestPermissions(new String[]{PERMISSION_MEDIA_IMAGES, PERMISSION_MEDIA_VIDEO}, REQUEST_PERMISSIONS);
                } else {
                    handleSuccess();
                }
            } else {
                if (fragment.getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
                } else {
                    handleSuccess();
                }
            }
        } else {
            handleSuccess();
        }
    }


    /**
     * 申请sd卡与录音权限
     *
     * @param fragment
     * @param callback
     */
    public static void requestSDCardAndRecordPermission(Fragment fragment, AFunc1<Boolean> callback) {
        setCallback(callback);
        Activity activity = fragment.getActivity();
        // Returns after setCallback, so with no live activity the callback stays stored and is
        // never called by this method.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            final List<String> permissions = new ArrayList<String>();
            if (AppVersionUtil.isAtLeastT() && AppVersionUtil.isTargetSdkAtLeastT()) {
                if (activity.checkSelfPermission(PERMISSION_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(PERMISSION_MEDIA_IMAGES);
                }
                if (activity.checkSelfPermission(PERMISSION_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(PERMISSION_MEDIA_VIDEO);
                }
            } else {
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (permissions.size() > 0) {
                // Missing permissions are asked through the fragment, so the answer reaches its
                // onRequestPermissionsResult with REQUEST_PERMISSIONS.
                fragment.requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_PERMISSIONS);
            } else {
                handleSuccess(new PermissonResult(STATE_GRANTED));
            }
        } else {
            // Below API 23, callback receives true with the below-23 state tag.
            handleSuccess(new PermissonResult(STATE_BELOW_23));
        }
    }



    public static void requestSDCardCameraAndRecordPermission(Fragment fragment, AFunc1<Boolean> callback) {
        setCallback(callback);
        Activity activity = fragment.getActivity();
        // As in the record-only variant, an absent or finishing activity leaves the callback
        // stored and uncalled.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final List<String> permissions = new ArrayList<>();
            if (AppVersionUtil.isAtLeastT() && AppVersionUtil.isTargetSdkAtLeastT()) {
                if (activity.checkSelfPermission(PERMISSION_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(PERMISSION_MEDIA_IMAGES);
                }
                if (activity.checkSelfPermission(PERMISSION_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(PERMISSION_MEDIA_VIDEO);
                }
            } else {
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            // Audio is checked before camera, so RECORD_AUDIO precedes CAMERA in the requested
            // array.
            int m = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            int n = activity.checkSelfPermission(Manifest.permission.CAMERA);
            if (m != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (n != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (permissions.size() > 0) {
                fragment.requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_PERMISSIONS);
            } else {
                handleSuccess();
            }
        } else {
            handleSuccess();
        }

    }
    /**
     * Overwrites any earlier stored callback without calling it.
     */
    private static void setCallback(AFunc1<Boolean> callback) {
        mCallback = callback;
    }

}
