/*
 * Builds, submits and tracks one unit of background work together with its callbacks. TaskBuilder
 * gathers a job, callbacks, delays, a priority and an optional ContextWatcher, then fire creates a
 * Task and hands it to a Queue through send. Once the watched context goes away, the getters
 * return null, so callbacks are skipped, and a watched task also cancels itself. A result lives
 * either in mResult or in TaskResultCache under mResultKey, and debug mode records per-step
 * timings in mDebugMap.
 */
package android.nirvana.core.async;

import android.app.Activity;
import android.app.Fragment;
import android.nirvana.core.async.contracts.AsyncContract;
import android.nirvana.core.async.contracts.Complete;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Start;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.async.internal.ContextWatcher;
import android.nirvana.core.async.internal.TaskResultCache;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.fragment.app.FragmentActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("Convert2Diamond")
public class Task<T> implements Comparable<Task<T>>, ContextWatcher.ContextUnavailableWatcher {
	
	/**
	 * Smaller numbers are more urgent; compareTo makes a lower number compare as greater.
	 */
	public static final int _JOB_PRIORITY_HIGH = 5;
	public static final int _JOB_PRIORITY_LOW = 20;
	public static final int _JOB_PRIORITY_MEDIUM = 10;
	public static final int _JOB_PRIORITY_URGENT = 1;
	Queue mAsyncQueue;
	Exception mException;
	Job<T> mJob;
	Complete mComplete;
	TaskTicket mTaskTicket;
	public Object taskProxy;
	/**
	 * Set to false by onContextUnavailable; it only counts when a ContextWatcher exists.
	 */
	private volatile boolean mContextAvailable = true;
	private ContextWatcher mContextWatcher;
	private T mResult;
	/**
	 * Holds the key that TaskResultCache returned from setResult; it is null until a cached result
	 * is stored.
	 */
	private String mResultKey = null;
	private volatile boolean mRunning;
	private Map<String, String> mDebugMap = null;
	private
	@Priority
	int mPriority;
	/**
	 * -1 means no timestamp has been taken yet; debug() takes its first reading from this state.
	 */
	private long previousTime = -1;
	/**
	 * Without a watcher the context is treated as always available, and onContextUnavailable does
	 * not cancel.
	 */
	private final boolean mIgnoreContextState;
	final long beforeDoJobDelayMillis;
	final long afterDoJobDelayMillis;

	final boolean enableResultCache;

	Success<T> mSuccess;

	android.nirvana.core.async.contracts.Error mError;

	Start mStart;

	public Task(TaskBuilder<T> builder) {
		super();
		mJob = builder.mJob;
		
		beforeDoJobDelayMillis = builder.beforeDoJobDelayMillis;
		afterDoJobDelayMillis = builder.afterDoJobDelayMillis;
		
		mSuccess = builder.mSuccess;
		mError = builder.mError;
		mComplete = builder.mComplete;
		mStart = builder.mStart;
		mContextWatcher = builder.mContextWatcher;
		mPriority = builder.mPriority;

		mIgnoreContextState = mContextWatcher == null;
		enableResultCache = builder.enableResultCache;
	}

	/**
	 * Only runs in debug mode. Names the queue by comparing identity with the shared Queues
	 * instances, snapshots that pool's counters, then records the caller as taskEntry.
	 */
	private void startTaskDebug(Queue pool) {
		if (!TaskDebug.debug) {//disable debug
			return;
		}
		//init debug data
		if (mDebugMap == null) {
			mDebugMap = new HashMap<String, String>();
		}
		previousTime = SystemClock.elapsedRealtime();
		String name;
		if (pool == Queues.obtainNetworkQueue()) {
			name = "Network";
		} else if (pool == Queues.obtainSyncQueue()) {
			name = "Sync";
		} else if (pool == Queues.obtainDatabaseQueue()) {
			name = "Database";
		} else if (pool == Queues.obtainDefaultQueue()) {
			name = "Default";
		} else {
			name = "Unknown";
		}
		mDebugMap.put("taskQueue", name);
		if (pool != null) {
			mDebugMap.put("poolSize", String.valueOf(pool.poolSize()));
			mDebugMap.put("largestPoolSize", String.valueOf(pool.largestPoolSize()));
			mDebugMap.put("activeCount", String.valueOf(pool.activeCount()));
			mDebugMap.put("taskCount", String.valueOf(pool.taskCount()));
		}

		// Walks the current stack and keeps the first frame whose class is in neither the literal
		// async package nor Async's package, then stops.
		StackTraceElement[] stackTrace = (new Throwable()).getStackTrace();
		for (StackTraceElement traceElement : stackTrace) {
			if (traceElement != null) {
				String className = traceElement.getClassName();
				Package packageA = Async.class.getPackage();
				if (packageA != null) {
					String packageName = packageA.getName();
					if (!className.contains("android.nirvana.core.async")) {
						if (!className.contains(packageName)) { //不是当前包名中的类
							mDebugMap.put("taskEntry", className + "." + traceElement.getMethodName());
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Fields are copied to locals and nulled before cancelling, so a repeated call finds nothing
	 * left to cancel. A throwing ticket cancel is printed and swallowed, so the queue cancel still
	 * runs.
	 */
	public void cancel() {
		mSuccess = null;
		mError = null;
		mJob = null;
		mComplete = null;
		TaskTicket ticket = mTaskTicket;
		mTaskTicket = null;
		if (ticket != null) {
			try {
				ticket.cancel();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		Queue poolA = mAsyncQueue;
		mAsyncQueue = null;
		if (poolA != null) {
			poolA.cancelTask(this);
		}
	}

	/**
	 * Stores the milliseconds since the previous step under the step name. For example,
	 * previousTime 1000 and now 1250 store "250" and move previousTime to 1250. It does nothing
	 * unless startTaskDebug created the map.
	 */
	public void debug(String step) {
		if (!TaskDebug.debug) {//disable debug
			return;
		}
		Map<String, String> tmpDebugMap = mDebugMap;
		if (tmpDebugMap == null) {
			return;
		}
		long currentTimeMillis = SystemClock.elapsedRealtime();
		if (previousTime == -1) {//init previous time
			previousTime = currentTimeMillis;
		}
		tmpDebugMap.put(step, String.valueOf(currentTimeMillis - previousTime));
		previousTime = currentTimeMillis;
	}

	/**
	 * Pulls taskEntry out of the map and passes it to the listener separately from the remaining
	 * timings. Any failure is printed rather than thrown.
	 */
	public void finishDebug() {
		if (!TaskDebug.debug) {//disable debug
			return;
		}
		try {
			Map<String, String> tmpDebugMap = mDebugMap;
			if (tmpDebugMap == null) {
				return;
			}
			String enter = tmpDebugMap.remove("taskEntry");

			TaskDebug.TaskDebugListener tmpDebugListener = TaskDebug.debugListener;
			if (tmpDebugListener != null) {
				tmpDebugListener.onTaskDebugFinished(enter, tmpDebugMap);
			}
			StringBuilder esb = new StringBuilder();
			esb.append(enter);
			esb.append("--->>>");
			esb.append(tmpDebugMap.toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * A value already in mResult wins, including one from setSyncResult. Otherwise, with the cache
	 * on, the value is looked up by mResultKey and kept in mResult for later calls.
	 */
	@SuppressWarnings("unchecked")
	public final T getResult() {
		T result = mResult;
		if (enableResultCache && result == null && mResultKey != null) {
			//attempt resolve result from cache.
			result = (T) TaskResultCache.getInstance().getCache(mResultKey);
			mResult = result;
		}
		return result;
	}

	public final Exception getException() {
		return mException;
	}

	/**
	 * True only while the context counts as available and at least one post-job callback is set.
	 */
	public boolean hasNextAfterJob() {
		return isContextAvailable() && (mSuccess != null || mComplete != null || mError != null);
	}

	public boolean hasNextAfterJobError() {
		return isContextAvailable() && (mComplete != null || mError != null);
	}

	public boolean hasNextAfterJobSuccess() {
		return isContextAvailable() && (mSuccess != null || mComplete != null);
	}

	/**
	 * A stored exception takes precedence over any result.
	 */
	public final T obtainResult() throws Exception {
		Exception exception = mException;
		if (exception != null) {
			throw exception;
		}
		return getResult();
	}

	/**
	 * The flag is set even for unwatched tasks, but isContextAvailable ignores it for them.
	 */
	@Override
	public void onContextUnavailable() {
		//for this flag , context is unavailable. we will not call any contract callback.
		mContextAvailable = false;
		if (!mIgnoreContextState) {
			cancel();
		}
	}

	/**
	 * Unlike cancel, this releases the watcher, removes the task from its queue, and drops its
	 * cached result so the cache entry does not outlive the task.
	 */
	public void onDestroy() {
		if (mContextWatcher != null) {
			mContextWatcher.release();
		}
		mSuccess = null;
		mError = null;
		mJob = null;
		mComplete = null;
		Queue poolA = mAsyncQueue;
		mAsyncQueue = null;
		if (poolA != null) {
			poolA.remove(this);
		}
		if (enableResultCache && mResultKey != null) {
			//remove result from cache when target task is destroy.
			TaskResultCache.getInstance().removeCache(mResultKey);
			mResultKey = null;
		}
	}

	/**
	 * Start runs before the context check, so it fires even when the task ends up not being
	 * submitted.
	 */
	public Task<T> send(Queue poolA) {
		Start st = mStart;
		if (st != null) {
			st.start();
		}
		// A watched task is submitted only if active(this) returns true; otherwise no queue or
		// ticket is recorded.
		if (mIgnoreContextState || (mContextWatcher != null && mContextWatcher.active(this))) {
			mAsyncQueue = poolA;
			mTaskTicket = poolA.submitTask(this);
			// In debug mode this records the time since startTaskDebug as submitCost.
			debug("submitCost");
		}
		return this;
	}

	/**
	 * With the cache on, the value goes to TaskResultCache under a key derived from hashCode. The
	 * key that putCache returns is the one kept, and getResult and onDestroy use it.
	 */
	public final void setResult(T result) {
		if (enableResultCache) {
			String key = String.valueOf(this.hashCode());
			key = TaskResultCache.getInstance().putCache(key, result);
			mResultKey = key;
		} else {
			mResult = result;
		}
	}

	/**
	 * For example, URGENT (1) against MEDIUM (10) gives 1, because this task has the smaller
	 * number. A null argument also gives 1.
	 */
	@Override
	public int compareTo(Task<T> another) {
		if (another == null) {
			return 1;
		}
		if (mPriority < another.mPriority) {
			return 1;
		} else if (mPriority > another.mPriority) {
			return -1;
		} else {
			return 0;
		}
	}

	public long getAfterDoJobDelayMillis() {
		return afterDoJobDelayMillis;
	}

	public long getBeforeDoJobDelayMillis() {
		return beforeDoJobDelayMillis;
	}
	
	/**
	 * These accessors hide callbacks once the context is gone, so the code that reads them skips
	 * delivery.
	 */
	public Complete getComplete() {
		return isContextAvailable() ? mComplete : null;
	}
	
	public android.nirvana.core.async.contracts.Error getError() {
		return isContextAvailable() ? mError : null;
	}
	
	public Job<T> getJob() {
		return isContextAvailable() ? mJob : null;
	}

	public
	@Priority
	int getPriority() {
		return mPriority;
	}

	public Success<T> getSuccess() {
		return isContextAvailable() ? mSuccess : null;
	}

	public boolean isContextAvailable() {
		return mIgnoreContextState || mContextAvailable;
	}

	public boolean isRunning() {
		return mRunning;
	}

	public final void setException(Exception pException) {
		this.mException = pException;
	}

	public void setRunning(boolean pRunning) {
		mRunning = pRunning;
	}

    /**
     * Stores the result directly, without using the result cache.
     * @param result target task's result.
     */
	public final void setSyncResult(T result) {
		this.mResult = result;
	}
	
	/**
	 * Defaults are no delays, MEDIUM priority, no result cache and no watcher. Each newInstance
	 * sets the job and creates a watcher only for a non-null context, and the AsyncContract
	 * variants use the same object as the job and the success and error callbacks.
	 */
	public static class TaskBuilder<T> {
		long beforeDoJobDelayMillis = 0;
		long afterDoJobDelayMillis = 0;
		
		Job<T> mJob;
		Success<T> mSuccess;
		android.nirvana.core.async.contracts.Error mError;
		Complete mComplete;

		String mDebugExtra;

		Start mStart;
        ContextWatcher mContextWatcher;

		boolean enableResultCache = false;
		@Priority int mPriority = Task._JOB_PRIORITY_MEDIUM;

		private TaskBuilder() {
		}

		public static <T> TaskBuilder<T> newInstance(Job<T> jobA) {
			TaskBuilder<T> b = TaskBuilder.obtainTaskBuilder();
			b.mJob = jobA;
			return b;
		}

		public static <T> TaskBuilder<T> newInstance(Activity activity, Job<T> jobA) {
			TaskBuilder<T> b = TaskBuilder.obtainTaskBuilder();
			b.mJob = jobA;
			if (activity != null) {
				b.mContextWatcher = new ContextWatcher(activity);
			}
			return b;
		}

		/**
		 * Runs on the sync queue; in debug mode any delay above zero throws IllegalStateException.
		 */
		@Deprecated
		public Task<T> fire() {
			if (TaskDebug.debug) {
				if (beforeDoJobDelayMillis > 0 || afterDoJobDelayMillis > 0) {
					throw new IllegalStateException("同步操作不支持延迟执行操作，请检查是否有设置beforeDoJobDelayed 或者 afterDoJobDelayed");
				}
			}
			return fire(Queues.obtainSyncQueue());
		}

		/**
		 * The extra is kept only if debug is already on when this is called.
		 */
		public TaskBuilder<T> setTaskDebugExtra(String extra) {
			if (TaskDebug.debug) {
				mDebugExtra = extra;
			}
			return this;
		}

		public static <T> TaskBuilder<T> newInstance(FragmentActivity activity, Job<T> jobA) {
			TaskBuilder<T> b = TaskBuilder.obtainTaskBuilder();
			b.mJob = jobA;
			if (activity != null) {
				b.mContextWatcher = new ContextWatcher(activity);
			}
			return b;
		}

		public static <T> TaskBuilder<T> newInstance(Fragment fragment, Job<T> jobA) {
			TaskBuilder<T> b = TaskBuilder.obtainTaskBuilder();
			b.mJob = jobA;
			if (fragment != null) {
				b.mContextWatcher = new ContextWatcher(fragment);
			}
			return b;
		}

		public static <T> TaskBuilder<T> newInstance(androidx.fragment.app.Fragment fragment, Job<T> jobA) {
			TaskBuilder<T> b = TaskBuilder.obtainTaskBuilder();
			b.mJob = jobA;
			if (fragment != null) {
				b.mContextWatcher = new ContextWatcher(fragment);
			}
			return b;
		}

		public static <T> TaskBuilder<T> newInstance(AsyncContract<T> jobA) {
			TaskBuilder<T> b = TaskBuilder.obtainTaskBuilder();
			b.mJob = jobA;
			b.mSuccess = jobA;
			b.mError = jobA;
			return b;
		}

		public static <T> TaskBuilder<T> newInstance(Activity activity, AsyncContract<T> asyncContract) {
			TaskBuilder<T> b = TaskBuilder.obtainTaskBuilder();
			b.mJob = asyncContract;
			b.mSuccess = asyncContract;
			b.mError = asyncContract;
			if (activity != null) {
				b.mContextWatcher = new ContextWatcher(activity);
			}
			return b;
		}

		public static <T> TaskBuilder<T> newInstance(Fragment fragment, AsyncContract<T> asyncContract) {
			TaskBuilder<T> b = TaskBuilder.obtainTaskBuilder();
			b.mJob = asyncContract;
			b.mSuccess = asyncContract;
			b.mError = asyncContract;

			if (fragment != null) {
				b.mContextWatcher = new ContextWatcher(fragment);
			}
			return b;
		}

		public static <T> TaskBuilder<T> newInstance(FragmentActivity activity, AsyncContract<T> asyncContract) {
			TaskBuilder<T> b = TaskBuilder.obtainTaskBuilder();
			b.mJob = asyncContract;
			b.mSuccess = asyncContract;
			b.mError = asyncContract;
			if (activity != null) {
				b.mContextWatcher = new ContextWatcher(activity);
			}
			return b;
		}

		public static <T> TaskBuilder<T> newInstance(androidx.fragment.app.Fragment fragment, AsyncContract<T> asyncContract) {
			TaskBuilder<T> b = TaskBuilder.obtainTaskBuilder();
			b.mJob = asyncContract;
			b.mSuccess = asyncContract;
			b.mError = asyncContract;

			if (fragment != null) {
				b.mContextWatcher = new ContextWatcher(fragment);
			}
			return b;
		}

		private static <T> TaskBuilder<T> obtainTaskBuilder() {
			TaskBuilder<T> b = new TaskBuilder<T>();
			return b;
		}
		
		public TaskBuilder<T> afterDoJobDelayed(long delayMillis) {
			afterDoJobDelayMillis = delayMillis;
			return this;
		}
		public TaskBuilder<T> beforeDoJobDelayed(long delayMillis) {
			beforeDoJobDelayMillis = delayMillis;
			return this;
		}

		public TaskBuilder<T> complete(Complete completeA) {
			mComplete = completeA;
			return this;
		}

		public TaskBuilder<T> error(android.nirvana.core.async.contracts.Error errorA) {
			mError = errorA;
			return this;
		}

		public Task<T> fireAsync() {
			return fire(Queues.obtainDefaultQueue());
		}

		public Task<T> fireDbAsync() {
			return fire(Queues.obtainDatabaseQueue());
		}

		public Task<T> fireNetworkAsync() {
			return fire(Queues.obtainNetworkQueue());
		}

		/**
		 * A null queue returns an unsubmitted task without calling Start. Debug setup happens
		 * before send, so submitCost covers the submission.
		 */
		public Task<T> fire(Queue poolA) {
			Task<T> t = new Task<T>(this);
			if (poolA == null) {
				return t;
			}
			if (TaskDebug.debug) {
				t.startTaskDebug(poolA);
				// The extra is added to the timing map only when it is non-empty.
				if (!TextUtils.isEmpty(mDebugExtra) && t.mDebugMap != null) {
					t.mDebugMap.put("taskDebugExtra",mDebugExtra);
				}
			}
			return t.send(poolA);
		}

		public TaskBuilder<T> setEnableResultCache(boolean enableResultCache) {
			this.enableResultCache = enableResultCache;
			return this;
		}

		/**
		 * @see Priority
		 */
		public TaskBuilder<T> setPriority(@Priority int pPriority) {
			mPriority = pPriority;
			return this;
		}

		/**
		 * 设置{@link android.nirvana.core.async.contracts.Start}回调，任务提交到线程池之前，
		 * {@link android.nirvana.core.async.contracts.Start#start()}将会被回调。
		 */
		public TaskBuilder<T> start(Start pStart) {
			mStart = pStart;
			return this;
		}
		/**
		 * 设置成功回调，多次调用时以最后一次设置的为准。
		 */
		public TaskBuilder<T> success(Success<T> successA) {
			mSuccess = successA;
			return this;
		}
	}

	/**
	 * Source retention means this only guides lint checks on priority arguments; any int still
	 * compiles and compares.
	 */
	@IntDef(flag = false, value = {Task._JOB_PRIORITY_URGENT,
			Task._JOB_PRIORITY_HIGH,
			Task._JOB_PRIORITY_MEDIUM,
			Task._JOB_PRIORITY_LOW})
	@Retention(RetentionPolicy.SOURCE)
	public @interface Priority {
	}
}
