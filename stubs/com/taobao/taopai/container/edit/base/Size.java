/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.container.edit.base): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.container.edit.base;

public class Size {
    public Object height;
    public Object width;

    public Size(Object p0, Object p1) {
    }
}
