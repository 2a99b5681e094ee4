// Stand-in for the message SDK wrapper: ConversationIdentifier, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

public class ConversationIdentifier {
}
