// Stand-in for the message SDK wrapper: FullLinkLoginPoint, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.host.model;

public class FullLinkLoginPoint {
}
