/*
 * Opens the no-order creation screen through its start helper and checks its title and name
 * header, then the OK button: with no name it shows a warning dialog and starts nothing, and with
 * a name it starts the capture screen in no-order mode carrying that name. Cancel closes the
 * screen. A done result from the capture screen is answered with RESULT_OK naming the task and the
 * done action, while a cancelled result leaves the screen open.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.material.dialog.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The new no-order task screen opened by its start helper: its header, the name check and the capture screen it opens, and the result it passes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityShipmentMonitoringCreateNoOrderTest {

    /**
     * Starts the screen from a plain host, checks the helper used the screen's own REQUEST_CODE,
     * and builds the screen from the recorded intent.
     */
    private static ActivityShipmentMonitoringCreateNoOrder open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityShipmentMonitoringCreateNoOrder.start(host);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ActivityShipmentMonitoringCreateNoOrder.REQUEST_CODE, started.requestCode);
        return Robolectric.buildActivity(ActivityShipmentMonitoringCreateNoOrder.class, started.intent).setup().get();
    }

    @Test
    public void opensWithItsTitleAndTheNameHeaderMarkedNecessary() {
        ActivityShipmentMonitoringCreateNoOrder page = open();
        assertEquals(page.getString(R.string.message_shipment_task_nonorder_create), page.getSupportActionBar().getTitle().toString());
        // The header must be the name-header string followed directly by the necessary marker,
        // with nothing between them.
        String header = ((TextView) page.findViewById(R.id.create_no_order_header)).getText().toString();
        assertEquals(page.getString(R.string.message_shipment_task_noorder_new_input_name_header)
                + page.getString(R.string.action_shipment_task_new_header_necessary), header);
    }

    @Test
    public void okWithoutANameWarnsAndWithOneOpensTheNoOrderCapture() {
        ActivityShipmentMonitoringCreateNoOrder page = open();
        // Takes every start-for-result recorded so far, so the checks after the clicks see only
        // starts the clicks caused.
        while (shadowOf(page).getNextStartedActivityForResult() != null) {
            // what the page opened on its start (a sign-in page) is not under test here
        }

        page.findViewById(R.id.create_no_order_ok).performClick();
        // The warning is the latest dialog and must be showing, not just created.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(page.getString(R.string.notification_shipment_task_input_name_hint),
                ((MaterialDialog) warning).getContentView().getText().toString());
        // Null confirms the empty name kept the capture screen from starting.
        assertEquals(null, shadowOf(page).getNextStartedActivityForResult());

        ((EditText) page.findViewById(R.id.create_no_order_name)).setText("Spring lot");
        page.findViewById(R.id.create_no_order_ok).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ActivityShipmentMonitoringCapture.class.getName(), capture.intent.getComponent().getClassName());
        // Mode and name are read under the capture screen's own public keys, which both screens
        // must agree on.
        assertEquals(ActivityShipmentMonitoringCapture.ACTIVITY_TYPE_NO_ORDER,
                capture.intent.getStringExtra(ActivityShipmentMonitoringCapture.ACTIVITY_TYPE));
        assertEquals("Spring lot", capture.intent.getStringExtra(ActivityShipmentMonitoringCapture.NO_ORDER_NAME));

        page.findViewById(R.id.create_no_order_cancel).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aDoneTaskFromTheCaptureIsPassedBackAndTheScreenCloses() {
        ActivityShipmentMonitoringCreateNoOrder page = open();
        Activity capture = Robolectric.buildActivity(Activity.class).setup().get();
        Intent done = new Intent();
        // A plain activity receives the done result for task 77 from ActivityResultHelper; its
        // recorded code and the filled intent are then replayed to the page.
        ActivityResultHelper.setResultForDone(capture, done, "77");

        // onActivityResult is called directly with the capture screen's REQUEST_CODE, the code the
        // page matches the answer on.
        page.onActivityResult(ActivityShipmentMonitoringCapture.REQUEST_CODE, shadowOf(capture).getResultCode(), done);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The answer is parsed with the same helper, so the task id and the done action must
        // survive the page's hand-back.
        TaskGoodStatusChangePasser passed = ActivityResultHelper.getResultTask(Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertEquals("77", passed.taskId);
        assertEquals(TaskGoodStatusChangePasser._ACTION_DONE, passed.changeStateTo);

        ActivityShipmentMonitoringCreateNoOrder stays = open();
        // A cancel with a null intent must leave the screen open without failing.
        stays.onActivityResult(ActivityShipmentMonitoringCapture.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertFalse(stays.isFinishing());
    }
}
