/*
 * Reports page appear and disappear events to the business tracker in step with a lifecycle
 * owner's resume and pause, but only while the page counts as shown. The factory holds the
 * constructor arguments and builds the model. The constructor registers the model on the owner's
 * lifecycle, so that lifecycle then drives onCreate, onResume, onPause and onDestroy. Every
 * tracking call reports against the key when one is set, otherwise against the owner. The shown
 * state lives in a LiveData that falls back to a default until it is first set. attachOwner
 * rebinds a retained model to a recreated owner after onDestroy has cleared the old references.
 */
package android.alibaba.support.lifecycle;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.LogUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ut.mini.UTPageHitHelper;

/**
 *
 * A ViewModel that tracks page appear/disappear along with the owner's lifecycle.
 *
 * 1. It adds itself as a lifecycle observer in {@link #PageTrackViewModel(LifecycleOwner, Object, PageTrackInfo, TrackMap, boolean, PageTrackViewModelObserver)}
 * 2. {@link #onResume(LifecycleOwner)}/{@link #onPause(LifecycleOwner)}
 * will be invoked automatically, and track page enter/leave while the page is shown
 * 3. The owner, key and observer references are dropped in {@link #onDestroy(LifecycleOwner)}
 *
 */
public class PageTrackViewModel extends ViewModel implements DefaultLifecycleObserver {

    private static final String TAG = PageTrackViewModel.class.getSimpleName();

    /**
     * Cleared in onDestroy and replaced by attachOwner, since the model may outlive the owner.
     */
    private LifecycleOwner mOwner;

    private PageTrackInfo mPageTrackInfo;

    private TrackMap mDefaultMap;

    /**
     * Passed to the tracker in place of the owner whenever it is non-null; the deprecated factory
     * constructors set it to the owner itself.
     */
    private Object mKey;

    /**
     * Null until setIsShown is first called, which lets isShown fall back to isDefaultShown.
     */
    private MutableLiveData<Boolean> isShown = new MutableLiveData<>();

    private boolean isDefaultShown;

    private PageTrackViewModelObserver mTrackObserver;

    private PageTrackViewModel(LifecycleOwner owner, Object key,
                               PageTrackInfo pageTrackInfo, TrackMap defaultMap,
                               boolean defaultShown, PageTrackViewModelObserver observer) {
        this.mOwner = owner;
        this.isDefaultShown = defaultShown;
        this.mPageTrackInfo = pageTrackInfo;
        this.mDefaultMap = defaultMap;
        this.mKey = key;
        this.mTrackObserver = observer;

        // Adding an observer to a lifecycle that is already past CREATED replays the missed events
        // at once, so onCreate, and possibly onResume, run here even when the model is built late.
        this.mOwner.getLifecycle().addObserver(this);
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        // Exposure tracking casts the key, or the owner when there is no key, to Activity. A
        // non-Activity target throws ClassCastException, which the catch only prints, so
        // startExpoTrack is skipped.
        if (mPageTrackInfo != null && mPageTrackInfo.isEnableExpoTrack()) {
            try {
                BusinessTrackInterface.getInstance().startExpoTrack((Activity) (mKey != null ? mKey : mOwner));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Carries the constructor arguments so that ViewModelProvider can build the model; it keeps no
     * reference to the model it creates.
     */
    public static class PageTrackViewModelFactory implements ViewModelProvider.Factory {

        private LifecycleOwner mOwner;

        private PageTrackInfo mPageTrackInfo;

        private TrackMap mDefaultMap;

        private boolean isDefaultShown;

        private Object mKey;

        private PageTrackViewModelObserver mTrackObserver;

        /**
         * The key argument is ignored; the owner is used as key.
         */
        @Deprecated
        public PageTrackViewModelFactory(LifecycleOwner owner, Object key,
                                         PageTrackInfo pageTrackInfo, TrackMap defaultMap, boolean defaultShown) {
            this(owner, owner, pageTrackInfo, defaultMap, defaultShown, null);
        }


        @Deprecated
        public PageTrackViewModelFactory(LifecycleOwner owner,PageTrackInfo pageTrackInfo,TrackMap defaultMap) {
            this(owner,owner,pageTrackInfo,defaultMap,true, null);
        }

        public PageTrackViewModelFactory(LifecycleOwner owner, PageTrackInfo pageTrackInfo, TrackMap defaultMap, PageTrackViewModelObserver observer) {
            this(owner, owner, pageTrackInfo, defaultMap, true, observer);
        }

        public PageTrackViewModelFactory(LifecycleOwner owner, Object key,
                                         PageTrackInfo pageTrackInfo, TrackMap defaultMap,
                                         boolean defaultShown, PageTrackViewModelObserver observer) {
            this.mOwner = owner;
            this.isDefaultShown = defaultShown;
            this.mPageTrackInfo = pageTrackInfo;
            this.mDefaultMap = defaultMap;
            this.mKey = key;
            this.mTrackObserver = observer;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // The requested class is not checked: any modelClass yields a PageTrackViewModel,
            // which is cast to T unchecked.
            return (T) new PageTrackViewModel(this.mOwner, this.mKey,
                    this.mPageTrackInfo, this.mDefaultMap, this.isDefaultShown, this.mTrackObserver);
        }
    }

    /**
     * Used only to label debug logs. For example, with an Activity named MainActivity as owner and
     * no key, it returns MainActivity.
     */
    private String getUTHostName() {
        // The owner and key are cleared in onDestroy, so this fallback applies after destruction:
        // page name if set, else TAG.
        if (mOwner == null && mKey == null) {
            if (mPageTrackInfo != null && !TextUtils.isEmpty(mPageTrackInfo.getPageName())) {
                return mPageTrackInfo.getPageName();
            }

            return TAG;
        }

        return ((mKey != null ? mKey : mOwner).getClass()).getSimpleName();
    }

    private void trackPageEnter() {
        // Without page info or a non-empty page name, nothing is tracked and the observer is not
        // told either.
        if (mPageTrackInfo == null || TextUtils.isEmpty(mPageTrackInfo.getPageName())) {
            return;
        }

        // Writes the screen type into the caller's map on every enter, overwriting the previous
        // value, so the map reflects the screen at the latest resume.
        if (mDefaultMap != null) {
            mDefaultMap.put("screenTypeName", ScreenSizeUtil.getScreenTypeName());
        }

        BusinessTrackInterface trackAdapter = BusinessTrackInterface.getInstance();
        if (trackAdapter != null) {
            // The observer is called before onResumeAct and receives the same map instance that
            // the tracker then gets.
            if (mTrackObserver != null) {
                mTrackObserver.onPageAppearForTrack(mPageTrackInfo, mDefaultMap);
            }

            trackAdapter.onResumeAct(mKey != null ? mKey : mOwner, mPageTrackInfo, mDefaultMap);

            if (LogUtil.isDebug()) {
                LogUtil.d(TAG, getUTHostName()  + "-->onPageAppear: fromMethod[trackPageEnter]" +
                        ", pageName[" + mPageTrackInfo.getPageName() +
                        "], pageInfo.isEnableDelayOnResume(): " + mPageTrackInfo.isEnableDelayOnResume() +
                        "], utCurrentPageName[" + UTPageHitHelper.getInstance().getCurrentPageName() + "]");
            }
        }
    }

    private void trackPageLeave() {
        if (mPageTrackInfo == null || TextUtils.isEmpty(mPageTrackInfo.getPageName())) {
            return;
        }

        BusinessTrackInterface trackAdapter = BusinessTrackInterface.getInstance();
        if (trackAdapter != null) {
            if (mTrackObserver != null) {
                mTrackObserver.onPageDisAppearForTrack(mPageTrackInfo);
            }

            // Pairs with onResumeAct in trackPageEnter and reports against the same key-or-owner
            // target.
            trackAdapter.onPauseAct(mKey != null ? mKey : mOwner);
            if (LogUtil.isDebug()) {
                LogUtil.d(TAG,  getUTHostName() + "-->pageDisAppear: fromMethod[trackPageLeave]" +
                        ", pageName[" + mPageTrackInfo.getPageName() +
                        "], utCurrentPageName[" + UTPageHitHelper.getInstance().getCurrentPageName() + "]");
            }
        }
    }

    /**
     * Tracks page enter when the owner resumes and the page is shown.
     */
    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        // isShown is read at this moment. A later setIsShown does no tracking by itself and only
        // affects the next resume or pause.
        if (isShown()) {
            trackPageEnter();
        }
    }

    /**
     * Tracks page leave when the owner pauses and the page is shown.
     */
    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        if (isShown()) {
            trackPageLeave();
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Drops the references that tie the model to the destroyed owner, since a ViewModel can be
        // retained past it. Page info, the default map and the shown state are kept for a rebound
        // owner.
        this.mOwner = null;
        this.mKey = null;
        this.mTrackObserver = null;
    }

    /**
     * A model kept across a configuration change follows the recreated owner, key and observer.
     */
    public void attachOwner(LifecycleOwner owner, Object key, PageTrackViewModelObserver observer) {
        // The same owner means the model is already registered, so it is not added twice.
        if (mOwner == owner) {
            return;
        }
        this.mOwner = owner;
        this.mKey = key;
        this.mTrackObserver = observer;
        // Registering replays the lifecycle up to the new owner's current state, so onCreate
        // starts exposure tracking again for the new target.
        owner.getLifecycle().addObserver(this);
    }

    public boolean isShown() {
        // Example: built with defaultShown false and never set, this returns false, so resume and
        // pause track nothing.
        return this.isShown.getValue() == null ? this.isDefaultShown : this.isShown.getValue();
    }

    public void setIsShown(boolean isShown) {
        // LiveData.setValue must be called on the main thread and notifies the active observers.
        this.isShown.setValue(isShown);
    }

    // the observer is only notified when setIsShown is called
    public void observeIsShown(LifecycleOwner owner, Observer<Boolean> observer) {
        // Delivery follows the given owner's lifecycle: the observer gets values only while that
        // owner is at least STARTED, and it is removed when the owner is destroyed.
        this.isShown.observe(owner, observer);
    }

    public void setPageTrackInfo(PageTrackInfo pageTrackInfo) {
        // Takes effect on the next enter or leave; null stops tracking, because both methods
        // return early.
        this.mPageTrackInfo = pageTrackInfo;
    }

    public void setDefaultMap(TrackMap defaultMap) {
        // Null skips the screen type entry, but tracking still runs and the tracker receives a
        // null map.
        this.mDefaultMap = defaultMap;
    }
}
