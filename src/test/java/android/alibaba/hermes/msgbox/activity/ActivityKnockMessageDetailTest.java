package android.alibaba.hermes.msgbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A knock message's detail, opened from the quick quotation list with the knock's id: titled, it shows its content after asking for the detail; without an id it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityKnockMessageDetailTest {

    @Test
    public void titledAndShowsItsContentAfterTheRequest() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = AliSourcingHermesRouteImpl.getInstance().jumpToPageKnockMessageDetail(from, "9001", "enc9001", null);
        ActivityKnockMessageDetail page = Robolectric.buildActivity(ActivityKnockMessageDetail.class, intent).setup().get();
        assertEquals(page.getString(R.string.knock_detail_quick_quotation), page.getSupportActionBar().getTitle().toString());
        View content = page.findViewById(R.id.knock_content);
        // the request runs off the main thread; its answer (none for a signed-out member) leaves the content shown
        for (int i = 0; i < 20; i++) {
            SystemClock.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, content.getVisibility());
    }

    @Test
    public void closesWithoutAKnockId() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = AliSourcingHermesRouteImpl.getInstance().jumpToPageKnockMessageDetail(from, null, null, null);
        ActivityKnockMessageDetail page = Robolectric.buildActivity(ActivityKnockMessageDetail.class, intent).setup().get();
        assertTrue(page.isFinishing());
    }
}
