package com.alibaba.android.intl.teldrassil.base.inter;

import androidx.fragment.app.Fragment;

/**
 * A Flutter page shown as a fragment.
 */
public interface IFlutterFragment {

    Fragment getFragment();

    /**
     * The route of the Flutter page.
     */
    String getUrl();

    /**
     * The Flutter page asked to update the system bars; the observers are told.
     */
    void onFlutterChannelUpdateSystemUi();

    IFlutterFragment addFlutterUpdateSystemUiObserver(FlutterUpdateSystemUiObserver observer);

    IFlutterFragment removeFlutterUpdateSystemUiObserver(FlutterUpdateSystemUiObserver observer);
}
