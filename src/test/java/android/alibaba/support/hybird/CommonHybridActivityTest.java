package android.alibaba.support.hybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The app's web page screen, as the hybrid service opens it for a link: the page under its title, the link in its web fragment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CommonHybridActivityTest {

    @Test
    public void opensTheLinkUnderItsTitle() throws Exception {
        Activity about = Robolectric.buildActivity(Activity.class).setup().get();
        HybridInterface.getInstance().navToCommonWebView(about, "https://m.alibaba.com/terms.htm", "Terms");
        Intent intent = Shadows.shadowOf(about).getNextStartedActivity();
        CommonHybridActivity page = Robolectric.buildActivity(CommonHybridActivity.class, intent).setup().get();

        Fragment web = webFragment(page);
        assertTrue(web instanceof FragmentHybridCommon);
        assertEquals("https://m.alibaba.com/terms.htm", ((HybridRequest) web.getArguments().getParcelable("_extra_hybrid_request")).mUrl);
        assertEquals("Terms", page.getSupportActionBar().getTitle().toString());
    }

    /** The web page's fragment, once the page's hybrid set-up has run (it may run first on a worker thread). */
    public static Fragment webFragment(CommonHybridActivity page) throws InterruptedException {
        Fragment web = null;
        for (int i = 0; i < 100 && web == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            web = page.getSupportFragmentManager().findFragmentById(R.id.content);
        }
        return web;
    }
}
