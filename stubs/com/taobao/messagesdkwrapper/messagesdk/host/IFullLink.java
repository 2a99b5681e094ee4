// Stand-in for the message SDK wrapper: full-link trace points handed to the host, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.host;

import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkConvPoint;
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkLoginPoint;
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkMsgPoint;
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkRelationPoint;

/** The host's receiver of the message SDK's full-link trace points. */
public interface IFullLink {
    void commitFullLinkMsgData(FullLinkMsgPoint data);

    void commitFullLinkRelationData(FullLinkRelationPoint data);

    void commitFullLinkConvData(FullLinkConvPoint data);

    void commitFullLinkLoginData(FullLinkLoginPoint data);
}
