package com.alibaba.intl.android.metapage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.metapage.vo.PageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The MetaPage screen that the "metaPage" route opens with its link: it hosts the page the link names; without a page it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MetaPageActivityTest {

    /** As the route's provider builds it: the link is the intent's data. */
    private static Intent link(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), MetaPageActivity.class).setData(Uri.parse(url));
    }

    @Test
    public void hostsTheNamedPage() throws Exception {
        MetaPageActivity page = Robolectric.buildActivity(MetaPageActivity.class,
                link("enalibaba://metaPage?page=orderList&pageTitle=Orders")).setup().get();
        Fragment fragment = page.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(fragment instanceof MetaPageFragment);
        assertEquals("orderList", ((PageInfo) fragment.getArguments().getParcelable("pageInfo")).getPage());
    }

    @Test
    public void withoutAPageItCloses() {
        assertTrue(Robolectric.buildActivity(MetaPageActivity.class, new Intent()).setup().get().isFinishing());
    }
}
