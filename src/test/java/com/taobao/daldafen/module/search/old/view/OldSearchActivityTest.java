/*
 * Opens the older search screen with a Bundle of account_id, type and key_word sent through the
 * "search_select" route, and checks what it lists for each search type; the tests use 128 for
 * topics, 4 for contacts and 32 for chat records. Topic results come from LocalGateway, which
 * answers a named API with a fixed JSON reply and records the calls made. Chat records arrive as a
 * SearchResultEvent posted on the default EventBus with the page's uuid. Where the list fills
 * later, the checks poll with LocalGateway.await.
 */
package com.taobao.daldafen.module.search.old.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.search.SearchResultEvent;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.message.Message;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;
import com.taobao.daldafen.module.search.domain.YWMessageRecord;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The search screen, opened by the "search_select" route: a topic search asks the server for the words and lists the topics not followed; in the contact search typing offers the web search for the words, clearing hides it; a chat record found for the words is listed with its name and text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class OldSearchActivityTest {

    @Test
    public void searchingTopicsAsksTheServerForTheWordsAndListsTheUnfollowedOnes() throws Exception {
        // The database needs a key; set returns the previous one so the finally block can put it
        // back for later tests.
        Object savedKey = DBPwdUtilKey.set("p6-key");
        // A session whose long nick matches account_id is signed in so the page has an account to
        // search for; the finally block logs it out.
        ForeAccounts.signInWithSession(7302L, "searcher", "cntaobaosearcher");
        // The gateway answers this API with one group whose "subed" is false; try-with-resources
        // closes it so later tests do not get this reply.
        try (LocalGateway gw = new LocalGateway().answer("mtop.alibaba.intl.messages.qn.getUnSubscribedMessageGroup",
                "{\"result\":[{\"name\":\"order_news\",\"chinese_name\":\"Order news\",\"subed\":false}]}")) {
            Bundle bundle = new Bundle();
            bundle.putString("account_id", "cntaobaosearcher");
            bundle.putInt("type", 128);
            bundle.putString("key_word", "order");
            Intent intent = UIPageRouter.createIntent(RuntimeEnvironment.getApplication(), "search_select", bundle);
            // The route intent is pinned to OldSearchActivity so Robolectric builds exactly this
            // page.
            intent.setClass(RuntimeEnvironment.getApplication(), OldSearchActivity.class);
            OldSearchActivity page = Robolectric.buildActivity(OldSearchActivity.class, intent).setup().get();

            ExpandableListView list = page.findViewById(R.id.expand_list_view);
            // The reply is handled after the page opens, so the test waits until the adapter holds
            // the single group from the reply.
            assertTrue(LocalGateway.await(() -> list.getExpandableListAdapter().getGroupCount() == 1));
            assertEquals(View.VISIBLE, list.getVisibility());
            // A recorded call must carry "key_word":"order" among its parameters, which shows the
            // bundle's words are forwarded to the server; the call list is the failure message so
            // a mismatch shows what was sent.
            assertTrue(gw.calls.toString(), gw.calls.stream().anyMatch(call -> call.startsWith("mtop.alibaba.intl.messages.qn.getUnSubscribedMessageGroup")
                    && call.contains("\"key_word\":\"order\"")));
        } finally {
            AccountManager.getInstance().logout("cntaobaosearcher");
            DBPwdUtilKey.set(savedKey);
        }
    }

    @Test
    public void typingOffersTheWebContactSearchAndClearingHidesIt() {
        Bundle bundle = new Bundle();
        bundle.putString("account_id", "cntaobaosearcher");
        bundle.putInt("type", 4);
        Intent intent = UIPageRouter.createIntent(RuntimeEnvironment.getApplication(), "search_select", bundle);
        // Unlike the other tests, this one also checks the route: the package manager must resolve
        // the routed intent to OldSearchActivity before its class is pinned.
        assertEquals(OldSearchActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        intent.setClass(RuntimeEnvironment.getApplication(), OldSearchActivity.class);
        OldSearchActivity page = Robolectric.buildActivity(OldSearchActivity.class, intent).setup().get();

        EditText box = page.findViewById(R.id.edittext_search);
        TextView web = page.findViewById(R.id.tv_search_more);
        // With nothing typed yet, the web row starts hidden.
        assertEquals(View.GONE, web.getVisibility());
        box.setText("ann");
        assertEquals(View.VISIBLE, web.getVisibility());
        // The row text is the format resource filled with the typed words.
        assertEquals(page.getString(R.string.search_from_web_contact, "ann"), web.getText().toString());

        page.findViewById(R.id.btn_clear).performClick();
        assertEquals("", box.getText().toString());
        // Clearing empties the box, and the empty text hides the web row again.
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void aChatRecordFoundForTheWordsIsListedWithItsNameAndText() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("account_id", "cntaobaosearcher");
        bundle.putInt("type", 32);
        bundle.putString("key_word", "fair");
        Intent intent = UIPageRouter.createIntent(RuntimeEnvironment.getApplication(), "search_select", bundle);
        intent.setClass(RuntimeEnvironment.getApplication(), OldSearchActivity.class);
        OldSearchActivity page = Robolectric.buildActivity(OldSearchActivity.class, intent).setup().get();

        Message message = new Message();
        message.setConversationId("cntaobaoannabuyer");
        message.setContent("See you at the fair");
        Contact talker = new Contact("annabuyer", "cntaobao");
        talker.setShowName("Anna Li");
        YWMessageRecord record = new YWMessageRecord();
        record.recordCount = 1;
        record.ywMessage = message;
        record.entity = talker;
        // The event carries the page's own type and words and its uuid; one record with
        // recordCount 1, a message and a contact becomes a single row.
        EventBus.getDefault().post(new SearchResultEvent(32, Collections.singletonList(record), "fair", page.uuid));

        ExpandableListView list = page.findViewById(R.id.expand_list_view);
        // Rows only appear after the list lays out, so the test polls; child views without a name
        // view are skipped, and the first one that has it decides the result.
        assertTrue(LocalGateway.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.txt_name);
                if (name != null) {
                    TextView text = list.getChildAt(i).findViewById(R.id.txt_subtitle);
                    return "Anna Li".equals(name.getText().toString()) && "See you at the fair".equals(text.getText().toString());
                }
            }
            return false;
        }));
    }

    @Test
    public void resultsAfterAnEmptySearchHideTheNoResultState() {
        Bundle bundle = new Bundle();
        bundle.putString("account_id", "cntaobaosearcher");
        bundle.putInt("type", 32);
        bundle.putString("key_word", "fair");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldSearchActivity.class).putExtras(bundle);
        OldSearchActivity page = Robolectric.buildActivity(OldSearchActivity.class, intent).setup().get();
        View noResult = page.findViewById(R.id.status_layout);

        // The check follows the post with no wait, so the page must switch to the no-result state
        // during the post itself.
        EventBus.getDefault().post(new SearchResultEvent(32, Collections.emptyList(), "fair", page.uuid));
        assertEquals(View.VISIBLE, noResult.getVisibility());

        Message message = new Message();
        message.setConversationId("cntaobaoannabuyer");
        message.setContent("See you at the fair");
        YWMessageRecord record = new YWMessageRecord();
        record.recordCount = 1;
        record.ywMessage = message;
        record.entity = new Contact("annabuyer", "cntaobao");
        // A second result for the same words must swap the states: the list is shown and the
        // no-result layout is gone.
        EventBus.getDefault().post(new SearchResultEvent(32, Collections.singletonList(record), "fair", page.uuid));
        assertEquals(View.VISIBLE, page.findViewById(R.id.expand_list_view).getVisibility());
        assertEquals(View.GONE, noResult.getVisibility());
    }
}
