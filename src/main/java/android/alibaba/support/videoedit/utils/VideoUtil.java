package android.alibaba.support.videoedit.utils;

import android.content.Context;

import java.io.File;

/**
 * Files of the video edit screen: the folder its thumbnails are saved in, and their removal.
 */
public class VideoUtil {

    private static final String THUMBNAIL_DIR = "video_edit_thumbnails";

    /**
     * A new folder under the cache for one edit session, created if needed.
     */
    public static String getSaveEditThumbnailDir(Context context) {
        File dir = new File(context.getCacheDir(), THUMBNAIL_DIR + File.separator + System.currentTimeMillis());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }
}
