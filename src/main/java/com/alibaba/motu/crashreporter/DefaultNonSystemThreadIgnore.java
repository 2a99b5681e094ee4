/*
 * Decides whether an uncaught exception may be ignored. It returns true for linkage-type errors,
 * and for crashes on threads that look non-system: threads with empty names, listed names, names
 * matching the regex list, or daemon threads. initIgnore fills the name lists on the first call
 * that gets past the error checks. Any exception thrown while deciding yields false.
 */
package com.alibaba.motu.crashreporter;

import android.text.TextUtils;

import com.alibaba.motu.crashreporter.ignores.UncaughtExceptionIgnore;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 非系统线程白名单忽略
 */
public class DefaultNonSystemThreadIgnore implements UncaughtExceptionIgnore {

    /**
     * Guards initIgnore so that the lists are filled only once per instance.
     */
    private boolean hasInitIgnoreList = false;

    // 非系统线程自定义忽略规则
    private List<String> ignoreRegexList = new ArrayList<String>();

    private List<String> ignoreList = new ArrayList<String>();

    private synchronized void initIgnore() {
        if (hasInitIgnoreList) {
            return;
        }
        hasInitIgnoreList = true;

        synchronized (this) {
            ignoreList.add("firebase-iid-executor"); // google service 线程

            ignoreList.add("AppEyeUiProbeThread");
            ignoreList.add("ConnectivityManager");
            ignoreList.add("ConnectivityThread");

            ignoreList.add("queued-work-looper");

            ignoreRegexList.add("Thread-\\d+");
            ignoreRegexList.add("PriorityAsyncTask #\\d+");
            ignoreRegexList.add("pool-\\d+-thread-\\d+");
            ignoreRegexList.add("AsyncTask #\\d+");
            ignoreRegexList.add("priority-thread-pool-\\d+");

            ignoreRegexList.add("download#\\d+");

            ignoreRegexList.add("Phenix-Scheduler-producer\\d+");

        }
    }

    public DefaultNonSystemThreadIgnore() {}

    @Override
    public boolean uncaughtExceptionIgnore(Thread crashThread, Throwable ex) {
        try {

            // Debug builds never ignore anything, so every crash is reported there.
            if (BuildConfig.DEBUG) {
                return false;
            }

            if (ex == null) {
                return false;
            }

            try {

                // 链接类错误直接忽略, 除非hashCode恰为1000
                if (ex instanceof NoSuchMethodError ||
                        ex instanceof AbstractMethodError ||
                        ex instanceof ClassNotFoundException ||
                        ex instanceof ClassCircularityError ||
                        ex instanceof VerifyError ||
                        ex instanceof UnsatisfiedLinkError) {

                    return (ex.hashCode() ^ 1000) != 0;
                }

            } catch (Throwable e) {

            }

            // Must run before the list lookups below, which read the lists without taking the
            // lock.
            initIgnore();

            String threadName = crashThread.getName();
            if (TextUtils.isEmpty(threadName)) {
                return true;
            }

            // Exact, case-sensitive match against the whole thread name.
            if (ignoreList.contains(threadName)) {
                return true;
            }

            int size = ignoreRegexList.size();
            for (int i = 0; i < size; i++) {
                try {
                    // find() matches anywhere in the name, so Thread-\\d+ matches MyThread-7 as
                    // well as Thread-7. A pattern that fails to compile is skipped.
                    Pattern temp = Pattern.compile(ignoreRegexList.get(i));
                    if (temp.matcher(threadName).find()) {
                        return true;
                    }
                } catch (Throwable e) {
                }
            }

            // Reached only when no name rule matched; a daemon thread is then ignored whatever its
            // name.
            if (crashThread.isDaemon()) {
                return true;
            }
        } catch (Throwable e) {

        }

        return false;
    }

    @Override
    public String getName() {
        return "DefaultNonSystemThreadIgnore";
    }
}
