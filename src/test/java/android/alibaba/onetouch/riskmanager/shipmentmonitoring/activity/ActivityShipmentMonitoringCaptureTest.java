/*
 * Starts the shipment capture screen only through its static start helpers, reading the recorded
 * intent from a plain host and building the screen from it. For the reject-by-input mode it checks
 * the single input group the screen builds itself, the submit label and the message that follows
 * when no server time is available. For a normal task it saves a template first, expects the
 * screen to show that stored copy, and deletes it afterwards; a no-order task without a server
 * template must show one empty row with pull-to-refresh enabled. An intent lacking a mode, or a
 * no-order start with an empty name, makes the screen finish.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.adapter.AdapterShipmentCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import org.robolectric.shadows.ShadowToast;

/** The shipment capture screen opened by its start helpers: the reject-by-input template it builds itself, the template kept for a normal task, the no-order template the server does not give, the server time it cannot get, and an intent without a mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityShipmentMonitoringCaptureTest {

    /**
     * Runs a start helper against a plain host, checks it started the capture screen for result,
     * and returns that intent so each test builds the screen exactly as the helper set it up.
     */
    private static Intent startedBy(java.util.function.Consumer<Activity> start) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ActivityShipmentMonitoringCapture.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    /**
     * Returns the template list's adapter, which is null until the screen sets one; this is why
     * the waits below test for null first.
     */
    private static AdapterShipmentCapture adapterOf(ActivityShipmentMonitoringCapture page) {
        return (AdapterShipmentCapture) ((RecyclerView) page.findViewById(R.id.capture_template_rcl)).getAdapter();
    }

    /**
     * Returns the latest dialog's text only while it is a showing MaterialDialog, else null, so a
     * dismissed or different dialog never matches an expected message.
     */
    private static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof MaterialDialog && dialog.isShowing()
                ? String.valueOf(((MaterialDialog) dialog).getContentView().getText()) : null;
    }

    @Test
    public void rejectByInputShowsItsOwnInputTemplateAndTellsTheServerTimeIsMissing() throws Exception {
        ActivityShipmentMonitoringCapture page = Robolectric.buildActivity(ActivityShipmentMonitoringCapture.class,
                startedBy(host -> ActivityShipmentMonitoringCapture.startForFailedInput(host, "T1", "HAS_ASSOCIATE"))).setup().get();

        // Groups arrive later than setup, so the test polls until both the adapter and its groups
        // exist before reading them.
        assertTrue(LocalGateway.await(() -> adapterOf(page) != null && adapterOf(page).getGroups() != null));
        assertEquals(page.getString(R.string.title_shipment_capture_template_name_input), page.getSupportActionBar().getTitle().toString());
        // Exactly one group, the input group, which the screen builds from the reject-by-input
        // mode.
        assertEquals(1, adapterOf(page).getGroups().size());
        assertEquals(page.getString(R.string.title_shipment_capture_template_group_input), adapterOf(page).getGroups().get(0).name);
        // The row at position 1 must be of the input view type.
        assertEquals(AdapterShipmentCapture.INPUT, adapterOf(page).getItemViewType(1));
        assertEquals(page.getString(R.string.action_submit_confirm), ((TextView) page.findViewById(R.id.upload_action)).getText().toString());

        // The expected message is looked up by resource id, so the check holds in any locale.
        String noTime = page.getString(R.string.notification_settings_new_messages);
        // This dialog comes after the template is shown, so it is awaited on its own.
        assertTrue(LocalGateway.await(() -> noTime.equals(shownMessage())));
    }

    @Test
    public void aNormalTaskTakesUpTheTemplateStoredForIt() throws Exception {
        // An input-only template titled Lot T9 is saved under task id T9 before the screen opens,
        // so the screen can show it only by reading the stored copy.
        MediaFileCaptureTemplate stored = PojoHelper.buildTemplateOnlyInput("Lot T9", "Remark");
        // This local input is asserted later to prove the stored data, not a freshly built
        // template, reached the adapter.
        stored.stepList.get(0).localInput = "Seal checked";
        BizShipmentMonitoring.getInstance().saveTaskTemplatedData("T9", stored);
        try {
            ActivityShipmentMonitoringCapture page = Robolectric.buildActivity(ActivityShipmentMonitoringCapture.class,
                    startedBy(host -> ActivityShipmentMonitoringCapture.startForNormal(host, "T9", "N9"))).setup().get();

            assertTrue(LocalGateway.await(() -> adapterOf(page) != null && adapterOf(page).getGroups() != null));
            assertEquals("Lot T9", page.getSupportActionBar().getTitle().toString());
            assertEquals("Seal checked", adapterOf(page).getGroups().get(0).localInput);
            assertEquals(page.getString(R.string.action_upload_now), ((TextView) page.findViewById(R.id.upload_action)).getText().toString());
        } finally {
            // Runs even when an assertion fails, so T9's stored template does not remain for other
            // tests sharing the store.
            BizShipmentMonitoring.getInstance().deleteStatusFromDb("T9");
        }
    }

    @Test
    public void aNoOrderTaskWithoutAServerTemplateShowsTheEmptyRowAndOffersPullToRetry() throws Exception {
        ActivityShipmentMonitoringCapture page = Robolectric.buildActivity(ActivityShipmentMonitoringCapture.class,
                startedBy(host -> ActivityShipmentMonitoringCapture.startForNoOrder(host, "Spring lot"))).setup().get();

        SwipeRefreshLayout pull = page.findViewById(R.id.capture_loading_v);
        // The swipe layout being enabled marks loading as ended without a template, leaving
        // pull-to-retry available.
        assertTrue(LocalGateway.await(() -> adapterOf(page) != null && pull.isEnabled()));
        // One item of the EMPTY type stands where template rows would be.
        assertEquals(1, adapterOf(page).getItemCount());
        assertEquals(AdapterShipmentCapture.EMPTY, adapterOf(page).getItemViewType(0));
        // A missing server template leaves the screen open, unlike a missing mode.
        assertFalse(page.isFinishing());
    }

    @Test
    public void anIntentWithoutACaptureModeClosesWithADataError() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent carries a task id but no ACTIVITY_TYPE extra, bypassing the helpers that
        // would set one.
        Intent noMode = new Intent(host, ActivityShipmentMonitoringCapture.class)
                .putExtra(ActivityShipmentMonitoringCapture.TASK_ID, "T1");
        ActivityShipmentMonitoringCapture page = Robolectric.buildActivity(ActivityShipmentMonitoringCapture.class, noMode).setup().get();
        assertTrue(page.isFinishing());
        // The data-error text must be the latest toast shown.
        assertEquals(page.getString(R.string.notification_server_error_data), ShadowToast.getTextOfLatestToast());

        ActivityShipmentMonitoringCapture noName = Robolectric.buildActivity(ActivityShipmentMonitoringCapture.class,
                startedBy(h -> ActivityShipmentMonitoringCapture.startForNoOrder(h, ""))).setup().get();
        assertTrue(noName.isFinishing());
    }
}
