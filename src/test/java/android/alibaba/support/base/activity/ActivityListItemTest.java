/*
 * Starts ActivityListItem from a plain activity with two lists of name/value rows, one heading per
 * list and a page title. It then builds the page from the started intent and collects the texts
 * shown in its list container. The texts helper walks the view tree depth-first, so the collected
 * order follows the layout order.
 */
package android.alibaba.support.base.activity;

import static org.junit.Assert.assertEquals;

import android.alibaba.support.base.model.ListItemDesc;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The list page that the order detail opens: one titled list for each list handed over, the page titled as asked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityListItemTest {

    private static ListItemDesc item(String name, String value) {
        ListItemDesc item = new ListItemDesc();
        item.setName(name);
        item.setValue(value);
        return item;
    }

    private static void texts(View view, List<String> out) {
        // Only TextViews that are visible and actually shown count, so views that are hidden, or
        // inside hidden parents, add nothing.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void showsOneTitledListOfNamedRowsForEachListHandedOver() {
        Application app = RuntimeEnvironment.getApplication();
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ArrayList<ListItemDesc>> lists = new ArrayList<>();
        lists.add(new ArrayList<>(Arrays.asList(item("Product", "Lamp"), item("Quantity", "5pcs"))));
        lists.add(new ArrayList<>(Arrays.asList(item("Product", "Desk"))));
        // Arguments in order: the caller, the lists, the headings, the page title, and a last
        // string, "Products", which this test does not check.
        ActivityListItem.start(order, lists, new ArrayList<>(Arrays.asList("Item 1", "Item 2")), "Products(2)", "Products");
        // start only records the intent on the caller's shadow. Building the page from that intent
        // carries the extras across as they would travel between real activities.
        Intent intent = Shadows.shadowOf(order).getNextStartedActivity();

        ActivityListItem page = Robolectric.buildActivity(ActivityListItem.class, intent).setup().get();
        assertEquals("Products(2)", page.getSupportActionBar().getTitle().toString());
        List<String> shown = new ArrayList<>();
        texts(page.findViewById(com.alibaba.icbu.app.seller.R.id.list_item_desc_container), shown);
        // Each list shows its heading, then name and value for each row: Item 1, Product, Lamp,
        // Quantity, 5pcs, then Item 2, Product, Desk.
        assertEquals(Arrays.asList("Item 1", "Product", "Lamp", "Quantity", "5pcs", "Item 2", "Product", "Desk"), shown);
    }
}
