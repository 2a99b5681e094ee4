/*
 * Creates the widget's remote-views service with the same intent a list widget binds with, and
 * takes a factory from it. It calls onCreate before counting, in the order a widget host uses,
 * then renders the first cell into a real view. With no product data loaded, the factory reports
 * four cells. The rendered cell shows the empty-view drawable and has its first text view hidden.
 */
package android.alibaba.support.widget.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The product list widget's service fills the list with four placeholder cells until products arrive. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ProductListWidgetServiceTest {

    @Test
    public void showsFourPlaceholderCellsBeforeAnyProduct() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, ProductListWidgetService.class).putExtra("DATA_SOURCE_ID", "product_widget_mtop");
        // The same intent creates the service and then asks it for a factory.
        ProductListWidgetService service = Robolectric.buildService(ProductListWidgetService.class, bind).create().get();

        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(bind);
        factory.onCreate();
        assertEquals(4, factory.getCount());

        RemoteViews cell = factory.getViewAt(0);
        // RemoteViews only records view operations. apply inflates them under a parent, so the
        // image and the text can be inspected.
        View shown = cell.apply(app, new FrameLayout(app));
        ImageView image = shown.findViewById(R.id.widget_item_iv);
        // The drawable's source resource id is read through its shadow, because the drawable
        // itself does not expose it.
        assertEquals(R.drawable.widget_item_emptyview_corner, Shadows.shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, shown.findViewById(R.id.widget_item_iv_tv1).getVisibility());
    }
}
