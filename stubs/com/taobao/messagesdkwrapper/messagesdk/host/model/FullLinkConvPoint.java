// Stand-in for the message SDK wrapper: FullLinkConvPoint, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.host.model;

public class FullLinkConvPoint {
}
