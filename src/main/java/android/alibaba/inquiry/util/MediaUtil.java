/*
 * Removes the MediaStore image rows whose file path column matches a given path, using the
 * application context from SourcingBase.
 */
package android.alibaba.inquiry.util;

import android.provider.MediaStore;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.util.StringUtil;

public class MediaUtil {
    public static void deleteImageUri(String uri) {
        if (!StringUtil.isEmptyOrNull(uri)) {

            try {
                SourcingBase.getInstance().getApplicationContext().getContentResolver()
                        .delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.Media.DATA + "=?",
                                new String[]{
                                        uri
                                });
            } catch (Exception e) {
                // Errors from the content resolver are printed and swallowed. Callers such as
                // deleteTempFile therefore go on to delete the file anyway.
                e.printStackTrace();
            }
        }
    }
}
