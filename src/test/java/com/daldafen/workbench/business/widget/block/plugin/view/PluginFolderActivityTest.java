/*
 * Opens the plugin folder page through its own startActivity helper, called from a plain caller
 * activity, with two plugins filed under the folder "Trade". Robolectric only records the intent
 * on the caller, so the page is built from that recorded intent and gets exactly the extras the
 * helper wrote. The test first checks the folder name label and the number of grid cells that
 * carry a plugin. It then walks through the rename flow with a blank entry and expects the old
 * name to survive.
 */
package com.daldafen.workbench.business.widget.block.plugin.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A workbench plugin folder, opened by startActivity with its name and plugins: it shows both, and the name opens for editing; a blank entry keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PluginFolderActivityTest {

    @Test
    public void showsTheFolderAndItsPluginsAndKeepsTheNameOnABlankEdit() {
        ArrayList<MultiPlugin> plugins = new ArrayList<>();
        for (String name : new String[] {"Orders", "Refunds"}) {
            MultiPlugin plugin = new MultiPlugin();
            plugin.setName(name);
            plugin.setUserFolder("Trade");
            plugins.add(plugin);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PluginFolderActivity.startActivity(caller, "Trade", plugins, 3300L);
        // Nothing is actually launched; the shadow returns the intent that the helper handed to
        // the caller.
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        PluginFolderActivity page = Robolectric.buildActivity(PluginFolderActivity.class, intent).setup().get();
        TextView name = page.findViewById(R.id.folder_name);
        assertEquals("Trade", name.getText().toString());
        GridView grid = page.findViewById(R.id.grid_plugin);
        int plugged = 0;
        // Only GridViewItemBean cells with a plugin are counted, so other cells the adapter adds
        // are ignored and the count is 2 only when both plugins became cells.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof com.daldafen.workbench.component.GridViewItemBean
                    && ((com.daldafen.workbench.component.GridViewItemBean) item).multiPlugin != null) {
                plugged++;
            }
        }
        assertEquals(2, plugged);

        // Tapping the label is expected to show the edit layout prefilled with the current name,
        // as the next two checks require.
        name.performClick();
        EditText edit = page.findViewById(R.id.edit_name);
        assertEquals(View.VISIBLE, page.findViewById(R.id.edit_layout).getVisibility());
        assertEquals("Trade", edit.getText().toString());
        // Tapping text_delete is expected to empty the field, so that the done action below
        // submits a blank name.
        page.findViewById(R.id.text_delete).performClick();
        // Calling onEditorAction with IME_ACTION_DONE stands in for pressing the keyboard's done
        // key, since no input method runs here.
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Trade", name.getText().toString());
    }
}
