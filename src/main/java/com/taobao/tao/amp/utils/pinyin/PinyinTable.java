/*
 * get and init return null, and isEmpty always returns false.
 */
package com.taobao.tao.amp.utils.pinyin;

public class PinyinTable {
    public Object get(String arg0) { return null; }
    public Object init() { return null; }
    public boolean isEmpty() { return false; }
}
