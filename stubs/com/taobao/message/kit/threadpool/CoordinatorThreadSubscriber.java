// Stand-in for the message kit SDK: CoordinatorThreadSubscriber, written from what the program's callers use.
package com.taobao.message.kit.threadpool;

public class CoordinatorThreadSubscriber {
}
