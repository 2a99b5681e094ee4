/*
 * Starts AiTestActivity through the full create, start and resume lifecycle, then inspects the
 * container it fills: the child count, the child's type and the margin in the child's LinearLayout
 * parameters.
 */
package com.alibaba.ai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.alibaba.ai.ui.card.view.AiCardView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The AI card test screen puts one summary card, 48 px apart from what follows, into its container. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AiTestActivityTest {

    @Test
    public void showsOneCardWithItsBottomMargin() {
        AiTestActivity page = Robolectric.buildActivity(AiTestActivity.class).setup().get();
        LinearLayout container = page.findViewById(R.id.id_ai_test_framelayout);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AiCardView);
        // The cast holds because the container is a LinearLayout, so its children carry
        // LinearLayout.LayoutParams; the margin is compared in raw pixels, not dp.
        assertEquals(48, ((LinearLayout.LayoutParams) container.getChildAt(0).getLayoutParams()).bottomMargin);
    }
}
