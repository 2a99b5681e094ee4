/*
 * Checks, without Robolectric, that FeedbackPostData.MTOPListener turns an onError whose response
 * carries only an error code and message into exactly one onRequestFail call on the page listener.
 */
package com.daldafen.workbench.business.feedback;

import static org.junit.Assert.assertEquals;

import com.alibaba.feedback.interfaces.OnMtopListener;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import org.junit.Test;

/** The feedback page's server calls: a failed call reaches the page as a failure. */
public class FeedbackPostDataTest {

    @Test
    public void aCallThatFailsWithoutABodyIsReportedAsFailed() {
        final List<String> failures = new ArrayList<>();
        FeedbackPostData.MTOPListener listener = new FeedbackPostData.MTOPListener(new OnMtopListener() {
            @Override
            public void onRequestFail(String ret) {
                failures.add(ret);
            }

            @Override
            public void onRequestSuccess(String data) {
            }
        });
        // The response is built from API name, version, error code and message only, so it carries
        // no body.
        listener.onError(0, new MtopResponse("mtop.feedback.post", "1.0", "ANDROID_SYS_NETWORK_ERROR", "network error"), null);
        assertEquals(1, failures.size());
        // The page receives an empty text, not the network error message.
        assertEquals("", failures.get(0));
    }
}
