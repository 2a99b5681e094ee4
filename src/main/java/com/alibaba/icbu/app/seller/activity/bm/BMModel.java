/*
 * Keeps the business-management plugin lists that the fragment shows in its grids. The main and
 * tool lists are saved as serialized Vectors in two fixed files under the app's files directory.
 * They are read back as fresh ArrayLists, so the caller gets an empty list whenever the stored
 * data is missing or is not a Vector. The system list is never stored: it is rebuilt on every call
 * from drawables and strings. The static clear() removes both files without needing a model
 * instance.
 */
package com.alibaba.icbu.app.seller.activity.bm;

import android.content.res.Resources;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.sdk.pojo.BMPluginBean;
import com.alibaba.icbu.app.util.AliIoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BMModel implements IBMModel {
    /**
     * Both names are relative to the app's files directory, and each list has its own file.
     * clear() deletes both.
     */
    private final static String FILE_PLUGINS_MAIN = "plugin.main";
    private final static String FILE_PLUGINS_TOOL = "plugin.tool";

    @Override
    public List<BMPluginBean> loadlocalMainPlugins() {
        return loadPlugins(FILE_PLUGINS_MAIN);
    }

    @Override
    public List<BMPluginBean> loadLocalToolPlugins() {
        return loadPlugins(FILE_PLUGINS_TOOL);
    }

    @Override
    public List<BMPluginBean> loadLocalSysPlugins() {
        // Always exactly five entries in this fixed order. Titles are read from resources on each
        // call, so they follow the app language in effect at that moment.
        List<BMPluginBean> sysPlugins = new ArrayList<BMPluginBean>();

        Resources res = SourcingBase.getInstance().getApplicationContext().getResources();
        sysPlugins.add(comSysPlugin(R.drawable.icon_bm_alarm_set, res.getString(R.string.alarm_set), "enalibaba://alarmSet", "alarmSet"));
        sysPlugins.add(comSysPlugin(R.drawable.icon_bm_lang_switch, res.getString(R.string.my_switchlanguage), "enalibaba://language", "language"));
        sysPlugins.add(comSysPlugin(R.drawable.icon_bm_feedback, res.getString(R.string.comment_title), "enalibaba://feedback", "feedback"));
        sysPlugins.add(comSysPlugin(R.drawable.icon_bm_about_us, res.getString(R.string.about_us), "enalibaba://aboutus", "aboutus"));
        sysPlugins.add(comSysPlugin(R.drawable.ic_bm_switch_account, res.getString(R.string.multiple_account_title), "enalibaba://accountSwitch", "accountSwitch"));
        return sysPlugins;
    }

    /**
     * Unlike stored plugins, these carry a drawable resource id instead of an icon URL. The
     * fragment's local adapter shows them with setImageResource.
     */
    private BMPluginBean comSysPlugin(int iconId, String title, String url, String pluginId) {
        BMPluginBean obj = new BMPluginBean();
        obj.setSite("4");//系统插件的BM的站点类型，取值4
        obj.setIconId(iconId);
        obj.setTitle(title);
        obj.setPluginId(pluginId);
        obj.setHomePageUrl(url);
        obj.setSupported(true);
        return obj;
    }

    @Override
    public void setMainPlugins(List<BMPluginBean> plugins) {
        storePlugins(plugins, FILE_PLUGINS_MAIN);
    }

    @Override
    public void setToolPlugins(List<BMPluginBean> plugins) {
        storePlugins(plugins, FILE_PLUGINS_TOOL);
    }

    /**
     * The list is copied into a new Vector because loadPlugins accepts only Vector contents. A
     * null list throws NullPointerException in the Vector constructor.
     */
    private void storePlugins(List<BMPluginBean> plugins, String file) {
        AliIoUtil.object2File(
                new File(AppContext.getInstance().getContext().getFilesDir(), file),
                new Vector<BMPluginBean>(plugins));
    }

    /**
     * After this runs, loadlocalMainPlugins and loadLocalToolPlugins return empty lists until new
     * lists are stored.
     */
    public static void clear(){
        deleteStore(FILE_PLUGINS_MAIN);
        deleteStore(FILE_PLUGINS_TOOL);
    }
    private static void deleteStore(String fileName){
        File file = new File(AppContext.getInstance().getContext().getFilesDir(), fileName);
        if(file.exists()){
            file.delete();
        }
    }
    /**
     * Never returns null. Whenever file2Object yields anything but a Vector, including null, the
     * result is an empty ArrayList. Element types are not checked by the cast.
     */
    private List<BMPluginBean> loadPlugins(String name) {
        List<BMPluginBean> plugins = new ArrayList<BMPluginBean>();
        Object o = AliIoUtil.file2Object(new File(AppContext.getInstance().getContext().getFilesDir(), name));
        if (o instanceof Vector) {
            return new ArrayList<BMPluginBean>((Vector<BMPluginBean>) o);
        }
        return plugins;
    }
}
