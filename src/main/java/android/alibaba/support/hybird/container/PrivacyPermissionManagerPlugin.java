/*
 * Answers page queries about whether the app holds runtime permissions for named categories, and
 * opens the system app-details settings screen. checkPermission reads category names such as
 * "CAMERA" or "GPS" and maps each one to a boolean through checkSpecPermission.
 * openSysPermissionSettingPage builds a package URI from the application context and launches the
 * settings screen for this app.
 */
package android.alibaba.support.hybird.container;

import android.Manifest;
import android.alibaba.support.permission.targetsdk.PermissionUtil;
import android.alibaba.support.util.LogUtil;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPermissionManagerPlugin extends BaseModulePlugin {

    private static final String TAG = "PrivacyPermissionManagerPlugin";

    /**
     * Expands a category into Android permission names and reports true as soon as any one of them
     * is granted.
     */
    private boolean checkSpecPermission(Context context, String authType) {

        boolean result = true;

        List<String> list = new ArrayList<>();
        // A category name with no matching case leaves the list empty.
        switch (authType) {
            case "STORAGE":
                // STORAGE takes whatever list PermissionUtil returns for saving media, which
                // replaces the empty list created above.
                list =
                    PermissionUtil.getMediaPermissionForSave(context, false, true);
                break;

            case "RECORD_AUDIO":
                list.add(Manifest.permission.RECORD_AUDIO);
                break;

            case "CALENDAR":
                list.add(Manifest.permission.READ_CALENDAR);
                list.add(Manifest.permission.WRITE_CALENDAR);
                break;

            case "CONTACTS":
                list.add(Manifest.permission.READ_CONTACTS);
                list.add(Manifest.permission.WRITE_CONTACTS);
                break;

            case "GPS":
                list.add(Manifest.permission.ACCESS_FINE_LOCATION);
                list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                break;

            case "CAMERA":
                list.add(Manifest.permission.CAMERA);
                break;

        }

        // Unknown categories, or a STORAGE list that came back empty, count as not granted.
        if (list.size() == 0) {
            return false;
        }

        // Any single grant is enough. For GPS with fine location denied and coarse granted, the
        // first pass sets false and the second sets true and breaks, giving true; only when every
        // permission is denied does the result stay false.
        for (String permission: list) {
            LogUtil.d(TAG, permission);
            if (ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED) {
                LogUtil.d(TAG, "granted");
                result = true;
                break;
            }

            LogUtil.d(TAG, "not granted");
            result = false;
        }

        return result;
    }

    @Override
    public Result onMethodCall(Context context, String s, JSONObject jsonObject) {
        return null;
    }

    public void checkPermission(Context context, JSONObject jsonObject, ResultCallback resultCallback) {
        List<String> permissionList = null;

        // permissionList must be a JSON array; toJavaList turns each element into a String.
        if (jsonObject != null && jsonObject.containsKey("permissionList")) {
            JSONArray array = jsonObject.getJSONArray("permissionList");
            if (array != null) {
                permissionList = array.toJavaList(String.class);
            }
        }

        // A missing, null or empty list fails with "not permissions in params". Duplicate names
        // just write the same key twice.
        if (permissionList != null && permissionList.size() > 0) {
            JSONObject result = new JSONObject();
            for (String permission: permissionList) {
                result.put(permission, checkSpecPermission(context, permission));
            }

            JSONObject responseJSON = new JSONObject();
            // The response looks like {"authResult":{"CAMERA":true,"GPS":false}}, with one boolean
            // for each requested category.
            responseJSON.put("authResult", result);

            resultCallback.sendResult(Result.setResultSuccess(responseJSON));
        } else {
            resultCallback.sendResult(Result.setResultFail("not permissions in params"));
        }
    }

    public void openSysPermissionSettingPage(Context context, ResultCallback resultCallback) {
        // The package name comes from the application context, not the calling one, and is empty
        // when that context is unavailable.
        Context tmpContext = SourcingBase.getInstance().getApplicationContext();
        String packageName = (tmpContext != null) ? tmpContext.getPackageName() : "";

        if (TextUtils.isEmpty(packageName)) {
            resultCallback.sendResult(Result.setResultFail("pakcageName is empty"));
            return;
        }

        if (context == null) {
            resultCallback.sendResult(Result.setResultFail("context is null"));
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + packageName));
        // NEW_TASK lets a non-Activity context start the screen. NO_HISTORY and
        // EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack once the user leaves
        // it and out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
        // Success means only that the settings screen was started; it says nothing about what the
        // user changes there.
        resultCallback.sendResult(Result.setResultSuccess(null));
    }

    @Override
    public boolean onMethodCall(Context context, String method, JSONObject jsonObject, ResultCallback resultCallback) {
        if ("checkPermission".equals(method)) {
            checkPermission(context, jsonObject, resultCallback);
            return true;
        } else if ("openSysPermissionSettingPage".equals(method)) {
            openSysPermissionSettingPage(context, resultCallback);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getRegisterPluginToken() {
        return "+HC8hnpX2+Mwjhen/bSoZaGqGmionY8R5b0Hce7lUfw=";
    }
}
