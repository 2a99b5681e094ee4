/*
 * Bridges the IM library's tracker to the app's monitoring: each monitor call wraps the given
 * string map in a TrackMap and reports it with the key as the node name.
 */
package com.taobao.qianniu.module.im.biz.openim;

import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.tcms.utils.WxImTracker;

import java.util.Map;

public class WxImTrackerImpl implements WxImTracker {

    @Override
    public void monitor(String key, Map<String, String> map) {
        IcbuTrack.icbuMonitorTrack(key, new TrackMap(map));

    }
}
