package com.taobao.taopai.business.image.task;

/** Tells image mime types apart for the compress task. */
final class MimeTypeCompat {
    private MimeTypeCompat() {
    }

    static boolean isGIFType(String mimeType) {
        return mimeType != null && mimeType.toLowerCase(java.util.Locale.ROOT).contains("gif");
    }

    /** JPEG, PNG and WebP are kept as they are when small enough; other types are re-encoded. */
    static boolean isSupportType(String mimeType) {
        if (mimeType == null) {
            return false;
        }
        String type = mimeType.toLowerCase(java.util.Locale.ROOT);
        return type.equals("image/jpeg") || type.equals("image/jpg") || type.equals("image/png")
                || type.equals("image/webp");
    }
}
