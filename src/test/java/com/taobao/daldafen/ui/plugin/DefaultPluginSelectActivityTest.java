/*
 * Checks the default plugin picker in two starts: through its static start with a ProtocolTree,
 * and with a bare intent that carries no tree. In the first, an empty DefaultPluginEvent posted on
 * MsgBus stands for a lookup that found no plugin. After the main looper is idled, the page must
 * show the no-result title, the content naming the tree and the button row, and cancel must finish
 * it. In the second, the page finishes during setup.
 */
package com.taobao.daldafen.ui.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.coreplugin.entity.ProtocolTree;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.controller.plugin.DefaultPluginSelectController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The default plugin picker, opened by start for a protocol tree: with no plugin for it, it names the tree and offers cancel and buy; without a tree it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DefaultPluginSelectActivityTest {

    @Test
    public void withNoPluginForTheTreeItNamesItAndCancelCloses() {
        ProtocolTree tree = new ProtocolTree();
        // Tree id 17 and user id 3300 travel in the intent, and the name is what the no-result
        // content text is formatted with.
        tree.setProtocolTreeId(17);
        tree.setUserId(3300L);
        tree.setName("Print waybill");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultPluginSelectActivity.start(caller, tree);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        DefaultPluginSelectActivity page = Robolectric.buildActivity(DefaultPluginSelectActivity.class, intent).setup().get();

        // The event has no plugins set, which is the no-result case checked below.
        MsgBus.postMsg(new DefaultPluginSelectController.DefaultPluginEvent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.default_plugin_setting_title_no_result),
                ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The expected text is the same format string filled with the tree's name. A change to the
        // resource wording therefore keeps this passing as long as the name is inserted.
        assertEquals(page.getString(R.string.default_plugin_setting_content_no_result, "Print waybill"),
                ((TextView) page.findViewById(R.id.text_no_result_content)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_layout).getVisibility());

        page.findViewById(R.id.btn_cancel).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutATreeItCloses() {
        // The intent has no extras at all, and setup itself must end with the page finishing.
        Intent bare = new Intent(RuntimeEnvironment.getApplication(), DefaultPluginSelectActivity.class);
        assertTrue(Robolectric.buildActivity(DefaultPluginSelectActivity.class, bare).setup().get().isFinishing());
    }
}
