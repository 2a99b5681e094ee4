/*
 * Holds the process-wide debug switch and listener that Task reads; e logs under a fixed tag only
 * while debug is on.
 */
package android.nirvana.core.async;

import android.util.Log;

import java.util.Map;

public class TaskDebug {
	static boolean debug = false;

	/**
	 * 打印调试信息
	 * @param info 调试信息
	 */
	public static void e(String info, Throwable e) {
		if (debug) {
			Log.e("NirvanaCoreAsync", info + "---------------->>>", e);
		}
	}
	static TaskDebug.TaskDebugListener debugListener;
	/**
	 * 开启调试信息，默认情况下，Async 不开启异步调试。enableDebug默认 = false
	 */
	public static void enableDebug(boolean debug,TaskDebug.TaskDebugListener listener) {
		// The listener is replaced on every call, so passing null removes it.
		TaskDebug.debug = debug;
		debugListener = listener;
	}

	public static boolean isDebug() {
		return debug;
	}

	public interface TaskDebugListener {
		void onTaskDebugFinished(String entryName, Map<String, String> debugInfo);
	}
}
