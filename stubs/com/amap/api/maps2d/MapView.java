/*
 * Stand-in for the AMap maps and location SDK (com.amap.api.maps2d): a plain replacement that lets the
 * program's code run; written from what its callers use. No map tiles are drawn: the view is an empty
 * frame and the map keeps its camera position and tells its listeners when the camera moves.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onCreate(Bundle p0) {
    }

    public AMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle p0) {
    }

    public void onDestroy() {
    }
}
