/*
 * Built from a string, an int and an object, but keeps none of them.
 */
package com.taobao.taopai.container.base;

public class ContainerInfo {
    public ContainerInfo(String p0, int p1, Object p2) {
    }
}
