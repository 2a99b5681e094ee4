/*
 * Tracks whether the app is in the foreground, and which activity was last resumed, through one
 * lifecycle-callbacks object held by a lazily created singleton. The callbacks take effect only
 * once the object returned by getLifecycleCallbacks is registered with the Application. Until then
 * the started count stays zero, so isAppInBackground reports true and getTopActivity returns null.
 */
package movie.taobao.com.videocache.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoActivityManager {


    private MovieApplicationLifecycle lifecycleCallbacks = new MovieApplicationLifecycle();

    private VideoActivityManager() {

    }

    /**
     * The holder class delays creating the instance until getInstance first runs; JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class ActivityManagerHolder {
        private static VideoActivityManager instance = new VideoActivityManager();
    }

    public static VideoActivityManager getInstance(){
        return ActivityManagerHolder.instance;
    }

    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks(){
        return lifecycleCallbacks;
    }

    public boolean isAppInBackground() {
        return lifecycleCallbacks.isInBackground();
    }

    public Activity getTopActivity() {
        return lifecycleCallbacks.getTopActivity();
    }

    private static class MovieApplicationLifecycle implements Application.ActivityLifecycleCallbacks {

        /**
         * Weak, so a finished activity can still be garbage-collected. It is not cleared on pause
         * or destroy, so it keeps pointing at the last resumed activity until that activity is
         * collected.
         */
        private WeakReference<Activity> topActivityRef;
        /**
         * Incremented on start and decremented on stop; zero means no activity is started, which
         * is the background test.
         */
        private AtomicInteger startedActivityCount = new AtomicInteger(0);

        public Activity getTopActivity() {
            if (topActivityRef != null) {
                return topActivityRef.get();
            } else {
                return null;
            }
        }

        public boolean isInBackground() {
            return startedActivityCount.get() == 0;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivityCount.incrementAndGet();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            topActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount.decrementAndGet();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
