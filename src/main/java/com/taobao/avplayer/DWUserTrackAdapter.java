/*
 * A type with no members, which Builder.setIDWUserTrackAdapter only stores.
 */
package com.taobao.avplayer;

public class DWUserTrackAdapter {
}
