/*
 * Stand-in for the Themis mini-program container (com.taobao.themis.kernel.ability): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.themis.kernel.ability;

public class TMSAbilityManager {
    private static TMSAbilityManager sInstance;
    public static TMSAbilityManager getInstance() {
        if (sInstance == null) {
            sInstance = new TMSAbilityManager();
        }
        return sInstance;
    }

    public void onNodeExit(Object instance) {
    }
}
