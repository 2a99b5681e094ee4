/*
 * Opens the group chooser with group 7 preselected, then checks that when signed out it shows no
 * groups under the "groups_detail" page name. It then puts two groups straight into groupList and
 * builds rows through the list's own adapter, to check that the check mark follows
 * selectedGroupId.
 */
package com.alibaba.icbu.app.seller.atm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.atm.data.GroupData;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The IM group chooser, opened with the chosen group in its "group_choosen" extra. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AtmChooseGroupActivityTest {

    @Test
    public void checksTheChosenGroupAndATapMovesTheCheck() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtmChooseGroupActivity.class)
                .putExtra("group_choosen", 7L);
        AtmChooseGroupActivity page = Robolectric.buildActivity(AtmChooseGroupActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.group_list);
        ListAdapter adapter = list.getAdapter();
        // Signed out of IM there are no groups: the list is empty, not broken.
        assertEquals(0, adapter.getCount());
        assertEquals("groups_detail", page.mPageName);

        // The list is replaced without notifying the adapter, and getView is called directly
        // afterwards, so the rows come from these two groups.
        page.groupList = Arrays.asList(new GroupData(5, "Buyers"), new GroupData(7, "Agents"));
        CheckedTextView buyers = (CheckedTextView) adapter.getView(0, null, list);
        CheckedTextView agents = (CheckedTextView) adapter.getView(1, null, list);
        assertEquals("Agents", agents.getText().toString());
        // Agents carries id 7, the value passed in "group_choosen", so it is the only row checked.
        assertTrue(agents.isChecked());
        assertFalse(buyers.isChecked());

        // A tap on the Buyers row sets selectedGroupId to its id, 5.
        buyers.performClick();
        assertEquals(5, page.selectedGroupId);
        // Binding again with the old rows as convertView shows that the check has moved to Buyers
        // and left Agents.
        assertTrue(((CheckedTextView) adapter.getView(0, buyers, list)).isChecked());
        assertFalse(((CheckedTextView) adapter.getView(1, agents, list)).isChecked());
    }

}
