/*
 * Checks how ConversationListTagPresenter orders tag filter items. The test swaps in a two-entry
 * priority list of tag types, sorts three items, and compares the resulting tag ids. The shared
 * presenter's own list is kept in a field and put back after each test, so the swap does not leak
 * into other tests.
 */
package com.alibaba.hermes.im.conversationlist.presenter;

import static org.junit.Assert.assertEquals;

import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tag filter list of the seller's conversation list: the order the protocol rules give. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ConversationListTagPresenterTest {
    private final ConversationListTagPresenter presenter = ConversationListTagPresenter.getInstance();
    /**
     * Captured when the test instance is created, before any test replaces it.
     */
    private final List<String> priority = presenter.defaultPriorityList;

    @After
    public void restoreThePriorityList() {
        presenter.defaultPriorityList = priority;
    }

    @Test
    public void filterItemsFollowThePriorityOfTheirTagTypes() {
        // Type "2" ranks above type "1"; type "10" is not in the list at all.
        presenter.defaultPriorityList = new ArrayList<>(Arrays.asList("2", "1"));
        List<TagFilterItem> items = Arrays.asList(
                new TagFilterItem("a", "1", "#111111", "Buyer", false),
                new TagFilterItem("b", "10", "#222222", "Sample", false),
                new TagFilterItem("c", "2", "#333333", "Custom", false));

        List<String> ids = new ArrayList<>();
        for (TagFilterItem item : presenter.sortTagListForFilter(items)) {
            ids.add(item.getTagId());
        }
        // Item c has type 2 at position 0, a has type 1 at position 1, and b's type 10 is
        // unlisted, so it comes last.
        assertEquals(Arrays.asList("c", "a", "b"), ids);
    }
}
