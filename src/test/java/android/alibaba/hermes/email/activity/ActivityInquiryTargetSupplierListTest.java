/*
 * Opens the supplier list through the inquiry route helper with three forms as a JSON array, waits
 * for the list to fill, and lays it out. It then checks that forms are sorted by company, with
 * each company's name shown only on its first row.
 */
package android.alibaba.hermes.email.activity;

import static org.junit.Assert.assertEquals;

import android.alibaba.inquiry.AliSourcingInquiryRouteImpl;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** An inquiry's suppliers, opened through the inquiry route helper with the forms as JSON: grouped by company, one header each. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityInquiryTargetSupplierListTest {

    @Test
    public void sortsTheFormsByCompanyAndHeadsEachCompanyOnce() throws Exception {
        Activity inquiry = Robolectric.buildActivity(Activity.class).setup().get();
        // Beta comes first in the input and holds two forms, so the expected order (Alpha, Beta
        // pump, Beta pipe) shows both the sort by company and that pump stays ahead of pipe within
        // Beta.
        String forms = "[" + form("B", "Beta", "pump") + "," + form("A", "Alpha", "valve") + "," + form("B", "Beta", "pipe") + "]";
        AliSourcingInquiryRouteImpl.getInstance().jumpToPageInquiryTargetSupplierList(inquiry, forms);
        // The route helper only starts an activity; its Intent is taken from the shadow and used
        // to build the real page.
        Intent intent = Shadows.shadowOf(inquiry).getNextStartedActivity();
        ActivityInquiryTargetSupplierList page = Robolectric.buildActivity(ActivityInquiryTargetSupplierList.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.id_recycler_view);
        // Waits at most 100 times 20 ms for the adapter to get items, idling the main looper so
        // posted work runs.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // Without a measure and layout, the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);

        assertEquals(3, list.getAdapter().getItemCount());
        assertRow(list, 0, "Alpha", "valve");
        assertRow(list, 1, "Beta", "pump");
        assertRow(list, 2, null, "pipe");
    }

    private static String form(String companyId, String company, String subject) {
        // Values go into the JSON text unescaped, so they must not contain quotes or backslashes.
        return "{\"companyId\":\"" + companyId + "\",\"subject\":\"" + subject
                + "\",\"productInfo\":{\"company\":{\"companyName\":\"" + company + "\"}}}";
    }

    private static void assertRow(RecyclerView list, int position, String header, String subject) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        TextView section = row.findViewById(R.id.tv_section_target_supplier);
        // A null header means the section view must be GONE; otherwise it must be VISIBLE with
        // exactly that text.
        assertEquals(header == null ? View.GONE : View.VISIBLE, section.getVisibility());
        if (header != null) {
            assertEquals(header, section.getText().toString());
        }
        assertEquals(subject, ((TextView) row.findViewById(R.id.tv_subject_target_supplier)).getText().toString());
    }
}
