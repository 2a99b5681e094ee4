/*
 * Opens the plug-in web page with different intent extras and checks how the page is built and how
 * it talks to the web content. The URL, the title and the plug-in id come from the intent, and a
 * "localDispatchDic" JSON with noNavigation hides the title bar. Robolectric's web view shadow
 * records the javascript: hooks the page calls when it appears and when a bar button is clicked.
 * The menu and the UserService bridge plugin answer through WVCallBackContext objects whose
 * answers are collected into a list, so the tests can read each reply in the order it was sent.
 */
package com.alibaba.icbu.app.seller.activity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.plugin.components.ComponentServicePlugin;
import com.alibaba.icbu.app.seller.activity.plugin.components.UserServicePlugin;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The plug-in web page: its url under its title bar, the bridge services it registers, the page's menu and the title bar's buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class H5BaseActivityTest {

    private static H5BaseActivity open(Intent intent) {
        // The class is set on the caller's intent so the extras it already carries are kept.
        intent.setClass(RuntimeEnvironment.getApplication(), H5BaseActivity.class);
        return Robolectric.buildActivity(H5BaseActivity.class, intent).setup().get();
    }

    private static WebView webView(H5BaseActivity page) {
        // The web view is looked up as the first child of the content container, so the test
        // depends on the page's layout putting it there.
        return (WebView) ((android.view.ViewGroup) page.findViewById(R.id.content)).getChildAt(0);
    }

    @Test
    public void loadsTheUrlUnderItsTitleAndTheLeftButtonCloses() {
        H5BaseActivity page = open(new Intent().putExtra("URL", "http://localhost/mail.html")
                .putExtra("title", "Mail").putExtra(H5BaseActivity.PLUGIN_ID, "mail"));

        assertEquals(View.VISIBLE, page.findViewById(R.id.ui_title).getVisibility());
        assertEquals("Mail", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("mail", page.getPluginId());
        // Opening the page registers ComponentServicePlugin under the name "ComponentService" in
        // the global plugin manager.
        assertEquals(ComponentServicePlugin.class, WVPluginManager.getPluginClass("ComponentService"));
        WebView web = webView(page);
        // The last load is the appear hook, not the page URL, because the hook is called after the
        // URL is loaded.
        assertEquals("javascript:nativeViewWillAppear()", Shadows.shadowOf(web).getLastLoadedUrl());

        page.findViewById(R.id.title_leftbtn).performClick();
        // A click on the left button first tells the page through nativeBarBtnClick('left') and
        // then finishes the activity.
        assertEquals("javascript:nativeBarBtnClick('left')", Shadows.shadowOf(web).getLastLoadedUrl());
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutNavigationThePageHasNoTitleBar() {
        H5BaseActivity page = open(new Intent().putExtra("URL", "http://localhost/mail.html")
                .putExtra("title", "Mail").putExtra("localDispatchDic", "{\"noNavigation\":1}"));
        assertEquals(View.GONE, page.findViewById(R.id.ui_title).getVisibility());
    }

    @Test
    public void theMenuAnswersTheChosenItemAndBackClosesIt() {
        H5BaseActivity page = open(new Intent().putExtra("URL", "http://localhost/mail.html"));
        List<String> answers = new ArrayList<>();
        // Each answer the callback sends is appended to answers, so answers.get(0) is the first
        // reply.
        WVCallBackContext callback = new WVCallBackContext(null, "1", "ComponentService", "showMenu",
                answers::add, null);

        // The second item is given as an empty string, so its row stays hidden while the menu
        // shows.
        page.showMenu("Copy", "", "Cancel", callback);
        View menu = page.findViewById(R.id.menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.menu_item1).getVisibility());
        // While the menu is open, Back is consumed and only closes the menu.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, menu.getVisibility());

        page.showMenu("Copy", "", "Cancel", callback);
        page.findViewById(R.id.menu_item0).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        // Choosing the first item closes the menu and answers with its index, 0.
        assertEquals("{\"buttonIndex\":0}", answers.get(0));
    }

    @Test
    public void itsUserServiceAnswersThePagesLoginTypeAndLanguage() throws Exception {
        H5BaseActivity page = open(new Intent().putExtra("URL", "http://localhost/mail.html"));
        // The plugin is created for this page, so its answers reflect this page and its log-in.
        UserServicePlugin user = (UserServicePlugin) WVPluginManager.createPlugin("UserService", page, null);
        List<String> answers = new ArrayList<>();
        WVCallBackContext callback = new WVCallBackContext(null, "1", "UserService", "doGetInfo", answers::add, null);

        assertTrue(user.execute("doGetInfo", "{\"type\":\"international\"}", callback));
        // For a request of type "international" the reported mainLoginType is 4.
        assertEquals(4, new JSONObject(answers.get(0)).getInt("mainLoginType"));
        assertTrue(user.execute("language", "{}", callback));
        // The second call's reply is answers.get(1), because both calls share one callback and one
        // list.
        assertEquals("Android", new JSONObject(answers.get(1)).getString("systemType"));
    }
}
