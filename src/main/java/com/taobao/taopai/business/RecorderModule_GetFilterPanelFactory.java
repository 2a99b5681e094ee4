/*
 * Supplies the filter panel view. Each get takes the content view from its provider and passes it
 * to RecorderModule.getFilterPanel. Input and output are both of type View, so the provider wired
 * in decides which view the panel comes from.
 */
package com.taobao.taopai.business;

import android.view.View;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for RecorderModule.getFilterPanel.
 */
public final class RecorderModule_GetFilterPanelFactory implements Factory<View> {

    private final Provider<View> contentProvider;

    public RecorderModule_GetFilterPanelFactory(Provider<View> contentProvider) {
        this.contentProvider = contentProvider;
    }

    @Override
    public View get() {
        return getFilterPanel(contentProvider.get());
    }

    public static RecorderModule_GetFilterPanelFactory create(Provider<View> contentProvider) {
        return new RecorderModule_GetFilterPanelFactory(contentProvider);
    }

    public static View getFilterPanel(View content) {
        return RecorderModule.getFilterPanel(content);
    }
}
