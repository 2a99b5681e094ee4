/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.common): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.common;

public class TPAdapterInstance {
    public Object a;
    public static Object a_6;
    public static ITPImageAdapter mImageAdapter;
    public static ITPLoginAdapter mLoginAdapter;
    public static ITPNavAdapter mNavAdapter;
}
