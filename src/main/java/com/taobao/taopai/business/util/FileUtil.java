package com.taobao.taopai.business.util;

import android.os.ParcelFileDescriptor;
import java.io.File;

public class FileUtil {
    public static boolean megabytesAvailable() {
        return false;
    }

    public static void recursiveDelete(File p0) {
    }

    public static void copy(File p0, ParcelFileDescriptor p1) {
    }
}
