/*
 * Installs secondary dex files with MultiDex, first deciding whether the app version differs from
 * the one stored in multi-process shared preferences under "dex2_ver1". On a difference it creates
 * a marker file in the files directory, starts DexOptActivity in a new task, and polls until the
 * marker is gone or 20 seconds pass. It then installs in either case. The stored value is written
 * only by markInstalledDex and the marker is removed by clearSyncFile; both are public and not
 * called here.
 */
package com.alibaba.icbu.app.seller.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.multidex.MultiDex;

import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.view.DexOptActivity;

import java.io.File;
import java.io.IOException;

public class MultiDexHelper {
    private static final String  sTAG               = "MultiDexHelper";
    private static final String  DEX_OPT_TEMP_FILE  = "/dexopt_temp";


    /**
     * Upper bound in milliseconds on the polling loop in waitForDexOpt.
     */
    private static final long    MAX_WAIT_TIME      = 20000;

    private static void log(String s) {
        new StringBuilder().append(">>>> ").append(s);
    }

    /**
     * Can block the calling thread for about 20 seconds when a change is detected;
     * MultiDex.install runs every time, including after a timeout.
     */
    public static void checkInstallDex(Context context){

        if (needInstallDex(context)) {
            log("dex changes, install...");
            waitForDexOpt(context);
        } else {
            log("dex has installed.");
        }
        // Start time for the install-cost log that follows.
        Long time = System.currentTimeMillis();

        MultiDex.install(context);

        log("install cost " + (System.currentTimeMillis() - time));
    }

    public static void clearSyncFile(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        // The marker path is the files directory plus "/dexopt_temp", built the same way in
        // createSyncFile and isDexOptOk.
        stringBuilder.append(context.getFilesDir()).append(DEX_OPT_TEMP_FILE);

        File file = new File(stringBuilder.toString());
        if (file.exists()) {
            file.delete();
            log("clear sync file.");
        }
    }

    private static void createSyncFile(Context context) {
        File file = new File(context.getFilesDir() + DEX_OPT_TEMP_FILE);
        // An existing marker is left as is; if creation throws, the error is only logged and
        // isDexOptOk reports success at the first poll because no file exists.
        if (!file.exists()) {
            try {
                log("create lock temp file.");

                file.createNewFile();
            } catch (IOException e) {
                log("createSyncFile exception");
            }
        }
    }

    /**
     * Returns the package's versionName, or null when the lookup throws; this is the value stored
     * and compared under "dex2_ver1".
     */
    private static String get2thDexSHA1(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isDexOptOk(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(context.getFilesDir()).append(DEX_OPT_TEMP_FILE);
        File file = new File(stringBuilder.toString());
        // 临时文件被删除即表示 dex 优化完成
        if (file.exists())
            return false;
        else
            return true;
    }

    public static void markInstalledDex(Context context){
        String sha = get2thDexSHA1(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_MULTI_PROCESS);
        log("write dex sha1="+sha);
        // commit writes synchronously, so the value is saved before this method returns.
        sharedPreferences.edit().putString("dex2_ver1", sha).commit();
    }

    private static boolean needInstallDex(Context context){
        String sha = get2thDexSHA1(context);
        // MODE_MULTI_PROCESS makes getSharedPreferences reload the file, so a value written by
        // another process is seen here.
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_MULTI_PROCESS);
        String sp = sharedPreferences.getString("dex2_ver1", "");
        log("sp=" + sp+", sha="+sha);
        // Any mismatch between the current version name and the stored one means the dex must be
        // installed again.
        return  (!StringUtils.equals(sha,sp));
    }

    private static void waitForDexOpt(Context context){

        createSyncFile(context);

        Intent intent = new Intent();
        // An explicit component in this package; FLAG_ACTIVITY_NEW_TASK is needed because the
        // context need not be an activity.
        intent.setComponent(new ComponentName(context.getPackageName(), DexOptActivity.class.getName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("need install dex", true);
        context.startActivity(intent);
        log("sleep to wait dex install finish.");

        long startWait = System.currentTimeMillis();
        // Each pass checks elapsed time, sleeps 300 ms, then looks for the marker, so deletion is
        // noticed within about 300 ms and the timeout comes after about 67 passes (20000 / 300 ≈
        // 66.7); an interrupt is printed and the loop goes on.
        while (true) {
            try {
                long waitTime = System.currentTimeMillis() - startWait;
                if (waitTime >= MAX_WAIT_TIME) {
                    log("wait too long, break.");
                    // Leaving on timeout keeps the marker file in place.
                    break;
                }
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            boolean dexOk = isDexOptOk(context);
            if (dexOk) {
                return;
            }
        }
    }
}
