// Stand-in for the message kit SDK: IDataSDKServiceFacade, written from what the program's callers use.
package com.taobao.message.datasdk.facade;

public interface IDataSDKServiceFacade {
    default com.taobao.message.datasdk.facade.inter.IConversationServiceFacade getConversationService() { return null; }
    default com.taobao.message.datasdk.facade.inter.IMessageServiceFacade getMessageService() { return null; }
}
