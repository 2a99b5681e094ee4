/*
 * Holds the shared log tag and the event names used when tracking popup exposure, close, click,
 * load failure and web track events.
 */
package com.alibaba.icbu.alisupplier.poplayer.tracker

object ASPopTrackerConst {
    const val TAG = "Poplayer"

    /**
     * 弹窗曝光
     */
    const val VIEW_EXPOSURE = "exposure"

    /**
     * 弹窗关闭
     */
    const val VIEW_CLOSE = "close"

    /**
     * 弹窗点击
     */
    const val VIEW_CLICK = "click"

    /**
     * 弹窗加载错误
     */
    const val VIEW_LOAD_ERR = "loadfail";
    const val WEB_TRACK_EVENT = "trackevent"
}
