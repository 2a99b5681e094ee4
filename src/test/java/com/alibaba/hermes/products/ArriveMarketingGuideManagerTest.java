package com.alibaba.hermes.products;

import static org.junit.Assert.assertFalse;

import android.alibaba.hermesbase.pojo.ArriveMarketingGuideParams;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The marketing guide of a product or store page: guide data that names no page shows no guide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ArriveMarketingGuideManagerTest {

    @Test
    public void guideDataWithoutItsPageShowsNoGuide() {
        ArriveMarketingGuideParams params = new ArriveMarketingGuideParams();
        params.setSellerId("220002");
        params.setCompanyId("3300");
        assertFalse(new ArriveMarketingGuideManager().initData(params));
    }
}
