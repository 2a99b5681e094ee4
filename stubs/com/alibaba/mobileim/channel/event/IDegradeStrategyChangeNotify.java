// Stand-in for the OpenIM (mobileim) SDK: IDegradeStrategyChangeNotify, written from what the program's callers use.
package com.alibaba.mobileim.channel.event;

public interface IDegradeStrategyChangeNotify {
    void onStrategyChangeNotify(int arg0, int arg1);
}
