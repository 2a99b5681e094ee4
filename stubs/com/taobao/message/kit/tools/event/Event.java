// Stand-in for the message kit SDK: Event, written from what the program's callers use.
package com.taobao.message.kit.tools.event;

public class Event {
}
