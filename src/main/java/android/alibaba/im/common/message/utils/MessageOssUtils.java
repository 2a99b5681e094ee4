/*
 * Helpers for OSS media messages: deleting local video and cover files once they are no longer
 * needed, and reading numeric cloud file and folder ids out of a file URL's query string.
 */
package android.alibaba.im.common.message.utils;

import android.alibaba.im.common.utils.ImInputUtils;
import android.alibaba.openatm.ImContextFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;

public class MessageOssUtils {

    /**
     * 删除压缩临时视频文件及视频缩略图文件
     */
    public static void deleteVideoThumbnailFile(File file, String coverPath) {
        //仅删除临时文件
        if (file != null && file.exists() && ImInputUtils.isCompressTempVideo(file.getAbsolutePath())) {
            file.delete();
        }

        // The cover file is removed only in the buyer app; in any other app the thumbnail stays on
        // disk.
        if (coverPath != null && ImContextFactory.buyerApp()) {
            File coverFile = new File(coverPath);
            if (coverFile.exists()) {
                coverFile.delete();
            }
        }
    }

    /**
     * Returns the pair (file id, folder id) read from the "id" and "parentId" query parameters, or
     * null when the URL is empty, either parameter is missing or empty, or either one is not a
     * valid long. For example, "...?id=12&parentId=34" gives (12, 34), while
     * "...?id=12&parentId=x" gives null.
     */
    public static Pair<Long, Long> parseCloudFileId(String originFileUrl) {
        if (TextUtils.isEmpty(originFileUrl)) {
            return null;
        }

        Uri fileUri = Uri.parse(originFileUrl);
        String fileId = fileUri.getQueryParameter("id");
        String folderId = fileUri.getQueryParameter("parentId");
        if (TextUtils.isEmpty(fileId) || TextUtils.isEmpty(folderId)) {
            return null;
        }

        try {
            long fileIdLong = Long.parseLong(fileId);
            long folderIdLong = Long.parseLong(folderId);
            return new Pair<Long, Long>(fileIdLong, folderIdLong);
        } catch (NumberFormatException e) {
            return null;
        }
    }

}
