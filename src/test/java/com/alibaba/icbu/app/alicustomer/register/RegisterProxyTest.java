package com.alibaba.icbu.app.alicustomer.register;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Message;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The requests of registration by phone number: how each step ends on the server's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RegisterProxyTest {

    @Test
    public void anErrorAnswerWithoutABodyEndsTheStepWithTheNetworkMessage() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> over = new ArrayList<>();
        RegisterProxy proxy = new RegisterProxy(page, over::add);

        // The SMS code check (2), the registration (3) and the registration by authority (6),
        // each answered as the client hands on a server error: a status and no JSON body.
        for (int step : new int[] {2, 3, 6}) {
            proxy.handleNetworkResponse(Message.obtain(null, step, new RemoteApiResponse(null, null, 500, "busy")));
        }

        assertEquals(Arrays.asList(1000, 1000, 1000), over);
        assertEquals(page.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
    }
}
