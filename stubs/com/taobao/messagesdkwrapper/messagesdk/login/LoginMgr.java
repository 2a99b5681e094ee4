// Stand-in for the message SDK wrapper: LoginMgr, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.login;

public class LoginMgr {
}
