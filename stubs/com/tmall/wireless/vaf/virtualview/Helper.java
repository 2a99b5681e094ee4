// Stand-in for the outside library com.tmall.wireless.vaf.virtualview (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.wireless.vaf.virtualview;

public class Helper {

    public static class RtlHelper {
        public static boolean isArabic() {
            return false;
        }
    }

    public static class Util {
        public static void getLongValue(String arg0) {}
    }
}
