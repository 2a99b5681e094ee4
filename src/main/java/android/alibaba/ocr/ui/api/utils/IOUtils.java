package android.alibaba.ocr.ui.api.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers of the OCR resources.
 */
public class IOUtils {

    /**
     * Closes the stream and ignores a null one and any error on closing.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
