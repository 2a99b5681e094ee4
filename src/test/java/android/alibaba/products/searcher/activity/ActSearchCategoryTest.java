/*
 * Opens the category picker as a keyword search would and checks its state right after `setup()`.
 * The extras give a keyword, a `fromPage` value and a refine source of 0, and no category is
 * picked. The expected result is the refine-category title with the "all" radio checked.
 */
package android.alibaba.products.searcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.products.R;
import android.content.Intent;
import android.widget.RadioButton;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The category picker of a keyword search: titled, with "all categories" marked while no category is picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActSearchCategoryTest {

    @Test
    public void fromAKeywordSearchWithNoCategoryPickedAllIsMarked() {
        // These extras imitate a keyword search caller. The `fromPage` and `type_refine_from`
        // values are passed as they stand.
        Intent fromKeyword = new Intent(RuntimeEnvironment.getApplication(), ActSearchCategory.class)
                .putExtra("_name_search_key", "pipe").putExtra("fromPage", 9902).putExtra("type_refine_from", 0);
        ActSearchCategory page = Robolectric.buildActivity(ActSearchCategory.class, fromKeyword).setup().get();
        assertEquals(page.getString(R.string.refine_category_title), page.getSupportActionBar().getTitle().toString());
        // The radio button with this id is the one expected to be checked when no category has
        // been picked.
        assertTrue(((RadioButton) page.findViewById(R.id.id_right_item_search_refine_list)).isChecked());
    }
}
