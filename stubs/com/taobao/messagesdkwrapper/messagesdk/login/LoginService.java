// Stand-in for the message SDK wrapper: LoginService, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.login;

public class LoginService {
}
