/*
 * A type with no members, which Builder.setDWShareAdapter only stores.
 */
package com.taobao.avplayer;

public class DWTBShareAdapter {
}
