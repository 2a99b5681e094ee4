package android.alibaba.hermes.im.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The route imSearchSubMessage, as the chat search opens one contact's matching messages: it starts that screen with the searched words and the contact, and the screen puts the words in its search box. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ImSearchSubMessageActivityTest {

    private static Intent routed() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // as SearchHelper.clickMessageItem opens it for a contact with several hits
        Bundle bundle = new Bundle();
        bundle.putString("searchKey", "sample price");
        bundle.putString("targetLoginId", "buyer01");
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://imSearchSubMessage", bundle);
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void theRouteStartsTheScreenWithTheSearchedWordsAndContact() {
        Intent intent = routed();
        assertEquals(ImSearchSubMessageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("sample price", intent.getStringExtra("searchKey"));
        assertEquals("buyer01", intent.getStringExtra("targetLoginId"));
    }

    @Test
    public void theScreenPutsTheSearchedWordsInItsBoxWithTheClearButton() {
        ImSearchSubMessageActivity page = Robolectric.buildActivity(ImSearchSubMessageActivity.class, routed()).setup().get();
        EditText box = page.findViewById(R.id.toolbar_edit_text);
        assertEquals("sample price", box.getText().toString());
        assertEquals(View.VISIBLE, ((ImageView) page.findViewById(R.id.toolbar_view_custom)).getVisibility());
    }
}
