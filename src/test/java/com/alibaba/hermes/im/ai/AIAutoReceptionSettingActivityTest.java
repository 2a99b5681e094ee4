/*
 * Checks the AI auto-reception setting screen opened from its deep link when no server answers.
 * The screen's request fails, a failure toast appears, and the switch stays disabled and off; a
 * tap on its row then shows a toast explaining the restriction.
 */
package com.alibaba.hermes.im.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.impl.BusinessTrackInterfaceImpl;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The chat's AI auto-reception setting, opened by its route while the server can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class AIAutoReceptionSettingActivityTest {

    @Test
    public void withoutAnAnswerTheSwitchIsLockedAndARowTapExplainsWhy() throws Exception {
        // A tracking implementation is registered up front so the screen's tracking calls find
        // one.
        SourcingBase.getInstance().setDefaultImpl(BusinessTrackInterface.class, new BusinessTrackInterfaceImpl());
        // The route carries selfAliId=7 and openStatus=true; even with the status in the link, the
        // switch must end up unchecked once the load fails.
        Intent route = new Intent(Intent.ACTION_VIEW,
                Uri.parse("enalibaba://autoReceptionSettings?selfAliId=7&openStatus=true"));
        AIAutoReceptionSettingActivity screen =
                Robolectric.buildActivity(AIAutoReceptionSettingActivity.class, route).setup().get();
        SwitchCompat toggle = screen.findViewById(R.id.switch_auto_reception);
        String failed = screen.getString(R.string.common_failed);

        // Polls for up to 10 seconds, idling the main looper every 20 ms, until the failure toast
        // appears, because the failure comes back asynchronously.
        long end = System.currentTimeMillis() + 10000;
        while (!failed.equals(String.valueOf(ShadowToast.getTextOfLatestToast())) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // With no answer the switch is locked, so it cannot be flipped directly.
        assertFalse(toggle.isEnabled());
        assertFalse(toggle.isChecked());

        ((View) toggle.getParent()).performClick();
        // The row, the switch's parent, receives the tap; it shows the restriction tip and leaves
        // the switch unchecked.
        assertEquals(screen.getString(R.string.asc_autoception_restrict_operation_tips),
                ShadowToast.getTextOfLatestToast());
        assertFalse(toggle.isChecked());
    }
}
