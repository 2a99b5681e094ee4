/*
 * Checks that addUnderLineSpan, given a start and end lying past the five-character text Terms,
 * leaves the text shown unchanged instead of throwing.
 */
package android.alibaba.support.util;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpannableStringUtilsTest {

    @Test
    public void anEndPastTheTextFromItsLastPositionAppendsTheText() {
        TextView textView = new TextView(RuntimeEnvironment.getApplication());
        // Start 5 equals the text length and end 8 lies three past it, so the whole range is
        // outside the text.
        SpannableStringUtils.addUnderLineSpan(textView, "Terms", 5, 8);
        assertEquals("Terms", textView.getText().toString());
    }
}
