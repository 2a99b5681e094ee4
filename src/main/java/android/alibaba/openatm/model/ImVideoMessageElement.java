package android.alibaba.openatm.model;

/**
 * A video message: the video's path and preview image, its size in pixels and bytes, and its
 * length.
 */
public interface ImVideoMessageElement extends ImMessageElement {

    String getVideoPath();

    String getPreviewUrl();

    int getWidth();

    int getHeight();

    long getDuration();

    long getSize();
}
