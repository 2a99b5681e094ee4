package io.flutter.embedding.android;

import com.idlefish.flutterboost.containers.AscBoostFragment;

public class FlutterFragmentObserverPool {
    public FlutterFragmentObserverPool(AscBoostFragment p0) {
    }

    public void clearLifecycle() {
    }

    public void checkFlutterUpdateSystemUi(Object p0, String p1) {
    }

    public void snapshotSystemUiVisibilityFlags(Object p0) {
    }
}
