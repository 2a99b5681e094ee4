/*
 * A type with no members, which Builder.setDWAlarmAdapter only stores.
 */
package com.taobao.avplayer;

public class DWStabilityAdapter {
}
