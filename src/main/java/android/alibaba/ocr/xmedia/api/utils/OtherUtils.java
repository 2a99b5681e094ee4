/*
 * Turns a Java string into a zero-terminated ASCII byte array, and offers a flag method that
 * always returns true.
 */
package android.alibaba.ocr.xmedia.api.utils;

public class OtherUtils {
    public static byte[] convertUnicodeToAscii(String s) {
        byte[] ascii = null;
        try {
            int len = s.length();
            byte[] tmp = s.getBytes("US-ASCII");
            // One extra slot holds the trailing zero byte, so "ab" becomes {'a','b',0}.
            ascii = new byte[len + 1];
            int i;
            for (i = 0; i < len; ++i) {
                ascii[i] = tmp[i];
            }
            ascii[len] = '\0';
        } catch (Throwable err) {
            // A null string fails here and the caller gets null.
            ascii = null;
        }
        return ascii;
    }

    public static boolean buildAAR() {
        return true;
    }
}
