/*
 * Registers one business listener and one tag listener in AccsInterface's static lists, then feeds
 * AccsDispatcherService three data pushes that differ only in their extension headers. Both
 * listeners append a readable line to the shared heard list, so one list comparison checks both
 * which listener got each push and in what order. The after-hook takes both listeners out of the
 * static lists so they do not hear pushes in later tests.
 */
package android.alibaba.support.accs;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.android.intl.accs.interfaces.AccsBusinessDataListener;
import com.alibaba.android.intl.accs.interfaces.AccsInterface;
import com.alibaba.android.intl.accs.interfaces.AccsTagListener;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.accs.base.TaoBaseService;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A data push reaches the business listeners when it carries a business header, else the tag listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AccsDispatcherServiceTest {

    private final List<String> heard = new ArrayList<>();

    private final AccsBusinessDataListener business = new AccsBusinessDataListener() {
        @Override
        public void onBusinessDataArrived(Context context, String serviceId, Object businessData, String dataId, byte[] data, String userId) {
            // The line reads as "business <header> <dataId> <payload>". For example, the first
            // push gives "business order d1 one".
            heard.add("business " + businessData + " " + dataId + " " + new String(data));
        }
    };

    private final AccsTagListener tag = new AccsTagListener() {
        @Override
        public void onAccsDataArrived(Context context, String dataId, Object tag, String aid, byte[] body) {
            // The line reads as "tag <tag> <dataId> <payload>". For example, the second push gives
            // "tag t2 d2 two".
            heard.add("tag " + tag + " " + aid + " " + new String(body));
        }
    };

    @After
    public void removeTheListeners() {
        AccsInterface.sAccsBusinessDataListener.remove(business);
        AccsInterface.sAccsTagListeners.remove(tag);
    }

    /**
     * Builds an ExtraInfo whose extHeader map holds only the non-null headers. A null argument
     * leaves that key absent rather than mapped to null.
     */
    private static TaoBaseService.ExtraInfo headers(String business, String tag) {
        TaoBaseService.ExtraInfo info = new TaoBaseService.ExtraInfo();
        info.extHeader = new EnumMap<>(TaoBaseService.ExtHeaderType.class);
        if (business != null) {
            info.extHeader.put(TaoBaseService.ExtHeaderType.TYPE_BUSINESS, business);
        }
        if (tag != null) {
            info.extHeader.put(TaoBaseService.ExtHeaderType.TYPE_TAG, tag);
        }
        return info;
    }

    @Test
    public void businessHeaderGoesToBusinessListenersOnlyTagHeaderToTagListeners() {
        AccsInterface.sAccsBusinessDataListener.add(business);
        AccsInterface.sAccsTagListeners.add(tag);
        AccsDispatcherService service = Robolectric.buildService(AccsDispatcherService.class).create().get();

        // Push d1 carries both a business and a tag header and is expected only at the business
        // listener. Push d2 has only a tag, so it goes to the tag listener with the value t2.
        service.onData("svc", "u1", "d1", "one".getBytes(), headers("order", "t1"));
        service.onData("svc", "u1", "d2", "two".getBytes(), headers(null, "t2"));
        // Push d3 has no ExtraInfo at all and is expected to reach neither listener, which is why
        // heard ends with just two lines.
        service.onData("svc", "u1", "d3", "three".getBytes(), null);

        assertEquals(List.of("business order d1 one", "tag t2 d2 two"), heard);
    }
}
