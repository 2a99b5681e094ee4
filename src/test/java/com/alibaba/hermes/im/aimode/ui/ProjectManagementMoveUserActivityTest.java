/*
 * Tests the screen for moving or removing project contacts, which reads its chats from
 * ProjectDataCache rather than the network. The test puts two chats under project p1, opens the
 * screen with one contact preselected and checks that both actions are enabled. Tapping that
 * contact clears the choice and disables them. The cache is shared, so @After removes the p1 list
 * again.
 */
package com.alibaba.hermes.im.aimode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.HermesSignedInMember;
import com.alibaba.hermes.im.aimode.util.ProjectDataCache;
import com.alibaba.hermes.im.conversationlist.model.ConversationListItemBasicModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModelBuyer;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The project's contacts to move or remove, opened from the project detail with one contact chosen: the detail's cached chats are listed and the choice enables the actions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ProjectManagementMoveUserActivityTest {

    /**
     * Member 220001 is signed in before each test and passed to start as the current user.
     */
    @Before
    public void signIn() {
        HermesSignedInMember.signIn("220001");
    }

    @After
    public void signOut() {
        HermesSignedInMember.signOut();
        // Removing p1's list keeps the cache empty for the next test, since the screen reads
        // whatever is stored there.
        ProjectDataCache.getInstance().getAndRemoveChatList("p1");
    }

    @Test
    public void listsTheCachedChatsWithThePreselectedContactChosen() {
        List<ConversationListNewModel> chats = new ArrayList<>();
        chats.add(chat("220002"));
        chats.add(chat("220003"));
        // The screen is expected to list exactly these chats, stored under the project id it is
        // started with.
        ProjectDataCache.getInstance().putChatList("p1", chats);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument, 220002, preselects the first chat's contact.
        ProjectManagementMoveUserActivity.start(from, "220001", "p1", "220002");
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(ProjectManagementMoveUserActivity.class.getName(), intent.getComponent().getClassName());
        ProjectManagementMoveUserActivity page = Robolectric.buildActivity(ProjectManagementMoveUserActivity.class, intent).setup().get();

        RecyclerView list = page.findViewById(R.id.rv_contacts);
        // One row for each cached chat.
        assertEquals(2, list.getAdapter().getItemCount());
        View remove = page.findViewById(R.id.btn_remove);
        View moveTo = page.findViewById(R.id.btn_move_to);
        // With a contact already chosen, remove and move-to start enabled.
        assertTrue(remove.isEnabled());
        assertTrue(moveTo.isEnabled());
        // tapping the chosen contact clears the choice, and the actions grey out
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // The RecyclerView has no child rows until it is measured and laid out.
        list.layout(0, 0, 1080, 1920);
        // Row 0 is the first chat, 220002, the preselected one, so this tap clears the only
        // choice.
        list.getChildAt(0).performClick();
        assertFalse(remove.isEnabled());
        assertFalse(moveTo.isEnabled());
    }

    /**
     * Wraps a basic model, whose third argument is the target id, in a buyer-side model; the
     * preselected id is matched against that target.
     */
    private static ConversationListNewModel chat(String targetAliId) {
        ConversationListItemBasicModel basic = new ConversationListItemBasicModel("c" + targetAliId, "220001",
                targetAliId, 1L, 1L, false, false, false, 0, null, "hi", null, null, "t" + targetAliId);
        ConversationListNewModel model = new ConversationListNewModelBuyer();
        model.setConversationListItemBasicModel(basic);
        return model;
    }
}
