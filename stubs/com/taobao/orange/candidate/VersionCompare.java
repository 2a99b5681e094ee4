/*
 * Stand-in for the remote config SDK's version comparison (orange): compares dotted version
 * numbers part by part.
 */
package com.taobao.orange.candidate;

public class VersionCompare {

    private static int compare(String a, String b) {
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            long va = i < pa.length ? number(pa[i]) : 0;
            long vb = i < pb.length ? number(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        StringBuilder digits = new StringBuilder();
        for (char c : part.trim().toCharArray()) {
            if (!Character.isDigit(c)) {
                break;
            }
            digits.append(c);
        }
        return digits.length() == 0 ? 0 : Long.parseLong(digits.toString());
    }

    public boolean equals(String clientVal, String serverVal) {
        return compare(clientVal, serverVal) == 0;
    }

    public boolean greater(String clientVal, String serverVal) {
        return compare(clientVal, serverVal) > 0;
    }

    public boolean less(String clientVal, String serverVal) {
        return compare(clientVal, serverVal) < 0;
    }
}
