/*
 * Loads a two-rule config into the singleton index manager and checks which target page each URL
 * maps to. One rule matches by regular expression, the other by URL components. The order of setup
 * matters: the application context is set before init, and buildIn then registers the parsed
 * configs under the orange type.
 */
package android.alibaba.support.hybird.ssrpage.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.alibaba.support.hybird.ssrpage.base.BaseSSRPageIndexConfig;
import android.alibaba.support.hybird.ssrpage.base.SSRPageIndexType;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The index of server-rendered pages: a built-in config decides which page a URL opens. */
@RunWith(RobolectricTestRunner.class)
public class SSRPageIndexManagerTest {

    private static final String CONFIG = "["
            + "{\"targetUrl\":\"ssr-regex\",\"urlMatch\":{\"regex\":\"https://r\\\\.host/item/\\\\d+\"}},"
            + "{\"targetUrl\":\"ssr-detail\",\"urlMatch\":{\"components\":{\"host\":[\"m.host\"],"
            + "\"pathPrefix\":\"/p/\",\"pathSuffix\":\".html\",\"query\":[\"from=app\"]}}}]";

    @Test
    public void aUrlOpensTheFirstPageWhoseRuleMatchesIt() {
        SourcingBase.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
        List<BaseSSRPageIndexConfig> configs = JSON.parseArray(CONFIG, BaseSSRPageIndexConfig.class);
        SSRPageIndexManager index = SSRPageIndexManager.getInstance();
        index.init();
        index.buildIn(configs, SSRPageIndexType.orange, "test");

        // This URL carries an extra id pair besides from=app, so the listed query pair only has to
        // be present among the others.
        assertEquals("ssr-detail", index.match("https://m.host/p/shoe.html?from=app&id=1").getBaseSSRPageConfig().targetUrl);
        assertEquals("ssr-regex", index.match("https://r.host/item/42").getBaseSSRPageConfig().targetUrl);
        // Adding a query after the number stops the regex rule from matching, so the regex must
        // cover the whole URL rather than be found inside it.
        assertNull(index.match("https://r.host/item/42?x=1"));
        // Each remaining case breaks a single condition in turn: an upper-case host, a .htm
        // suffix, a missing from=app, and an ftp URL whose listed components otherwise all fit.
        assertNull(index.match("https://M.host/p/shoe.html?from=app"));
        assertNull(index.match("https://m.host/p/shoe.htm?from=app"));
        assertNull(index.match("https://m.host/p/shoe.html"));
        assertNull(index.match("ftp://m.host/p/shoe.html?from=app"));
    }
}
