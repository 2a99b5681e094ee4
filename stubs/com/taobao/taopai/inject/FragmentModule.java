/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.inject): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.inject;

public class FragmentModule {
    public static Object getActivityLaunchParameters(Object p0) {
        return null;
    }
}
