// Stand-in for the crash reporter SDK's ignore rule: says whether an uncaught exception on a thread
// is to be let go (not reported, the process kept alive).
package com.alibaba.motu.crashreporter.ignores;

public interface UncaughtExceptionIgnore {

    String getName();

    boolean uncaughtExceptionIgnore(Thread thread, Throwable throwable);
}
