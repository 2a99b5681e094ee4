/*
 * Sends a plugin uri through UniformUriExecutor and checks that it ends on the page for choosing a
 * default plugin. The test first stores a Plugin and a ProtocolTree row for one user. It then
 * stores an "openPlugin" protocol, runs the bundle manager's lazy init and forgets earlier starts,
 * so the only start seen is the executor's. The finally block deletes both kinds of row by
 * USER_ID, so whatever the test leaves in the database is removed even when an assertion fails.
 */
package com.alibaba.icbu.alisupplier.coreplugin.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.ProtocolTree;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.biz.protocol.processor.ProtocolUris;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The plugin uri executor (joined by ProtocolRegister): a plugin uri to use a plugin of a category runs the "openPlugin" protocol for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PluginUriExecutorTest {

    /**
     * A single user id ties together the stored rows, the executor call and the expected
     * key_user_id extra.
     */
    private static final long USER = 4350L;

    @Rule
    public final TestRule protocols = ProtocolUris.protocols();

    @Test
    public void usingAPluginOfACategoryWithoutAChosenPluginOpensTheChoiceOfPlugin() throws Exception {
        // The plugin's app key ak-9911 is the value the uri's appkey parameter names.
        Plugin plugin = new Plugin();
        plugin.setUserId(USER);
        plugin.setPluginId(9911);
        plugin.setAppKey("ak-9911");
        DBManager.getDBProvider().insert(plugin);
        // The category code cat_use matches the uri's plugin_category. No plugin is chosen for it,
        // which is the case that leads to the choice page.
        ProtocolTree tree = new ProtocolTree();
        tree.setUserId(USER);
        tree.setCode("cat_use");
        tree.setName("Use");
        DBManager.getDBProvider().insert(tree);
        try {
            // Stores the openPlugin protocol with type module and an empty JSON array of
            // parameters, before lazy init runs.
            ProtocolUris.store("openPlugin", "module", "[]");
            CoreApiImpl.getInstance().getBundleMngrImpl().dispatchLazyInit(1, null);
            // Drops starts caused by init, so awaitStartedPage sees only what the executor starts.
            ProtocolUris.dropEarlierStarts();
            UniformUriExecutor.create().execute(Uri.parse("tbsellerplatform://?plugin_category=cat_use&appkey=ak-9911&operation=use"),
                    UniformCallerOrigin.QN, USER, null);
            // set_def_plugin is the page name under which the choice page is started.
            Intent sent = ProtocolUris.awaitStartedPage("set_def_plugin");
            assertNotNull(sent);
            // The category is handed over as the serialized ProtocolTree, so its code must come
            // back as cat_use.
            assertEquals("cat_use", ((ProtocolTree) sent.getSerializableExtra("protocol_tree")).getCode());
            // A default of 0 fails the assertion if the page is started without the user id.
            assertEquals(USER, sent.getLongExtra("key_user_id", 0));
        } finally {
            DBManager.getDBProvider().delete(Plugin.class, "USER_ID = ?", new String[]{String.valueOf(USER)});
            DBManager.getDBProvider().delete(ProtocolTree.class, "USER_ID = ?", new String[]{String.valueOf(USER)});
        }
    }
}
