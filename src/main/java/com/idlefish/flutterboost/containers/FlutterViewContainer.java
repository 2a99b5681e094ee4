package com.idlefish.flutterboost.containers;

/**
 * A page that shows Flutter content (an activity or a fragment), as the boost host tracks it.
 */
public interface FlutterViewContainer {
    String getUrl();
}
