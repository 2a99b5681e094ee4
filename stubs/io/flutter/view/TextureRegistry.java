/*
 * Stand-in for the Flutter engine (io.flutter.view): makes the surface textures that native views
 * draw into for Flutter.
 */
package io.flutter.view;

import android.graphics.SurfaceTexture;

public interface TextureRegistry {
    SurfaceTextureEntry createSurfaceTexture();

    /** One texture, known to Flutter by its id. */
    interface SurfaceTextureEntry {
        SurfaceTexture surfaceTexture();

        long id();

        void release();
    }
}
