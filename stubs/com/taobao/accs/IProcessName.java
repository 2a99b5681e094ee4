/*
 * Stand-in for the push channel SDK (accs): tells the name of the current process.
 */
package com.taobao.accs;

public interface IProcessName {
    String getCurrProcessName();
}
