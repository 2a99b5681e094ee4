// Stand-in for the log SDK's message slot: what sends log messages away.
package com.taobao.tao.log;

public interface ITLogMessageSender {
}
