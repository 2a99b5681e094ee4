package io.flutter.embedding.android;

import android.content.Context;
import android.view.View;

/**
 * The view a Flutter page draws its frames into as images. The Flutter engine is not part of this
 * build, so the view stays empty.
 */
public class FlutterImageView extends View {

    public FlutterImageView(Context context) {
        super(context);
    }
}
