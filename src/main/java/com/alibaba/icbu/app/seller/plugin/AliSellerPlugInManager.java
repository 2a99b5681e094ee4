package com.alibaba.icbu.app.seller.plugin;

import android.app.Activity;
import android.content.Context;

import com.ali.crm.plugin.PlugInManager;
import com.ali.crm.plugin.PlugInModel;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.BuildConfig;
import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.util.LocalAccessor;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.util.AliIoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 插件管理类，负责加载和管理应用内所有的插件，带本地缓存
 */
public class AliSellerPlugInManager extends PlugInManager{

    /**
     * Holder class: the instance is built when getInstance first touches it, and class
     * initialisation guarantees only one.
     */
    static class AliSellerPlugInManagerInstance {
        private static AliSellerPlugInManager instance = new AliSellerPlugInManager();

        private AliSellerPlugInManagerInstance() {
        }
    }

    private static final String PLUGIN_TABLE_FILE = "plugins.all";
    private static final String PLUGIN_STATUS_FILE	 			= "plugin.prefs";
    private static final String PLUGIN_STATUS_SYNC_TIME_KEY 	= "plugin_sync_time";

    private Map<String, PlugInModel> pluginMap = Collections.synchronizedMap(new LinkedHashMap<String, PlugInModel>());

    private AliSellerPlugInManager(){

    }

    private ArrayList<String> installedPluginIds = new ArrayList<String>();

    private static final String PLUGIN_INSTALLED_SYNC_TIME_KEY = "plugin_installed_sync_time";

    private volatile boolean needSetupPluginsForNewUser;

    private volatile Vector<String> recommendPluginIds = new Vector<String>();

    private static LocalAccessor getMLocalAccessor() {
    	return LocalAccessor.getInstance(PLUGIN_STATUS_FILE);
    }

    /**
     * The account id suffix gives each account its own sync time entry.
     */
    private static String getUserKey(String key) {
    	return key + Global.getAccountId();
    }

    public static AliSellerPlugInManager getInstance(){
        return AliSellerPlugInManagerInstance.instance;
    }

    /**
     * Clears only the plugin map; installedPluginIds keeps its entries until the next setPlugins.
     */
    public static void reset(){
        AliSellerPlugInManagerInstance.instance.pluginMap.clear();
    }

    void setPlugins(final ArrayList<PlugInModel> _plugins){
    	// Map and installed id list are rebuilt under the map's own lock, which get on the
    	// synchronized map also waits on. A repeated id keeps its first position in the map but
    	// takes the later model.
    	synchronized (pluginMap) {
    		pluginMap.clear();
            installedPluginIds.clear();
    		for (PlugInModel pm : _plugins) {
    			pluginMap.put(pm.getId(), pm);
                if(pm.isInstalled()) {
                    installedPluginIds.add(pm.getId());
                }
    		}
		}
    }

    /**
     * 重置状态
     */
    public void restPluginTableSyncStatus() {
    	// Sets only the current account's stored sync time to "0".
    	getMLocalAccessor().saveString(getUserKey(PLUGIN_STATUS_SYNC_TIME_KEY), "0");
    }

    /**
     * 读取所有缓存插件
     * @param context
     */
    public void loadAllPlugins(final Context context) {
        reset();
        File file = new File(context.getFilesDir(), PLUGIN_TABLE_FILE);
        Object obj = AliIoUtil.file2Object(file);

        // The cached file must be a Vector whose first element is the plugin list; any other shape
        // or a failed cast leaves the map empty after reset.
        if(obj instanceof Vector<?>){
            Vector<?> vector = (Vector<?>) obj;
            try {
                ArrayList<PlugInModel> plugins = new ArrayList<PlugInModel>((Vector<PlugInModel>)vector.get(0));

                setPlugins(plugins);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Set after a log-in or a registration: the plug-ins of the new user are yet to be set up.
     */
    public void setNeedSetupPluginsForNewUser(boolean needSetup) {
        needSetupPluginsForNewUser = needSetup;
    }

    /** A copy of the plug-in table, in its order; changes to it reach the table through setPlugins. */
    public ArrayList<PlugInModel> getAllPlugIns() {
        synchronized (pluginMap) {
            return new ArrayList<PlugInModel>(pluginMap.values());
        }
    }

    /** The installed plug-ins, in table order. */
    public ArrayList<PlugInModel> getInstalledPlugin() {
        ArrayList<PlugInModel> installed = new ArrayList<PlugInModel>();
        synchronized (pluginMap) {
            for (PlugInModel model : pluginMap.values()) {
                if (model.isInstalled()) {
                    installed.add(model);
                }
            }
        }
        return installed;
    }

    /** A copy of the ids of the installed plug-ins. */
    public ArrayList<String> getInstalledPlugInIds() {
        synchronized (pluginMap) {
            return new ArrayList<String>(installedPluginIds);
        }
    }

    /** Marks the plug-in table of the current account as synced now. */
    public void updatePluginTableSyncStatus() {
        getMLocalAccessor().saveString(getUserKey(PLUGIN_STATUS_SYNC_TIME_KEY), String.valueOf(System.currentTimeMillis()));
    }

    /**
     * The version of the local plug-in table that an update check sends: the time of its last
     * sync, "0" when it never synced or was reset.
     */
    public String getPluginTableVersion() {
        String version = getMLocalAccessor().getSavedString(getUserKey(PLUGIN_STATUS_SYNC_TIME_KEY));
        return StringUtil.isBlank(version) ? "0" : version;
    }

    /** The ids of the plug-ins that the server recommends; replaces the earlier list. */
    public void setRecommendPlugin(Vector<String> pluginIds) {
        recommendPluginIds = pluginIds == null ? new Vector<String>() : new Vector<String>(pluginIds);
    }

    /** Whether the server recommended any plug-in. */
    public boolean hasRecommendPlugin() {
        return !recommendPluginIds.isEmpty();
    }

    /** Puts the known plug-ins among the recommended ones into out (emptied first), in the server's order. */
    public void fetchRecommendPlugin(Vector<PlugInModel> out) {
        out.clear();
        for (String id : new ArrayList<String>(recommendPluginIds)) {
            PlugInModel model = getPlugin(id);
            if (model != null) {
                out.add(model);
            }
        }
    }

    /** Installs the plug-in pluginId on the server for the activity; callback hears how it ended. */
    public void installPlugIn(Activity activity, String pluginId, final Callback callback) {
        PlatformProxy proxy = new PlatformProxy(activity, new RequestProxy.RequestCallback() {
            @Override
            public void onRequestOver(int errorCode) {
                if (callback == null) {
                    return;
                }
                if (errorCode == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(errorCode);
                }
            }
        });
        proxy.installPlugin(pluginId);
    }

    /** Drops the plug-ins of site (an account type that was unbound) from the table. */
    public void unbindSite(int site) {
        String siteValue = String.valueOf(site);
        synchronized (pluginMap) {
            Iterator<Map.Entry<String, PlugInModel>> it = pluginMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, PlugInModel> entry = it.next();
                if (siteValue.equals(entry.getValue().getSite())) {
                    it.remove();
                    installedPluginIds.remove(entry.getKey());
                }
            }
        }
    }

    public void installPluginSuccess(String pluginId) {
        synchronized (pluginMap) {
            PlugInModel model = pluginMap.get(pluginId);
            if (model != null) {
                model.setInstalled(true);
            }
            if (pluginId != null && !installedPluginIds.contains(pluginId)) {
                installedPluginIds.add(pluginId);
            }
        }
    }

    public void uninstallPluginSuccess(String pluginId) {
        synchronized (pluginMap) {
            PlugInModel model = pluginMap.get(pluginId);
            if (model != null) {
                model.setInstalled(false);
            }
            installedPluginIds.remove(pluginId);
        }
    }

    /** Marks the installed plug-ins of the current account as synced with the cloud now. */
    public void syncInstalledPluginSuccess() {
        getMLocalAccessor().saveString(getUserKey(PLUGIN_INSTALLED_SYNC_TIME_KEY), String.valueOf(System.currentTimeMillis()));
    }

    /** Writes the plug-in table to the cache file that loadAllPlugins reads. */
    public void storeAllPlugins() {
        Context context = SourcingBase.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }
        Vector<Object> table = new Vector<Object>();
        table.add(new Vector<PlugInModel>(getAllPlugIns()));
        AliIoUtil.object2File(new File(context.getFilesDir(), PLUGIN_TABLE_FILE), table);
    }

    /**
     * Drops the plug-ins that this client can't run: those not available and those that need a
     * newer client version.
     */
    public void cleanUnsupportPlugin() {
        synchronized (pluginMap) {
            Iterator<Map.Entry<String, PlugInModel>> it = pluginMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, PlugInModel> entry = it.next();
                PlugInModel model = entry.getValue();
                if (!model.isAvaliable() || model.getRequiredClientVersion() > BuildConfig.VERSION_CODE) {
                    it.remove();
                    installedPluginIds.remove(entry.getKey());
                }
            }
        }
    }

    /** Whether the plug-in id is known and installed. */
    public boolean isPluginInstalled(String id) {
        PlugInModel model = getPlugin(id);
        return model != null && model.isInstalled();
    }

    @Override
    public PlugInModel getPlugin(String id) {
        // A blank id returns null without a lookup.
        if (StringUtil.isBlank(id)) {
			return null;
		}
        return pluginMap.get(id);
    }
}
