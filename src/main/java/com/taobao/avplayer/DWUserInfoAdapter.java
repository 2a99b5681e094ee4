/*
 * A type with no members, which Builder.setUserInfoAdapter only stores.
 */
package com.taobao.avplayer;

public class DWUserInfoAdapter {
}
