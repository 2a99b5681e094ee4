// Stand-in for the message monitor SDK: FullLinkDragParam, written from what the program's callers use.
package com.taobao.taobao.message.monitor.model;

public class FullLinkDragParam {
}
