/*
 * Sorts a nullable status code with four yes/no tests, each false for null and for any code it
 * does not list. The codes overlap: 8 counts as mobile, PC and general online, and 9 as both
 * online and suspended.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.utils;

public class OnlineStatusHelper {

    /**
     * The value is unboxed before comparison, so any Integer instance holding 4 or 8 matches.
     */
    public static boolean isMobileOnline(Integer status) {
        if (status == null) {
            return false;
        }
        if (status == 4) {
            return true;
        } else if (status == 8) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isOnline(Integer status) {
        if (status == null) {
            return false;
        }
        if (status == 1) {
            return true;
        } else if (status == 4) {
            return true;
        } else if (status == 7) {
            return true;
        } else if (status == 8) {
            return true;
        } else if (status == 9) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPCOnline(Integer status) {
        if (status == null) {
            return false;
        }
        if (status == 7) {
            return true;
        } else if (status == 8) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSuspended(Integer status) {
        if (status == null) {
            return false;
        } else if (status == 9) {
            return true;
        } else {
            return false;
        }
    }

}
