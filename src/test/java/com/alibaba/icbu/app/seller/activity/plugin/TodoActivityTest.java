package com.alibaba.icbu.app.seller.activity.plugin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The to-do plug-in page: its page under the seller toolbar, whose back closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TodoActivityTest {

    @Test
    public void showsItsPageAndBackCloses() {
        // setup() runs create, start, post-create, resume and makes the activity visible. This
        // lays out the toolbar and its navigation button before the click.
        TodoActivity page = Robolectric.buildActivity(TodoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TodoActivity.class)).setup().get();
        assertNotNull(page.getSupportActionBar());
        navigationButton(page).performClick();
        assertTrue(page.isFinishing());
    }

    /** The toolbar's back button. */
    private static View navigationButton(Activity page) {
        // If the tree holds no Toolbar, find returns null and the next line throws
        // NullPointerException, not the AssertionError below.
        Toolbar toolbar = find(page.getWindow().getDecorView(), Toolbar.class);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The first ImageButton among the toolbar's direct children is taken as the back
            // button. Any other image button added before the navigation icon would be clicked
            // instead.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no back button");
    }

    /**
     * Pre-order, depth-first search: the view itself is tested before its children, and children
     * are visited in index order. The first match anywhere wins. A view that neither matches nor
     * is a ViewGroup yields null, and that null also comes back when no branch finds anything.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
