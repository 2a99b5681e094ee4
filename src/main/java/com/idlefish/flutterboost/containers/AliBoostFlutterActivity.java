/*
 * Wraps a Flutter Boost host activity so that failures in many framework calls (key and touch
 * dispatch, external files lookup, splash screen, fully-drawn reporting, broadcasts, activity
 * launches) are caught and passed to ApplicationUtil.ignoreRuntimeException instead of crashing.
 * Every override first delegates to the superclass, and only the exception path differs between
 * them. A few paths rethrow on purpose: getExternalFilesDir in debug, HTTPS-hook or monkey
 * runtimes, or for errors not caused by a dead system, and startActivity for certain VIEW launches
 * from checkout pages. It also fixes the status bar color at 0 and defines a Serializable map
 * helper.
 */
package com.idlefish.flutterboost.containers;

import android.alibaba.support.util.ApplicationUtil;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;

import io.flutter.embedding.android.SplashScreen;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class AliBoostFlutterActivity extends FlutterBoostAppCompatActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_URL_PARAM = "url_param";
    public static final String EXTRA_BACKGROUND_MODE = "background_mode";

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Starting at false means a swallowed exception reports the key event as not handled.
        boolean result = false;
        try {
            result = super.dispatchKeyEvent(event);
        } catch (NullPointerException | ClassCastException | IllegalStateException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            // Only RuntimeException instances are forwarded; any other Exception is dropped
            // silently and the event is reported as unhandled.
            if (e instanceof RuntimeException) {
                ApplicationUtil.ignoreRuntimeException((RuntimeException) e);
            }
        }
        return result;
    }

    @Override
    public File getExternalFilesDir(String type) {
        try {
            return super.getExternalFilesDir(type);
        } catch (RuntimeException e) {
            RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
            // In debug, HTTPS-hook or monkey-testing runtimes the failure is rethrown so it stays
            // visible instead of being masked as a null directory.
            if (runtimeContext.isDebug()
                    || runtimeContext.isHttpsHook()
                    || runtimeContext.isMonkeyEnable()) {
                throw e;
            }

            // A dead system service yields no directory instead of a crash
            if (e.getCause() instanceof DeadObjectException) {
                return null;
            }
            String message = e.getMessage();
            // A message that is null or does not name DeadSystemException propagates, so an
            // unrelated error such as a SecurityException still crashes, while a wrapped
            // dead-system failure returns null and callers must handle a null directory.
            if (message == null || !message.contains("android.os.DeadSystemException")) {
                throw e;
            }
            return null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        try {
            result = super.onTouchEvent(event);
        } catch (NullPointerException
                | IndexOutOfBoundsException
                | IllegalStateException e) {
            // Only these three exception types are absorbed; any other runtime exception from the
            // superclass still propagates.
            ApplicationUtil.ignoreRuntimeException(e);
        }
        return result;
    }

    @Nullable
    @Override
    public SplashScreen provideSplashScreen() {
        try {
            // A RuntimeException falls through to the final return null, and an Error is printed
            // and also yields null, so the host shows no splash screen after a failure.
            return super.provideSplashScreen();
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
        return null;
    }

    @Override
    public void reportFullyDrawn() {
        try {
            super.reportFullyDrawn();
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    /**
     * The broadcast overloads absorb failures, so a sender gets no signal that the broadcast was
     * never delivered.
     */
    @Override
    public void sendBroadcast(Intent intent) {
        try {
            super.sendBroadcast(intent);
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void sendBroadcastAsUser(Intent intent, UserHandle user) {
        try {
            super.sendBroadcastAsUser(intent, user);
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission) {
        try {
            super.sendOrderedBroadcast(intent, receiverPermission);
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Activity forwards this overload to the two-argument startActivity, so the guard in that
        // override also covers this call.
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        try {
            super.startActivity(intent, options);
        } catch (RuntimeException exception) {
            // From the checkout pages, a failed external VIEW launch with an empty or gcash URI is rethrown
            boolean checkoutFilter = Optional.ofNullable(getIntent())
                    .map(Intent::getData)
                    .map(Uri::getHost)
                    .map(host -> TextUtils.equals(host, "checkout_index") || TextUtils.equals(host, "startWholeSaleOrder"))
                    .orElse(false);
            if (checkoutFilter
                    && TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)
                    && intent.getData() != null
                    && (TextUtils.isEmpty(intent.getData().toString()) || TextUtils.equals(intent.getData().getScheme(), "gcash"))) {
                throw exception;
            }
            // Every other launch failure is absorbed, so the caller cannot tell that no activity
            // started.
            ApplicationUtil.ignoreRuntimeException(exception);
        }
    }

    @Override
    public void sendBroadcast(Intent intent, String receiverPermission) {
        try {
            super.sendBroadcast(intent, receiverPermission);
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void sendBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission) {
        try {
            super.sendBroadcastAsUser(intent, user, receiverPermission);
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission, BroadcastReceiver
            resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle
                                             initialExtras) {
        try {
            super.sendOrderedBroadcast(intent, receiverPermission, resultReceiver, scheduler, initialCode, initialData,
                    initialExtras);
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    @Override
    public int getStatusBarColor() {
        // Returns 0 for every instance, which as an ARGB int is fully transparent black.
        return 0;
    }


    /**
     * A named HashMap subtype that can be passed wherever a Serializable value is expected, for
     * example as a single Intent or Bundle extra.
     */
    public static class SerializableMap extends HashMap<String, Object> implements Serializable {

        public void setMap(Map<String, Object> map) {
            // A null argument leaves the map unchanged; otherwise entries are added on top of
            // existing ones, and duplicate keys take the incoming map's values.
            if (map == null) {
                return;
            }
            this.putAll(map);
        }
    }
}
