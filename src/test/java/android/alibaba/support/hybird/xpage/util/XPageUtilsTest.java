package android.alibaba.support.hybird.xpage.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A link opened in a new page loses its "target" parameter and keeps the rest of its address. */
@RunWith(RobolectricTestRunner.class)
public class XPageUtilsTest {

    @Test
    public void removingAParameterKeepsTheOthersAsTheyWereWritten() {
        assertEquals("https://m.host/search?q=shoes%20%26%20bags&tag=a&tag=b#list",
                XPageUtils.removeUrlQuery("https://m.host/search?target=_blank&q=shoes%20%26%20bags&tag=a&tag=b#list", "target"));
    }
}
