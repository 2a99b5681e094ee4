/*
 * Chains the picker overloads so that the shorter ones fill in default arguments. Only the
 * six-argument version calls the parent implementation.
 */
package com.alibaba.icbu.app.impl;

import android.alibaba.support.base.activity.toolbox.ImageRouteInterfaceImpl;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class SellerImageRouteImpl extends ImageRouteInterfaceImpl {

    @Override
    public Intent buildMultiImagePicker(@NonNull Context context, ArrayList<String> alreadySelectedPaths, int maxCount) {
        // For example, (ctx, paths, 9) becomes (ctx, paths, 9, false) and then (ctx, paths, 9,
        // false, false, null).
        return buildMultiImagePicker(context, alreadySelectedPaths, maxCount, false);
    }

    @Override
    public Intent buildMultiImagePicker(@NonNull Context context, ArrayList<String> alreadySelectedPaths, int maxCount,
                                        boolean showGrid) {
        // The defaults here are camera off and a null title.
        return buildMultiImagePicker(context, alreadySelectedPaths, maxCount, showGrid, false, null);
    }

    @Override
    public Intent buildMultiImagePicker(@NonNull Context context, ArrayList<String> alreadySelectedPaths, int maxCount,
                                        boolean showGrid, boolean showCamera, String title) {
        // This must call super explicitly. Calling the same signature on this would recurse
        // without end.
        return super.buildMultiImagePicker(context, alreadySelectedPaths, maxCount, showGrid, showCamera, title);
    }
}
