package io.flutter.embedding.android;

import android.view.WindowInsets;

public class FlutterView {
    public static Object RenderMode;

    public boolean hasRenderedFirstFrame() {
        return false;
    }

    public void onApplyWindowInsets(WindowInsets p0) {
    }
}
