package android.alibaba.products;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import unnamed.fp;

/**
 * Reports the page views of a screen to app indexing: start() when an indexed action is shown,
 * end() when it leaves. Also tracks which app or site referred the user to the screen.
 */
public class AppIndexingApiPresenter {

    private static final String TAG = "AppIndexing";

    private final Activity mActivity;
    private fp mCurrentAction;

    public AppIndexingApiPresenter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Tracks the referrer of the activity (an app or a web site) for the named page; nothing when
     * the activity came from this app.
     */
    public void trackReferrer(String pageName) {
        if (mActivity == null) {
            return;
        }
        Uri referrer = mActivity.getReferrer();
        if (referrer == null || mActivity.getPackageName().equals(referrer.getHost())) {
            return;
        }
        TrackMap trackMap = new TrackMap();
        trackMap.put("page", pageName);
        trackMap.put("referrer", referrer.toString());
        BusinessTrackInterface.getInstance().onCustomEvent("AppIndexingReferrer", trackMap);
    }

    /**
     * The action is now shown.
     */
    public void start(fp action) {
        mCurrentAction = action;
        if (action != null) {
            Log.d(TAG, "start " + action.getType() + " " + (action.getObject() != null ? action.getObject().getUrl() : null));
        }
    }

    /**
     * The action shown since start() has left the screen.
     */
    public void end(fp action) {
        if (mCurrentAction != null) {
            Log.d(TAG, "end " + mCurrentAction.getType());
        }
        mCurrentAction = null;
    }
}
