/*
 * Runs a stored "category" protocol through ProtocolUris and checks what CategoryDefault does with
 * it. The first test inserts a ProtocolTree row for user 4310 so the category is known, executes
 * the protocol, and waits for the default-plugin page carrying that tree and user; the row is
 * deleted in finally. The second test leaves the category unknown and waits for a failure message
 * made of the resource string followed by the category code.
 */
package com.alibaba.icbu.alisupplier.coreplugin.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.biz.protocol.processor.ProtocolUris;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.alibaba.icbu.alisupplier.coreplugin.entity.ProtocolTree;
import com.alibaba.icbu.alisupplier.db.DBManager;

/** A protocol of type "category" (served by CategoryDefault, joined by ProtocolRegister) opens the choice of plugin for its category, or fails for an unknown one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CategoryDefaultTest {

    private static final long USER = 4310L;

    /**
     * Each test runs inside this rule, and the store, execute and await helpers below are used
     * within it.
     */
    @Rule
    public final TestRule protocols = ProtocolUris.protocols();

    @Test
    public void opensTheChoiceOfPluginForTheCategory() throws Exception {
        ProtocolTree tree = new ProtocolTree();
        tree.setUserId(USER);
        tree.setCode("cat_goods");
        tree.setName("Goods");
        // The tree row makes "cat_goods" a known category for this user; without it the run would
        // take the failure path of the second test.
        DBManager.getDBProvider().insert(tree);
        try {
            ProtocolUris.store("editGoods", "cat_goods", "category", "[]", null);
            ProtocolUris.execute("editGoods", "{\"id\":\"5\"}", Robolectric.buildActivity(android.app.Activity.class).setup().get(), USER);
            // The page is awaited by name rather than read at once, so the test holds whether the
            // protocol starts it synchronously or later.
            Intent sent = ProtocolUris.awaitStartedPage("set_def_plugin");
            assertNotNull(sent);
            assertEquals("cat_goods", ((ProtocolTree) sent.getSerializableExtra("protocol_tree")).getCode());
            assertEquals(USER, sent.getLongExtra("key_user_id", 0));
        } finally {
            // Deletes by user id so that no tree row is left in the shared database.
            DBManager.getDBProvider().delete(ProtocolTree.class, "USER_ID = ?", new String[]{String.valueOf(USER)});
        }
    }

    @Test
    public void anUnknownCategoryFailsWithItsReason() throws Exception {
        ProtocolUris.store("editTrades", "cat_none", "category", "[]", null);
        ProtocolUris.execute("editTrades", "{}", Robolectric.buildActivity(android.app.Activity.class).setup().get(), USER);
        // The expected reason is the string resource with the code appended, so "cat_none" ends
        // the message.
        String reason = RuntimeEnvironment.getApplication().getString(R.string.category_default_operation_failed_and_suitable_plugins_not) + "cat_none";
        assertEquals(reason, ProtocolUris.awaitFailure(reason));
    }
}
