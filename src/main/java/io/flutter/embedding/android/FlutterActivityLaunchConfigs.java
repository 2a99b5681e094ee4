package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {
    public static Object BackgroundMode;
}
