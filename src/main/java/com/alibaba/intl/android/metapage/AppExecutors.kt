/*
 * Provides a process-wide singleton of executors. The three background executors wrap every
 * runnable in an Async task fired on the database, network or general pool. mainThread returns one
 * shared executor that posts to the main Looper.
 */
package com.alibaba.intl.android.metapage

import android.nirvana.core.async.Async
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

class AppExecutors private constructor() {

    private val mainThread: MainThreadExecutor = MainThreadExecutor()

    fun diskIO(): Executor {
        return Executor { runnable ->
            Async.on {
                runnable?.run()
            }.fireDbAsync()
        }
    }

    fun mainThread(): MainThreadExecutor {
        return mainThread
    }

    fun networkIO(): Executor {
        return Executor { runnable ->
            Async.on {
                runnable?.run()
            }.fireNetworkAsync()
        }
    }

    fun workThread(): Executor {
        return Executor { runnable ->
            Async.on {
                runnable?.run()
            }.fireAsync()
        }
    }

    class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        /**
         * Always posts, even when already on the main thread, so the command runs later rather
         * than inline.
         */
        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }

        fun executeDelayed(command: Runnable, delayMillis: Long) {
            mainThreadHandler.postDelayed(command, delayMillis)
        }
    }

    companion object {
        @JvmStatic
        fun get(): AppExecutors {
            return InstanceHelper.instance
        }
    }

    object InstanceHelper {
        /**
         * Created on first access of this object, which the JVM makes thread-safe.
         */
        val instance: AppExecutors = AppExecutors()
    }
}
