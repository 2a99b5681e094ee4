/*
 * Flutter page fragment on FlutterBoost's AscBoostFragment that runs Flutter initialisation before
 * attach, create and getFragment, and catches runtime failures in attach and detach. While the
 * page loads, it overlays image snapshots on the root FrameLayout. onAttach registers a local
 * ready broadcast and loads snapshot items in the background. The overlay is removed 300 ms after
 * the page with this fragment's unique id reports ready, 2000 ms after items load, or on detach.
 * On resume and after system UI updates, it passes the FlutterView insets with the bottom zeroed,
 * and an observer pool tracks system UI flags.
 */
package io.flutter.embedding.android;

import android.alibaba.support.util.ApplicationUtil;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nirvana.core.async.Async;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.intl.darnassus.FlutterInitTask;
import com.alibaba.android.intl.darnassus.utils.FlutterSnapshotUtils;
import com.alibaba.android.intl.darnassus.utils.FlutterUtils;
import com.alibaba.android.intl.teldrassil.base.inter.FlutterUpdateSystemUiObserver;
import com.alibaba.android.intl.teldrassil.base.inter.IFlutterFragment;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.idlefish.flutterboost.FlutterBoostUtils;
import com.idlefish.flutterboost.containers.AscBoostFragment;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ExportAliFlutterFragment extends AscBoostFragment implements IFlutterFragment {
    private ImageView mSnapShotAppBarImageView;
    private ScrollView mSnapShotScrollView;
    /**
     * Becomes true once super.onAttach succeeds, or when the retry finds an engine already
     * present. Becomes false when the retry itself fails.
     */
    private boolean isAttached = false;
    /**
     * Held false only while super.onCreate runs, so shouldRestoreAndSaveState reports false during
     * that call.
     */
    private boolean mRestoreAndSaveState = true;
    /**
     * Cached result of super.getUrl. It is cleared in onCreateView so that a recreated view reads
     * the URL again.
     */
    private String mExtraUrl = null;
    /**
     * Set once the page reports ready or the overlay is cleared. After that, updateSnapShotItems
     * adds no overlay.
     */
    private boolean mSnapShotPageReady = false;
    /**
     * Receives the observers added through this fragment and the system UI flag snapshots taken in
     * onResume and onHiddenChanged. Its lifecycle state is cleared in onDestroy.
     */
    private final FlutterFragmentObserverPool mObserverPool = new FlutterFragmentObserverPool(this);

    @Override
    public String getUrl() {
        // A null result from super.getUrl is not cached, so the next call asks the base class
        // again.
        if (mExtraUrl != null) {
            return mExtraUrl;
        }

        mExtraUrl = super.getUrl();
        return mExtraUrl;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // FlutterInitTask.init runs before the base attach here, and again in onCreate and
        // getFragment, so each of these entry points has called it before reaching the base class.
        FlutterInitTask.init();
        if (FlutterUtils.isDebugOrHook()) {
            new StringBuilder().append("Darnassus:ExportAliFlutterFragment.onAttach>>>>>>url: ").append(this.getUrl());
        }
        try {
            super.onAttach(context);
            isAttached = true;
        } catch (RuntimeException ignored) {
            ApplicationUtil.ignoreRuntimeException(ignored);
            // On retry, the base attach is repeated only when no engine exists yet. If an engine
            // is already present, the first failure is treated as attached.
            try {
                if (getFlutterEngine() == null) {
                    super.onAttach(context);
                }
                isAttached = true;
            } catch (RuntimeException e) {
                ApplicationUtil.ignoreRuntimeException(e);
                e.printStackTrace();
                isAttached = false;
            } catch (Exception e) {
                RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
                if (runtimeContext.isDebug() || runtimeContext.isHttpsHook()) {
                    throw e;
                }
                e.printStackTrace();
                isAttached = false;
            }
        }

        // getFlutterEngine may be null after a failed attach, so the locale configuration is sent
        // only when an engine exists.
        Optional.ofNullable(getFlutterEngine()).ifPresent(engine ->
                engine.getLocalizationPlugin().sendLocalesToFlutter(getResources().getConfiguration())
        );

        // clSnapShot, set up snap shot page
        setupPageImageSnapshot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FlutterInitTask.init();
        mRestoreAndSaveState = false;
        if (FlutterUtils.isDebugOrHook()) {
            new StringBuilder().append("Darnassus:ExportAliFlutterFragment.onCreate>>>>>>savedInstanceState: ")
                    .append(savedInstanceState).append(", isAttached: ").append(isAttached);
        }
        super.onCreate(savedInstanceState);
        mRestoreAndSaveState = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Dropping the cached URL here makes getUrl read it afresh from the base class for the new
        // view.
        mExtraUrl = null;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        mObserverPool.clearLifecycle();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // The overlay is cleared before super.onDetach, while getActivity can still be non-null.
        // Any RuntimeException from either step is handed to ApplicationUtil instead of
        // propagating.
        try {
            if (FlutterUtils.isDebugOrHook()) {
                new StringBuilder().append("Darnassus:ExportAliFlutterFragment.onDetach>>>>>>url: ").append(this.getUrl());
            }
            clearPageImageSnapshot();
            super.onDetach();
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    @Override
    public void onFlutterChannelUpdateSystemUi() {
        // After the base class applies the channel's system UI change, the bottom inset is
        // corrected again and the observer pool is asked to check the activity.
        super.onFlutterChannelUpdateSystemUi();
        correctSafeArea("onFlutterChannelUpdateSystemUi");
        mObserverPool.checkFlutterUpdateSystemUi(getActivity(), "onPlatformChannelUpdateSystemUi");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Flags are snapshotted before the base class handles the visibility change, so the pool
        // holds the state from before it.
        mObserverPool.snapshotSystemUiVisibilityFlags(getActivity());
        super.onHiddenChanged(hidden);
        if (FlutterUtils.isDebugOrHook()) {
            new StringBuilder().append("Darnassus:ExportAliFlutterFragment.onHiddenChanged>>>>>>hidden: ").append(hidden)
                    .append(", url: ").append(this.getUrl());
        }
    }

    @Override
    public void onResume() {
        // Follows the same order as onHiddenChanged: flags are snapshotted before super.onResume,
        // and the safe area is corrected after it.
        mObserverPool.snapshotSystemUiVisibilityFlags(getActivity());
        super.onResume();
        correctSafeArea("onResume");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (FlutterUtils.isDebugOrHook()) {
            new StringBuilder().append("Darnassus:ExportAliFlutterFragment.setUserVisibleHint>>>>>>isVisibleToUser: ")
                    .append(isVisibleToUser).append(", url: ").append(this.getUrl());
        }
    }

    @Override
    public boolean shouldRestoreAndSaveState() {
        // Returns false while onCreate is inside super.onCreate; otherwise it defers to the base
        // class.
        if (mRestoreAndSaveState) {
            return super.shouldRestoreAndSaveState();
        }
        return false;
    }

    @Override
    public IFlutterFragment addFlutterUpdateSystemUiObserver(FlutterUpdateSystemUiObserver flutterUpdateSystemUiObserver) {
        // Null observers are ignored, and returning this allows chained add and remove calls.
        if (flutterUpdateSystemUiObserver != null) {
            mObserverPool.addFlutterUpdateSystemUiObserver(flutterUpdateSystemUiObserver);
        }
        return this;
    }

    @Override
    public IFlutterFragment removeFlutterUpdateSystemUiObserver(FlutterUpdateSystemUiObserver flutterUpdateSystemUiObserver) {
        if (flutterUpdateSystemUiObserver != null) {
            mObserverPool.removeFlutterUpdateSystemUiObserver(flutterUpdateSystemUiObserver);
        }
        return this;
    }

    public void enableUpdateSystemUiWhenFragmentInvisible(boolean enable) {
        this.enableUpdateSystemUiWhenFragmentInvisible = enable;
    }

    /**
     * 获取该 Fragment，返回前先初始化 Flutter
     *
     * @return 该实例
     */
    @Override
    public Fragment getFragment() {
        FlutterInitTask.init();
        return this;
    }

    // 矫正底部安全区：API 23 及以上将底部系统窗口 inset 置 0 后分发给 FlutterView
    private void correctSafeArea(String from) {
        // Root window insets exist only from API 23, and the view or its insets may be missing
        // before attachment. In any of these cases nothing is dispatched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (getView() == null) {
            return;
        }
        @SuppressWarnings("deprecation") WindowInsets windowInsets = getView().getRootWindowInsets();
        if (windowInsets == null) {
            return;
        }
        // Keeps left, top and right and sets bottom to 0. For example, insets (0, 24, 0, 48) are
        // dispatched as (0, 24, 0, 0).
        WindowInsets dispatchWindowInsets = windowInsets
                .replaceSystemWindowInsets(windowInsets.getSystemWindowInsetLeft(),
                        windowInsets.getSystemWindowInsetTop(),
                        windowInsets.getSystemWindowInsetRight(), 0);

        // Only the FlutterView found inside this fragment's view receives the altered insets.
        FlutterView flutterView = FlutterBoostUtils.findFlutterView(getView());
        if (flutterView != null) {
            flutterView.onApplyWindowInsets(dispatchWindowInsets);
        }
    }

    /**
     * clSnapshot, image snapshot
     */
    private void setupPageImageSnapshot() {
        // set up ready broadcast
        IntentFilter intentFilter = new IntentFilter("cl_image_snapshot_page_ready");
        // The receiver is registered before the snapshot load starts, so a ready broadcast during
        // loading is still seen. clearPageImageSnapshot unregisters it.
        LocalBroadcastManager.getInstance(this.getContext())
                .registerReceiver(mSnapShotPageReceiver, intentFilter);
        // setup timeout
        final String url = getUrl();
        // The URL is read once beforehand, so the background loader uses the value cached at
        // attach time.
        Async.on(this,
                () -> FlutterSnapshotUtils.loadSnapShotInfo(url, this.getContext()))
                .success(items -> {
                    // Any failure while building the overlay is swallowed, so the removal timeout
                    // below is still scheduled.
                    try {
                        updateSnapShotItems(items);
                    } catch (Throwable e) {
                    }
                    // Any non-null list, even an empty one, schedules removal after 2000 ms. This
                    // covers the case where no matching ready broadcast arrives.
                    if (items != null) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(() -> {
                            clearPageImageSnapshot();
                        }, 2000);
                    }
                }).error(e -> {
                    new StringBuilder().append("Darnassus:e>>>>>>").append(e);
                }).fireDbAsync();
    }

    private void updateSnapShotItems(List<FlutterSnapshotUtils.SnapShotItem> items) {
        // Nothing is shown when there are no items, when the root view is not a FrameLayout to
        // stack on, or when the page has already reported ready or been cleared.
        if (items == null || items.size() == 0) {
            return;
        }

        if (!(this.getView() instanceof FrameLayout)) {
            return;
        }
        FrameLayout container = (FrameLayout) getView();
        if (mSnapShotPageReady) {
            return;
        }
        // delta becomes the app-bar height in pixels and pushes the scrolling content below the
        // fixed app-bar image.
        int delta = 0;
        FlutterSnapshotUtils.SnapShotItem appbar = null;
        // Only the first APPBAR item becomes the fixed header, and the content loop skips every
        // APPBAR item.
        for (FlutterSnapshotUtils.SnapShotItem item : items) {
            if (FlutterSnapshotUtils.ImageSnapshotType.APPBAR == item.getSnapShotType()) {
                appbar = item;
                break;
            }
        }

        if (appbar != null && appbar.isValid()) {
            // add snap shot
            mSnapShotAppBarImageView = new ImageView(this.getContext());
            // The height is truncated to an int before scaling by density. For example, 56.7 with
            // density 2.75 gives 56 × 2.75 = 154 px.
            int height = Math.round((int) appbar.height.doubleValue() * getContext().getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            mSnapShotAppBarImageView.setLayoutParams(lp);
            if (appbar.bitmap != null) {
                mSnapShotAppBarImageView.setImageBitmap(appbar.bitmap);
                // The item's bitmap reference is dropped once the view holds it, so the item list
                // no longer keeps it.
                appbar.bitmap = null;
            }
            container.addView(mSnapShotAppBarImageView);
            delta = height;
        }
        // Without a valid app bar, delta stays 0 and the scroll view starts at the top of the
        // container.
        mSnapShotScrollView = new ScrollView(this.getContext());
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollParams.topMargin = delta;
        mSnapShotScrollView.setLayoutParams(scrollParams);
        container.addView(mSnapShotScrollView);
        // add snapshot content
        LinearLayout contentsContainer = new LinearLayout(this.getContext());
        contentsContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentsContainer.setOrientation(LinearLayout.VERTICAL);
        mSnapShotScrollView.addView(contentsContainer);

        // The remaining valid items are stacked vertically in list order, each at its own scaled
        // height with the same truncation as the app bar.
        for (FlutterSnapshotUtils.SnapShotItem item : items) {
            if (FlutterSnapshotUtils.ImageSnapshotType.APPBAR == item.getSnapShotType()) {
                continue;
            }
            if (!item.isValid()) {
                continue;
            }
            ImageView view = new ImageView(this.getContext());
            int height = Math.round((int) item.height.doubleValue() * getContext().getResources().getDisplayMetrics().density);
            ViewGroup.LayoutParams viewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            view.setLayoutParams(viewParams);
            if (item.bitmap != null) {
                view.setImageBitmap(item.bitmap);
                item.bitmap = null;
            }
            contentsContainer.addView(view);
        }
    }

    private void clearPageImageSnapshot() {
        // All clean-up is skipped when the activity is null or finishing. Otherwise it runs even
        // if no overlay was added, and repeated calls from the broadcast, the timeout and onDetach
        // find the fields already null.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Marking ready first stops a late updateSnapShotItems from adding an overlay after
            // this clear.
            mSnapShotPageReady = true;
            LocalBroadcastManager.getInstance(this.getContext())
                    .unregisterReceiver(mSnapShotPageReceiver);
            if (!(getView() instanceof FrameLayout)) {
                return;
            }
            FrameLayout container = (FrameLayout) getView();
            if (this.mSnapShotAppBarImageView != null) {
                container.removeView(mSnapShotAppBarImageView);
            }
            if (this.mSnapShotScrollView != null) {
                container.removeView(mSnapShotScrollView);
            }
            mSnapShotAppBarImageView = null;
            mSnapShotScrollView = null;
        }
    }

    /**
     * Acts only when the params extra is a Map whose pageUniqueId is a String equal to this
     * fragment's getUniqueId. Broadcasts for other pages are ignored.
     */
    private final BroadcastReceiver mSnapShotPageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null) {
                return;
            }
            if (!(intent.getExtras().get("params") instanceof Map)) {
                return;
            }
            Object pageUniqueId = ((Map<?, ?>) (intent.getExtras().get("params"))).get("pageUniqueId");
            if (!(pageUniqueId instanceof String)) {
                return;
            }
            if (pageUniqueId.equals(getUniqueId())) {
                mSnapShotPageReady = true;
                // Ready is marked at once so no overlay is added from now on, while removal of an
                // existing overlay waits 300 ms.
                Handler handler = new Handler(Looper.getMainLooper());
                // delay 300ms before removing the snapshot
                handler.postDelayed(() -> {
                    clearPageImageSnapshot();
                }, 300);
            }
        }
    };
}
