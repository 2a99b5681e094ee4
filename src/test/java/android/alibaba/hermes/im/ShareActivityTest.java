/*
 * Checks that ShareActivity stays open when started with a plain-text ACTION_SEND intent while a
 * member is signed in, and that the button in its checked view reads the common send string. The
 * @Before and @After pair signs the member 220001 in before each test and out after it, so the
 * signed-in state does not carry into other test classes.
 */
package android.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.hermes.im.HermesSignedInMember;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older chat tree's share target, opened with shared text for a signed-in member: it lists the contacts to send to and its button reads "send". */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ShareActivityTest {

    @Before
    public void signIn() {
        HermesSignedInMember.signIn("220001");
    }

    @After
    public void signOut() {
        HermesSignedInMember.signOut();
    }

    @Test
    public void sharedTextIsOfferedForSending() {
        // The intent has the shape a system share sheet sends: action SEND, MIME type text/plain,
        // and the text in EXTRA_TEXT.
        Intent shared = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "see this offer");
        ShareActivity page = Robolectric.buildActivity(ShareActivity.class, shared).setup().get();
        // If the page were finishing here, setup would have turned the shared intent away instead
        // of showing the contacts to send to.
        assertFalse(page.isFinishing());
        TextView button = page.getCheckedView().findViewById(R.id.id_hermes_forward_checked_btn);
        assertEquals(page.getString(R.string.common_send), button.getText().toString());
    }
}
