/*
 * Starts XPageActivity with a HybridRequest under the _extra_hybrid_request extra. It checks that
 * the first web fragment is an XPageFragment whose arguments carry the request under the same key,
 * with its URL unchanged.
 */
package android.alibaba.support.hybird.xpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.hybird.CommonHybridActivityTest;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The multi-page web container: it opens its first page for the request it is handed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class XPageActivityTest {

    @Test
    public void opensTheFirstPageForTheRequest() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), XPageActivity.class)
                .putExtra("_extra_hybrid_request", new HybridRequest("https://m.alibaba.com/xpage/home", "Home"));
        // setup() runs the activity through create, start and resume, so the first fragment must
        // already exist when it returns.
        XPageActivity page = Robolectric.buildActivity(XPageActivity.class, open).setup().get();
        Fragment first = CommonHybridActivityTest.webFragment(page);
        assertTrue(first instanceof XPageFragment);
        HybridRequest request = first.getArguments().getParcelable("_extra_hybrid_request");
        assertEquals("https://m.alibaba.com/xpage/home", request.mUrl);
    }
}
