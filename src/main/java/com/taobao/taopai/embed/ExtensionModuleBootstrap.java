/*
 * Provides no extension module factory: every call to getExtensionModuleFactory throws
 * UnsatisfiedLinkError instead of returning a value or null.
 */
package com.taobao.taopai.embed;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.taobao.taopai.api.extension.ExtensionModule;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.tixel.api.function.BiFunction;

public class ExtensionModuleBootstrap {

    @Nullable
    public static BiFunction<ObjectLocator<?>, Uri, ExtensionModule> getExtensionModuleFactory()
            throws UnsatisfiedLinkError
    {
        throw new UnsatisfiedLinkError();
    }

}
