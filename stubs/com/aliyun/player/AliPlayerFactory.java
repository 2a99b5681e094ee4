/*
 * Stand-in for the Aliyun media SDK (com.aliyun.player): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {
    public static AliPlayer createAliPlayer(Context p0) {
        return new AliPlayer();
    }
}
