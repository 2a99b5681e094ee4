/*
 * sendData accepts an application, three strings and a byte array, and does nothing with them.
 */
package com.taobao.tao.amp.remote;

public class AmpImLongConnectionUpper {
    public void sendData(android.app.Application application, String arg1, String arg2, byte[] arg3, String arg4) {}
}
