/*
 * Defers rendering of DinamicX templates that are not yet available. registerViewCallback stores a
 * render task keyed by template identifier. When the engine reports finished template items,
 * onNotificationListener looks up each matching task, fetches the template, and creates and
 * renders the view with the stored data and size specs. It then hands the view to the task's
 * FreeBlockCallback. onDestroy drops the task map, so later notifications are ignored, and
 * registerViewCallback must therefore only be called before onDestroy.
 */
package com.alibaba.intl.android.freeblock.engine.dinamic.impl;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.freeblock.FreeBlockCallback;
import com.alibaba.intl.android.freeblock.model.FreeBlockView;
import com.taobao.android.dinamicx.DXRenderOptions;
import com.taobao.android.dinamicx.DXResult;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.notification.DXNotificationResult;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Dx 视图回调
 */
public class DxViewCallbackCenter implements IDXNotificationListener {

    private DinamicXEngine mDinamicXEngine;

    public DxViewCallbackCenter(DinamicXEngine engine) {
        this.mDinamicXEngine = engine;
    }

    /**
     * Keyed by template identifier, so registering the same identifier twice replaces the earlier
     * task and only the last callback can fire.
     */
    private HashMap<String, DxRenderTask> mTemplateRenderTaskList = new HashMap<>();

    public void onDestroy() {
        if (mTemplateRenderTaskList != null) {
            mTemplateRenderTaskList.clear();
            mTemplateRenderTaskList = null;
        }
    }

    @Override
    public void onNotificationListener(DXNotificationResult rsp) {
        // The map is null after onDestroy, so notifications arriving later are dropped.
        if (mTemplateRenderTaskList == null) {
            return;
        }

        if (rsp != null) {
            List<DXTemplateItem> finishedTemplateItems = rsp.finishedTemplateItems;
            if (finishedTemplateItems != null) {
                for (DXTemplateItem item : finishedTemplateItems) {
                    String identifier = item.getIdentifier();
                    // Items without a registered task are skipped; only templates someone is
                    // waiting for are rendered here.
                    DxRenderTask task = mTemplateRenderTaskList.get(identifier);
                    if (task != null) {
                        // If the engine cannot supply the template, no view is built and the
                        // callback is never called, yet the task is still removed below.
                        DXTemplateItem template = mDinamicXEngine.fetchTemplate(item);
                        if (template != null) {
                            DXResult<DXRootView> result = mDinamicXEngine.createView(task.context, template);
                            // The data is re-parsed from the JSON string stored at registration.
                            // The width and height specs are the ones given to
                            // registerViewCallback.
                            mDinamicXEngine.renderTemplate(task.context, result.result,
                                    template, JSON.parseObject(task.data), -1,
                                    new DXRenderOptions.Builder().withWidthSpec(task.widthSpec)
                                            .withHeightSpec(task.heightSpec).build());
                            if (task.callback != null) {
                                FreeBlockView freeBlockView = new FreeBlockView();
                                freeBlockView.view = (View) result.result;
                                // The callback receives the template's name and the rendered root
                                // view wrapped in a FreeBlockView.
                                task.callback.onSuccess(template.name, freeBlockView);
                            }
                        }
                        // Removing the task after handling means each registration is served at
                        // most once, even if the same template finishes again.
                        mTemplateRenderTaskList.remove(identifier);
                    }
                }
            }
        }
    }

    /**
     * template must be non-null, since its identifier is read for both the task and the map key.
     */
    public void registerViewCallback(Context context, DXTemplateItem template, JSONObject data, int widthSpec, int heightSpec, FreeBlockCallback callback) {
        DxRenderTask task = new DxRenderTask();
        task.context = context;
        task.identifier = template.getIdentifier();
        task.callback = callback;
        // Serialised now, so changes made to the JSONObject after registration do not reach the
        // rendered view.
        task.data = (data == null) ? null : data.toJSONString();
        task.jsonObjectData = data;
        task.widthSpec = widthSpec;
        task.heightSpec = heightSpec;
        mTemplateRenderTaskList.put(template.getIdentifier(), task);
    }

    /**
     * 模板渲染任务
     */
    public class DxRenderTask implements Serializable {
        Context context;
        String identifier;
        /**
         * This string form is what onNotificationListener parses to render.
         */
        @Deprecated
        String data;
        JSONObject jsonObjectData;
        int widthSpec;
        int heightSpec;
        FreeBlockCallback callback;
    }
}
