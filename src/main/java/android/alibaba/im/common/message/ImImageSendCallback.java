/*
 * Receives the path of a picked image or video and whether it was cropped.
 */
package android.alibaba.im.common.message;

public interface ImImageSendCallback {
    void sendImageOrVideo(String imagePath, boolean isCrop);
}
