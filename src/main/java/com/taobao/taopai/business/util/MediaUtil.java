package com.taobao.taopai.business.util;

import android.graphics.Bitmap;
import android.media.MediaFormat;
import java.io.File;

public class MediaUtil {
    public static Object getVideoDuration(String p0) {
        return null;
    }

    public static Bitmap getKeyFrame(String p0, long p1, int p2) {
        return null;
    }

    public static void saveToFile(File p0, Bitmap p1) {
    }

    public static MediaFormat getMediaFileInfo(String p0) {
        return null;
    }
}
