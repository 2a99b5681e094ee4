/*
 * Reads a control result string case-insensitively: "cnfm" selects new cnfm, and anything except
 * "cgs" keeps the old home.
 */
package com.daldafen.workbench.business.widget;

public class NewHomeControllerUtils {

    public static boolean isUseNewCnfm(String controlRet){
        return "cnfm".equalsIgnoreCase(controlRet);
    }

    public static boolean isUseOldHome(String controlRet){
        return !"cgs".equalsIgnoreCase(controlRet);
    }
}
