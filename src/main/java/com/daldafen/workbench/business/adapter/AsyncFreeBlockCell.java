/*
 * FreeBlockCell variant that always renders its template asynchronously and skips the parent's
 * synchronous attempt. A missing module, engine or template name, or a template the engine
 * rejects, falls back to the parent's bind.
 */
package com.daldafen.workbench.business.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.freeblock.model.FreeBlockTemplate;

public class AsyncFreeBlockCell extends FreeBlockCell {

    @Override
    public void bindViewHolderAction(HomeModule object) {
        if (object == null || mFreeBlockEngine == null) {
            super.bindViewHolderAction(object);
            return;
        }

        String templateName = object.freeBlockTemplateName;
        if (TextUtils.isEmpty(templateName)) {
            super.bindViewHolderAction(object);
            return;
        }

        String objectData = object.getData();

        FreeBlockTemplate template = new FreeBlockTemplate();
        template.name = templateName;
        try {
            // boundCallback bumps the bind generation, so a slower async result from an earlier
            // bind of this holder is dropped.
            mFreeBlockEngine.asyncCreateView(template, objectData, boundCallback());
        } catch (IllegalArgumentException e) {
            // The parent bind then tries a synchronous render before going async again.
            super.bindViewHolderAction(object);
        }
    }
    public AsyncFreeBlockCell(View itemView, Activity activity, FreeBlockEngine engine) {
        super(itemView, activity, engine);
    }
}
