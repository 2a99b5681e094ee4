/*
 * Base class of page-lifecycle hooks for start, render start, error, visible, interactive, create,
 * appear, disappear, destroy and stop. Each default returns null, so a subclass overrides only
 * what it needs. Every subclass must decide which activities and fragments count as pages, and may
 * also override the fragment root-view choice.
 */
package com.taobao.monitor.impl.extension;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.taobao.monitor.impl.processor.custom.Page;

import java.util.Map;

/**
 * 页面拓展变量
 */
public abstract class PageProcessExtension {
    public boolean isValid() {
        return true;
    }

    /**
     * Falls back to the literal "unknown" when page is null; otherwise returns the page's own name
     * unchanged.
     */
    public String getReportPageName(@Nullable Page page) {
        return page != null ? page.getPageName() : "unknown";
    }

    /**
     * Abstract, so every subclass must judge from the activity and its saved state whether it
     * counts as a page.
     */
    public abstract boolean isValidActivityPage(Activity activity, Bundle savedInstanceState);

    public Map<String, String> onStartProcess(final Page page, final long startTime) {
        return null;
    }

    public Map<String, String> onProcessPageRenderStart(final Page page, final long timestamp) {
        return null;
    }

    public Map<String, String> onProcessPageError(final Page page, final int errorCode) {
        return null;
    }

    public Map<String, String> onProcessPageVisible(final Page page, long timestamp) {
        return null;
    }

    public Map<String, String> onProcessPageInteractive(final Page page, long timestamp) {
        return null;
    }

    /**
     * Unlike the other hooks, this one also receives a node level string and a parameter map
     * alongside the start time.
     */
    public Map<String, String> onProcessPageCreate(final Page page, String nodeLevel, final Map<String, Object> popParams, long start) {
        return null;
    }

    public Map<String, String> onProcessPageAppear(final Page page, final long startTime) {
        return null;
    }

    public Map<String, String> onProcessPageDisappear(final Page page, final long startTime) {
        return null;
    }

    public Map<String, String> onProcessPageDestroy(final Page page, final long startTime) {
        return null;
    }

    public Map<String, String> onStopProcess(final Page page) {
        return null;
    }

    public abstract boolean isValidFragmentPage(FragmentManager fragmentManager, Fragment fragment, Context context);

    /**
     * Defaults to false for every fragment unless a subclass overrides it.
     */
    public boolean withFragmentViewAsRootView(FragmentManager fragmentManager, Fragment fragment, View rootView, Bundle savedInstanceState) {
        return false;
    }
}
