/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.track.adapter): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.poplayer.track.adapter;

import com.alibaba.poplayer.trigger.BaseConfigItem;

import java.util.Map;

/** Where the engine's user actions on pop-ups go. */
public interface IUserTrackAdapter {
    void track(String action, String page, BaseConfigItem configItem, Map<String, String> args, boolean postLogNow);
}
