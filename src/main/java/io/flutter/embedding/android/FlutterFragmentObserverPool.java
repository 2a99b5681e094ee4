package io.flutter.embedding.android;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.intl.teldrassil.base.inter.FlutterUpdateSystemUiObserver;
import com.alibaba.android.intl.teldrassil.base.inter.IFlutterFragment;
import com.idlefish.flutterboost.containers.AscBoostFragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observers of a Flutter fragment that want to hear when its page updates the system UI, and
 * the system UI flags the fragment had when it was last shown.
 */
public class FlutterFragmentObserverPool {

    private final AscBoostFragment mFragment;
    private final List<FlutterUpdateSystemUiObserver> mObservers = new CopyOnWriteArrayList<>();
    private int mSystemUiVisibility;

    public FlutterFragmentObserverPool(AscBoostFragment fragment) {
        mFragment = fragment;
    }

    public void addFlutterUpdateSystemUiObserver(FlutterUpdateSystemUiObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeFlutterUpdateSystemUiObserver(FlutterUpdateSystemUiObserver observer) {
        mObservers.remove(observer);
    }

    public void clearLifecycle() {
        mObservers.clear();
    }

    /**
     * Tells the observers that the page updated the system UI.
     */
    public void checkFlutterUpdateSystemUi(Activity activity, String reason) {
        if (!(mFragment instanceof IFlutterFragment)) {
            return;
        }
        for (FlutterUpdateSystemUiObserver observer : mObservers) {
            observer.onUpdateSystemUi((IFlutterFragment) mFragment);
        }
    }

    /**
     * Remembers the system UI flags the activity shows now.
     */
    @SuppressWarnings("deprecation")
    public void snapshotSystemUiVisibilityFlags(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            View decor = activity.getWindow().getDecorView();
            mSystemUiVisibility = decor.getSystemUiVisibility();
        }
    }
}
