/*
 * Reports an error as an int and a String; its single method has no default, so implementers must
 * supply it.
 */
package com.taobao.tao.amp.monitor;

public interface ErrorListener {
    void error(int arg0, String arg1);
}
