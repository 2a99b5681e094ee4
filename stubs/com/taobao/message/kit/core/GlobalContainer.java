// Stand-in for the message kit SDK: GlobalContainer, written from what the program's callers use.
package com.taobao.message.kit.core;

public class GlobalContainer {
}
