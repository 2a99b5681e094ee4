package android.alibaba.support.hybird;

import static org.junit.Assert.assertEquals;

import android.alibaba.support.analytics.PageTrackInfo;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The web fragment made from a link in its arguments: it loads the trimmed link and takes its page name from the page info it is given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class FragmentHybridCommonArgsTest {

    @Test
    public void loadsTheTrimmedLinkOfItsArguments() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentHybridCommonArgs web = FragmentHybridCommonArgs.newInstance("  https://m.alibaba.com/help.htm ",
                new PageTrackInfo("HelpPage"));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, web).commitNow();

        assertEquals("https://m.alibaba.com/help.htm", web.url);
        assertEquals("https://m.alibaba.com/help.htm", web.getWebView().getCurrentUrl());
        assertEquals("HelpPage", web.mFromAction);
    }
}
