// Stand-in for the message SDK wrapper: IFullLink, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.host;

public interface IFullLink {
}
