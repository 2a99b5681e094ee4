package io.flutter.embedding.android;

public class RenderMode {
    public static Object surface;
    public static RenderMode texture;
}
