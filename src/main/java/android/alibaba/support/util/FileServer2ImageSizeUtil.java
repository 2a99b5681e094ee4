/*
 * Turns an image URL into a sized thumbnail URL by inserting "_", the size and the extension again
 * before any query string, for jpg and png only; other URLs come back unchanged.
 */
package android.alibaba.support.util;

import android.text.TextUtils;

/**
 * 将原图URL转换为fileserver缩略图的url
 * <p/>
 * 例如将原图 "xxx.jpg" 转换为大小为 100X100 的缩略图URL: "xxx.jpg_100x100.jpg"
 */
public class FileServer2ImageSizeUtil {

    //fileserver 图片缩略图默认尺寸
    public interface FileServer2ImageSizeConstants {
        public static final String FS2_IMAGE_SIZE_50 = "50x50";
        public static final String FS2_IMAGE_SIZE_80 = "80x80";
        public static final String FS2_IMAGE_SIZE_100 = "100x100";
        public static final String FS2_IMAGE_SIZE_120 = "120x120";
        public static final String FS2_IMAGE_SIZE_140 = "140x140";
        public static final String FS2_IMAGE_SIZE_220 = "220x220";
        public static final String FS2_IMAGE_SIZE_250 = "250x250";
        public static final String FS2_IMAGE_SIZE_350 = "350x350";
        public static final String FS2_IMAGE_SIZE_640 = "640x640";
        public static final String FS2_IMAGE_SIZE_220_10000 = "220x10000";
        public static final String FS2_IMAGE_SIZE_640_10000 = "640x10000";
    }

    private static final String UNLINE_STRING = "_";
    private static final String DOT_STRING = ".";

    /**
     *
     * @param bigImageUrl 原图url
     * @param imageSize 缩略图size
     * @return 缩略图url
     */
    public static String getImageUrlBySize(String bigImageUrl, String imageSize) {

        // Null or empty input is returned as it is.
        if (TextUtils.isEmpty(bigImageUrl)) {
            return bigImageUrl;
        }

        String imageUrl = bigImageUrl;
        // The last "?" splits path from query; at index 0 it is not treated as a query, so the
        // whole string stays the path.
        int position = bigImageUrl.lastIndexOf("?");
        String suffix = "";
        if (position > 0) {
            // 需要把 ? 及后面的部分作为后缀
            imageUrl = bigImageUrl.substring(0, position);
            suffix = bigImageUrl.substring(position);
        }

        String ext = FileUtil.getExtensionName(imageUrl);
        // The extension comparison is exact, so "JPG" or "jpeg" leave the URL as given. Example:
        // "a/b.jpg?x=1" with "100x100" becomes "a/b.jpg_100x100.jpg?x=1".
        if (ext != null && (ext.equals("jpg") || ext.equals("png"))) {

            StringBuilder sb = new StringBuilder();
            sb.append(imageUrl);
            sb.append(UNLINE_STRING);
            sb.append(imageSize);
            sb.append(DOT_STRING);
            sb.append(ext);
            imageUrl = sb.toString();
            if (!TextUtils.isEmpty(suffix)) {
                imageUrl = imageUrl + suffix;
            }
        } else {
            imageUrl = bigImageUrl;
        }
        return imageUrl;

    }

}
