package com.idlefish.flutterboost.containers;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.UUID;

import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Page that hosts a Flutter route, named by the intent extra "url". Each page has its own id for
 * the route stack. The Flutter engine is not on this host: the engine hooks do nothing and the
 * page shows only what subclasses add.
 */
public class FlutterBoostAppCompatActivity extends AppCompatActivity {

    private static final String EXTRA_URL = "url";

    private final String mUniqueId = UUID.randomUUID().toString();

    /**
     * Puts up the page's (empty) Flutter view, as the engine's host does; subclasses may wrap it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    /**
     * Id of this page in the route stack.
     */
    public String getUniqueId() {
        return mUniqueId;
    }

    /**
     * The Flutter route this page shows; null when the intent names none.
     */
    public String getUrl() {
        Intent intent = getIntent();
        return intent != null ? intent.getStringExtra(EXTRA_URL) : null;
    }

    /**
     * Called with the engine before the route starts, for registering plugins.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /**
     * The view shown while the route loads; none by default.
     */
    public SplashScreen provideSplashScreen() {
        return null;
    }

    /**
     * Called after the Flutter side changed the system bars.
     */
    public void onFlutterChannelUpdateSystemUI() {
    }

    /**
     * Colour of the status bar over the route; 0 leaves it transparent.
     */
    public int getStatusBarColor() {
        return 0;
    }

    /**
     * How the route is drawn: on its own surface by default.
     */
    public RenderMode getRenderMode() {
        return RenderMode.surface;
    }
}
