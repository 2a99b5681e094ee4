package io.flutter.embedding.android;

/**
 * How a Flutter page is drawn: on a SurfaceView, on a TextureView, or into an image.
 */
public enum RenderMode {
    surface,
    texture,
    image
}
