// Written from the program's own callers: the members they use.
package com.taobao.soloader;

import com.taobao.soloader.object.PatchObject;
import java.io.File;
import java.util.List;

public class SoLoaderUtils {
    public static SoLoaderConstants.SoLoaderError PatchObjectFileCheck(PatchObject arg0) {
        return null;
    }
    public static SoLoaderConstants.SoLoaderError PatchObjectFileCheck(PatchObject arg0, File arg1) {
        return null;
    }
    public static void copyFileWithException(File arg0, File arg1) {}
    public static CharSequence cpuType() {
        return null;
    }
    public static String cutSoName(String arg0) {
        return null;
    }
    public static void deleteDir(File arg0) {}
    public static SoLoaderConstants.SoLoaderError downloadPatchObject(PatchObject arg0) {
        return null;
    }
    public static void downloadToFile(Object arg0, File arg1) {}
    public static void getStackTrace(Exception arg0) {}
    public static void getStackTrace(Throwable arg0) {}
    public static Object mkdirs(File arg0) {
        return null;
    }
    public static boolean patchObjectValid(PatchObject arg0) {
        return false;
    }
    public static List<PatchObject> unzipPatchObject(PatchObject arg0) {
        return null;
    }
}
