/*
 * Renders one text node into the same TextView twice, first with text and then with an empty
 * string. It checks that the view is empty afterwards, so a reused view keeps no stale text.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card text node shows the text of the data it is rendered with. */
@RunWith(RobolectricTestRunner.class)
public class DXALITextViewWidgetNodeTest {

    @Test
    public void aReusedViewRenderedWithEmptyTextIsCleared() {
        Context context = RuntimeEnvironment.getApplication();
        DXALITextViewWidgetNode node = new DXALITextViewWidgetNode();
        TextView view = (TextView) node.onCreateView(context);
        node.setText(new SpannableStringBuilder("Free shipping"));
        node.onRenderView(context, view);

        // The empty builder is the edge case: the second render has to replace "Free shipping" on
        // the view created for the first one.
        node.setText(new SpannableStringBuilder(""));
        node.onRenderView(context, view);

        assertEquals("", view.getText().toString());
    }
}
