/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.entity): the bytes of a downloaded or
 * cached image, as a stream of known length.
 */
package com.taobao.phenix.entity;

import java.io.IOException;
import java.io.InputStream;

public class ResponseData {
    public InputStream inputStream;
    public int length;

    public ResponseData(InputStream inputStream, int length) {
        this.inputStream = inputStream;
        this.length = length;
    }

    public void release() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
                // the stream is gone either way
            }
        }
    }
}
