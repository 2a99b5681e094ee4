/*
 * Keeps one process-wide Context and uses its cache directory to find a native library stored
 * beside it. getLocalLibRealPath calls findSoPath, which turns the cache path into a sibling lib
 * path and checks that the file exists. initContext must run first, or every lookup yields null.
 */
package com.taobao.windmill.basic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class BasicGlobalHolder {
    private static final String TAG = "BasicGlobalHolder";

    private static volatile Context sContext;

    /**
     * Only the first context is kept and later calls are ignored, so the holder cannot be
     * repointed.
     */
    public static void initContext(Context context){
        if(sContext == null)sContext = context;
    }

    public static Context getContext(){
        return sContext;
    }

    private static String getCacheDir() {
        Context context = getContext();
        return context != null ? context.getCacheDir().getPath() : null;
    }

    private static String findSoPath(String soName){
        String libName = "lib" + soName + ".so";
        String destLibPath = null;
        String cacheDir = getCacheDir();
        // 根据 cache 目录才拼接
        if(TextUtils.isEmpty(cacheDir)){
            Log.e(TAG, "Cache dir is null!");

            return "";
        }

        // Example: cache "/data/user/0/app/cache" and soName "foo" give
        // "/data/user/0/app/lib/libfoo.so"; replace swaps every "/cache" occurrence.
        if (cacheDir.indexOf("/cache") > 0) {
            destLibPath = new File(cacheDir.replace("/cache", "/lib"),
                    libName).getAbsolutePath();
        }
        Log.e(TAG, "soPath is " + destLibPath);
        if(!new File(destLibPath).exists()){
            Log.e(TAG, "Can't find so " + soName);

            return null;
        }

        Log.e(TAG, soName + " use lib so");

        return destLibPath;
    }

    public static String getLocalLibRealPath(String libName){
        try{
            System.getProperty("java.library.path");
            String  destLibPath = findSoPath(libName);
            // The "" from a missing cache dir and the null from a missing file both end up as null
            // here.
            if (!TextUtils.isEmpty(destLibPath)){

                return destLibPath;
            }
            Log.e(TAG, "findLibJscRealPath " + destLibPath);
        }catch(Exception e){
            Log.e(TAG, "getLibJScRealPath exception:", e);
        }

        return null;
    }
}
