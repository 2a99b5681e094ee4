// Stand-in for the message kit SDK: IDataSDKServiceFacade, written from what the program's callers use.
package com.taobao.message.datasdk.facade;

public interface IDataSDKServiceFacade {
    default Object getConversationService() { return null; }
    default Object getMessageService() { return null; }
}
