/*
 * Checks the data manager switch screen: it shows its title and a checkbox that starts unchecked.
 * A change to the checkbox is stored without any save step, since a freshly opened screen reads
 * back the new state. The stored choice sits in the "seller_preferences" file, which is cleared
 * around each test.
 */
package com.alibaba.icbu.app.seller.activity.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.util.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The data manager switch the settings page opens: it shows the account's choice, and a change is kept for the next showing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DataManagerSwitchActivityTest {

    // The seller settings live in the context of the first application of the test process.
    @Before
    @After
    public void clearSettings() {
        // Running both before and after keeps a value written here from leaking into the next
        // test. It also stops a value left by an earlier test from making the switch start
        // checked.
        PreferenceManager.getInstance().getContext().getSharedPreferences("seller_preferences", Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    /**
     * Each call builds a new screen, which reads the stored choice during setup.
     */
    private static DataManagerSwitchActivity open() {
        return Robolectric.buildActivity(DataManagerSwitchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DataManagerSwitchActivity.class)).setup().get();
    }

    @Test
    public void showsTheChoiceAndKeepsAChange() {
        DataManagerSwitchActivity page = open();
        assertEquals(page.getString(R.string.datamanager_title), ((TextView) page.findViewById(R.id.title)).getText().toString());
        CheckBox onOff = page.findViewById(R.id.datamgr_switch);
        assertFalse(onOff.isChecked());

        // The change is made on the first screen's checkbox and the second screen only reads, so
        // the store is the only link between them.
        onOff.setChecked(true);
        assertTrue(open().<CheckBox>findViewById(R.id.datamgr_switch).isChecked());
        // Turning the switch back off proves that false is stored too, not only true.
        onOff.setChecked(false);
        assertFalse(open().<CheckBox>findViewById(R.id.datamgr_switch).isChecked());
    }
}
