/*
 * Reads system properties through a getprop child process and turns two of them into integers.
 * Those integers decide whether StatusBarUtils skips its reflection-based dark status bar path.
 * Each integer reader returns 0 when the property is missing, empty or not numeric.
 */
package com.alibaba.intl.android.header.utils;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class MIUIUtils {
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    public static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";

    public static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";


    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static int getMiuiVersionCode() {
        int version = 0;
        try {
            // parseInt also rejects the null that getSystemProperty returns on failure, so every
            // failure lands in the catch and yields 0.
            version = Integer.parseInt(getSystemProperty(KEY_MIUI_VERSION_CODE));
        } catch (Exception e) {
            return 0;
        }
            return version;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static int getMiuiVersionName() {
        int version = 0;
        try {
            String versionName = getSystemProperty(KEY_MIUI_VERSION_NAME);
            // Drops only the first character before parsing, so a value "x9" becomes "9" and gives
            // 9; an empty or null value throws and returns 0.
            versionName = versionName.substring(1, versionName.length());
            version = Integer.parseInt(versionName);
        } catch (Exception e) {
            return 0;
        }
        return version;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static String getSystemProperty(String propName){
        String line;
        BufferedReader input = null;
        Process p = null;
        try{
            // Starts a new process on each call; only the first output line is kept, and readLine
            // gives null if the property prints nothing.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            return line;
        } catch (IOException ex){
            return null;
        } finally{
            if(input!=null){
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(p!=null){
                // Destroying the process in finally ends it even when reading failed.
                p.destroy();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static boolean isUseOriginStatusBarMethod(){
        int code = getMiuiVersionCode();

        // the version name is only read when the version code matches
        return code >= 7 && getMiuiVersionName() >= 9;
    }
}
