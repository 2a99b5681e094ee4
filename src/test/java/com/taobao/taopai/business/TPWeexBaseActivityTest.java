/*
 * Starts the Weex base page straight from the application context, once with a taopai_enter_param
 * extra parsed from a record link and once with no extra. With the params, after the boot tasks
 * finish, the full lifecycle leaves the page open with its root layout and a Weex page fragment.
 * Without them, create alone is enough for the page to finish and show the not-supported toast.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.icbu.app.boot.task.BootTasks;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.taopai.business.common.model.TaopaiParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The taopai Weex page: with the taopai params its base reads it puts up the Weex container; without them it says the phone is not supported and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TPWeexBaseActivityTest {

    /**
     * The intent carries no data link and reaches the page only by its class, so the params extra
     * is the only input that differs between the two tests.
     */
    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), TPWeexBaseActivity.class);
    }

    @Test
    public void showsTheWeexContainerForTheTaopaiParams() {
        BootTasks.awaitStart();
        Intent intent = intent().putExtra("taopai_enter_param",
                TaopaiParams.from(Uri.parse("http://h5.m.taobao.com/taopai/record.html?biz_scene=qnWeitao")));
        TPWeexBaseActivity page = Robolectric.buildActivity(TPWeexBaseActivity.class, intent).setup().get();

        assertFalse(page.isFinishing());
        assertNotNull(page.findViewById(R.id.fl_weex_root));
        assertNotNull(page.weexPageFragment);
    }

    @Test
    public void closesWithoutTheTaopaiParams() {
        // Only create runs here, and the page is already finishing afterwards. The latest toast
        // must be the not-supported text.
        TPWeexBaseActivity page = Robolectric.buildActivity(TPWeexBaseActivity.class, intent()).create().get();

        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.taopai_not_support_phone), ShadowToast.getTextOfLatestToast());
    }
}
