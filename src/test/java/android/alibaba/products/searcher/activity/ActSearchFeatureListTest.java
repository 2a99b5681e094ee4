/*
 * Opens the feature-value list through its own static `start` helper from a plain caller, so the
 * intent carries the full refine object. It captures the intent that was started for a result and
 * builds the page from it. The position argument picks one feature from a two-item list, and an
 * index past the end closes the page.
 */
package android.alibaba.products.searcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.products.searcher.sdk.pojo.ProductFeatureList;
import android.alibaba.products.searcher.sdk.pojo.RefineSearch;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A refine feature's values, opened by its start helper from the refine page: named after the picked feature; a feature outside the list closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActSearchFeatureListTest {

    /**
     * Builds a refine object with two features, "Color" at index 0 and "Size" at index 1, each
     * with an empty value list. It returns the page started for the chosen position.
     */
    private static ActSearchFeatureList open(int position) {
        ProductFeatureList color = new ProductFeatureList();
        color.name = "Color";
        color.propertyList = new ArrayList<>();
        ProductFeatureList size = new ProductFeatureList();
        size.name = "Size";
        size.propertyList = new ArrayList<>();
        RefineSearch refine = new RefineSearch();
        refine.featureList = new ArrayList<>();
        refine.featureList.add(color);
        refine.featureList.add(size);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments are the caller, keyword "pipe", null, 0, the feature position, the refine
        // object and 5. The position selects the feature by index into the feature list.
        ActSearchFeatureList.start(caller, "pipe", null, 0, position, refine, 5);
        // `start` launches for a result, so the intent is read with
        // `getNextStartedActivityForResult` rather than `getNextStartedActivity`.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ActSearchFeatureList.class, intent).setup().get();
    }

    @Test
    public void isNamedAfterThePickedFeatureAndClosesForOneOutsideTheList() {
        // Position 1 selects "Size", which becomes the action bar title, and the page stays open.
        ActSearchFeatureList size = open(1);
        assertFalse(size.isFinishing());
        assertEquals("Size", size.getSupportActionBar().getTitle().toString());

        // Position 2 is one past the end of the two-item list, so the page finishes instead of
        // showing a feature.
        assertTrue(open(2).isFinishing());
    }
}
