/*
 * Declares a class with no members, constants or state.
 */
package com.taobao.tao.amp.constant;

public class ImMessageKey {
}
