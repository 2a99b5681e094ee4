/*
 * Makes CLTodayConversationTabProcessor the current tab of the shared presenter and checks that it
 * neither sorts pins nor folds collapsed items, and that it shows no filter tip. It then renders
 * the tab's empty-state title and content into a fresh CLSellerConvEmptyView and compares them. No
 * model list is supplied, so only the tab's flags are exercised. Because every tab test uses the
 * same presenter instance, the @After step empties its four internal lists by reflection.
 */
package com.alibaba.hermes.im.conversationlist.presenter.TagProcessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.hermes.im.conversationlist.model.CLSellerAllInquiryModel;
import com.alibaba.hermes.im.conversationlist.model.CLTagFilterType;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModel;
import com.alibaba.hermes.im.conversationlist.presenter.ConversationListFilterPresenter;
import com.alibaba.hermes.im.conversationlist.view.seller.CLSellerConvEmptyView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The today tab of the seller's list keeps the time order: pinned conversations are not sorted first, nothing is folded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CLTodayConversationTabProcessorTest {
    /**
     * The single presenter instance the tab tests share; the cleanup below keeps one test's tab
     * and lists out of the next.
     */
    private final ConversationListFilterPresenter presenter = ConversationListFilterPresenter.getInstance();

    @After
    public void clearThePresentersTabs() throws Exception {
        // Private fields found by name; renaming one in the presenter makes this throw
        // NoSuchFieldException.
        for (String name : new String[] {"mFilterTabsList", "mFilterItemsList", "mAllModelLists", "mAllTabModelLists"}) {
            Field field = ConversationListFilterPresenter.class.getDeclaredField(name);
            field.setAccessible(true);
            ((List<?>) field.get(presenter)).clear();
        }
    }

    /**
     * Lets the tab fill a new empty view with a null attribute set and returns the title, then the
     * content text.
     */
    private static String[] emptyHint(CLTodayConversationTabProcessor tab) {
        CLSellerConvEmptyView view = new CLSellerConvEmptyView(RuntimeEnvironment.getApplication(), null);
        view.updateContent(tab);
        return new String[] {((TextView) view.findViewById(R.id.cl_empty_tint_title)).getText().toString(),
                ((TextView) view.findViewById(R.id.cl_empty_tint_content)).getText().toString()};
    }

    @Test
    public void theTodayTabKeepsTimeOrder() {
        Context context = RuntimeEnvironment.getApplication();
        CLTodayConversationTabProcessor tab = new CLTodayConversationTabProcessor();
        // Set first, since each flag below is read for the current tab.
        presenter.updateCurrentTab(tab);

        // The only tab here that answers false for pin sorting; main and all answer true.
        assertFalse(presenter.needSortPinItems());
        assertFalse(presenter.needShowCollapseItem());
        // No tip for this tab, even without an updateFilterCache call.
        assertFalse(presenter.needShowFilterTips(context));
        // Literal English texts from the default resources.
        assertEquals(Arrays.asList("No conversations today", "Today's conversations will show here."), Arrays.asList(emptyHint(tab)));
    }
}
