/*
 * Keeps one process-wide registry of setting modules. Registering replaces an equal entry, while
 * unregistering only adds the path to a comma-joined filter string and leaves the list unchanged.
 * getSettingModulesByIndex picks the modules whose index shares a bit with the requested mask and
 * whose path the filter does not match, then sorts them by index. clear resets both the list and
 * the filter.
 */
package com.taobao.daldafen.module.settings.api;

import com.alibaba.icbu.alisupplier.api.mine.SettingModule;
import com.alibaba.icbu.alisupplier.bizbase.base.BaseManager;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SettingModuleManager extends BaseManager {
    private static final String sTAG = "moduleSettings";

    /**
     * Returned as-is by getSettingModules, so callers see and can change this same list.
     */
    private List<SettingModule> settingModules = new ArrayList<SettingModule>();

    /**
     * Unregistered paths are prepended with a trailing comma, for example "mine.about," after one
     * unRegisterItem call on an empty filter.
     */
    private String filterString = "";

    /**
     * The instance is built when the holder class is first loaded by getInstance.
     */
    public static class SingleHolder {
        static SettingModuleManager instance = new SettingModuleManager();

        private SingleHolder() {
        }
    }

    private SettingModuleManager() {

    }
    public void clear() {
        settingModules.clear();
        filterString = "";
    }
    public static SettingModuleManager getInstance() {
        return SingleHolder.instance;
    }

    public List<SettingModule> getSettingModules() {
        return settingModules;
    }

    private void cacheSettingModules(List<SettingModule> items) {
    }

    public List<SettingModule> getSettingModulesByIndex(int index) {
        List<SettingModule> list = new ArrayList<SettingModule>();
        if (settingModules.size() < 1) {
            return list;
        }
        for (SettingModule module : settingModules) {

            if (module == null) {
                continue;
            }

            int itemIndex = module.getIndex();
            String path = module.getPath();
            // Bitmask match: index 17 with mask 1 gives 17 & 1 = 1, so it is kept, while index 32
            // with mask 1 gives 0, so it is dropped. A path found in the filter by
            // StringUtils.contains is left out.
            if ((itemIndex & index) > 0 && !StringUtils.contains(filterString,path)) {
                list.add(module);
            }
        }
        if (list.size() > 0) {
            // Ascending by index, so 17, 32, 33 and 34 come out in that order.
            Collections.sort(list, new SettingModuleComparator());
        }
        return list;
    }


    public void refresh() {
        MsgBus.postMsg(new RefreshSettingEvent());
    }
    public void registerSettingItem(SettingModule module) {

        // module must be non-null, since getPath is called before anything else.
        LogUtil.d(sTAG, module.getPath());
        // contains and remove rely on SettingModule equality. Re-registering an equal module moves
        // it to the end of the list, and its path stays filtered until clear.
        if (settingModules.contains(module)) {
            settingModules.remove(module);
        }
        settingModules.add(module);
    }

    public void unRegisterItem(String path) {
        filterString = path + "," + filterString;
    }

    public static class RefreshSettingEvent extends MsgRoot {
    }

    public static class SettingModuleComparator implements Comparator<SettingModule> {

        private SettingModuleComparator() {
        }

        @Override
        public int compare(SettingModule o1, SettingModule o2) {
            // A null entry compares as equal to anything, so it does not reorder the others.
            if (o1 == null || o2 == null) {
                return 0;
            } else {
                return o1.getIndex() - o2.getIndex();
            }
        }
    }
}
