/*
 * Extends a PROTOCOL_TREE row with parsed plugin data: the inherited PLUGIN_IDS string is parsed
 * lazily as a JSON array of ints into one cached array shared by the lookup methods. A list of
 * MultiPlugin objects and a default MultiPlugin are held in memory alongside the row.
 */
package com.alibaba.icbu.alisupplier.coreplugin.entity;

import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ProtocolTree extends ProtocolTreeEntity {

    /**
     * Separate from the inherited Integer defaultPlugin; it is reached only through
     * getDefaultMultiPlugin and setDefaultMultiPlugin.
     */
    private MultiPlugin defaultPlugin;

    private List<MultiPlugin> pluginList = new ArrayList<MultiPlugin>();

    public boolean isSpecialProtocol () {
        return StringUtils.equals(getCode(), "shangpinguanli") || StringUtils.equals(getCode(), "jiaoyiguanli");
    }

    private int[] pluginIdArray;

    /**
     * For "[3,7]" this yields {3, 7}; if parsing throws, the exception is swallowed, and a
     * still-null array makes the next lookup parse again.
     */
    public void parserPluginIds() {
        try {
            JSONArray jsonArray = new JSONArray(getPluginIds());
            pluginIdArray = new int[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                pluginIdArray[i] = jsonArray.getInt(i);
            }
        } catch (Exception e) {
            // 解析失败时忽略
        }
    }

    public boolean containsPlugin(int pluginId) {
        if (pluginIdArray == null) {
            parserPluginIds();
        }
        return contain(pluginIdArray, pluginId);
    }

    private boolean contain(int[] list, int id) {
        if (list != null) {
            for (int item : list) {
                if (item == id) return true;
            }
        }
        return false;
    }

    /**
     * Same as containsPlugin except it returns false for the inherited default plugin id, which is
     * unboxed here and so must be set. With default 3 and ids [3,7], 3 gives false and 7 gives
     * true.
     */
    public boolean filtPlugin(int pluginId) {
        if (pluginId == getDefaultPlugin()) return false;
        if (pluginIdArray == null) {
            parserPluginIds();
        }
        return contain(pluginIdArray, pluginId);
    }

    /**
     * Returns the cached array itself, or null when PLUGIN_IDS could not be parsed.
     */
    public int[] getPluginIdArray() {
        if (pluginIdArray == null) {
            parserPluginIds();
        }
        return pluginIdArray;
    }


    public void addPlugin(MultiPlugin plugin) {
        pluginList.add(plugin);
    }

    /**
     * The live list, starting empty; addPlugin appends without checking for duplicates.
     */
    public List<MultiPlugin> getPluginList() {
        return pluginList;
    }

    public MultiPlugin getDefaultMultiPlugin() {
        return defaultPlugin;
    }

    public void setDefaultMultiPlugin(MultiPlugin multiPlugin) {
        this.defaultPlugin = multiPlugin;
    }


}
