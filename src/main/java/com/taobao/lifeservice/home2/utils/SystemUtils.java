/*
 * Requests fine location permission for the activity; the answer arrives in that activity's
 * permission callback with requestCode, and a null activity does nothing.
 */
package com.taobao.lifeservice.home2.utils;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class SystemUtils {

    public static void requestLocationPerm(Activity act, int requestCode) {
        if (act != null) {
            ActivityCompat.requestPermissions(act,new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
        }
    }

}
