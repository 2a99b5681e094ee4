package com.alibaba.support.onetouch.hybird.plugin;

import com.alibaba.support.onetouch.model.ForwardInfo;

/**
 * What the one-touch hybrid plugin offers its native callers: the same redirect that the web page
 * asks for with the "redirectTask" action.
 */
public interface HybridOneTouchPlugin {
    void redirectTask(ForwardInfo forwardInfo);
}
