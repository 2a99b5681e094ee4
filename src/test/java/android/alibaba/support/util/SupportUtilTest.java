/*
 * Groups three checks on support utilities: DensityUtil's dip and pixel conversion at xhdpi,
 * TextStyleUtil's highlighting of strong-marked words in card titles, and UrlUtil's parsing of a
 * query string into a list of values per key.
 */
package android.alibaba.support.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;


import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SupportUtilTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void dipAndPixelsConvertAtTheDeviceDensity() throws ReflectiveOperationException {
        // DensityUtil keeps the first density it reads for the process; Robolectric keeps statics
        // from earlier tests, so clear it as a fresh process has it
        for (String name : new String[] {"sDeviceDensity", "sDeviceScaleDencity"}) {
            Field cached = DensityUtil.class.getDeclaredField(name);
            cached.setAccessible(true);
            cached.setFloat(null, -1.0f);
        }
        Context context = RuntimeEnvironment.getApplication();
        // At xhdpi the density is 2, so 10 dip gives 20 px and 20 px gives 10 dip, while a null
        // context yields 0.
        assertEquals(20, DensityUtil.dip2px(context, 10f));
        assertEquals(10, DensityUtil.px2dip(context, 20f));
        assertEquals(0, DensityUtil.dip2px(null, 10f));
    }

    @Test
    public void aCardTitleWithAClosingMarkBeforeItsPairColoursTheMarkedWord() {
        // Only a matched pair is replaced: the stray closing mark before any opening one stays as
        // text, and c, at index 12 of "a</strong>b c", gets the single colour span from 12 to 13.
        SpannableStringBuilder title = TextStyleUtil.replaceCardTitleHighLightMark("a</strong>b <strong>c</strong>");
        assertEquals("a</strong>b c", title.toString());
        ForegroundColorSpan[] spans = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(12, title.getSpanStart(spans[0]));
        assertEquals(13, title.getSpanEnd(spans[0]));
    }

    @Test
    public void queryParamsKeepEveryValueOfAKey() {
        // Key a repeats, b has no equals sign, and c holds a percent-encoded space.
        Map<String, List<String>> params = UrlUtil.getQueryParams("https://h/p?a=1&a=2&b&c=x%20y");
        assertEquals(Arrays.asList("1", "2"), params.get("a"));
        // A key without an equals sign maps to a list holding one empty string.
        assertEquals(Arrays.asList(""), params.get("b"));
        assertEquals(Arrays.asList("x y"), params.get("c"));
        // A URL with no query gives an empty map rather than null.
        assertTrue(UrlUtil.getQueryParams("https://h/p").isEmpty());
    }
}
