/*
 * Stand-in for the Tixel document model (com.taobao.tixel.dom.text): how the letters of a text are cased.
 */
package com.taobao.tixel.dom.text;

public enum TextTransform {
    NONE,
    UPPERCASE,
    LOWERCASE,
    CAPITALIZE,
}
