/*
 * Open point class whose constructors ignore their arguments and whose inject returns null.
 */
package com.taobao.message.launcher.init;

public class ImbaNewOpenPointImpl {
    public ImbaNewOpenPointImpl() {}
    public ImbaNewOpenPointImpl(Object arg0, Object arg1) {}
    public Object inject() { return null; }
}
