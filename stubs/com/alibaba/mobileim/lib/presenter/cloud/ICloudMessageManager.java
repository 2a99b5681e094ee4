// Stand-in for the OpenIM (mobileim) SDK: ICloudMessageManager, written from what the program's callers use.
package com.alibaba.mobileim.lib.presenter.cloud;

public interface ICloudMessageManager {
}
