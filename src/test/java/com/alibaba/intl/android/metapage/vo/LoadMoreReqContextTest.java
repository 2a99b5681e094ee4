/*
 * Builds a page layout with two list modules, wraps it in a PageDataModel and steps a
 * LoadMoreReqContext through it with nextModule. Each true from nextModule moves currentModule on
 * to the next list module. Past the end, nextModule keeps answering false and currentModule is
 * null.
 */
package com.alibaba.intl.android.metapage.vo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Loading more walks the page's list modules in order and ends after the last one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class LoadMoreReqContextTest {

    /**
     * Its opData sets listView to "true", which marks the module as a list; every other
     * constructor field is null.
     */
    private static ModuleInfo listModule(String id) {
        return new ModuleInfo(id, null, "{\"opData\":{\"listView\":\"true\"}}", null, null, null, null, null, null);
    }

    @Test
    public void theListEndsAfterItsLastModule() {
        ModuleInfo first = listModule("first");
        ModuleInfo last = listModule("last");
        PageLayoutModel layout = new PageLayoutModel();
        layout.setBody(new PageLayoutModel.Body());
        layout.getBody().setModuleList(Arrays.asList(first, last));
        // The request context for a page named "home"; its other values do not affect the walk.
        PageReqContext page = new PageReqContext(RuntimeEnvironment.getApplication(),
                new PageInfo("home", null, null, null, false, "page.api"), false, null);
        LoadMoreReqContext request = new LoadMoreReqContext(page, new PageDataModel(layout));

        assertTrue(request.nextModule());
        assertSame(first, request.currentModule());
        assertTrue(request.nextModule());
        assertSame(last, request.currentModule());

        assertFalse(request.nextModule());
        assertNull(request.currentModule());
        // A second call after the end stays false rather than wrapping around.
        assertFalse(request.nextModule());
    }
}
