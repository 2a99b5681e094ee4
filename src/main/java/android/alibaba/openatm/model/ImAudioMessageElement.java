package android.alibaba.openatm.model;

/**
 * A voice message: the audio file's path, its size in bytes, its length in seconds and its type.
 */
public interface ImAudioMessageElement extends ImMessageElement {

    String getAudioPath();

    long getAudioFileSize();

    int getDuration();

    String getMimeType();
}
