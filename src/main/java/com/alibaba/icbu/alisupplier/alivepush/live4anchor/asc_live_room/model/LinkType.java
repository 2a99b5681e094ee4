/*
 * IntDef telling a linked user from a factory link; it is the value type of the getLinkInfo map.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.model;

import androidx.annotation.IntDef;

@IntDef({LinkType.User, LinkType.Factory})
public @interface LinkType {
    int User = 1;
    int Factory = 2;
}
