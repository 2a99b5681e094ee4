// Stand-in for the message kit SDK: DependencyManager, written from what the program's callers use.
package com.taobao.message.kit;

public class DependencyManager {
}
