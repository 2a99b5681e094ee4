/*
 * Both of its methods, d and k, answer null.
 */
package com.alibaba.mobileim.channel;

public class l {
    public Object d() { return null; }
    public String k() { return null; }
}
