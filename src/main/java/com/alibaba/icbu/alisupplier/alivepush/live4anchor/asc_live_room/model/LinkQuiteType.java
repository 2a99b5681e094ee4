/*
 * IntDef of reasons a link-mic session ends, used by stopLinkLive, stopRemoteVideo and
 * onRemoteUserOffline; the values run from 1 to 4.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.model;

import androidx.annotation.IntDef;

@IntDef({LinkQuiteType.kick, LinkQuiteType.restartPush,LinkQuiteType.remoteCallback,LinkQuiteType.closeLive})
public @interface LinkQuiteType {
    int kick = 1;
    int restartPush = 2;
    int remoteCallback = 3;
    int closeLive = 4;
}
