package com.idlefish.flutterboost.containers;

public class FlutterViewContainer {
    public String getUrl() {
        return null;
    }
}
