/*
 * Stand-in for the push channel SDK (accs): names the main process and how to learn the current one.
 */
package com.taobao.accs.client;

import com.taobao.accs.IProcessName;

public class AdapterGlobalClientInfo {
    public static String mMainProcessName;
    public static IProcessName mProcessNameImpl;
}
