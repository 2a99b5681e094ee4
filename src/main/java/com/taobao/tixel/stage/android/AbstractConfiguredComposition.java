package com.taobao.tixel.stage.android;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.session.Composition0;
import com.taobao.tixel.api.stage.compat.ConfiguredComposition;

/**
 * Subclasses receive document snapshots. DefaultCompositionClient posts every change to
 * getHandler(), so onContentChanged runs on that Handler's thread.
 */
public abstract class AbstractConfiguredComposition implements ConfiguredComposition {
    /**
     * Gets the Handler on which content changes are delivered.
     */
    public abstract Handler getHandler();

    /**
     * Receives changes in the document.
     */
    public abstract void onContentChanged(@NonNull DocumentSnapshot snapshot, @Composition0.Content int contentMask);
}
