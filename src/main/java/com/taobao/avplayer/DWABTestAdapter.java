/*
 * A type with no members; DWInstance.Builder only stores an instance of it.
 */
package com.taobao.avplayer;

public class DWABTestAdapter {
}
