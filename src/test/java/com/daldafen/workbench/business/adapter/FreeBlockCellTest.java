/*
 * Tests FreeBlockCell against LaterEngine, whose asyncCreateView only stores callbacks, so the
 * test decides when each render finishes and in which order. Each test binds modules, fires stored
 * callbacks by index (index i belongs to the i-th bind), and idles the main looper so the cell's
 * posted work runs. It then reads the container's height and children. One test covers a success
 * that follows a failure; the other covers a stale success arriving after a newer bind.
 */
package com.daldafen.workbench.business.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.freeblock.FreeBlockCallback;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.freeblock.model.FreeBlockTemplate;
import com.alibaba.intl.android.freeblock.model.FreeBlockView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A home cell whose blocks the engine renders later: each bind shows its own block at the cell's height. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class FreeBlockCellTest {

    /** Renders nothing at once and keeps each render's callback, so the test decides when blocks arrive. */
    private static class LaterEngine extends FreeBlockEngine {
        /**
         * Index i holds the callback from the i-th bindViewHolderAction call.
         */
        final List<FreeBlockCallback> renders = new ArrayList<>();

        LaterEngine(Activity activity) {
            super(activity, "home_test");
        }

        @Override
        public FreeBlockView createView(FreeBlockTemplate templateBiz, String data) {
            // The synchronous path yields nothing, so blocks reach the cell only through the
            // stored callbacks.
            return null;
        }

        @Override
        public void asyncCreateView(FreeBlockTemplate templateBiz, String data, FreeBlockCallback callback) {
            renders.add(callback);
        }
    }

    private Activity activity;
    private LaterEngine engine;
    private FreeBlockCell cell;
    private ViewGroup container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine = new LaterEngine(activity);
        // Inflating against a parent without attaching gives the root layout params, and the
        // container's height is later read from its layout params.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_home_cell_freeblock, new FrameLayout(activity), false);
        cell = new FreeBlockCell(itemView, activity, engine);
        container = itemView.findViewById(R.id.id_container);
    }

    private static HomeModule module(String template) {
        HomeModule module = new HomeModule();
        module.freeBlockTemplateName = template;
        // The data is minimal; the tests only use the template name to tell binds apart.
        module.setData("{}");
        return module;
    }

    private FreeBlockView block() {
        FreeBlockView block = new FreeBlockView();
        // Each block wraps a plain View, and getView is expected to return that exact instance.
        block.view = new View(activity);
        return block;
    }

    @Test
    public void aBlockRenderedAfterAFailedOneShowsAtTheCellsHeight() {
        cell.bindViewHolderAction(module("sales_card"));
        // A failed render is expected to collapse the container to height 0.
        engine.renders.get(0).onFailed("sales_card", null);
        assertEquals(0, container.getLayoutParams().height);

        cell.bindViewHolderAction(module("orders_card"));
        FreeBlockView orders = block();
        engine.renders.get(1).onSuccess("orders_card", orders);
        // Without idling, the cell's update has not run and the assertions would see the old
        // state.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // A later success must restore WRAP_CONTENT rather than keep the 0 left by the failure.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, container.getLayoutParams().height);
        assertSame(orders.getView(), container.getChildAt(0));
    }

    @Test
    public void aBlockOfTheItemBoundBeforeDoesNotReplaceTheCurrentOne() {
        cell.bindViewHolderAction(module("sales_card"));
        cell.bindViewHolderAction(module("orders_card"));
        FreeBlockView orders = block();
        // The newer bind's result arrives first and the older one second; the older result must be
        // ignored, leaving exactly one child, the orders view.
        engine.renders.get(1).onSuccess("orders_card", orders);
        engine.renders.get(0).onSuccess("sales_card", block());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
        assertSame(orders.getView(), container.getChildAt(0));
    }
}
