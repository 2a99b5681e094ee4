/*
 * Identifies an image format from its leading bytes and maps it to a MIME type; getMimeType is
 * built on getFileSuffix, so both treat short or unknown data the same way.
 */
package com.alibaba.tcms.utils;

public class SDKUtils {

    /**
     * 检测图片类型
     */
    public static String getFileSuffix(byte[] imgBytes) {
        // At least 10 bytes are needed because the JPG check reads up to index 9; null or shorter
        // input yields null.
        if (imgBytes == null || imgBytes.length < 10) {
            return null;
        }

        if (imgBytes[0] == 'G' && imgBytes[1] == 'I' && imgBytes[2] == 'F') {
            return "GIF";
        } else if (imgBytes[1] == 'P' && imgBytes[2] == 'N' && imgBytes[3] == 'G') {
            return "PNG";
        } else if (imgBytes[6] == 'J' && imgBytes[7] == 'F' && imgBytes[8] == 'I'
                && imgBytes[9] == 'F') {
            return "JPG";
        } else if (imgBytes[0] == 'B' && imgBytes[1] == 'M') {
            return "BMP";
        } else {

            return null;
        }
    }

    public static String getMimeType(byte[] bits) {

        String suffix = getFileSuffix(bits);
        String contentType;
        if ("JPG".equals(suffix)) {
            contentType = "image/jpeg";
        } else if ("GIF".equals(suffix)) {
            contentType = "image/gif";
        } else if ("PNG".equals(suffix)) {
            contentType = "image/png";
        } else if ("BMP".equals(suffix)) {
            contentType = "image/bmp";
        } else {
            // A null suffix, from short or unrecognised data, falls through to the generic binary
            // type.
            contentType = "application/octet-stream";
        }
        return contentType;

    }
}
