package com.alibaba.icbu.alisupplier.poplayer.tracker

import com.alibaba.poplayer.track.adapter.IAppMonitorAdapter
import com.alibaba.poplayer.track.adapter.IUserTrackAdapter

/**
 * PopLayer监控
 */
abstract class IPopLayerMonitor : IAppMonitorAdapter, IUserTrackAdapter, ITLogAdapter
