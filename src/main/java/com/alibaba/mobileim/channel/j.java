/*
 * Both of its methods, d and i, answer null.
 */
package com.alibaba.mobileim.channel;

public class j {
    public Object d() { return null; }
    public String i() { return null; }
}
