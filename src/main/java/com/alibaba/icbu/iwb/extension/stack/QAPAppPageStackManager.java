package com.alibaba.icbu.iwb.extension.stack;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.data.entity.QAPPageEntity;
import com.alibaba.icbu.iwb.extension.data.source.QAPRepository;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppManager;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPAppPage;

import java.util.UUID;

/**
 * Knows the page stack of the container activity in front, and builds the records of the pages
 * that get opened.
 */
public final class QAPAppPageStackManager {

    private static final QAPAppPageStackManager INSTANCE = new QAPAppPageStackManager();

    private QAPAppPageStack mStack;

    private QAPAppPageStackManager() {
    }

    public static QAPAppPageStackManager getInstance() {
        return INSTANCE;
    }

    public void setQAPAppPageStack(QAPAppPageStack stack) {
        mStack = stack;
    }

    /**
     * A record for the page the intent names. A plugin that is not registered gets a record of
     * its own with the intent's ids, so url pages can be opened without one.
     */
    public QAPAppPageRecord getStartPageRecord(Context context, QAPAppPageIntent intent) {
        String spaceId = intent.getSpaceId();
        QAPApp app = !TextUtils.isEmpty(intent.getAppId())
            ? QAPAppManager.getInstance().queryApp(spaceId, intent.getAppId())
            : QAPAppManager.getInstance().queryPluginByAppKey(spaceId, intent.getAppKey());
        if (app == null) {
            app = new QAPApp();
            app.setSpaceId(spaceId);
            app.setId(intent.getAppId());
            app.setAppKey(intent.getAppKey());
        }
        QAPAppPage page = new QAPAppPage();
        page.setSpaceId(spaceId);
        page.setAppId(app.getId());
        QAPPageEntity entity = TextUtils.isEmpty(intent.getPageValue()) || TextUtils.isEmpty(app.getId()) ? null
            : QAPRepository.getInstance().queryAppPage(spaceId, app.getId(), intent.getPageValue());
        if (entity != null) {
            page.setName(entity.getName());
            page.setLaunchMode(entity.getLaunchMode());
            page.setType(entity.getType());
            page.setConfig(entity.getConfig());
        }
        page.setValue(!TextUtils.isEmpty(intent.getPageValue()) ? intent.getPageValue() : app.getUrl());
        if (TextUtils.isEmpty(intent.getUuid())) {
            intent.setUuid(UUID.randomUUID().toString());
        }
        return new QAPAppPageRecord(app, page, intent, UUID.randomUUID().toString());
    }

    /**
     * Opens the url as a new page of the caller's plugin, on the stack in front when there is one;
     * params are the request as JSON text. The request code comes back with the page's result.
     */
    public boolean push(QAPAppPageRecord caller, String url, String params, int requestCode) {
        return push(caller, url, TextUtils.isEmpty(params) ? null : JSONObject.parseObject(params), requestCode);
    }

    public boolean push(QAPAppPageRecord caller, String url, JSONObject params, int requestCode) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        QAPAppPageIntent intent = new QAPAppPageIntent();
        if (caller != null && caller.getQAPApp() != null) {
            intent.setSpaceId(caller.getQAPApp().getSpaceId());
            intent.setAppId(caller.getQAPApp().getId());
            intent.setAppKey(caller.getQAPApp().getAppKey());
        }
        intent.setPageValue(url);
        intent.setPageParams(params);
        intent.setCallerRequestId(requestCode);
        QAPAppPageRecord record = getStartPageRecord(IWB.getApplication(), intent);
        QAPAppPageStack stack = mStack;
        if (stack != null) {
            record.setPageClassName(QAPStackInstance.getFragmentClass(record).getName());
            stack.push(record);
            stack.commit();
        } else {
            QAPStackInstance.start(IWB.getApplication(), null, record);
        }
        return true;
    }

    /**
     * The path resolved against the url of the current page, as a browser resolves a link.
     */
    public String getRealPath(String baseUrl, String path) {
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(path)) {
            return path;
        }
        try {
            java.net.URI base = java.net.URI.create(baseUrl);
            if (base.getRawAuthority() != null && TextUtils.isEmpty(base.getRawPath())) {
                base = base.resolve("/");
            }
            return base.resolve(path).toString();
        } catch (IllegalArgumentException e) {
            Uri base = Uri.parse(baseUrl);
            String basePath = base.getPath() != null ? base.getPath() : "/";
            String dir = basePath.substring(0, basePath.lastIndexOf('/') + 1);
            return base.buildUpon().path(path.startsWith("/") ? path : dir + path).clearQuery().build().toString();
        }
    }
}
