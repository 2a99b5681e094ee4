/*
 * Wraps a native frame decoder that turns a file into an indexed run of frames and maps a degree
 * value onto a frame index. A load first checks a static JNI flag, a crash count kept in shared
 * preferences and a process-wide decode slot limit. Native init then fills the frame size, the
 * frame count sets the last index, and one ARGB_8888 bitmap is made to receive frames. The
 * listener learns the result through a post to the main thread. A read-write lock guards the
 * native handle: init and destroy take the write side, frame reads take the read side.
 */
package com.taobao.android.diva.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taobao.android.diva.core.helper.GESharedPreference;
import com.taobao.android.diva.core.helper.JniLoadHelper;

import java.io.Serializable;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class BitmapProvider implements Serializable{

	/**
	 * Completion callbacks go through this main-looper handler, so listeners run on the UI thread
	 * whatever thread called the load.
	 */
	private final static Handler sUIHandler = new Handler(Looper.getMainLooper());
	private final static AtomicInteger sNativeInstanceCount = new AtomicInteger(0);

	private static boolean sJniSupport = false;
	/**
	 * Compared with the persisted crash count in loadGE; a count at or above this value blocks
	 * native init.
	 */
	private static int sMaxCrashLimit = 30;

	private static AtomicInteger sDecodingCount = new AtomicInteger(0);
	public static interface NativeDecodeCallback {
		public void onNativeDecodeCompleted();
	}
	/**
	 * Callbacks are popped in last-in-first-out order, one each time a decode frees its slot.
	 */
	private static Stack<NativeDecodeCallback> sNativeDecodeCallbacks = new Stack<BitmapProvider.NativeDecodeCallback>();


	public static interface LoadListener
	{
		public void onLoadCompleted(boolean result);
		public void onLoadProgress(Bitmap bitmap, int currentFrame);
	}

	public static enum Status
	{
		STATUS_NOT_SUPPORTED,
		STATUS_LOAD_FAIL,
		STATUS_PENDING,
		STATUS_LOADING,
		STATUS_EXCEED_MAX_CRASH,
		STATUS_LOAD_SUCCESS,
	}


	private static final String TAG = "diva_BitmapProvider";

	public static void loadInternalSo(String soName) {
		sJniSupport = JniLoadHelper.load(soName);
		Log.i(TAG, "loadInternalSo, sJniSupport:" + sJniSupport);
	}

	public static void loadExternalSo(String libPath) {
		sJniSupport = JniLoadHelper.loadExternalSo(libPath);
		Log.i(TAG, "loadExternalSo, sJniSupport:" + sJniSupport);
	}

	public static void setNativeCrashLimit(int count) {
		// The stored limit is one above the argument. For example, count 2 gives a limit of 3, so
		// loading is refused once three unfinished inits have been recorded.
		sMaxCrashLimit = count + 1;
	}

	public static boolean isJniSupport() {
		return sJniSupport;
	}

	public static void addNativeDecodeCallback(NativeDecodeCallback callback) {
		synchronized (BitmapProvider.class) {
			if (!sNativeDecodeCallbacks.contains(callback)) {
				sNativeDecodeCallbacks.add(callback);
			}
			Log.i(TAG, "[addNativeDecodeCallback] decode callback queue size: " + sNativeDecodeCallbacks.size());
		}
	}

	public static void removeNativeDecodeCallback(NativeDecodeCallback callback) {
		synchronized (BitmapProvider.class) {
			if (sNativeDecodeCallbacks.contains(callback)) {
				sNativeDecodeCallbacks.remove(callback);
			}
			Log.i(TAG, "[removeNativeDecodeCallback] decode callback queue size: " + sNativeDecodeCallbacks.size());
		}
	}

	/**
	 * Zero means no live native instance. destroy and the load methods test it to choose between
	 * freeing the instance and marking a destroy as requested.
	 */
	private volatile long mNativeInstance = 0;
	private int[] mDimens = new int[2];
	/**
	 * Index 0 keeps its default of 0. A successful or failed load sets index 1 to 40, so the
	 * degree range becomes 0 to 40.
	 */
	private volatile float[] mDegreeRange = new float[2];

	private LoadListener mLoadListener;
	/**
	 * Last valid frame index: the native frame count minus one, or -1 when init returned no
	 * instance.
	 */
	private volatile int mTotalIndex;

	private Bitmap mFrameBitmap;

	private boolean mDestoryRequested = false;
	private Status mStatus;

	private NativeDecodeCallback mNativeDecodeCallback;

	private ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();

	/**
	 * Unlike loadGE, this path neither checks the crash count nor takes a decode slot.
	 */
	public void loadGEThumbnails(final String path, LoadListener listener) {
		if (mDestoryRequested) {
			return;
		}

		mLoadListener = listener;

		if (mStatus == Status.STATUS_LOAD_SUCCESS) {
			postCallbackOnUIThread();
			return;
		}

		if (!sJniSupport) {
			mStatus = Status.STATUS_NOT_SUPPORTED;
			postCallbackOnUIThread();
			return;
		}

		mReadWriteLock.writeLock().lock();
		mNativeInstance = nativeInit(path, mDimens);
		Log.i(TAG, "init, instanceCount: " + sNativeInstanceCount.incrementAndGet());
		mReadWriteLock.writeLock().unlock();

		// destroy may have run during nativeInit while the handle was still 0. It then only set
		// the flag, so the new instance is freed here.
		if (mDestoryRequested) {
			destroy();
			return;
		}

		mReadWriteLock.readLock().lock();
		mTotalIndex = mNativeInstance == 0 ? -1 : nativeGetTotalIndex(mNativeInstance) - 1;
		mReadWriteLock.readLock().unlock();

		mDegreeRange[1] = 40;

		// Success needs a last index above 0, so at least two frames. A single-frame file counts
		// as a failure.
		if (mTotalIndex > 0) {
			mStatus = Status.STATUS_LOAD_SUCCESS;
		} else {
			mStatus = Status.STATUS_LOAD_FAIL;
		}

		if (mStatus == Status.STATUS_LOAD_SUCCESS) {
			mFrameBitmap = Bitmap.createBitmap(mDimens[0], mDimens[1], Bitmap.Config.ARGB_8888);
		} else {
			destroy();
		}

		postCallbackOnUIThread();
	}

	public void loadGE(Context context, final String path, LoadListener listener) {
		if (mDestoryRequested) {
			return;
		}

		mLoadListener = listener;

		if (mStatus == Status.STATUS_LOAD_SUCCESS) {
			postCallbackOnUIThread();
			return;
		}

		if (!sJniSupport) {
			mStatus = Status.STATUS_NOT_SUPPORTED;
			postCallbackOnUIThread();
			return;
		}

		// The count persists across process runs, so it reflects inits that never returned because
		// the process died inside native code.
		int nativeCrashTimes = GESharedPreference.getInstance(context).getGEInitCrashTimes();
		Log.i(TAG, "loadGE, nativeCrashTimes: " + nativeCrashTimes);
		if (nativeCrashTimes >= sMaxCrashLimit) {
			mStatus = Status.STATUS_EXCEED_MAX_CRASH;
			postCallbackOnUIThread();
			return;
		}

		// at most two native decodes may run at the same time
		boolean decodingReachLimit = false;
		synchronized (BitmapProvider.class) {
			decodingReachLimit = (sDecodingCount.get() >= 2);
			if (!decodingReachLimit) {
				sDecodingCount.getAndIncrement();
			}
		}

		if (decodingReachLimit) {
			// A pending provider does no native work. The caller must call loadGE again later, for
			// example from a registered NativeDecodeCallback.
			mStatus = Status.STATUS_PENDING;
		} else {
			mStatus = Status.STATUS_LOADING;

			// the counter stays incremented if the native init crashes the process
			GESharedPreference.getInstance(context).incrementGEInitCrashTimes();

			mReadWriteLock.writeLock().lock();
			mNativeInstance = nativeInit(path, mDimens);
			Log.i(TAG, "init, instanceCount: " + sNativeInstanceCount.incrementAndGet());
			mReadWriteLock.writeLock().unlock();

			GESharedPreference.getInstance(context).decrementGEInitCrashTimes();

			// Releases the decode slot and wakes one waiting caller before the rest of the load
			// runs, so a queued load can start as soon as native init returns.
			notifyCallbackIfNeeded();

			if (mDestoryRequested) {
				destroy();
				return;
			}

			mReadWriteLock.readLock().lock();
			mTotalIndex = mNativeInstance == 0 ? -1 : nativeGetTotalIndex(mNativeInstance) - 1;
			mReadWriteLock.readLock().unlock();

			mDegreeRange[1] = 40;

			if (mTotalIndex > 0) {
				mStatus = Status.STATUS_LOAD_SUCCESS;
			} else {
				mStatus = Status.STATUS_LOAD_FAIL;
			}

			if (mStatus == Status.STATUS_LOAD_SUCCESS) {
				mFrameBitmap = Bitmap.createBitmap(mDimens[0], mDimens[1], Bitmap.Config.ARGB_8888);
			} else {
				destroy();
			}

			Log.i(TAG, "totalIndex: " + mTotalIndex);

			postCallbackOnUIThread();
		}
	}

	private void notifyCallbackIfNeeded() {
		synchronized (BitmapProvider.class) {
			// Must run exactly once for each slot taken in loadGE. Otherwise later loads would
			// stay pending.
			sDecodingCount.decrementAndGet();
			if (!sNativeDecodeCallbacks.isEmpty()) {
				NativeDecodeCallback callback = sNativeDecodeCallbacks.pop();
				if (callback != null) {
					callback.onNativeDecodeCompleted();
				}
				Log.i(TAG, "[notifyCallbackIfNeeded] decode callback queue size: " + sNativeDecodeCallbacks.size());
			}
		}
	}

	private void postCallbackOnUIThread() {
		sUIHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mLoadListener != null) {
					// mStatus is read when the runnable runs, not when it is posted, so a later
					// change of status is what the listener sees.
					mLoadListener.onLoadCompleted(mStatus == Status.STATUS_LOAD_SUCCESS);
				}
			}
		});
	}

	private void postOnLoadProgress(final Bitmap bmp, final int index) {
		// Unlike the completion callback, this calls the listener directly on the calling thread.
		if (mLoadListener != null) {
			mLoadListener.onLoadProgress(bmp, index);
		}
	}

	public boolean isNativeInitPending() {
		return mStatus == Status.STATUS_PENDING;
	}

	public boolean isNativeInitSuccess() {
		return mStatus == Status.STATUS_LOAD_SUCCESS;
	}

	public float getMinDegree() {
		return mDegreeRange[0];
	}

	public float getMaxDegree() {
		return mDegreeRange[1];
	}

	public int getMaxIndex() {
		return mTotalIndex;
	}

	public Status getStatus() {
		return mStatus;
	}

	/**
	 * The index is clamped to 0..mTotalIndex. The same shared mFrameBitmap is overwritten and
	 * returned on every call, so a caller keeping a frame must copy it first.
	 */
	public Bitmap getBitmapByIndex(int index) {
		if (index < 0) {
			index = 0;
		} else if (index > mTotalIndex) {
			index = mTotalIndex;
		}
		mReadWriteLock.readLock().lock();
		nativeGetBitmap(mNativeInstance, index, mFrameBitmap);
		mReadWriteLock.readLock().unlock();
		return mFrameBitmap;
	}

	/**
	 * Same clamping as above, but the native code draws into the caller's bitmap instead of the
	 * shared one.
	 */
	public void getBitmapByIndex(int index, Bitmap inOutBitmap) {
		if (index < 0) {
			index = 0;
		} else if (index > mTotalIndex) {
			index = mTotalIndex;
		}
		mReadWriteLock.readLock().lock();
		nativeGetBitmap(mNativeInstance, index, inOutBitmap);
		mReadWriteLock.readLock().unlock();
	}

	public void getBitmapByDegree(float degree, Bitmap inOutBitmap) {
		if (degree < mDegreeRange[0]) {
			degree = mDegreeRange[0];
		} else if (degree > mDegreeRange[1]) {
			degree = mDegreeRange[1];
		}
		// With last index 19 and the range 0 to 40, degree 20 gives 19 * 20 / 40 = 9.5, which
		// truncates to index 9. Degree 40 gives index 19.
		int index = (int) (mTotalIndex * degree / (mDegreeRange[1] - mDegreeRange[0]));
		getBitmapByIndex(index, inOutBitmap);

	}

	public Bitmap getBitmapByDegree(float degree) {
		if (degree < mDegreeRange[0]) {
			degree = mDegreeRange[0];
		} else if (degree > mDegreeRange[1]) {
			degree = mDegreeRange[1];
		}
		int index = (int) (mTotalIndex * degree / (mDegreeRange[1] - mDegreeRange[0]));
		return getBitmapByIndex(index);
	}

	public void destroy() {
		if (mNativeDecodeCallback != null) {
			removeNativeDecodeCallback(mNativeDecodeCallback);
			mNativeDecodeCallback = null;
		}

		// With no live instance, the request is only recorded, so an init still running in a load
		// method frees its instance when it returns.
		if (mNativeInstance == 0) {
			mDestoryRequested = true;
		} else {
			// The write lock waits for any frame read holding the read lock, so the instance is
			// not freed while nativeGetBitmap is using it.
			mReadWriteLock.writeLock().lock();
			nativeDestroy(mNativeInstance);
			mNativeInstance = 0;
			Log.i(TAG, "destroy, instanceCount: " + sNativeInstanceCount.decrementAndGet());
			mReadWriteLock.writeLock().unlock();
		}
	}

	private native long nativeInit(String path, int[] dimens);
	private native int nativeGetTotalIndex(long instance);
	private native void nativeGetBitmap(long instance, int index, Bitmap inOutBitmap);
	private native void nativeDestroy(long instance);
}
