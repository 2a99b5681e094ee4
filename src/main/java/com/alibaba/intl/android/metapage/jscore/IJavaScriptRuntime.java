package com.alibaba.intl.android.metapage.jscore;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A JavaScript runtime bound to one context (an activity), in which MetaPage runs its page scripts.
 */
public interface IJavaScriptRuntime {

    /**
     * Runs the script with the given arguments and returns its result as a string, or null.
     */
    String executeScript(@NonNull String script, @Nullable Object... args) throws RuntimeException;

    void onPause();

    void onResume();

    void onDestroy();

    /** Whether scripts of this runtime can reach a window object. */
    boolean supportWindow();

    /** The type name, one of JSRuntimeManager's JS_RUNTIME_ names. */
    String getType();

    Context getContext();
}
