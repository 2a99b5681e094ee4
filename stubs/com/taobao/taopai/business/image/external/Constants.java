/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.external): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.external;

public class Constants {
    /** What the user used while editing, for the reports. */
    public static class Statictis {
        private static boolean isUsageGraffiti;
        private static boolean isUsageSticker;

        public static void setIsUsageGraffiti(boolean used) {
            isUsageGraffiti = used;
        }

        public static boolean isUsageGraffiti() {
            return isUsageGraffiti;
        }

        public static void setIsUsageSticker(boolean used) {
            isUsageSticker = used;
        }

        public static boolean isUsageSticker() {
            return isUsageSticker;
        }
    }
}
