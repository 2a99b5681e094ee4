package android.alibaba.ocr.ui.api.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the OCR resources.
 */
public class FileUtils {

    /**
     * Copies the stream into the file, replacing it, and closes the stream.
     */
    public static boolean copyToFile(InputStream in, File dest) throws IOException {
        if (in == null || dest == null) {
            IOUtils.closeQuietly(in);
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            mkDir(parent);
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest, false);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } finally {
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * Creates the directory with its parents; true when it stands afterwards.
     */
    public static boolean mkDir(File dir) {
        if (dir == null) {
            return false;
        }
        return dir.isDirectory() || dir.mkdirs();
    }
}
