/*
 * Routes external resource patching through the shared ThemeResourcesPatcher singleton, so each
 * patch replaces the theme previously applied through it; init does nothing.
 */
package com.alibaba.intl.android.i18n.language.impl;

import android.app.Application;
import android.content.Context;

import com.alibaba.intl.android.i18n.base.ResourcePatchInterface;
import com.alibaba.intl.android.i18n.language.ThemeResourcesPatcher;

public class ResourcePatchInterfaceImpl extends ResourcePatchInterface {

    @Override
    protected void init(Application app) {
    }

    @Override
    public void patchExistingResources(Context context, String externalResourceFile) {
        ThemeResourcesPatcher.getInstance().patchExistingResources(context, externalResourceFile);
    }
}
