/*
 * Marker message with no fields of its own; receivers can tell it apart only by its type.
 */
package com.taobao.daldafen.desktop.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;

public class DesktopGuideEvent extends MsgRoot {
}
