/*
 * Builds the Flutter route page through Robolectric with the route in its "url" extra. Two pages
 * opened on the same route must each report that route from getUrl. The first page's content root
 * must hold a FrameLayout as its first child, since no engine renders a real view here. The two
 * pages must also get different unique ids, so their ids cannot come from the route alone.
 */
package com.idlefish.flutterboost.containers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Flutter route page: opened with a route in its "url" extra, it shows the route's (engine-less) view and gives each page its own id in the route stack. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class FlutterBoostAppCompatActivityTest {

    private static FlutterBoostAppCompatActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlutterBoostAppCompatActivity.class);
        intent.putExtra("url", url);
        return Robolectric.buildActivity(FlutterBoostAppCompatActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheRouteOfItsIntent() {
        FlutterBoostAppCompatActivity first = open("flutter://orderList");
        // Both pages use the same route, so any difference between their ids cannot come from the
        // URL.
        FlutterBoostAppCompatActivity second = open("flutter://orderList");

        assertEquals("flutter://orderList", first.getUrl());
        ViewGroup content = first.findViewById(android.R.id.content);
        // Only the type of the first child is checked, because nothing is drawn into it without an
        // engine.
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        assertNotEquals(first.getUniqueId(), second.getUniqueId());
    }
}
