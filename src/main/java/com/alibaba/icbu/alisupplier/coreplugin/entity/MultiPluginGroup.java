/*
 * Groups MultiPlugin entries for display, either as one plugin or as a folder. Every add or remove
 * recomputes isFolder from the list size and the first plugin's user folder name. setName and
 * getName then write and read those per-plugin folder names. containsPlugin and getFolderIndex
 * compare sort indexes with the low 8 bits dropped. They and the non-folder branch of getName read
 * the first plugin, so they need a non-empty group.
 */
package com.alibaba.icbu.alisupplier.coreplugin.entity;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里是把MULTI_PLUGINS 里边的多个 pluginId 作为文件夹放在一起；
 * 定义一个组，该组除了自身的功能外，如果是文件夹，则需要维护多个 pluginId...
 *
 */
public class MultiPluginGroup {

    /**
     * 该组内的插件是否显示为文件夹
     */
    private boolean isFolder = false;
    /**
     * 这是一个组，该组包含的多个插件，多个如何表现为文件夹，通过{@link #isFolder}
     */
    private List<MultiPlugin> plugins = new ArrayList<MultiPlugin>();

    /**
     * 把单个插件补充给此组
     *
     * @param plugin The plugin to add.
     */
    public void addPlugin(MultiPlugin plugin) {
        plugins.add(plugin);
        refresh();
    }

    /**
     * 把这些插件补充给此组
     *
     * @param plugins The plugins to add.
     */
    public void addPlugins(List<MultiPlugin> plugins) {
        this.plugins.addAll(plugins);
        refresh();
    }

    /**
     * 从这里组删除插件
     *
     * @param plugin The plugin to remove.
     */
    public void removePlugin(MultiPlugin plugin) {
        plugins.remove(plugin);
        refresh();
    }

    /**
     * 如果这个组是文件夹，
     * 拥有描述信息
     */
    private MultiPluginsGroupDes multiPluginsGroupDes;

    public void setMultiPluginsGroupDes(MultiPluginsGroupDes multiPluginsGroupDes) {
        this.multiPluginsGroupDes = multiPluginsGroupDes;
    }

    public MultiPluginsGroupDes getMultiPluginsGroupDes() {
        return this.multiPluginsGroupDes;
    }

    private void refresh() {
        // A group is a folder when it holds two or more plugins, or exactly one plugin with a
        // non-empty user folder name; an empty group is never a folder.
        isFolder = plugins.size() > 1
                || (!plugins.isEmpty() && StringUtils.isNotEmpty(plugins.get(0).getUserFolder()));
    }

    public boolean isFolder() {
        return isFolder;
    }

    /**
     * 是单类型，即这个组中只包含一个元素，并且：无自定义文件夹名字
     */
    public boolean isSingleTYpe() {
        // This is not simply the opposite of isFolder, because an empty group is neither a single
        // type nor a folder.
        if (null != plugins && plugins.size() == 1 && StringUtils.isEmpty(plugins.get(0).getUserFolder())) {
            return true;
        }
        return false;
    }

    /**
     * 设置该组别名(如果是多类型，文件夹，设置用户文件名)
     */
    public void setName(String name) {
        // Does nothing for a non-folder group. isFolder is not recomputed after the names change;
        // only the next add or remove updates it.
        if (isFolder) {
            for (MultiPlugin plugin : plugins) {
                plugin.setUserFolder(name);
            }
        }
    }

    /**
     * 获得组名
     */
    public String getName() {
        String name;
        if (isFolder) {
            // Starts from the localized default folder label and takes the first non-blank user
            // folder name in list order, so blank names on earlier plugins are skipped.
            name = AppContext.getInstance().getContext().getString(R.string.constants_folder);
            for (MultiPlugin plugin : plugins) {
                String folderName = plugin.getUserFolder();
                // category name found.
                if(StringUtils.isNotBlank(folderName)){
                    name = folderName;
                    break;
                }
            }
        } else {
            name = plugins.get(0).getName();
        }
        return name;
    }

    public List<MultiPlugin> getPlugins() {
        return plugins;
    }

    /**
     * 该组合内是否存在这个plug，通过id来判断
     *
     * @param plugin The plug of to judge.
     * @return True if plugin is in group, otherwise false.
     */
    public boolean containsPlugin(MultiPlugin plugin) {

        if (isFolder) {
            // 忽略低8位后比较排序值
            return (plugins.get(0).getSortIndex() >> 8) == (plugin.getSortIndex() >> 8);
        } else {
            // A non-folder group matches only a plugin with an equal plugin id.
            return plugins.get(0).getPluginId().equals(plugin.getPluginId());
        }
    }

    /**
     * 取排序值清除低8位后的部分，可相应的存取该group
     */
    public int getFolderIndex() {
        // For example, 0x1234 becomes 0x1200, the same value for every sort index that
        // containsPlugin treats as part of this folder.
        return plugins.get(0).getSortIndex() & 0xffffff00;
    }
}
