/*
 * Opens the supplier map with a keyword and reads the URL loaded into its hybrid web view. It
 * checks that the keyword and a fixed `searchTA` flag of "N" appear in the query string.
 */
package android.alibaba.products.searcher.activity;

import static org.junit.Assert.assertEquals;

import android.alibaba.products.R;
import android.alibaba.support.hybird.view.HybridWebView;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The supplier map, opened from the supplier search with its keyword: the map page is loaded for that keyword. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActSupplierLocationMapTest {

    @Test
    public void loadsTheMapForTheKeyword() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActSupplierLocationMap.class)
                .putExtra("_name_search_key", "steel pipe");
        ActSupplierLocationMap page = Robolectric.buildActivity(ActSupplierLocationMap.class, intent).setup().get();
        // The map is drawn by a HybridWebView, so what gets checked is the URL it loaded, not any
        // native map state.
        HybridWebView map = page.findViewById(R.id.id_webview_map_supplier_location);
        String loaded = map.getUrl();
        // `Uri.getQueryParameter` returns the decoded value, so the encoded space in "steel pipe"
        // reads back as a plain space.
        assertEquals("steel pipe", Uri.parse(loaded).getQueryParameter("keyword"));
        // The `searchTA` parameter is always expected to be "N" for this entry; the value is
        // checked as it stands.
        assertEquals("N", Uri.parse(loaded).getQueryParameter("searchTA"));
    }
}
