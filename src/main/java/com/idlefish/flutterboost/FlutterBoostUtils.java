/*
 * Static view-tree helpers for the Flutter containers; the private constructor prevents instances.
 */
package com.idlefish.flutterboost;

import android.view.View;
import android.view.ViewGroup;

import io.flutter.embedding.android.FlutterView;

/**
 * Helpers of the Flutter page containers.
 */
public final class FlutterBoostUtils {

    private FlutterBoostUtils() {
    }

    /**
     * The first FlutterView in the view tree, or null.
     */
    public static FlutterView findFlutterView(View view) {
        if (view instanceof FlutterView) {
            return (FlutterView) view;
        }
        // Depth-first, with children in index order, so the first match down the earliest branch
        // wins; a null view passes neither instanceof check and yields null.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                FlutterView found = findFlutterView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
