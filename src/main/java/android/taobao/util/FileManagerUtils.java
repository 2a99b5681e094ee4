/*
 * Small byte and text I/O helpers over an app's private files and assets. Write and read pair on
 * the same Context file name: writeFileData stores raw bytes and readFileData returns them decoded
 * as UTF-8. Every failure is turned into a false or null return instead of an exception.
 */
package android.taobao.util;

import android.content.Context;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class FileManagerUtils {
    static {
        ReportUtil.by(1196332204);
    }

    public static boolean writeFileData(Context context, String filename, byte[] buf) {
        // Mode 0 is Context.MODE_PRIVATE, so an existing file is replaced, not appended to. Any
        // exception, including a null buf, gives false.
        try (FileOutputStream outputStream = context.openFileOutput(filename, 0)) {
            outputStream.write(buf);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String readFileData(Context context, String filename) {
        try (FileInputStream fis = context.openFileInput(filename)) {
            // The buffer is sized from available(). An empty file therefore returns null rather
            // than an empty string.
            int length = fis.available();
            if (length <= 0) {
                return null;
            }
            byte[] buf = new byte[length];
            fis.read(buf);
            return EncodingUtils.getString(buf, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] getAssetsFileData(Context context, String filePath) {
        byte[] buffer;
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(filePath);
            // The array is sized from available() before one read. Any failure to open or read
            // returns null, and the finally block closes the stream on both paths.
            buffer = new byte[is.available()];
            is.read(buffer);
        } catch (Exception e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer;
    }
}
