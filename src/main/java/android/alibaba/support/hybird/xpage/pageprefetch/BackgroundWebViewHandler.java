/*
 * Queues runnables on its own background looper with growing delays, then hands each one to the
 * main looper, so tasks posted together run one step apart. A per-instance atomic counter of
 * pending tasks sets each delay and lets clear cancel work, while a static counter shared by all
 * instances limits background threads. clear empties the queue and resets the count; destroy also
 * quits the thread and returns the slot, and after destroy the instance ignores every call.
 */
package android.alibaba.support.hybird.xpage.pageprefetch;

import android.alibaba.support.util.LogUtil;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs posted tasks on the main thread, spaced mStepTime ms apart by delays on a background
 * thread. At most MAX_HANDLER_THREAD_COUNT live instances hold a thread at once; others are inert.
 */
public class BackgroundWebViewHandler {

    //同一个 App 使用多少个 WebView 用于底 Tab 预拉页面
    private static final int MAX_HANDLER_THREAD_COUNT = 3;

    private Handler mainHandler;
    private Handler handler;
    private HandlerThread handlerThread;
    //线程之间执行间隔
    private int mStepTime = 1500;
    private AtomicInteger mMessageCount = new AtomicInteger(0);
    //所有实例共享的后台线程计数
    private static AtomicInteger handlerThreadCount = new AtomicInteger(0);

    private boolean mIsLive;

    public BackgroundWebViewHandler() {
        // The slot is taken before the check and given back on failure: with three live instances,
        // a fourth reads 4, rolls the count back to 3 and stays inert.
        int threadCount = handlerThreadCount.incrementAndGet();

        LogUtil.d("BackgroundWebViewHandler-threadCount", String.valueOf(threadCount));

        if(threadCount > MAX_HANDLER_THREAD_COUNT) {
            handlerThreadCount.decrementAndGet();
            mIsLive = false;
            return;
        }

        mIsLive = true;

        //新建一个后台线程
        handlerThread = new HandlerThread("xpage-prefetch-thread" + threadCount);
        //开启一个线程，刚建好还没有开启
        handlerThread.start();
        //获取后台线程的 looper
        handler = new Handler(handlerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void post(final Runnable webViewRunnable) {
        if(!mIsLive) {
            return;
        }

        int msgCount = mMessageCount.incrementAndGet();

        LogUtil.d("BackgroundWebViewHandler-post", String.valueOf(msgCount));

        // The delay is mStepTime times the pending count at posting time, so three quick posts
        // wait 1500, 3000 and 4500 ms and run about 1.5 s apart.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int currentMsgCount = mMessageCount.decrementAndGet();

                // Only clear resets the counter, so a negative value means this task was counted
                // before a reset, and it is skipped.
                if(currentMsgCount < 0) {
                    LogUtil.d("BackgroundWebViewHandler-run", "canceled");
                    return;
                }

                LogUtil.d("BackgroundWebViewHandler-run", String.valueOf(currentMsgCount));

                //切回主线程执行
                Handler currentMainHandler = mainHandler;
                if (webViewRunnable != null && currentMainHandler != null) {
                    currentMainHandler.post(webViewRunnable);
                }
            }
        }, mStepTime * msgCount);

    }

    public void clear() {
        if(!mIsLive) {
            return;
        }
        //从队列中移除所有的Callbacks 和消息
        LogUtil.d("BackgroundWebViewHandler-clear", "removeCallbacksAndMessages");
        handler.removeCallbacksAndMessages(null);
        mMessageCount.set(0);
        LogUtil.d("BackgroundWebViewHandler-clear", String.valueOf(mMessageCount.get()));
    }

    public void destroy() {
        if(!mIsLive) {
            return;
        }

        LogUtil.d("BackgroundWebViewHandler", "destroy");
        handler.removeCallbacksAndMessages(null);

        handlerThread.quitSafely();

        mainHandler = null;

        mIsLive = false;

        int threadCount = handlerThreadCount.decrementAndGet();

        LogUtil.d("BackgroundWebViewHandler-threadCount", String.valueOf(threadCount));
    }
}
