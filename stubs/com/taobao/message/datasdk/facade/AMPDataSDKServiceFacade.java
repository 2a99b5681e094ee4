// Stand-in for the message kit SDK: AMPDataSDKServiceFacade, written from what the program's callers use.
package com.taobao.message.datasdk.facade;

public class AMPDataSDKServiceFacade implements IDataSDKServiceFacade {
    public AMPDataSDKServiceFacade() {}
    public AMPDataSDKServiceFacade(Object arg0, Object arg1) {}
}
