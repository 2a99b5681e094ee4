/*
 * Requests fine location permission and reads back the user's answer. checkLocationPermissions
 * collects the missing permission through addPermission and, if it is missing, requests it with
 * code 126. The answer comes back to the activity and is read by onRequestPermissionsResult, which
 * returns false and shows a toast for each denied entry under that code. The static flag
 * activityFinished is set on denial, and nothing in this class resets it.
 */
package com.taobao.taopai.business.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.taobao.taopai.logging.Log;

import java.util.ArrayList;
import java.util.List;

public class CheckLocationPermissionUtil {

	public static final int REQUEST_CODE_ASK_LOCATION_PERMISSIONS = 126;

	static boolean activityFinished = false;

	/**
	 * Adds the permission only on API 23 or higher when it is not granted, so on older devices the
	 * list stays empty. The boolean reflects whether a rationale should be shown, but
	 * checkLocationPermissions ignores it and looks only at the list.
	 */
	private static boolean addPermission(Activity context, List<String> permissions, String permission) {
		Log.e("TPLocLog", "addPermission");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
			context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(permission);
			if (!context.shouldShowRequestPermissionRationale(permission)) {
				return false;
			}
		}
		return true;
	}

	public static boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
													 int[] grantResults) {

		// An empty result, as when the request was interrupted, counts as not granted for the location request.
		if (grantResults == null || grantResults.length == 0) {
			// An empty result under any other request code counts as granted.
			return requestCode != REQUEST_CODE_ASK_LOCATION_PERMISSIONS;
		}

		boolean isGranted = true;
		switch (requestCode) {
			case REQUEST_CODE_ASK_LOCATION_PERMISSIONS:
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						activityFinished = true;
						isGranted = false;
						// Runs once per denied entry, so two denials show the toast twice.
						ToastUtil.toastShow(activity, "请先开启定位权限");
					}
				}
				break;
		}
		return isGranted;
	}

	/**
	 * True when the location permission is there; otherwise asks for it (the answer comes to the
	 * activity's onRequestPermissionsResult) and returns false.
	 */
	public static boolean checkLocationPermissions(Activity mContext) {
		List<String> permissions = new ArrayList<>();
		addPermission(mContext, permissions, Manifest.permission.ACCESS_FINE_LOCATION);
		if (permissions.isEmpty()) {
			return true;
		}
		mContext.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE_ASK_LOCATION_PERMISSIONS);
		return false;
	}
}
