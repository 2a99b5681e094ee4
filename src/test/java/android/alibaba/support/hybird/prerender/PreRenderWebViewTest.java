/*
 * Checks that attaching a pre-rendered web view to an activity makes it fire an Attach event whose
 * JSON payload carries the exact URL given to setRealUrl.
 */
package android.alibaba.support.hybird.prerender;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pre-rendered web view as a page takes it over. */
@RunWith(RobolectricTestRunner.class)
public class PreRenderWebViewTest {

    @Test
    public void theAttachEventTellsThePageTheUrlItShows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] attachPayload = new String[1];
        // The anonymous subclass captures the Attach event's payload and still calls super, so the
        // view's own handling runs unchanged.
        PreRenderWebView view = new PreRenderWebView(activity) {
            @Override
            public void fireEvent(String event, String data) {
                if ("WV.Event.PreRender.Attach".equals(event)) {
                    attachPayload[0] = data;
                }
                super.fireEvent(event, data);
            }
        };
        // The quotes and the backslash make the test fail unless the payload escapes them into
        // valid JSON that parses back to the same string.
        String url = "https://m.example.com/search?q=\"red shoes\"&dir=a\\b";
        view.setRealUrl(url);

        // The test relies on attaching the view as content to fire the Attach event; until then
        // the captured payload is null and the parse below would fail.
        activity.setContentView(view);

        assertEquals(url, new JSONObject(attachPayload[0]).getString("url"));
    }
}
