/*
 * Takes the service from ImCloudFileInterface.getInstance and checks that it is the Impl. It then
 * forwards a link and reads the activity that the application's shadow recorded. Finally it sends
 * with null media and a callback that collects only error codes.
 */
package android.alibaba.im.common.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The cloud-file service the program registers for ImCloudFileInterface: forwarding a file card opens the forward page with the card link, and a send with nothing to send fails at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ImCloudFileInterfaceImplTest {

    @Test
    public void forwardsTheCardLinkAndRefusesAnEmptySend() {
        Application app = RuntimeEnvironment.getApplication();
        ImCloudFileInterface files = ImCloudFileInterface.getInstance();
        assertTrue(files instanceof ImCloudFileInterfaceImpl);

        // The started intent's data has the host "forward" and carries the link Base64-encoded in
        // its "url" query parameter. The test decodes it back as UTF-8 to compare.
        files.cloudFileForward(app, "https://localhost/file/9");
        Intent forward = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("forward", forward.getData().getHost());
        assertEquals("https://localhost/file/9", new String(Base64.decode(forward.getData().getQueryParameter("url"), Base64.DEFAULT),
                StandardCharsets.UTF_8));

        final List<String> errors = new ArrayList<>();
        // The assert follows at once with no looper idling, so the "ERR000" error must reach
        // onError during the sendMedia call itself. Exactly one error is expected.
        files.sendMedia(null, null, new SendCallback() {
            @Override
            public void onReady() {
            }

            @Override
            public void onFinish(List<SendCloudResult> results) {
            }

            @Override
            public void onError(String code, String message) {
                errors.add(code);
            }
        });
        assertEquals("[ERR000]", errors.toString());
    }
}
