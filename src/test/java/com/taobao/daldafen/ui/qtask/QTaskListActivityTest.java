package com.taobao.daldafen.ui.qtask;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The task list, opened through start on a given tab: search and add open their screens for the account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QTaskListActivityTest {

    @Test
    public void opensOnTheGivenTabAndSearchAndAddOpenForTheAccount() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QTaskListActivity.start(caller, 1, 3300L);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        QTaskListActivity page = Robolectric.buildActivity(QTaskListActivity.class, intent).setup().get();
        assertEquals(3, page.viewPager.getAdapter().getCount());
        assertEquals(1, page.viewPager.getCurrentItem());

        page.tvSearch.performClick();
        Intent search = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(QTaskSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(3300L, search.getLongExtra("key_user_id", 0));

        page.findViewById(R.id.actionbar_item).performClick();
        Intent add = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(QTaskNewActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(3300L, add.getLongExtra("key_user_id", 0));
    }
}
