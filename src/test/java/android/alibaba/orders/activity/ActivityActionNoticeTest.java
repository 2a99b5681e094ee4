/*
 * Builds ActivityActionNotice straight from intents holding its "_name_title", "_name_content" and
 * "_name_icon" extras. Each test reads the notice TextView, the action bar title and whether the
 * page finishes. This class runs on the default test application, not the consented app the other
 * order tests use.
 */
package android.alibaba.orders.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.alibaba.orders.R;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.impl.BusinessTrackInterfaceImpl;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.sourcingbase.SourcingBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The order notice page shows the message, its icon and title that its opener puts in the intent. */
@RunWith(RobolectricTestRunner.class)
public class ActivityActionNoticeTest {

    /**
     * Registers BusinessTrackInterfaceImpl with SourcingBase as the default BusinessTrackInterface
     * before every page is built.
     */
    @Before
    public void track() {
        SourcingBase.getInstance().setDefaultImpl(BusinessTrackInterface.class, new BusinessTrackInterfaceImpl());
    }

    @Test
    public void showsTheMessageWithItsIconUnderTheTitle() {
        Intent intent = new Intent().putExtra("_name_title", "Order sent")
                .putExtra("_name_content", "The supplier will reply soon")
                .putExtra("_name_icon", android.R.drawable.ic_dialog_info);
        ActivityActionNotice page = Robolectric.buildActivity(ActivityActionNotice.class, intent).setup().get();

        TextView notice = page.findViewById(R.id.action_notice);
        assertEquals("The supplier will reply soon", notice.getText().toString());
        // Index 1 of getCompoundDrawables is the top drawable, so the icon sits above the message
        // text.
        assertNotNull(notice.getCompoundDrawables()[1]);
        assertEquals("Order sent", page.getSupportActionBar().getTitle().toString());
        assertFalse(page.isFinishing());
    }

    @Test
    public void withoutAMessageThePageClosesAndAZeroIconDrawsNone() {
        Intent empty = new Intent().putExtra("_name_title", "Order sent");
        // With a title but no content, the page finishes during setup.
        assertTrue(Robolectric.buildActivity(ActivityActionNotice.class, empty).setup().get().isFinishing());

        Intent plain = new Intent().putExtra("_name_content", "Done");
        ActivityActionNotice page = Robolectric.buildActivity(ActivityActionNotice.class, plain).setup().get();
        // Without an icon extra the icon is the default zero, and then no top drawable is set.
        assertNull(((TextView) page.findViewById(R.id.action_notice)).getCompoundDrawables()[1]);
    }
}
