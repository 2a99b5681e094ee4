/*
 * Serves as the single entry of the plugin container. initialize records the application, passes
 * an extended configuration to QAPSDKManager and opens a latch that waiting pages block on.
 * startPage and getPageFragment both build a page record in createPageRecord, which finds the
 * plugin by app id or app key and picks the page from the intent, the stored pages or the plugin's
 * url. refreshApp and refreshApps go through store, which writes the plugin, replaces its pages
 * parsed from qap.json, and reports whether the plugin is new or changed so the update adapter can
 * be told.
 */
package com.alibaba.icbu.iwb.extension;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.iwb.extension.adapter.IQAPAppUpdateAdapter;
import com.alibaba.icbu.iwb.extension.data.entity.QAPAppEntity;
import com.alibaba.icbu.iwb.extension.data.entity.QAPPageEntity;
import com.alibaba.icbu.iwb.extension.data.source.QAPRepository;
import com.alibaba.icbu.iwb.extension.exceptions.RegisterAppException;
import com.alibaba.icbu.iwb.extension.exceptions.StartAppException;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppManager;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPAppPage;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.stack.QAPStackInstance;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Entry of the plugin container: set up once with the application and its configuration, it
 * registers the plugins of a space and opens their pages, as activities or as fragments.
 */
public final class IWB {

    /**
     * Written only in initialize and read without a lock; volatile makes the written value visible
     * to other threads.
     */
    private static volatile Application sApplication;
    private static final IWB INSTANCE = new IWB();

    /**
     * Turns a QAPApp into the entity that store hands to the repository.
     */
    private final QAPApp.Mapper mMapper = new QAPApp.Mapper();
    /**
     * Set by initialize from the environment info or by setDebug; whichever runs last wins.
     */
    private volatile boolean mDebug;

    private IWB() {
    }

    public static IWB getInstance() {
        return INSTANCE;
    }

    /**
     * The application the container was initialized with; null before {@link #initialize}.
     */
    public static Application getApplication() {
        return sApplication;
    }

    /**
     * Lets a page wait until the container has been initialized.
     */
    public enum InitInstance {
        INSTANCE;

        /**
         * Starts at one, so the single countDown in initialize releases every waiter, and later
         * calls change nothing.
         */
        private final CountDownLatch mLatch = new CountDownLatch(1);

        void markInitComplited() {
            mLatch.countDown();
        }

        /**
         * Blocks until {@link IWB#initialize} has run, for ten seconds at most.
         */
        public void waitForInitComplited() {
            try {
                // When ten seconds pass first, await returns false, which is ignored, so the
                // caller goes on whether or not initialize has run.
                mLatch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the exception cleared, so the caller can still
                // see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Synchronized so that two initialize calls don't interleave; a later call replaces the
     * application and configuration, and the latch stays open.
     */
    public static synchronized void initialize(Application application, IWBConfig config) {
        sApplication = application;
        // A plain IWBConfig sets only the application; the SDK configuration and the debug flag
        // come only from an IWBConfigExt.
        if (config instanceof IWBConfigExt) {
            QAPSDKManager.getInstance().setInitConfig((IWBConfigExt) config);
            IWBConfigExt.EnvironmentInfo info = ((IWBConfigExt) config).getEnvironmentInfo();
            if (info != null) {
                INSTANCE.mDebug = info.getDebug();
            }
        }
        // Runs after the configuration is stored, so a page released by the latch already finds it
        // in QAPSDKManager.
        InitInstance.INSTANCE.markInitComplited();
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public boolean isDebug() {
        return mDebug;
    }

    /**
     * Opens the page the intent names in the page container activity.
     */
    public void startPage(Context context, QAPAppPageIntent intent) throws StartAppException {
        // createPageRecord throws before anything is started when the plugin or a page value can't
        // be found.
        QAPStackInstance.start(context, null, createPageRecord(intent));
    }

    /**
     * A container fragment that shows the page the intent names, for embedding in another screen.
     */
    public Fragment getPageFragment(Context context, QAPAppPageIntent intent) throws StartAppException {
        QAPAppPageRecord record = createPageRecord(intent);
        Class<? extends Fragment> fragmentClass = QAPSDKManager.getInstance().getContainerFragmentClass();
        if (fragmentClass == null) {
            throw new StartAppException(StartAppException.ERROR_UNKNOWN, "No container fragment configured!");
        }
        try {
            // newInstance needs a public no-argument constructor; its reflective failures reach
            // the caller as StartAppException.
            Fragment fragment = fragmentClass.newInstance();
            // The arguments carry the page record, which the fragment uses to load the page.
            fragment.setArguments(QAPStackInstance.newStartPageArguments(record));
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new StartAppException(StartAppException.ERROR_UNKNOWN, "Cannot create container fragment!", e);
        }
    }

    private QAPAppPageRecord createPageRecord(QAPAppPageIntent intent) throws StartAppException {
        if (intent == null) {
            throw new StartAppException(StartAppException.ERROR_UNKNOWN, "No page intent!");
        }
        String spaceId = intent.getSpaceId();
        // The app id wins; the app key is looked up only when the intent has no app id.
        QAPApp app = !TextUtils.isEmpty(intent.getAppId())
            ? QAPAppManager.getInstance().queryApp(spaceId, intent.getAppId())
            : QAPAppManager.getInstance().queryPluginByAppKey(spaceId, intent.getAppKey());
        if (app == null) {
            // The message parameter is the app id, which is empty when the lookup went by app key.
            throw new StartAppException(StartAppException.ERROR_APP_NOT_FOUND).setParams(intent.getAppId());
        }
        String pageValue = intent.getPageValue();
        // pageEntity may be null; the page then holds only the space and app ids until its value
        // is set below.
        QAPPageEntity pageEntity = TextUtils.isEmpty(pageValue)
            ? QAPRepository.getInstance().queryDefaultAppPage(spaceId, app.getId())
            : QAPRepository.getInstance().queryAppPage(spaceId, app.getId(), pageValue);
        QAPAppPage page = new QAPAppPage();
        page.setSpaceId(spaceId);
        page.setAppId(app.getId());
        if (pageEntity != null) {
            page.setName(pageEntity.getName());
            page.setValue(pageEntity.getPageValue());
            page.setLaunchMode(pageEntity.getLaunchMode());
            page.setType(pageEntity.getType());
            page.setConfig(pageEntity.getConfig());
        }
        // The value comes from the intent first, then the stored page, then the plugin's url; for
        // example, with no intent value and a default page stored as "index.js", "index.js" is
        // used, and with no stored default page the url is used.
        if (!TextUtils.isEmpty(pageValue)) {
            page.setValue(pageValue);
        } else if (TextUtils.isEmpty(page.getValue())) {
            page.setValue(app.getUrl());
        }
        if (TextUtils.isEmpty(page.getValue())) {
            throw new StartAppException(StartAppException.ERROR_PACKAGE_NOT_FOUND, "No page to open!");
        }
        // Gives the caller's intent a uuid when it has none; the record gets its own separate
        // random id.
        if (TextUtils.isEmpty(intent.getUuid())) {
            intent.setUuid(UUID.randomUUID().toString());
        }
        return new QAPAppPageRecord(app, page, intent, UUID.randomUUID().toString());
    }

    /**
     * Registers one plugin of the space, with the pages its qap.json lists; with notify, the
     * update adapter is told whether the plugin is new or unchanged.
     */
    public void refreshApp(String spaceId, QAPApp app, boolean notify) throws RegisterAppException {
        if (app == null || TextUtils.isEmpty(app.getId())) {
            throw new RegisterAppException(RegisterAppException.TYPE_ILLEGAL_ARGS);
        }
        // store throws on a failed write, so the adapter is never told about a plugin that wasn't
        // stored.
        boolean isNew = store(spaceId, app);
        IQAPAppUpdateAdapter adapter = QAPSDKManager.getInstance().getAppUpdateAdapter();
        if (notify && adapter != null) {
            if (isNew) {
                adapter.updateNewQAP(app);
            } else {
                adapter.updateSameQAP(app);
            }
        }
    }

    /**
     * Registers the plugins of the space with the pages their qap.json lists. When the list comes
     * with the server's package data, the update adapter is told which plugins are new or changed
     * and which are the same.
     */
    public List<QAPApp> refreshApps(String spaceId, List<QAPApp> apps, boolean fromServer) throws RegisterAppException {
        if (apps == null) {
            throw new RegisterAppException(RegisterAppException.TYPE_ILLEGAL_ARGS);
        }
        List<QAPApp> newApps = new ArrayList<>();
        List<QAPApp> sameApps = new ArrayList<>();
        for (QAPApp app : apps) {
            // Invalid entries are skipped without an error, yet they stay in the returned list.
            if (app == null || TextUtils.isEmpty(app.getId())) {
                continue;
            }
            if (store(spaceId, app)) {
                newApps.add(app);
            } else {
                sameApps.add(app);
            }
        }
        IQAPAppUpdateAdapter adapter = QAPSDKManager.getInstance().getAppUpdateAdapter();
        // Both lists go to the adapter only for server data, even when they are empty.
        if (fromServer && adapter != null) {
            adapter.updateQAPs(spaceId, newApps, sameApps);
        }
        // Returns the caller's list unchanged, not only the stored plugins.
        return apps;
    }

    /**
     * Stores the plugin and its pages; true when it was not stored before or its version changed.
     */
    private boolean store(String spaceId, QAPApp app) throws RegisterAppException {
        // Sets the space id on the caller's QAPApp before it is mapped to an entity.
        app.setSpaceId(spaceId);
        QAPRepository repository = QAPRepository.getInstance();
        QAPAppEntity old = repository.queryPlugin(spaceId, app.getId());
        List<QAPAppEntity> list = new ArrayList<>();
        list.add(mMapper.toEntity(app));
        // Inserts when the plugin isn't stored yet and updates otherwise; a count of zero or less
        // means the write failed.
        int stored = old == null ? repository.insertPlugins(spaceId, list) : repository.updatePlugins(spaceId, list);
        if (stored <= 0) {
            throw new RegisterAppException(RegisterAppException.TYPE_REGISTER_PLUGIN_FAILED);
        }
        List<QAPPageEntity> pages = parsePages(spaceId, app);
        // With no parsed pages, the pages stored before are kept, not cleared.
        if (!pages.isEmpty()) {
            repository.refreshPluginPages(spaceId, app.getId(), pages);
        }
        // TextUtils.equals counts two nulls as equal, so a plugin whose version and MD5 are both
        // missing in old and new counts as unchanged.
        return old == null || !TextUtils.equals(old.getVersionName(), app.getVersionName())
            || !TextUtils.equals(old.getPackageMD5(), app.getPackageMD5());
    }

    /**
     * The pages the "pages" node of the plugin's qap.json lists (name, value or url, launchMode,
     * type, default); the first page is the default unless one says otherwise.
     */
    private static List<QAPPageEntity> parsePages(String spaceId, QAPApp app) {
        List<QAPPageEntity> pages = new ArrayList<>();
        if (TextUtils.isEmpty(app.getQAPJson())) {
            return pages;
        }
        JSONArray array;
        try {
            // Any parse error is caught below and treated as a plugin without pages.
            JSONObject json = JSON.parseObject(app.getQAPJson());
            array = json != null ? json.getJSONArray("pages") : null;
        } catch (RuntimeException e) {
            return pages;
        }
        if (array == null) {
            return pages;
        }
        boolean hasDefault = false;
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (item == null) {
                continue;
            }
            QAPPageEntity page = new QAPPageEntity();
            page.setSpaceId(spaceId);
            page.setPluginId(app.getId());
            page.setName(item.getString("name"));
            String value = item.getString("value");
            // Falls back to "url" only when "value" is absent.
            page.setPageValue(value != null ? value : item.getString("url"));
            page.setLaunchMode(item.getString("launchMode"));
            // getIntValue gives 0 when "type" is missing, and getBooleanValue gives false for a
            // missing "default".
            page.setType(item.getIntValue("type"));
            // The whole page item is kept as the page's config text.
            page.setConfig(item.toJSONString());
            boolean isDefault = item.getBooleanValue("default");
            page.setDefaultPage(isDefault ? 1 : 0);
            // Several items may be marked default; each keeps its own flag.
            hasDefault |= isDefault;
            pages.add(page);
        }
        // For example, pages [a, b] with no "default" key make a the default, while [a, b with
        // default true] leave b as the only default.
        if (!hasDefault && !pages.isEmpty()) {
            pages.get(0).setDefaultPage(1);
        }
        return pages;
    }
}
