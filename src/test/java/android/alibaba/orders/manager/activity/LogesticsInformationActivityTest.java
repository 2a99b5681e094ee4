/*
 * Robolectric tests of the logistics page, built directly from an order detail model passed under
 * KEY_DELIVERY_INFO. open() puts one logistics order into the model's shipment, or leaves the
 * shipment unset when given null. The first test checks the number and carrier fields and that
 * each tracking log gets one row. The second checks the carrier-only labels and the empty view for
 * an untracked shipment. It also checks that the company layout is hidden when there is no
 * shipment.
 */
package android.alibaba.orders.manager.activity;

import static org.junit.Assert.assertEquals;

import android.alibaba.orders.R;
import android.alibaba.orders.sdk.pojo.TradeAssuranceOrderDetailModel;
import android.alibaba.orders.sdk.pojo.TradeAssuranceOrderDetailModel.LogisticsOrderVO;
import android.alibaba.orders.sdk.pojo.TradeAssuranceOrderDetailModel.ShipmentLog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The logistics page that an order's detail opens: the tracking steps of the shipment, or its carrier while nothing is tracked, or an empty note. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class LogesticsInformationActivityTest {

    /**
     * Null leaves shipmentVO unset; otherwise its list holds exactly the one logistics order
     * given.
     */
    private static LogesticsInformationActivity open(LogisticsOrderVO shipment) {
        TradeAssuranceOrderDetailModel order = new TradeAssuranceOrderDetailModel();
        if (shipment != null) {
            order.shipmentVO = new TradeAssuranceOrderDetailModel.Shipment();
            order.shipmentVO.logisticsOrders = new ArrayList<>();
            order.shipmentVO.logisticsOrders.add(shipment);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogesticsInformationActivity.class)
                .putExtra(LogesticsInformationActivity.KEY_DELIVERY_INFO, order);
        return Robolectric.buildActivity(LogesticsInformationActivity.class, intent).setup().get();
    }

    /**
     * A tracking log with the given status and a fixed place.
     */
    private static ShipmentLog step(String status) {
        ShipmentLog log = new ShipmentLog();
        log.status = status;
        log.adress = "Hub";
        return log;
    }

    /**
     * Reads the text of the TextView found by id.
     */
    private static String text(LogesticsInformationActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEachTrackedStepUnderTheShipmentNumberAndCarrier() {
        LogisticsOrderVO shipment = new LogisticsOrderVO();
        shipment.id = "LO1";
        shipment.carrier = "DHL";
        shipment.logs = new ArrayList<>();
        shipment.logs.add(step("Delivered"));
        shipment.logs.add(step("Picked up"));
        LogesticsInformationActivity page = open(shipment);

        // With an id set, value1 holds the shipment number and value2 the carrier.
        assertEquals("LO1", text(page, R.id.id_logestics_information_logistics_value1));
        assertEquals("DHL", text(page, R.id.id_logestics_information_logistics_value2));
        LinearLayout steps = page.findViewById(R.id.id_logestics_information_tracking_info_layout);
        // One child row per log, in list order, so the first row shows the first log's status.
        assertEquals(2, steps.getChildCount());
        assertEquals("Delivered", ((TextView) steps.getChildAt(0).findViewById(R.id.id_logestics_information_current_status)).getText().toString());
        assertEquals(View.VISIBLE, steps.getVisibility());
    }

    @Test
    public void anUntrackedShipmentShowsItsCarrierAndNoShipmentShowsTheEmptyNote() {
        LogisticsOrderVO shipment = new LogisticsOrderVO();
        shipment.carrier = "UPS";
        // Carrier only: no id and no logs.
        LogesticsInformationActivity untracked = open(shipment);
        // Without an id, the first label names the logistics company and its value is the carrier.
        assertEquals(untracked.getString(R.string.ta_logestics_information_logistics_company),
                text(untracked, R.id.id_logestics_information_logistics_text1));
        assertEquals("UPS", text(untracked, R.id.id_logestics_information_logistics_value1));
        // With no logs the empty view shows, even though the carrier is known.
        assertEquals(View.VISIBLE, untracked.findViewById(R.id.id_logestics_information_empty_view_layout).getVisibility());

        LogesticsInformationActivity none = open(null);
        assertEquals(View.VISIBLE, none.findViewById(R.id.id_logestics_information_empty_view_layout).getVisibility());
        // With no shipment at all the company layout is hidden as well.
        assertEquals(View.GONE, none.findViewById(R.id.id_logestics_information_logistics_company_layout).getVisibility());
    }
}
