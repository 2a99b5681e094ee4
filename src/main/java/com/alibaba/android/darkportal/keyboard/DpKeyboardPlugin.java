/*
 * Reports the on-screen keyboard height to Dart over the "keyboardHeightEventChannel" event
 * channel. When Dart starts listening, onListen keeps the sink and installs a window-insets
 * animation callback on the current activity's decor view. That callback turns each inset update
 * into a map with the keyboard height and usable screen height, and sends it through the sink. The
 * activity-binding callbacks keep the activity field current, and getActivity falls back to
 * FlutterBoost when the field is empty. On final detach, a zero-height event is sent before the
 * activity is dropped, reusing the screen height cached in mScreenHeightDp.
 */
package com.alibaba.android.darkportal.keyboard;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import com.alibaba.intl.android.header.utils.ScreenUtils;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class DpKeyboardPlugin implements FlutterPlugin, EventChannel.StreamHandler, ActivityAware {

    private static final String TAG = "DpKeyboardPlugin";
    /**
     * Set by onListen and cleared by onCancel. Every emission checks it, so events stop once Dart
     * cancels, even though the insets callback stays installed on the decor view.
     */
    private EventChannel.EventSink mSink;

    /**
     * Cached screen height, rewritten on every inset update. It stays null until the first update
     * or until getScreenHeightDp computes it lazily.
     */
    private Double mScreenHeightDp;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        final EventChannel channel = new EventChannel(flutterPluginBinding.getBinaryMessenger(),
                "keyboardHeightEventChannel");
        channel.setStreamHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        Log.e(TAG, "sdlu DpKeyboardPlugin onDetachedFromEngine: " + (mSink == null));
    }


    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        this.mSink = eventSink;

        // Captured once per subscription, so every event from this listener carries the time
        // onListen ran, not the time of its own frame.
        final long start = System.currentTimeMillis();

        // DISPATCH_MODE_STOP keeps the animation callbacks from being passed on to the decor
        // view's children. The callback is installed on whatever getActivity returns at the moment
        // of listening.
        ViewCompat.setWindowInsetsAnimationCallback(
                getActivity().getWindow().getDecorView(),
                new WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {

                    @Override
                    public void onEnd(@NonNull WindowInsetsAnimationCompat animation) {
                        super.onEnd(animation);

                        // The final height is read from the activity's current root insets rather
                        // than the animation object, so the last event reflects the settled state.
                        // Without an activity the event is skipped.
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        WindowInsetsCompat rootWindowInsets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
                        if (rootWindowInsets != null) {
                            getImeHeightAndCallback(rootWindowInsets);
                        }
                    }

                    @NonNull
                    @Override
                    public WindowInsetsCompat onProgress(@NonNull WindowInsetsCompat insets, @NonNull List<WindowInsetsAnimationCompat> runningAnimations) {
                        // Runs for every frame of the keyboard animation, so Dart gets a stream of
                        // intermediate heights. The insets are returned unchanged so this callback
                        // consumes nothing.
                        getImeHeightAndCallback(insets);
                        return insets;
                    }

                    // Works out both heights from one insets snapshot and sends them. Example:
                    // display 2400 px, visible navigation bar 120 px, IME inset 1000 px gives
                    // screen 2280 px and keyboard 880 px, each passed through ScreenUtils.px2dp
                    // before sending.
                    private void getImeHeightAndCallback(@NonNull WindowInsetsCompat insets) {
                        int imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                        int navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                        int maxDecorViewHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                        boolean isNavBarVisible = false;
                        // The navigation bar counts only when it is reported visible and has a
                        // positive bottom inset. Otherwise the full display height and the raw IME
                        // inset are used.
                        if (insets.isVisible(WindowInsetsCompat.Type.navigationBars())) {
                            isNavBarVisible = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom > 0;
                        }
                        if (isNavBarVisible) {
                            maxDecorViewHeight = Math.max(maxDecorViewHeight - navigationBarHeight, 0);
                        }
                        mScreenHeightDp = Double.valueOf(ScreenUtils.px2dp(maxDecorViewHeight));
                        if (isNavBarVisible) {
                            // The IME bottom inset is measured from the window bottom, so it spans
                            // the navigation bar too. Clamping at zero makes a closed keyboard
                            // (IME 0, bar 120) report 0 instead of -120.
                            imeBottom = Math.max(imeBottom - navigationBarHeight, 0);
                        }
                        float realheight = ScreenUtils.px2dp(imeBottom);
                        Log.e("sdlu", "sdlu DpKeyboardPlugin onProgress: " + imeBottom + " " + realheight + " " + maxDecorViewHeight);
                        if (mSink != null) {
                            HashMap<String, Object> json = new HashMap<>(8);
                            json.put("type", "no_anim");
                            json.put("startTime", start);
                            // Start height is always 0.0 and type always "no_anim". Each event is
                            // a snapshot whose end height is the current keyboard height.
                            json.put("keyboardStartHeight", 0.0);
                            json.put("keyboardEndHeight", realheight);
                            json.put("screenHeight", mScreenHeightDp);
                            mSink.success(json);
                        }
                    }
                });
    }

    Activity activity;

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        Log.e(TAG, "sdlu DpKeyboardPlugin onDetachedFromActivityForConfigChanges: " + (mSink == null));
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        Log.e(TAG, "sdlu DpKeyboardPlugin onDetachedFromActivity: " + (mSink == null));

        // Tells Dart the keyboard is gone before the activity goes away. This must run before
        // activity is nulled, because getScreenHeightDp reads the activity field when nothing is
        // cached yet.
        if (mSink != null) {
            HashMap<String, Object> json = new HashMap<>(8);
            json.put("type", "no_anim");
            json.put("startTime", System.currentTimeMillis());
            json.put("keyboardStartHeight", 0.0);
            json.put("keyboardEndHeight", 0.0);
            json.put("screenHeight", getScreenHeightDp());
            mSink.success(json);
        }

        activity = null;
    }

    /**
     * Uses the bound activity when there is one. Otherwise it asks FlutterBoost for its current
     * activity, for example between a config-change detach and the reattach.
     */
    public Activity getActivity() {
        if (this.activity == null) {
            return FlutterBoost.instance().currentActivity();
        }
        return activity;
    }

    @Override
    public void onCancel(Object o) {
        mSink = null;
    }

    private double getScreenHeightDp() {

        // Computed only when no inset update has cached a value yet, using the same navigation-bar
        // subtraction as the callback. If the root insets are unavailable the field stays null and
        // 0 is returned.
        if (mScreenHeightDp == null) {

            WindowInsetsCompat rootWindowInsets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
            if (rootWindowInsets != null) {
                int navigationBarHeight = rootWindowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                int maxDecorViewHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                boolean isNavBarVisible = false;
                if (rootWindowInsets.isVisible(WindowInsetsCompat.Type.navigationBars())) {
                    isNavBarVisible = rootWindowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom > 0;
                }
                if (isNavBarVisible) {
                    maxDecorViewHeight = Math.max(maxDecorViewHeight - navigationBarHeight, 0);
                }

                mScreenHeightDp = Double.valueOf(ScreenUtils.px2dp(maxDecorViewHeight));
            }
        }

        return Optional.ofNullable(mScreenHeightDp).orElse(0d);
    }
}
