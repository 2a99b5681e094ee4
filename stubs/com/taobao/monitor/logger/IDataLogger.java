// Stand-in for the APM SDK's data log sink.
package com.taobao.monitor.logger;

public interface IDataLogger {

    void log(String tag, String msg, Object... args);
}
