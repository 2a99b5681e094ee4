/*
 * Opens the task-forward screen through startGood for a goods task, checks its title, and checks
 * that submit is enabled only while the phone field has text. One look-up test serves the partner
 * query from a local HttpServer by pointing the ocean environment at it, then expects a dialog
 * naming the returned partner user and company and exactly one request carrying an access token
 * and the phone. The other look-up test runs against the default environment and expects the
 * no-partner message with the screen left open.
 */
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

import com.alibaba.icbu.android.ocean.OceanContext;
import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.material.dialog.MaterialDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The task-forward screen opened by startGood: its title, the submit button that waits for a phone, and the partner look-up that finds a partner or no one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityTaskForwardTemplateTest {

    /**
     * Launches startGood from a plain host, checks the request code and target class, and builds
     * the screen from that recorded intent.
     */
    private static ActivityTaskForwardTemplate openForGoodsTask(String taskId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTaskForwardTemplate.startGood(host, taskId);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ActivityTaskForwardTemplate.REQUEST_CODE, started.requestCode);
        Intent intent = started.intent;
        assertEquals(ActivityTaskForwardTemplate.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityTaskForwardTemplate.class, intent).setup().get();
    }

    /**
     * Returns the showing MaterialDialog's text or null, so a closed dialog never counts as the
     * message.
     */
    private static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof MaterialDialog && dialog.isShowing()
                ? String.valueOf(((MaterialDialog) dialog).getContentView().getText()) : null;
    }

    @Test
    public void opensWithItsTitleAndSubmitWaitsForAPhone() {
        ActivityTaskForwardTemplate page = openForGoodsTask("T100");
        assertEquals(page.getString(R.string.otp_forward_title), page.getSupportActionBar().getTitle().toString());
        // Submit starts disabled while the phone field is empty.
        assertFalse(page.findViewById(R.id.task_forward_submit_v).isEnabled());

        ((EditText) page.findViewById(R.id.forward_phone_et)).setText("13800000000");
        assertTrue(page.findViewById(R.id.task_forward_submit_v).isEnabled());
        ((EditText) page.findViewById(R.id.forward_phone_et)).setText("");
        // Clearing the field disables submit again, so the state follows each text change, not
        // only the first.
        assertFalse(page.findViewById(R.id.task_forward_submit_v).isEnabled());
    }

    @Test
    public void aPhoneWithAPartnerAsksToConfirmTheForwardToIt() throws Exception {
        // Port 0 lets the system choose a free loopback port, read back below to build the
        // environment address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler runs on the server's own threads, so requests are logged into a thread-safe
        // list.
        List<String> asked = new CopyOnWriteArrayList<>();
        server.createContext("/ocean/", exchange -> {
            // Each request is logged as path, a question mark and the body, since the parameters
            // are sent in the body.
            asked.add(exchange.getRequestURI().getPath() + "?" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The entity field is itself a JSON string, escaped twice, holding the partner's user
            // name and company name.
            byte[] body = "{\"responseCode\":200,\"entity\":\"{\\\"partnerUserName\\\":\\\"Li Lei\\\",\\\"partnerName\\\":\\\"Acme Freight\\\"}\"}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        OceanContext ocean = OceanSdk.getOceanContext();
        // The current environment is saved so the finally block can restore it for other tests.
        String env = ocean.getOceanEnv();
        ocean.setOceanEnv("http://localhost:" + server.getAddress().getPort() + "/ocean");
        try {
            ActivityTaskForwardTemplate page = openForGoodsTask("T100");
            ((EditText) page.findViewById(R.id.forward_phone_et)).setText("13800000000");
            page.findViewById(R.id.task_forward_submit_v).performClick();

            // The dialog appears only after the response, so the test polls; String.valueOf turns
            // a null message into the text null, avoiding an exception while waiting.
            assertTrue(LocalGateway.await(() -> String.valueOf(shownMessage()).contains("Li Lei")));
            assertTrue(shownMessage(), shownMessage().contains("Acme Freight"));
            // Exactly one request means one submit click sends one look-up.
            assertEquals(1, asked.size());
            // The path is checked up to the question mark the logging put before the body.
            assertTrue(asked.get(0), asked.get(0).startsWith("/ocean/openapi/param2/10/ali.intl.mobile/getPhonePartnerInfo/74147?"));
            assertTrue(asked.get(0), asked.get(0).contains("access_token=") && asked.get(0).contains("phone=13800000000"));
        } finally {
            // Restoring the environment and stopping the server run even when an assertion fails.
            ocean.setOceanEnv(env);
            server.stop(0);
        }
    }

    @Test
    public void aPhoneWithNoPartnerFoundIsToldSo() throws Exception {
        ActivityTaskForwardTemplate page = openForGoodsTask("T100");
        ((EditText) page.findViewById(R.id.forward_phone_et)).setText("13800000000");
        page.findViewById(R.id.task_forward_submit_v).performClick();

        String noPartner = page.getString(R.string.otp_forward_get_partner_failed_content);
        // Without the local server, this test expects the no-partner content as the dialog text.
        assertTrue(LocalGateway.await(() -> noPartner.equals(shownMessage())));
        assertFalse(page.isFinishing());
    }
}
