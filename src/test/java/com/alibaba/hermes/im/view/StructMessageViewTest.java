/*
 * Checks how the struct message view lays out a text element. The view is given bubble layout
 * params with a size and a left margin, then a one-element text message. The test reads the layout
 * params of the first child it creates, to show the text does not inherit the bubble's size or
 * margins.
 */
package com.alibaba.hermes.im.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.openatm.openim.model.IMsgStructElement;
import com.alibaba.openatm.openim.model.MsgStructContent;
import com.alibaba.openatm.openim.model.MsgStructElementText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** A message of text, images and mentions in its chat bubble. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class StructMessageViewTest {

    @Test
    public void theTextTakesItsOwnSizeNotTheBubblesSizeAndMargins() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StructMessageView view = new StructMessageView(activity);
        // The bubble is 300 by 200 with a 40 px left margin, set on the view before setData so the
        // child could copy it.
        LinearLayout.LayoutParams bubble = new LinearLayout.LayoutParams(300, 200);
        bubble.leftMargin = 40;
        view.setLayoutParams(bubble);

        // A message with id "1" holding a single "Hello" text element, whose second argument is
        // null.
        view.setData(new MsgStructContent("1",
                Collections.<IMsgStructElement>singletonList(new MsgStructElementText("Hello", null))));

        // The first child is the text view. Its params must be new WRAP_CONTENT ones with zero
        // margin, so copying the bubble's params onto it would fail all three asserts.
        LinearLayout.LayoutParams text = (LinearLayout.LayoutParams) view.getChildAt(0).getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, text.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, text.height);
        assertEquals(0, text.leftMargin);
    }
}
