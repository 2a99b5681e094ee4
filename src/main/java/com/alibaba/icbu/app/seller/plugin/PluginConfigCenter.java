/*
 * Lazily created singleton that holds fixed plug-in settings and builds the default message
 * plug-in. The private constructor fills a main group with the rfq and inquiry ids and puts the
 * information id into the set of plug-ins with messages. No shown code changes either collection
 * afterwards. Holder creates the one instance on the first getInstance call.
 */
package com.alibaba.icbu.app.seller.plugin;

import com.ali.crm.plugin.PlugInModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PluginConfigCenter {
    private final HashSet<String> pluginsWithMsg = new HashSet<String>();
    /**
     * Filled once in the constructor and only read afterwards.
     */
    private final PluginGroup mainGroup = new DefaultPluginGroup();

    public static final String PLUGIN_TYPE_RFQ = "rfq";
    public static final String PLUGIN_TYPE_INQUIRY = "inquiry";
    public static final String PLUGIN_TYPE_INFORMATION = "information";
    private static final String DEFAULT_MSG_PLUGIN = "default_msg_plugin";

    public interface PluginGroup {
        void addPlugin(String id);
        boolean contains(String id);
    }

    static class DefaultPluginGroup implements PluginGroup {
        private String groupId;
        private final List<String> plugins = new ArrayList<String>();

        private DefaultPluginGroup() {
        }

        @Override
        public void addPlugin(String id) {
            // Null ids are skipped, so contains never meets a null entry.
            if(id != null) {
                plugins.add(id);
            }
        }

        @Override
        public boolean contains(String id) {
            // Linear scan; a null id never matches, because only non-null ids are stored.
            for(String str : plugins) {
                if(str.equals(id)) {
                    return true;
                }
            }

            return false;
        }
    }

    static class Holder {
        private static PluginConfigCenter sInstance = new PluginConfigCenter();

        private Holder() {
        }
    }

    public static PluginConfigCenter getInstance() {
        return Holder.sInstance;
    }

    private PluginConfigCenter() {
        mainGroup.addPlugin(PLUGIN_TYPE_RFQ);
        mainGroup.addPlugin(PLUGIN_TYPE_INQUIRY);

        pluginsWithMsg.add(PLUGIN_TYPE_INFORMATION);
    }

    /**
     * The web plug-in that opens a message's own page when a launch names no plug-in: of the
     * account of site, logging in through the trust log-in when autoLogin (the page wants it).
     */
    public PlugInModel getDefaultMsgPlugin(int site, boolean autoLogin) {
        // A new model is built on each call, always with the id DEFAULT_MSG_PLUGIN and the type
        // HTTP.
        PlugInModel plugin = new PlugInModel();
        plugin.setId(DEFAULT_MSG_PLUGIN);
        plugin.setType(PlugInModel.PluginType.HTTP);
        plugin.setSite(String.valueOf(site));
        // autoLogin true gives the auto-login type "2"; false gives "0".
        plugin.setAutologinType(autoLogin ? "2" : "0");
        return plugin;
    }
}
