// Stand-in for the message kit SDK: TimeProvider, the clock the kit reads, written from what the
// program's callers use.
package com.taobao.message.kit.provider;

public interface TimeProvider {
    long getCurrentTimeStamp();
}
