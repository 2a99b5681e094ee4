// Stand-in for the OpenIM (mobileim) SDK: IXAmpXTribePluginKitFactory, written from what the program's callers use.
package com.alibaba.mobileim.ampsdk;

public interface IXAmpXTribePluginKitFactory {
    com.alibaba.mobileim.ampsdk.IXAmpTribeKit createAmpTribeKit();
}
