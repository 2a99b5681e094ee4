/*
 * Checks whether external storage is mounted, and saves a Serializable object into a named file
 * under a folder with Java serialization.
 */
package com.alibaba.wxlib.util;

public class WXFileTools {
    public static String getAppPath(Object arg0) { return null; }
    public static boolean isSdCardAvailable() { return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()); }
    public static Object readObject(String arg0) { return null; }
    public static Object writeFile(String arg0, String arg1, byte[] arg2) { return null; }
    public static void writeObject(String dir, String name, Object object) {
        // A null folder or name, or an object that is not Serializable, writes nothing and raises
        // nothing.
        if (dir == null || name == null || !(object instanceof java.io.Serializable)) return;
        java.io.File folder = new java.io.File(dir);
        // Missing parent folders are made as well; if the folder cannot be made, nothing is
        // written.
        if (!folder.exists() && !folder.mkdirs()) return;
        // An existing file of that name is replaced, and the stream is closed even when writing
        // fails.
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(new java.io.FileOutputStream(new java.io.File(folder, name)))) {
            out.writeObject(object);
        } catch (java.io.IOException e) {
            // Failures are only logged, so the caller cannot tell whether the object was saved.
            android.util.Log.w("WXFileTools", "writeObject failed: " + e);
        }
    }
}
