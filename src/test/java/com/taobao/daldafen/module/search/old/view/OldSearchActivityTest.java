package com.taobao.daldafen.module.search.old.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The contact search, opened by the "search_select" route as the organization page opens it: typing offers the web search for the words, clearing hides it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class OldSearchActivityTest {

    @Test
    public void typingOffersTheWebContactSearchAndClearingHidesIt() {
        Bundle bundle = new Bundle();
        bundle.putString("account_id", "cntaobaosearcher");
        bundle.putInt("type", 4);
        Intent intent = UIPageRouter.createIntent(RuntimeEnvironment.getApplication(), "search_select", bundle);
        assertEquals(OldSearchActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        intent.setClass(RuntimeEnvironment.getApplication(), OldSearchActivity.class);
        OldSearchActivity page = Robolectric.buildActivity(OldSearchActivity.class, intent).setup().get();

        EditText box = page.findViewById(R.id.edittext_search);
        TextView web = page.findViewById(R.id.tv_search_more);
        assertEquals(View.GONE, web.getVisibility());
        box.setText("ann");
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(page.getString(R.string.search_from_web_contact, "ann"), web.getText().toString());

        page.findViewById(R.id.btn_clear).performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.GONE, web.getVisibility());
    }
}
