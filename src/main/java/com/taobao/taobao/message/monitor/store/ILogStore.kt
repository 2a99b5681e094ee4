package com.taobao.taobao.message.monitor.store

import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.MonitorLog

/**
 * A store of monitor logs (errors and business points).
 */
interface ILogStore : IBaseLogStore<MonitorLog, IDragParam>
