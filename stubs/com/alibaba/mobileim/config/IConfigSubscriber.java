// Stand-in for the OpenIM (mobileim) SDK: IConfigSubscriber, written from what the program's callers use.
package com.alibaba.mobileim.config;

public interface IConfigSubscriber {
    void onConfigChange(com.alibaba.mobileim.config.ConfigEvent arg0);
}
