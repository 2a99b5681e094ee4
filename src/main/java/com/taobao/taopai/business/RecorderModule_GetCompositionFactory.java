/*
 * Supplies a Composition0 to Dagger. Each get takes a Compositor from its provider and passes it
 * to RecorderModule.getComposition. The static getComposition does the same for a caller that
 * already holds a Compositor.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.stage.Compositor;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for RecorderModule.getComposition.
 */
public final class RecorderModule_GetCompositionFactory implements Factory<Composition0> {

    private final Provider<Compositor> compositorProvider;

    public RecorderModule_GetCompositionFactory(Provider<Compositor> compositorProvider) {
        this.compositorProvider = compositorProvider;
    }

    @Override
    public Composition0 get() {
        return getComposition(compositorProvider.get());
    }

    public static RecorderModule_GetCompositionFactory create(Provider<Compositor> compositorProvider) {
        return new RecorderModule_GetCompositionFactory(compositorProvider);
    }

    public static Composition0 getComposition(Compositor compositor) {
        return RecorderModule.getComposition(compositor);
    }
}
