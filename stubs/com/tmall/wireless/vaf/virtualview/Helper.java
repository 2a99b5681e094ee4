// Stand-in for the outside library com.tmall.wireless.vaf.virtualview (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.wireless.vaf.virtualview;

public class Helper {

    public static class RtlHelper {
        public static boolean isArabic() {
            return false;
        }
    }

    public static class Util {
        /** The number in the text, or 0 when there is none. */
        public static long getLongValue(String arg0) {
            try {
                return Long.parseLong(arg0.trim());
            } catch (RuntimeException e) {
                return 0;
            }
        }
    }
}
