package com.alibaba.taobaotribe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMsgRecType;
import com.alibaba.taobaotribe.TribeFixture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A tribe's message receive setting (no caller opens it; opened with the tribe screens' extras): a new tribe chat neither receives nor reminds, and a change the server refuses is not handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TbSetTribeMsgRecTypeActivityTest {
    private ActivityController<TbSetTribeMsgRecTypeActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        TribeFixture.reset();
    }

    @Test
    public void checksTheCurrentChoiceAndPutsItBackWhenTheServerRefusesAChange() throws Exception {
        TribeFixture.storeTribe("TeaLovers", null, null, TribeFixture.AMP_ID);
        try (LocalGateway gw = new LocalGateway()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TbSetTribeMsgRecTypeActivity.class)
                    .putExtra("user_context", TribeFixture.user())
                    .putExtra("group_ccode", TribeFixture.CCODE)
                    .putExtra("group_name", "TeaLovers");
            controller = Robolectric.buildActivity(TbSetTribeMsgRecTypeActivity.class, intent).setup();
            TbSetTribeMsgRecTypeActivity page = controller.get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(TribeFixture.find(page.findViewById(R.id.cotitle), page.getString(R.string.aliyw_tribe_tribe_message_status)));
            RadioGroup choices = page.findViewById(R.id.msg_rec_set_radio_group);
            assertEquals(R.id.only_receive, choices.getCheckedRadioButtonId());

            choices.check(R.id.receive_and_remind);
            assertTrue(LocalGateway.await(() -> ShadowToast.shownToastCount() > 0));
            page.onBackPressed();
            assertTrue(page.isFinishing());
            assertEquals(YWTribeMsgRecType.NOT_RECEIVE.type, Shadows.shadowOf(page).getResultCode());
        }
    }
}
