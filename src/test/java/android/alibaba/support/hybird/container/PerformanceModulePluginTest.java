/*
 * Drives the performance plugin's recordInfo call the way a page's script would: the parameters
 * carry a key, and a list collects each Result the plugin hands back. The test checks that
 * onMethodCall claims the call, answers exactly once with success, and leaves the key in the
 * plugin's static PERFORMANCE_MAP.
 */
package android.alibaba.support.hybird.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The page's performance bridge: a time the page records is kept, and the page hears back. */
@RunWith(RobolectricTestRunner.class)
public class PerformanceModulePluginTest {

    @Test
    public void recordingATimeAnswersThePageAndKeepsTheTime() {
        List<Result> answers = new ArrayList<>();
        JSONObject params = new JSONObject();
        params.put("key", "firstScreen");

        assertTrue(new PerformanceModulePlugin().onMethodCall(RuntimeEnvironment.getApplication(), "recordInfo", params, answers::add));

        assertEquals(1, answers.size());
        assertTrue(answers.get(0).isSuccess());
        // PERFORMANCE_MAP is static, so the key stays in it for any later test in the same
        // process.
        assertTrue(PerformanceModulePlugin.PERFORMANCE_MAP.containsKey("firstScreen"));
    }
}
