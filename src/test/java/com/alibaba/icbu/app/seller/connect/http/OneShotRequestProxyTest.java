/*
 * Subclasses OneShotRequestProxy with a one-row request table and logs every action id it is asked
 * parameters for. It then sends that request and checks that an action whose parameters are null
 * is skipped, with the next action asked exactly once.
 */
package com.alibaba.icbu.app.seller.connect.http;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Message;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class OneShotRequestProxyTest {

    @Test
    public void anActionWithoutParamsIsPassedOverAndTheNextOneIsAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> asked = new ArrayList<Integer>();
        OneShotRequestProxy proxy = new OneShotRequestProxy(activity, null) {
            @Override
            protected JSONObject getActionParams(int actionUid) {
                asked.add((int) getActionId(actionUid));
                // A third call means the proxy went back to an action it had already asked about,
                // so the test fails at once instead of looping.
                if (asked.size() > 2) {
                    throw new AssertionError("asked again: " + asked);
                }
                // Action 1 answers with null parameters and action 2 with an empty object, so
                // moving on from 1 to 2 is the behaviour under test.
                return getActionId(actionUid) == 1 ? null : new JSONObject();
            }

            @Override
            public String getOpType(int actionUid) {
                return "op" + getActionId(actionUid);
            }

            @Override
            protected byte[][] getRequestTable() {
                // A single request row with id 1 that lists actions 1 and 2 between the VIRGIN and
                // END markers.
                return new byte[][] {{1, VIRGIN, 1, 2, END}};
            }

            @Override
            protected boolean handleActionResponse(Message message) {
                return true;
            }
        };
        proxy.setNeedProgressBar(false);

        proxy.sendBatchRequest((byte) 1);

        // The recorded order shows action 1 asked once, then action 2, and nothing after.
        assertEquals(Arrays.asList(1, 2), asked);
    }
}
