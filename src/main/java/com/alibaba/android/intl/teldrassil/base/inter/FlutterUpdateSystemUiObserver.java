package com.alibaba.android.intl.teldrassil.base.inter;

/**
 * Told when the Flutter page of a fragment asks to update the system bars.
 */
public interface FlutterUpdateSystemUiObserver {
    void onUpdateSystemUi(IFlutterFragment flutterFragment);
}
