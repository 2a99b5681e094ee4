/*
 * Each test stores a protocol under a name through the ProtocolUris helpers, with a JUnit rule
 * from the same helper wrapped around it. It then asks for the embedded fragment of that protocol
 * for a user id and reads the fragment's extra. The appkey and category cases first insert the
 * database rows the lookup resolves against. Those rows are deleted by user id in finally, so they
 * do not reach later tests even when an assertion fails.
 */
package com.taobao.daldafen.biz.uniformuri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;


import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.biz.protocol.processor.ProtocolUris;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.protocol.ProtocolEmbedFragment;

/** The embedded pages that ProtocolRegister joins by protocol type: a module "openWebsite" embeds its url, an "appkey" protocol its plugin, a "category" protocol its default plugin. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ModuleFragmentProcessorTest {

    /**
     * JUnit applies this rule around each test method, and the store and fragment calls below go
     * through the same helper class.
     */
    @Rule
    public final TestRule protocols = ProtocolUris.protocols();

    @Test
    public void aModuleWebsiteProtocolEmbedsItsUrl() throws Exception {
        // A module protocol takes its target from the params. The url in the JSON passed to
        // fragment is expected back unchanged as the extra.
        ProtocolUris.store("openWebsite", "module", "[]");
        ProtocolEmbedFragment embedded = ProtocolUris.fragment("openWebsite", "{\"url\":\"https://x.test/tab\"}", 4340L);
        assertNotNull(embedded);
        assertEquals("https://x.test/tab", embedded.extra);
    }

    @Test
    public void anAppkeyProtocolEmbedsThePluginOfItsAppkey() throws Exception {
        // Worked case: the plugin row has user 4341 and app key ak-8801. The protocol below names
        // ak-8801 and the fragment is asked for user 4341, so the lookup lands on plugin id 8801,
        // seen as the string "8801" in the extra.
        Plugin plugin = new Plugin();
        plugin.setUserId(4341L);
        plugin.setPluginId(8801);
        plugin.setAppKey("ak-8801");
        plugin.setDevType(0);
        plugin.setCallbackUrl("https://x.test/plugin");
        DBManager.getDBProvider().insert(plugin);
        try {
            ProtocolUris.store("pluginTab", "ak-8801", "appkey", "[]", null);
            ProtocolEmbedFragment embedded = ProtocolUris.fragment("pluginTab", "{}", 4341L);
            assertNotNull(embedded);
                assertEquals("8801", embedded.extra);
        } finally {
            // Deletes by user id, so the row goes even if an assertion above threw.
            DBManager.getDBProvider().delete(Plugin.class, "USER_ID = ?", new String[]{"4341"});
        }
    }

    @Test
    public void aCategoryProtocolEmbedsTheDefaultPluginOfItsCategory() throws Exception {
        // Category chain: protocol value cat_tab leads to the tree row with code cat_tab for user
        // 4342. Its default plugin is 8802, and that plugin row shares the user, so the extra
        // should read "8802".
        com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin plugin = new com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin();
        plugin.setUserId(4342L);
        plugin.setPluginId(8802);
        plugin.setAppKey("ak-8802");
        plugin.setDevType(0);
        plugin.setCallbackUrl("https://x.test/category-plugin");
        DBManager.getDBProvider().insert(plugin);
        com.alibaba.icbu.alisupplier.coreplugin.entity.ProtocolTree tree = new com.alibaba.icbu.alisupplier.coreplugin.entity.ProtocolTree();
        tree.setUserId(4342L);
        tree.setCode("cat_tab");
        tree.setName("Tab");
        tree.setDefaultPlugin(8802);
        DBManager.getDBProvider().insert(tree);
        try {
            ProtocolUris.store("categoryTab", "cat_tab", "category", "[]", null);
            ProtocolEmbedFragment embedded = ProtocolUris.fragment("categoryTab", "{}", 4342L);
            assertNotNull(embedded);
            assertEquals("8802", embedded.extra);
        } finally {
            DBManager.getDBProvider().delete(Plugin.class, "USER_ID = ?", new String[]{"4342"});
            DBManager.getDBProvider().delete(com.alibaba.icbu.alisupplier.coreplugin.entity.ProtocolTree.class, "USER_ID = ?", new String[]{"4342"});
        }
    }
}
