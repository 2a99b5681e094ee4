/*
 * Static channel helpers: a file name from a path, an MD5 hex digest, a rising process-wide id,
 * the app's channel id, and an in-memory token table per user. The token table and id counter are
 * static, so every caller in the process shares them.
 */
package com.alibaba.mobileim.channel.util;

public class WXUtil {
    /**
     * A concurrent map, so threads need no locking; it rejects null keys and values, which is why
     * the getter and setter screen nulls.
     */
    private static final java.util.Map<String, String> sTokens = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Seeded with the current milliseconds at class load, so getUUID starts just above that count
     * and rises by one per call.
     */
    private static final java.util.concurrent.atomic.AtomicLong sUuid = new java.util.concurrent.atomic.AtomicLong(System.currentTimeMillis());

    /**
     * Returns the text after the last slash: "a/b/c.png" gives "c.png", a path with no slash comes
     * back whole, and "a/b/" gives "".
     */
    public static String getFileName(String path) {
        if (path == null) return null;
        int i = path.lastIndexOf('/');
        return i >= 0 ? path.substring(i + 1) : path;
    }
    public static String getMD5FileName(String url) { return getMD5Value(url); }
    /**
     * Hashes the UTF-8 bytes and writes each byte as two lowercase hex digits, so the 16-byte
     * digest gives 32 characters; %02x keeps leading zeros (byte 0x0a gives "0a").
     */
    public static String getMD5Value(String value) {
        if (value == null) return null;
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            return null;
        }
    }
    /** The app's channel id for server requests; the app's package name, the same on every install of this build. */
    public static String getTTID() {
        android.app.Application app = com.alibaba.android.sourcingbase.SourcingBase.getInstance().getApplicationContext();
        // Null when the shared base has no application yet.
        return app != null ? app.getPackageName() : null;
    }
    public static long getUUID() { return sUuid.incrementAndGet(); }
    /**
     * Checks null first because the concurrent map throws on a null key.
     */
    public static String getWXToken(String userId) { return userId == null ? null : sTokens.get(userId); }
    public static boolean isTcmsChannelAvail() { return false; }
    public static void setWXToken(String userId, String token) {
        if (userId == null) return;
        // A null token removes the entry, since the map cannot store null values.
        if (token == null) sTokens.remove(userId); else sTokens.put(userId, token);
    }
}
