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

    /**
     * Mode 0 is Context.MODE_PRIVATE, so an existing file is replaced, not appended to. Any
     * exception gives false.
     */
    public static boolean writeFileData(Context context, String filename, byte[] buf) {
        FileOutputStream outputStream = null;
        try {
            outputStream = context.openFileOutput(filename, 0);
            outputStream.write(buf);
            outputStream.close();
            return true;
        } catch (Exception e) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            return false;
        }
    }

    /**
     * Returns null for a missing or empty file and on any error. Reads available() bytes in a
     * single read call and decodes them as UTF-8.
     */
    public static String readFileData(Context context, String filename) {
        Exception e;
        try {
            FileInputStream fis = context.openFileInput(filename);
            int length = fis.available();
            if (length <= 0) {
                fis.close();
                return null;
            }
            byte[] buf = new byte[length];
            fis.read(buf);
            String resoult = EncodingUtils.getString(buf, "UTF-8");
            try {
                fis.close();
                return resoult;
            } catch (Exception e2) {
                e = e2;
                e.printStackTrace();
                return null;
            }
        } catch (Exception e3) {
            e = e3;
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null on any open or read failure. The stream is closed in finally whenever it was
     * opened.
     */
    public static byte[] getAssetsFileData(Context context, String filePath) {
        byte[] buffer;
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(filePath);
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
