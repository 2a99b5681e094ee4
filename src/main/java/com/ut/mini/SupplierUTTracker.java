/*
 * Rewrites outgoing tracking events before handing them to UTTracker. On construction it
 * subscribes to remote replace rules. send rewrites the page and arg1 fields with prefix rules,
 * adds common parameters and then forwards the event. pageAppear reports the top visible activity
 * in place of a Flutter activity that is finishing.
 */
package com.ut.mini;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.analytics.core.model.LogField;
import com.alibaba.android.intl.teldrassil.activity.FlutterMainActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackUtils;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 使用UTTracker下发
 */

public class SupplierUTTracker extends UTTracker {
    /**
     * Stays false, and send leaves fields untouched, until a config with enable equal to 1
     * arrives.
     */
    private boolean mEnableReplace = false;
    private final ConcurrentHashMap<String, String> mPageReplaceRules = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> mArg1ReplaceRules = new ConcurrentHashMap<>();

    public SupplierUTTracker() {
        super();
        // Rules are merged with putAll and never cleared, so a prefix dropped from a later config
        // keeps applying.
        SupplierUTTrackConfigManager.registerRedirectConfig(config -> {
            if (config == null) {
                return;
            }
            mEnableReplace = config.enable == 1;
            mPageReplaceRules.putAll(config.pageRules);
            mArg1ReplaceRules.putAll(config.arg1Rules);
        });
    }

    /**
     * A rule applies when its key is a prefix of the original value. Every rule is tested against
     * that original, so when several match, the last one iterated wins. replace swaps every
     * occurrence of the key, not only the prefix. Example: page "Page_Home_x" with the rule
     * "Page_Home" to "P" becomes "P_x".
     */
    private void applyReplaceRules(Map<String, String> d) {
        if (!mEnableReplace) {
            return;
        }
        String page = d.get(LogField.PAGE.toString());
        String arg1 = d.get(LogField.ARG1.toString());

        if (!TextUtils.isEmpty(page) && !mPageReplaceRules.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = mPageReplaceRules.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                if (page != null && page.startsWith(next.getKey())) {
                    String replace = page.replace(next.getKey(), next.getValue());
                    // An empty result would blank the field, so the original value is kept.
                    if (!TextUtils.isEmpty(replace)) {
                        d.put(LogField.PAGE.toString(), replace);
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(arg1) && !mArg1ReplaceRules.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = mArg1ReplaceRules.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                if (arg1 != null && arg1.startsWith(next.getKey())) {
                    String replace = arg1.replace(next.getKey(), next.getValue());
                    if (!TextUtils.isEmpty(replace)) {
                        d.put(LogField.ARG1.toString(), replace);
                    }
                }
            }
        }
    }

    @Override
    public void pageAppear(Object o, String s, boolean b) {
        if (o instanceof FlutterMainActivity) {
            try {
                // Any exception here is swallowed and the event falls back to the original object.
                if (((Activity) o).isFinishing()) {
                    Activity topVisibleActivity = AppVisibleManager.getInstance().getTopVisibleActivity();
                    if (topVisibleActivity != null) {
                        super.pageAppear(topVisibleActivity, s, b);
                        return;
                    }
                }
            } catch (Exception e) {
            }
        }
        super.pageAppear(o, s, b);
    }

    @Override
    public void send(Map<String, String> d) {
        if (d != null) {
            try {
                applyReplaceRules(d);
                // Failures in either step are swallowed so the event is still sent, possibly only
                // partly changed. A null map goes to super unchanged.
                TrackUtils.applyNormalParam(d);
            } catch (Exception e) {
            }
        }
        super.send(d);
    }

    @Override
    public void pageDisAppear(Object o) {
        super.pageDisAppear(o);
    }

    @Override
    public void updatePageName(Object pageObject, String pageName) {
        super.updatePageName(pageObject, pageName);
    }
}
