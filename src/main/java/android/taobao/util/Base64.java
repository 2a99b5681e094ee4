/*
 * Encodes bytes to Base64 with Android's encoder on a single line with no line breaks; null input
 * gives null.
 */
package android.taobao.util;

public class Base64 {

    public static byte[] encodeBase64(byte[] data) {
        if (data == null) {
            return null;
        }
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }
}
