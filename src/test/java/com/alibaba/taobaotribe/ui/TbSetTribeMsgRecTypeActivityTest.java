/*
 * Drives the tribe message receive setting screen with user context, ccode and tribe name extras.
 * open() stores the tribe, sets the page up and runs the main looper so the current setting shows.
 * Tests then tap a radio button while a LocalGateway answers or ignores the setConversation API.
 * On back press the page hands its choice back as the result code, using a YWTribeMsgRecType type
 * value rather than RESULT_OK, so the tests compare with those values.
 */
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

/** A tribe's message receive setting (no caller opens it; opened with the tribe screens' extras): a new tribe chat receives without reminding and opening sends nothing, a change the server refuses is not handed back, one it accepts is. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TbSetTribeMsgRecTypeActivityTest {
    /**
     * Set by open() so close() can end the page's lifecycle.
     */
    private ActivityController<TbSetTribeMsgRecTypeActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            // Paused and stopped first because setup() left the page resumed.
            controller.pause().stop().destroy();
        }
        TribeFixture.reset();
    }

    private TbSetTribeMsgRecTypeActivity open() {
        // Each test gets the tribe from open() itself, with the signed-in user as the only member.
        TribeFixture.storeTribe("TeaLovers", null, null, TribeFixture.AMP_ID);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TbSetTribeMsgRecTypeActivity.class)
                .putExtra("user_context", TribeFixture.user())
                .putExtra("group_ccode", TribeFixture.CCODE)
                .putExtra("group_name", "TeaLovers");
        controller = Robolectric.buildActivity(TbSetTribeMsgRecTypeActivity.class, intent).setup();
        // Runs work posted during setup so the checked button shows the loaded setting.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void checksTheCurrentChoiceAndPutsItBackWhenTheServerRefusesAChange() throws Exception {
        try (LocalGateway gw = new LocalGateway()) {
            TbSetTribeMsgRecTypeActivity page = open();
            assertNotNull(TribeFixture.find(page.findViewById(R.id.cotitle), page.getString(R.string.aliyw_tribe_tribe_message_status)));
            RadioGroup choices = page.findViewById(R.id.msg_rec_set_radio_group);
            // A new tribe chat starts on receive-only.
            assertEquals(R.id.only_receive, choices.getCheckedRadioButtonId());
            // Gives any delayed send time to run, then drains the looper, so the empty call list
            // really shows that opening sends nothing.
            Thread.sleep(300);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertTrue(gw.calls.isEmpty());

            // No answer is registered, so this change fails.
            page.findViewById(R.id.receive_and_remind).performClick();
            assertTrue(LocalGateway.await(() -> ShadowToast.shownToastCount() > 0));
            // Exactly one call went out for the change.
            assertEquals(1, gw.calls.size());
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // Once the failure has gone through the looper, the radio group is back on
            // receive-only.
            assertEquals(R.id.only_receive, choices.getCheckedRadioButtonId());
            page.onBackPressed();
            assertTrue(page.isFinishing());
            // Back hands the unchanged choice to the caller as the result code.
            assertEquals(YWTribeMsgRecType.ONLY_RECEIVE.type, Shadows.shadowOf(page).getResultCode());
        }
    }

    @Test
    public void aChangeTheServerAcceptsIsHandedBack() throws Exception {
        // The reply names the fixture's ccode with isRemind true.
        String answer = "{\"ccode\":\"" + TribeFixture.CCODE + "\",\"isRemind\":true}";
        try (LocalGateway gw = new LocalGateway().answer("mtop.taobao.amp.im.setConversation", answer)) {
            TbSetTribeMsgRecTypeActivity page = open();
            page.findViewById(R.id.receive_and_remind).performClick();
            // Back is pressed on every check, so the result code picks up the choice once the
            // reply has arrived. The wait ends when that code is receive-and-remind.
            assertTrue(LocalGateway.await(() -> {
                page.onBackPressed();
                return Shadows.shadowOf(page).getResultCode() == YWTribeMsgRecType.RECEIVE_AND_REMIND.type;
            }));
            assertEquals(1, gw.calls.size());
            // The single request carries a remindType field.
            assertTrue(gw.calls.get(0).contains("remindType"));
            // A change the server accepts shows no toast.
            assertEquals(0, ShadowToast.shownToastCount());
        }
    }
}
