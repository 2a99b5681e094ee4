/*
 * Stand-in for the Themis mini-program container (com.taobao.themis.kernel.manager): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.themis.kernel.manager;

import com.taobao.themis.kernel.adapter.IUserTrackerAdapter;

public class TMSAdapterManager {
    public static Object getNotNull(Class<IUserTrackerAdapter> p0) {
        return null;
    }
}
