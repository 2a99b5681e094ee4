/*
 * Opens EnlargeChattingTextActivity from a plain Activity with the message text under the extra
 * key "enhancedChattingText", and checks that enlarged_text shows exactly that string once the
 * main looper is idle.
 */
package com.alibaba.mobileim.kit.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A chat text shown enlarged, opened as the chat history opens it on a double tap: the message's text fills the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class EnlargeChattingTextActivityTest {

    @Test
    public void showsTheMessageTextEnlarged() {
        // The intent needs a context to name its component, and any started activity serves for
        // that.
        Activity history = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(history, EnlargeChattingTextActivity.class)
                .putExtra("enhancedChattingText", "Can you ship 500 pieces by May?");
        EnlargeChattingTextActivity page = Robolectric.buildActivity(EnlargeChattingTextActivity.class, intent).setup().get();
        // Idling runs work posted during setup, so the check sees the text the activity settles
        // on.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        TextView text = page.findViewById(R.id.enlarged_text);
        // The string must come through unchanged, with no trimming or markup.
        assertEquals("Can you ship 500 pieces by May?", text.getText().toString());
    }
}
