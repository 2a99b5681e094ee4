/*
 * Checks that a MyExpressDetail holding a MyExpressInfo summary survives a round trip: it is put
 * in a Bundle as a Serializable, written to a Parcel and read back, so both classes must stay
 * serializable.
 */
package com.alibaba.icbu.app.seller.activity.express;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A parcel's detail passed on as an extra. */
@RunWith(RobolectricTestRunner.class)
public class MyExpressDetailTest {

    @Test
    public void aDetailWithItsSummaryPassesAsAnExtra() {
        MyExpressDetail detail = new MyExpressDetail();
        detail.summary = new MyExpressInfo();
        detail.summary.company = "DHL";
        Bundle extras = new Bundle();
        extras.putSerializable("detail", detail);

        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(extras);
        // The position must be rewound to 0 before reading back what was just written, and
        // readBundle is given MyExpressDetail's class loader so the serialized classes can be
        // resolved.
        parcel.setDataPosition(0);
        Bundle read = parcel.readBundle(MyExpressDetail.class.getClassLoader());
        parcel.recycle();

        // The nested company string arriving intact shows the summary was serialized along with
        // the detail.
        assertEquals("DHL", ((MyExpressDetail) read.getSerializable("detail")).summary.company);
    }
}
