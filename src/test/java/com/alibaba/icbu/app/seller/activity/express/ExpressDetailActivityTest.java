/*
 * Reaches a parcel's tracking screen the way the carrier picker does, then drives it by handing
 * reply messages straight to handleMessage. A reply with what 1208 and status 1 makes the screen
 * send the local ".action.express.follow.success" broadcast. A 1208 reply with status 0 and no
 * body shows the no-result view and leaves the number blank. A reply with what 1209 fills the
 * summary fields and the tracking list, shows the share button only when there are events, and
 * orders events newest first.
 */
package com.alibaba.icbu.app.seller.activity.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A parcel's tracking, opened as the carrier picker opens it for a typed number: a registered number is followed and announced, the query's answer is shown, a failed one shows the no-result view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ExpressDetailActivityTest {

    /**
     * Starts the carrier picker for number "123456789", clicks its first row and checks that this
     * starts the tracking screen with carrier "DHL". It then builds the tracking screen from that
     * very intent, so the screen gets the number and carrier the picker set.
     */
    private static ExpressDetailActivity openFromTheCarrierPicker() {
        ExpressCompanyActivity picker = Robolectric.buildActivity(ExpressCompanyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExpressCompanyActivity.class).putExtra("expressNo", "123456789"))
                .setup().get();
        ListView carriers = picker.findViewById(R.id.lv_company);
        Shadows.shadowOf(carriers).performItemClick(0);
        Intent intent = Shadows.shadowOf(picker).getNextStartedActivity();
        assertEquals(ExpressDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("DHL", intent.getStringExtra("expressCompany"));
        return Robolectric.buildActivity(ExpressDetailActivity.class, intent).setup().get();
    }

    /**
     * Wraps a body in a RemoteApiResponse as the message object, with the status passed through as
     * given; a null json gives a null body. The what value selects which reply the screen treats
     * the message as.
     */
    private static Message reply(int what, int status, String json) throws Exception {
        return Message.obtain(null, what, new RemoteApiResponse(null, json == null ? null : new JSONObject(json), status, ""));
    }

    @Test
    public void aRegisteredNumberIsAnnouncedAndItsTrackingShown() throws Exception {
        ExpressDetailActivity page = openFromTheCarrierPicker();
        List<String> heard = new ArrayList<>();
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        };
        // The receiver is registered on the screen's LocalBroadcastManager before the reply, so
        // the broadcast cannot be missed.
        LocalBroadcastManager.getInstance(page).registerReceiver(listener, new IntentFilter(".action.express.follow.success"));

        page.handleMessage(reply(1208, 1, "{\"expressId\":\"E77\"}"));
        // LocalBroadcastManager delivers on the main looper, so the looper must be idled before
        // the heard list is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Unregistering here keeps later replies from adding to heard.
        LocalBroadcastManager.getInstance(page).unregisterReceiver(listener);
        // The list must hold exactly one broadcast with this action; a second send would fail the
        // check.
        assertEquals(List.of(".action.express.follow.success"), heard);

        // The summary fills the number, remark and destination fields, and two tracking events
        // give two list rows and make share visible.
        page.handleMessage(reply(1209, 1, "{\"expressId\":\"E77\",\"summary\":{\"expressNo\":\"123456789\",\"remark\":\"samples\","
                + "\"destination\":\"Berlin\",\"company\":\"DHL\"},\"tracking\":[{\"eventDate\":1000,\"eventDesc\":\"Picked up\"},"
                + "{\"eventDate\":2000,\"eventDesc\":\"In transit\"}]}"));
        assertEquals("123456789", ((TextView) page.findViewById(R.id.express_no)).getText().toString());
        assertEquals("samples", ((TextView) page.findViewById(R.id.express_comment)).getText().toString());
        assertEquals("Berlin", ((TextView) page.findViewById(R.id.express_address)).getText().toString());
        assertEquals(2, ((ListView) page.findViewById(R.id.express_track_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.express_share).getVisibility());
    }

    @Test
    public void aReloadWithTrackingShowsShareAndTheNewestEventFirst() throws Exception {
        ExpressDetailActivity page = openFromTheCarrierPicker();
        // An empty tracking array keeps the share button gone.
        page.handleMessage(reply(1209, 1, "{\"expressId\":\"E77\",\"tracking\":[]}"));
        assertEquals(View.GONE, page.findViewById(R.id.express_share).getVisibility());

        // Dates 1000, 3000 and 2000 come out as 3000, 2000, 1000, with "Delivered" first and
        // "Picked up" last. Events are therefore sorted by eventDate, newest first, not kept in
        // arrival order.
        page.handleMessage(reply(1209, 1, "{\"expressId\":\"E77\",\"tracking\":[{\"eventDate\":1000,\"eventDesc\":\"Picked up\"},"
                + "{\"eventDate\":3000,\"eventDesc\":\"Delivered\"},{\"eventDate\":2000,\"eventDesc\":\"In transit\"}]}"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.express_share).getVisibility());
        ListView events = page.findViewById(R.id.express_track_list);
        assertEquals("Delivered", ((MyExpressDetail.MyExpressTracking) events.getAdapter().getItem(0)).eventDesc);
        assertEquals("Picked up", ((MyExpressDetail.MyExpressTracking) events.getAdapter().getItem(2)).eventDesc);
    }

    @Test
    public void aFailedRegistrationShowsNoResult() throws Exception {
        ExpressDetailActivity page = openFromTheCarrierPicker();
        // Hiding the view first means the check below can pass only if the failed reply shows it.
        page.findViewById(R.id.express_no_result).setVisibility(View.GONE);

        // Status 0 with a null body, so the screen has no body to read.
        page.handleMessage(reply(1208, 0, null));

        assertEquals(View.VISIBLE, page.findViewById(R.id.express_no_result).getVisibility());
        // The number field stays empty even though the intent carried "123456789".
        assertTrue(((TextView) page.findViewById(R.id.express_no)).getText().toString().isEmpty());
    }
}
