package com.taobao.daldafen.icbu.im.cloud;

/**
 * Which cloud file types (extensions) the cloud file screen can show.
 */
public class CloudFilePreviewUtils {

    /** Documents, images and videos can be shown. */
    public static boolean isSupportType(String extension) {
        return com.alibaba.intl.android.attach.util.CloudFilePreviewUtils.isSupportPreview(extension)
                || isVideoType(extension);
    }

    public static boolean isImageType(String extension) {
        return com.alibaba.intl.android.attach.util.CloudFilePreviewUtils.isImageType(extension);
    }

    public static boolean isVideoType(String extension) {
        return com.alibaba.intl.android.attach.util.CloudFilePreviewUtils.isVideoType(extension);
    }
}
