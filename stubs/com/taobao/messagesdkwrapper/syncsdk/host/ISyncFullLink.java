// Stand-in for the message SDK wrapper: ISyncFullLink, written from what the program's callers use.
package com.taobao.messagesdkwrapper.syncsdk.host;

public interface ISyncFullLink {
    void syncFullLink(com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkRelationPoint arg0);
}
