/*
 * A type with no members, which Builder.setTlogAdapter only stores.
 */
package com.taobao.avplayer;

public class DWTLogAdapter {
}
