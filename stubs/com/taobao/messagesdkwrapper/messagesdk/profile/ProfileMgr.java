// Stand-in for the message SDK wrapper: ProfileMgr, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.profile;

public class ProfileMgr {
}
