package android.alibaba.openatm.model;

/**
 * An image message: the image's address and preview address, its size in pixels and bytes, and
 * its type.
 */
public interface ImImageMessageElement extends ImMessageElement {

    String getImageUrl();

    String getImagePreviewUrl();

    int getWidth();

    int getHeight();

    long getFileSize();

    String getMimeType();
}
