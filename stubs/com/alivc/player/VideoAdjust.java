/*
 * Stand-in for the AliVC media player SDK (com.alivc.player): holds the context the player
 * adjusts brightness and volume with.
 */
package com.alivc.player;

import android.content.Context;

public class VideoAdjust {
    private Context mContext;

    public VideoAdjust(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
