/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw): a failure of a media pipeline.
 */
package com.taobao.taopai.mediafw;

public class MediaPipelineException extends Exception {
    public MediaPipelineException(String message) {
        super(message);
    }

    public MediaPipelineException(String message, Throwable cause) {
        super(message, cause);
    }
}
