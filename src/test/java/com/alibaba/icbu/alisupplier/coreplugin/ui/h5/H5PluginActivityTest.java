/*
 * Starts the H5 plug-in page through its static launcher and checks the queued intent's class and
 * url extra. It then builds the page and calls its setTitle and close handlers the way its
 * container would, with a callback that collects each Result.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.container.base.Result;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The H5 plug-in page, as the website link executor opens it: the page's container calls set its title and close it, each answered as done. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class H5PluginActivityTest {

    @Test
    public void thePagesContainerCallsSetItsTitleAndCloseIt() {
        // Drains intents left by earlier tests, so the next one read is the launch made here.
        while (AppContextStarts.nextActivity() != null) {
        }
        H5PluginActivity.startActivity("https://m.example.com/help", UniformCallerOrigin.QN, 0L);
        Intent intent = AppContextStarts.nextActivity();
        assertEquals(H5PluginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://m.example.com/help", intent.getStringExtra("url"));

        H5PluginActivity page = Robolectric.buildActivity(H5PluginActivity.class, intent).setup().get();

        List<Result> answers = new ArrayList<>();
        JSONObject title = new JSONObject();
        title.put("title", "Help center");
        // The callback is a method reference that adds to answers, so the replies land in call
        // order: the title reply first, the close reply second.
        page.setTitle(title, answers::add);
        assertEquals("Help center", page.getTitle().toString());
        assertFalse(page.isFinishing());

        page.close(new JSONObject(), answers::add);
        assertTrue(page.isFinishing());
        // A count of two means each handler replied exactly once, and the next line requires both
        // replies to be successes.
        assertEquals(2, answers.size());
        assertTrue(answers.get(0).isSuccess() && answers.get(1).isSuccess());
    }
}
