// Written from the program's own callers: the members they use.
package com.alibaba.support.onetouch.hybird.plugin;

import com.alibaba.support.onetouch.model.ForwardInfo;

public class HybridOneTouchPlugin {
    public void redirectTask(ForwardInfo arg0) {}
}
