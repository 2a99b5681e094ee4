package com.taobao.tixel.stage.android;

import android.content.Context;

/**
 * The live compositor chosen when the race engine is switched on. The race engine's native
 * library is not part of this build, so it composes the way {@link LiveConfiguredCompositor} does.
 */
public class LiveConfiguredRaceCompositor extends LiveConfiguredCompositor {
    public LiveConfiguredRaceCompositor(Context context) {
        super(context);
    }
}
