package io.flutter.embedding.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * The view a Flutter page is drawn in. The Flutter engine is not part of this build, so the view
 * stays empty and never reports a rendered frame.
 */
public class FlutterView extends FrameLayout {
    /** How the engine would draw into the view. */
    public enum RenderMode {
        surface, texture
    }

    public FlutterView(Context context) {
        super(context);
    }

    public FlutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean hasRenderedFirstFrame() {
        return false;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        return super.onApplyWindowInsets(insets);
    }
}
