package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.onetouch.riskmanager.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.material.dialog.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The task-forward screen opened by startGood: its title, the submit button that waits for a phone, and the partner look-up that finds no one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityTaskForwardTemplateTest {

    private static ActivityTaskForwardTemplate openForGoodsTask(String taskId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTaskForwardTemplate.startGood(host, taskId);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ActivityTaskForwardTemplate.REQUEST_CODE, started.requestCode);
        Intent intent = started.intent;
        assertEquals(ActivityTaskForwardTemplate.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityTaskForwardTemplate.class, intent).setup().get();
    }

    private static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof MaterialDialog && dialog.isShowing()
                ? String.valueOf(((MaterialDialog) dialog).getContentView().getText()) : null;
    }

    @Test
    public void opensWithItsTitleAndSubmitWaitsForAPhone() {
        ActivityTaskForwardTemplate page = openForGoodsTask("T100");
        assertEquals(page.getString(R.string.otp_forward_title), page.getSupportActionBar().getTitle().toString());
        assertFalse(page.findViewById(R.id.task_forward_submit_v).isEnabled());

        ((EditText) page.findViewById(R.id.forward_phone_et)).setText("13800000000");
        assertTrue(page.findViewById(R.id.task_forward_submit_v).isEnabled());
        ((EditText) page.findViewById(R.id.forward_phone_et)).setText("");
        assertFalse(page.findViewById(R.id.task_forward_submit_v).isEnabled());
    }

    @Test
    public void aPhoneWithNoPartnerFoundIsToldSo() throws Exception {
        ActivityTaskForwardTemplate page = openForGoodsTask("T100");
        ((EditText) page.findViewById(R.id.forward_phone_et)).setText("13800000000");
        page.findViewById(R.id.task_forward_submit_v).performClick();

        String noPartner = page.getString(R.string.otp_forward_get_partner_failed_content);
        assertTrue(LocalGateway.await(() -> noPartner.equals(shownMessage())));
        assertFalse(page.isFinishing());
    }
}
