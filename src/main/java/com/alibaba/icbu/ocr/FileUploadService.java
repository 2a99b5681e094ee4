package com.alibaba.icbu.ocr;

import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads an image to the file server that the recognition reads it from.
 */
public interface FileUploadService {

    /**
     * Starts the upload of the stream's bytes under the name; the result reaches the callback.
     */
    void doUploadImage(String name, InputStream in, UploadCallback callback) throws IOException;
}
