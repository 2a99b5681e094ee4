/*
 * Compares dot-separated version strings part by part, picks the highest of a list, and offers
 * small null-tolerant string helpers. compareVersion pads the shorter version with "0" parts via
 * fillPadding and compares each pair of parts through compareVersionNumber. That method parses
 * with createInteger and falls back to a case-insensitive text compare when a part is not a
 * number. getMaxVersion folds a list through compareVersion.
 */
package com.alibaba.icbu.alisupplier.coreplugin.utils;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.utils.LogUtil;

public class VersionUtils {


    /**
     * <p>Compares two dot-separated version strings, like "2.0.19".</p>
     * <p>A null version is smaller than any non-null one. Otherwise the shorter version is padded
     * with "0" parts, so "2.0.3" vs "2.0" results in a value &gt; 0.</p>
     * @param versionA first version string
     * @param versionB second version string
     * @return Compare result
     * <ul>
     * <li>if versionA < versionB, return value &lt; 0.</li>
     * <li>if versionA = versionB, return value = 0.</li>
     * <li>if versionA > versionB, return value &gt; 0.</li>
     * </ul>
     */
    public static int compareVersion(final String versionA, final String versionB) {
        // A null version becomes zero parts, which the minLen check below handles.
        final String[] versionsA = (versionA == null) ? new String[0] : versionA.split("\\.");
        final String[] versionsB = (versionB == null) ? new String[0] : versionB.split("\\.");

        final int minLen = (versionsA.length > versionsB.length) ? versionsB.length : versionsA.length;
        // Reached when at least one side has no parts. The side with parts is larger, and two
        // sides with no parts are equal.
        if (minLen == 0) {
            if (versionsA.length > versionsB.length) {
                return 1;
            } else if (versionsB.length == 0) {
                return 0;
            } else {
                return -1;
            }
        } else {
            final int lenDiff = Math.abs(versionsA.length - versionsB.length);
            String[] paddedVersionsA = null;
            String[] paddedVersionsB = null;
            // Example: "2.0.3" vs "2.0" gives lenDiff 1, so B becomes ["2","0","0"] and both
            // arrays have equal length for the loop.
            if (lenDiff > 0) {
                if (versionsA.length > versionsB.length) {
                    paddedVersionsA = versionsA;
                    paddedVersionsB = fillPadding(versionsB, lenDiff);
                } else {
                    paddedVersionsA = fillPadding(versionsA, lenDiff);
                    paddedVersionsB = versionsB;
                }
            } else {
                paddedVersionsA = versionsA;
                paddedVersionsB = versionsB;
            }

            try {
                // All padded parts are read. For example, "2.0.3" vs "2.0" reads three parts,
                // comparing 3 with the padded 0.
                for (int i = 0; i < paddedVersionsA.length; i++) {
                    final String versionA_i = paddedVersionsA[i];
                    final String versionB_i = paddedVersionsB[i];

                    int versionNumCp = compareVersionNumber(versionA_i, versionB_i);
                    if (versionNumCp != 0) {
                        return versionNumCp;
                    }
                }
            } catch (Exception e) {
                // Any exception in the loop is logged and the method falls through to return 0,
                // treating the versions as equal.
                LogUtil.e("VersionUtils", "compareVersion failed. " + versionA + " -- " + versionB);
            }
        }

        // Also reached when every part matched.
        return 0;
    }

    private static int compareVersionNumber(String versionNumberA, String versionNumberB) {
        try {
            Integer numberA = createInteger(versionNumberA);
            // A null part is read as 0.
            if (numberA == null) {
                numberA = Integer.valueOf(0);
            }

            Integer numberB = createInteger(versionNumberB);
            if (numberB == null) {
                numberB = Integer.valueOf(0);
            }

            return numberA.compareTo(numberB);
        } catch (final NumberFormatException e) {
            // A part that decode cannot parse, such as "beta", makes it throw. The two parts are
            // then compared as text ignoring case, so "Alpha" sorts before "beta".
            return versionNumberA.compareToIgnoreCase(versionNumberB);
        }
    }

    /**
     * Returns a new array holding the original parts followed by lenDiff "0" parts, so ["2","0"]
     * with 1 gives ["2","0","0"]. The input array is left unchanged.
     */
    private static String[] fillPadding(final String[] versionAry, final int lenDiff) {
        final int originalLen = versionAry.length;
        final String[] newVersionAry = new String[originalLen + lenDiff];

        for (int i = 0; i < originalLen + lenDiff; i++) {
            if (i < originalLen) {
                newVersionAry[i] = versionAry[i];
            } else {
                newVersionAry[i] = "0";
            }
        }

        return newVersionAry;
    }



    /**
     * Returns the highest version and expects a non-empty array. Because the test is
     * compareVersion < 1, an equal later entry replaces the current maximum, so ["1.0","1.0.0"]
     * yields "1.0.0".
     */
    public static String getMaxVersion(String[] versions) {
        int len = versions.length;
        if (len == 1) {
            return versions[0];
        }

        String maxVer = versions[0];

        String tmpVer = null;
        for (int index = 1; index < len; index++) {
            tmpVer = versions[index];

            if (compareVersion(maxVer, tmpVer) < 1) {
                maxVer = tmpVer;
            }
        }

        return maxVer;
    }
    /**
     * Returns the text after the first occurrence of separator, so "a=b=c" with "=" gives "b=c".
     * Null or empty input comes back as given, and a null or absent separator gives an empty
     * string.
     */
    public static String substringAfter(String str, String separator) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        if (separator == null) {
            return "";
        }
        int pos = str.indexOf(separator);
        if (pos == -1) {
            return "";
        }
        return str.substring(pos + separator.length());
    }


    /**
     * Null on either side gives false rather than an exception.
     */
    public static boolean contains(String str, String searchStr) {
        if (str == null || searchStr == null) {
            return false;
        }
        return str.indexOf(searchStr) >= 0;
    }

    public static boolean containsIgnoreCase(String str, String searchStr) {
        if (str == null || searchStr == null) {
            return false;
        }
        // Both strings are upper-cased with the default locale before a plain contains.
        return contains(str.toUpperCase(), searchStr.toUpperCase());
    }

    /**
     * Returns null for null input. Any other text that decode cannot parse throws
     * NumberFormatException, which compareVersionNumber relies on.
     */
    public static Integer createInteger(final String str) {
        if (str == null) {
            return null;
        }
        // decode() handles 0xAABD and 0777 (hex and octal) as well.
        return Integer.decode(str);
    }
}
