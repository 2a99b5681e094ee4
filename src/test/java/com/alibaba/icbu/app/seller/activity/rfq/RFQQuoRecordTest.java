/*
 * Builds one quotation record and passes it in an ArrayList under "content", together with a
 * title, a title colour and the "_tag_disable_slide_menu" extra. It then checks that the screen
 * shows the title and exactly one row whose text views copy the record's fields, with a null buyer
 * reaction shown as empty text.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RFQQuotationRecordEntity;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The quotation records of an RFQ, opened as the RFQ detail opens them: its title over one row a record. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RFQQuoRecordTest {

    @Test
    public void listsEachRecordUnderTheRfqTitle() {
        RFQQuotationRecordEntity record = new RFQQuotationRecordEntity();
        record.companyName = "Ningbo Lights Co.";
        record.businessType = "Manufacturer";
        record.Location = "China";
        record.timeQuoted = "2 days ago";
        record.buyerReaction = null;
        // The ArrayList goes into the intent through the Serializable overload of putExtra.
        ArrayList<RFQQuotationRecordEntity> records = new ArrayList<>();
        records.add(record);
        Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), RFQQuoRecord.class)
                .putExtra("content", records).putExtra("title", "LED panels 500 pcs").putExtra("titleColor", 0)
                .putExtra("_tag_disable_slide_menu", false);

        RFQQuoRecord page = Robolectric.buildActivity(RFQQuoRecord.class, intent).setup().get();

        assertEquals("LED panels 500 pcs", ((TextView) page.findViewById(R.id.quorecord_title)).getText().toString());
        ListView list = page.findViewById(R.id.quo_record_list);
        assertEquals(1, list.getAdapter().getCount());
        // The row is built straight from the adapter with no convert view, so its text views can
        // be read without laying out the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ningbo Lights Co.", ((TextView) row.findViewById(R.id.quo_company)).getText().toString());
        assertEquals("Manufacturer", ((TextView) row.findViewById(R.id.quo_bs_type)).getText().toString());
        assertEquals("China", ((TextView) row.findViewById(R.id.quo_location)).getText().toString());
        assertEquals("2 days ago", ((TextView) row.findViewById(R.id.quo_time_quoted)).getText().toString());
        // A null buyer reaction must appear as empty text, not as "null".
        assertEquals("", ((TextView) row.findViewById(R.id.quo_reaction)).getText().toString());
    }
}
