/*
 * An empty class with no members, used only as a type.
 */
package com.taobao.android.dinamicx;

public class DXUserContext {
}
