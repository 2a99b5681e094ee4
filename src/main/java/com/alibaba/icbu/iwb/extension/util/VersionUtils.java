package com.alibaba.icbu.iwb.extension.util;

/**
 * Compares dotted version strings such as "1.10.2" part by part, numerically where both parts are
 * numbers.
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    /**
     * Negative when v1 is older than v2, 0 when equal, positive when newer. A null or empty version
     * is older than any other; missing parts count as 0, so "1.0" equals "1".
     */
    public static int compareVersion(String v1, String v2) {
        boolean empty1 = v1 == null || v1.trim().isEmpty();
        boolean empty2 = v2 == null || v2.trim().isEmpty();
        if (empty1 || empty2) {
            return empty1 == empty2 ? 0 : (empty1 ? -1 : 1);
        }
        String[] parts1 = v1.trim().split("\\.");
        String[] parts2 = v2.trim().split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            String p1 = i < parts1.length ? parts1[i] : "0";
            String p2 = i < parts2.length ? parts2[i] : "0";
            int result;
            try {
                result = Long.compare(Long.parseLong(p1), Long.parseLong(p2));
            } catch (NumberFormatException e) {
                result = p1.compareTo(p2);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
