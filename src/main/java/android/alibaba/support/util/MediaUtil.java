/*
 * Deletes the external image-store rows whose DATA column equals the given path, doing nothing for
 * an empty path and printing any resolver exception.
 */
package android.alibaba.support.util;

import android.content.Context;
import android.provider.MediaStore;

public class MediaUtil {

    public static void deleteImageUri(final Context context, final String picturePath) {
        if (com.alibaba.intl.android.network.util.StringUtil.isEmptyOrNull(picturePath)) {
            return;
        }
        try {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{picturePath});
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

}
