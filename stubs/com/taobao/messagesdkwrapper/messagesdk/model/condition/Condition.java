// Stand-in for the message SDK wrapper: Condition, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.model.condition;

public class Condition {
}
