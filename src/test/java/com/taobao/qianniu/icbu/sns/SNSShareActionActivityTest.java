/*
 * Both tests start the page through getLauncherIntent from a plain caller activity and pick up the
 * intent it queued, one with an empty share data object and one with null. With data present the
 * page stays open and the visitor-select button is clicked. With null the page is already
 * finishing once setup returns.
 */
package com.taobao.qianniu.icbu.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSOneStepShareData;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The one-step social share, opened by getLauncherIntent with the share data: sharing with no platform chosen is refused; without share data the screen closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SNSShareActionActivityTest {

    @Test
    public void sharingWithNoPlatformChosenIsRefused() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A new SNSOneStepShareData has no platform selected, which is the case the page refuses.
        caller.startActivity(SNSShareActionActivity.getLauncherIntent(caller, new SNSOneStepShareData()));
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        SNSShareActionActivity page = Robolectric.buildActivity(SNSShareActionActivity.class, intent).setup().get();
        assertFalse(page.isFinishing());
        page.findViewById(R.id.btn_do_sns_popularize_layout_select_visitor).performClick();
        // The refusal shows only as a toast, and ShadowToast gives the text of the last toast
        // shown.
        assertEquals(page.getString(R.string.asc_sns_toastatleastone), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutShareDataTheScreenCloses() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        caller.startActivity(SNSShareActionActivity.getLauncherIntent(caller, null));
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        // isFinishing is read right after setup, so finish has to have been called somewhere
        // between onCreate and onResume.
        assertTrue(Robolectric.buildActivity(SNSShareActionActivity.class, intent).setup().get().isFinishing());
    }
}
