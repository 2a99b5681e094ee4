/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.file): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.file;

public class LocalFileStore {
    public static byte[] readBytes(String p0) {
        return null;
    }
}
