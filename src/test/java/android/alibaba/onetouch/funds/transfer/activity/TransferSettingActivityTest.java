package android.alibaba.onetouch.funds.transfer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.constants.BroadcastActionConstants;
import android.alibaba.onetouch.funds.transfer.fragment.TransferSettingFragment;
import android.app.Application;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The transfer setting page, opened from the funds home: it holds the settings form and closes once a transfer is done. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TransferSettingActivityTest {

    @Test
    public void showsTheFormAndClosesWhenTheTransferIsDone() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<TransferSettingActivity> controller = Robolectric.buildActivity(TransferSettingActivity.class,
                new Intent(app, TransferSettingActivity.class)).setup();
        TransferSettingActivity page = controller.get();
        assertEquals(page.getString(R.string.otp_transfer_title), page.getSupportActionBar().getTitle().toString());
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.id_fragment_transfer_setting) instanceof TransferSettingFragment);
        assertFalse(page.isFinishing());

        app.sendBroadcast(new Intent(BroadcastActionConstants._FINISH_TRANSFER_ACTIVITY));
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        controller.destroy();
    }
}
