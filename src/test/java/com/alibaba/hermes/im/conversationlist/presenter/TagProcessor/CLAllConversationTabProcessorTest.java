/*
 * Makes CLAllConversationTabProcessor the current tab of the shared
 * ConversationListFilterPresenter and checks what the presenter then reports: collapsed items
 * folded, pins sorted, no filter result and no filter tip. It then hands the presenter a model
 * list and expects the all-tab list to equal it, and renders the tab into a CLSellerConvEmptyView
 * to read the empty-state texts. Because the presenter is a single shared instance, the @After
 * step empties its internal lists by reflection, so the tab and models set here do not reach other
 * tests.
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

/** The all-conversations tab of the seller's list: folded items and pins stay, and it keeps the whole list the presenter gets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CLAllConversationTabProcessorTest {
    /**
     * The same instance every tab test in this package uses; its lists outlive one test unless
     * they are cleared.
     */
    private final ConversationListFilterPresenter presenter = ConversationListFilterPresenter.getInstance();

    @After
    public void clearThePresentersTabs() throws Exception {
        // The four private list fields are found by name. A rename in the presenter makes
        // getDeclaredField throw NoSuchFieldException, and the cleanup fails.
        for (String name : new String[] {"mFilterTabsList", "mFilterItemsList", "mAllModelLists", "mAllTabModelLists"}) {
            Field field = ConversationListFilterPresenter.class.getDeclaredField(name);
            field.setAccessible(true);
            ((List<?>) field.get(presenter)).clear();
        }
    }

    /**
     * Builds a fresh empty view with a null attribute set, lets the tab fill it, and returns the
     * title and content text in that order.
     */
    private static String[] emptyHint(CLAllConversationTabProcessor tab) {
        CLSellerConvEmptyView view = new CLSellerConvEmptyView(RuntimeEnvironment.getApplication(), null);
        view.updateContent(tab);
        return new String[] {((TextView) view.findViewById(R.id.cl_empty_tint_title)).getText().toString(),
                ((TextView) view.findViewById(R.id.cl_empty_tint_content)).getText().toString()};
    }

    @Test
    public void theAllTabKeepsEveryConversationAndFoldsCollapsedOnes() {
        Context context = RuntimeEnvironment.getApplication();
        CLAllConversationTabProcessor tab = new CLAllConversationTabProcessor();
        // Every presenter query below answers for the tab set here, so this call must come first.
        presenter.updateCurrentTab(tab);

        assertTrue(presenter.needShowCollapseItem());
        assertTrue(presenter.needSortPinItems());
        assertFalse(presenter.sellerFilterResultNeedShow());
        assertFalse(presenter.needShowFilterTips(context));
        List<ConversationListNewModel> models = Arrays.asList(new CLSellerAllInquiryModel(false), new CLSellerAllInquiryModel(false));
        // The all tab drops nothing: the list read back must equal the two models passed in, in
        // the same order.
        presenter.updateCurrentAllModelList(models);
        assertEquals(models, presenter.getAllTabProcessorModelLists());
        // The texts are compared as literal English strings, so this depends on the default-locale
        // resources.
        assertEquals(Arrays.asList("No conversations yet", "Your conversations will show here."), Arrays.asList(emptyHint(tab)));
    }
}
