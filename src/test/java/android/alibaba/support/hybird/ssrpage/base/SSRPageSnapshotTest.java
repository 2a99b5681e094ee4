/*
 * Builds a snapshot from response headers, an HTML body and a URL, injects its script into the
 * body, and pulls the JSON assigned to window.SSRPageSnapInfo back out of the result. The checks
 * show that the version header and the URL pass through unchanged despite quotes and backslashes,
 * that the timestamp header becomes a number, and that the page after the script is intact.
 */
package android.alibaba.support.hybird.ssrpage.base;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A saved server-rendered page and the snapshot facts it tells the page's script. */
@RunWith(RobolectricTestRunner.class)
public class SSRPageSnapshotTest {

    @Test
    public void theInjectedScriptCarriesTheVersionAndUrlAsTheyAre() throws Exception {
        Map<String, List<String>> headers = new HashMap<>();
        headers.put("ssr-page-version", Collections.singletonList("spring'24"));
        headers.put("ssr-page-version-timestamp", Arrays.asList("1700000000000"));
        String url = "https://m.example.com/shop/o'neil?from=a\\b";
        SSRPageSnapshot snapshot = new SSRPageSnapshot(headers,
                "<html><head><title>Shop</title></head><body>hi</body></html>", url);

        snapshot.injectSnapshotJsIntoBody();

        String body = snapshot.getResponseBody();
        String start = "window.SSRPageSnapInfo=";
        // The JSON is cut out from just after the assignment prefix up to the first ';</script>',
        // so the injected script must close that way before any other script does.
        String info = body.substring(body.indexOf(start) + start.length(), body.indexOf(";</script>"));
        JSONObject snapInfo = new JSONObject(info);
        assertEquals("spring'24", snapInfo.getString("pageVersion"));
        assertEquals(1700000000000L, snapInfo.getLong("pageVersionTimeStamp"));
        assertEquals(url, snapInfo.getString("url"));
        // Everything after the script's closing tag starts at <title>, so the script sits right
        // after <head> and none of the original markup is lost.
        assertEquals("<title>Shop</title></head><body>hi</body></html>",
                body.substring(body.indexOf("</script>") + "</script>".length()));
    }
}
